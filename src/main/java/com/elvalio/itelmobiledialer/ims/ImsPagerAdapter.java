package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class ImsPagerAdapter extends FragmentPagerAdapter {
    final IMSFragmentActivity activity;

    ImsPagerAdapter(IMSFragmentActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    public final Fragment getItem(int position) {
        return position == 0 ? activity.firstPageFragment : position == 1 ? activity.secondPageFragment
                : activity.statusFragment;
    }

    public final int getCount() {
        return 3;
    }
}
