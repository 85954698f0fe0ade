/*
 * Keeps the three tab labels of CallLogActivity in step with its view pager, and leaves edit mode
 * when the pager's scroll state changes. When a page is selected, the chosen tab gets its selected
 * background and white text, and the other two go back to plain backgrounds and black text.
 * onPageScrollStateChanged calls exitEditMode on one of the activity's page fragments, picked by
 * the value it receives.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class CallLogTabChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * The activity's tab views and page fragments are read directly through its fields.
     */
    final CallLogActivity activity;

    CallLogTabChangeListener(CallLogActivity activity) {
        this.activity = activity;
    }

    public final void onPageSelected(int position) {
        // Positions 0, 1 and 2 stand for the left, middle and right tabs; any other position
        // changes nothing.
        switch (position) {
            case 0:
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                return;
            case 1:
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                return;
            case 2:
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                return;
            default:
                return;
        }
    }

    /**
     * Scroll progress is ignored; the tab styling changes only once a page is selected.
     */
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public final void onPageScrollStateChanged(int position) {
        // The argument is the pager's scroll state value. For 0 the first page fragment is used
        // when it exists, and the second otherwise; 1 and 2 pick the second and third fragments.
        switch (position) {
            case 0:
                if (this.activity.firstPageFragment != null) {
                    this.activity.firstPageFragment.exitEditMode();
                    return;
                } else {
                    this.activity.secondPageFragment.exitEditMode();
                    return;
                }
            case 1:
                this.activity.secondPageFragment.exitEditMode();
                return;
            case 2:
                this.activity.thirdPageFragment.exitEditMode();
                return;
            default:
                return;
        }
    }
}
