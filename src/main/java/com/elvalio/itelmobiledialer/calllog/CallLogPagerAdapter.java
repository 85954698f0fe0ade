package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class CallLogPagerAdapter extends FragmentPagerAdapter {
    final CallLogActivity activity;

    CallLogPagerAdapter(CallLogActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    public final Fragment getItem(int position) {
        return position == 0 ? activity.firstPageFragment : position == 1 ? activity.secondPageFragment
                : activity.thirdPageFragment;
    }

    public final int getCount() {
        return 3;
    }
}
