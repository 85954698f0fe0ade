package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three pages of IMSFragmentActivity.
 */
final class ImsPagerAdapter extends FragmentPagerAdapter {
    final IMSFragmentActivity activity;

    ImsPagerAdapter(IMSFragmentActivity activity, FragmentManager manager) {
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
                return activity.statusFragment;
        }
    }

    public final int getCount() {
        return 3;
    }
}
