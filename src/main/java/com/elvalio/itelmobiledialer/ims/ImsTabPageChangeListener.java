/*
 * Listens to the IMS activity's three-page ViewPager. When a page is selected, its tab gets the
 * selected background and white text, and the other two tabs get plain backgrounds and black text.
 * Pages 0 and 1 both call onLeftOrMiddleTabSelected, and page 2 calls onRightTabSelected. Changes
 * in scroll state end selection mode in the activity's page fragments.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.view.ViewPager;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class ImsTabPageChangeListener implements ViewPager.OnPageChangeListener {

    final IMSFragmentActivity activity;

    ImsTabPageChangeListener(IMSFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // An idle pager ends selection mode in the first page's fragment, and the start of a drag
        // ends it in the second's; settling changes nothing.
        switch (state) {

            case ViewPager.SCROLL_STATE_IDLE:
                activity.firstPageFragment.exitSelectionMode();
                break;

            case ViewPager.SCROLL_STATE_DRAGGING:
                activity.secondPageFragment.exitSelectionMode();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {

        // Only positions 0 to 2 are handled; any other position leaves the tabs as they were.
        switch (position) {
            case 0: {
                activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
                activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

                activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.white));
                activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));

                IMSFragmentActivity.onLeftOrMiddleTabSelected(activity);

                break;
            }
            case 1: {
                activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
                activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

                activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.white));
                activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));

                IMSFragmentActivity.onLeftOrMiddleTabSelected(activity);

                break;
            }
            case 2: {
                activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);

                activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.white));

                IMSFragmentActivity.onRightTabSelected(activity);

                break;
            }
        }
    }
}
