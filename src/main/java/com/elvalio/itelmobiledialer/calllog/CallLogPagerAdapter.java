package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three pages of CallLogActivity.
 */
final class CallLogPagerAdapter extends FragmentPagerAdapter {
    final CallLogActivity activity;

    CallLogPagerAdapter(CallLogActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return activity.firstPageFragment;
            case 1:
                return activity.secondPageFragment;
            default:
                return activity.thirdPageFragment;
        }
    }

    public final int getCount() {
        return 3;
    }
}
