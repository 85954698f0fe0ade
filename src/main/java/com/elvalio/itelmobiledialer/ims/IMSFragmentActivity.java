package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The chat tab of the root screen: three pages in a ViewPager under three tab headers that
 * ImsTabPageChangeListener keeps in step. Page 0 is the chat history (every conversation), page 1
 * the group chats (an ImsHistoryFragment with the "groups_only" argument), page 2 the user's own
 * status (StatusFragment). The delete_ims_log button turns the shown history's selection mode on
 * and off; it is hidden on the status page.
 */
public final class IMSFragmentActivity extends FragmentActivity implements View.OnClickListener {
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    ViewPager pager;
    ImsHistoryFragment firstPageFragment;
    ImsHistoryFragment secondPageFragment;
    StatusFragment statusFragment;

    public IMSFragmentActivity() {
    }

    // the tag FragmentPagerAdapter gives the fragment of a page
    private static String pageTag(int position) {
        return "android:switcher:" + R.id.ims_pager + ":" + position;
    }

    static void onLeftOrMiddleTabSelected(IMSFragmentActivity activity) {
        activity.findViewById(R.id.delete_ims_log).setVisibility(View.VISIBLE);
    }

    static void onRightTabSelected(IMSFragmentActivity activity) {
        activity.findViewById(R.id.delete_ims_log).setVisibility(View.GONE);
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_tabs);
        leftTab = (TextView) findViewById(R.id.ims_tab_left);
        middleTab = (TextView) findViewById(R.id.ims_tab_middle);
        rightTab = (TextView) findViewById(R.id.ims_tab_right);
        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        findViewById(R.id.delete_ims_log).setOnClickListener(this);
        // After a restart of the activity the fragment manager still holds the pages.
        FragmentManager manager = getSupportFragmentManager();
        firstPageFragment = (ImsHistoryFragment) manager.findFragmentByTag(pageTag(0));
        secondPageFragment = (ImsHistoryFragment) manager.findFragmentByTag(pageTag(1));
        statusFragment = (StatusFragment) manager.findFragmentByTag(pageTag(2));
        if (firstPageFragment == null) {
            firstPageFragment = new ImsHistoryFragment();
        }
        if (secondPageFragment == null) {
            secondPageFragment = new ImsHistoryFragment();
            Bundle args = new Bundle();
            args.putBoolean("groups_only", true);
            secondPageFragment.setArguments(args);
        }
        if (statusFragment == null) {
            statusFragment = new StatusFragment();
        }
        pager = (ViewPager) findViewById(R.id.ims_pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ImsPagerAdapter(this, manager));
        ImsTabPageChangeListener listener = new ImsTabPageChangeListener(this);
        pager.setOnPageChangeListener(listener);
        listener.onPageSelected(pager.getCurrentItem());
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ims_tab_left:
                pager.setCurrentItem(0);
                return;
            case R.id.ims_tab_middle:
                pager.setCurrentItem(1);
                return;
            case R.id.ims_tab_right:
                pager.setCurrentItem(2);
                return;
            case R.id.delete_ims_log:
                toggleSelectionMode();
                return;
            default:
                return;
        }
    }

    /**
     * Selection mode of the shown history, once it has loaded. The groups page offers no
     * select-all: that would delete every conversation (deleteAllHistory), not only the groups.
     */
    final void toggleSelectionMode() {
        switch (pager.getCurrentItem()) {
            case 0:
                if (firstPageFragment.cursor != null) {
                    firstPageFragment.enterSelectionMode();
                }
                return;
            case 1:
                if (secondPageFragment.cursor != null) {
                    secondPageFragment.enterSelectionMode();
                    secondPageFragment.selectAllCheckBox.setVisibility(View.GONE);
                }
                return;
            default:
                return;
        }
    }

    /**
     * After conversations were deleted on one page: nothing stays selected, and both history pages
     * load again, with what is left.
     */
    final void onHistoryDeleted() {
        historyDeleted(firstPageFragment);
        historyDeleted(secondPageFragment);
    }

    private static void historyDeleted(ImsHistoryFragment fragment) {
        if (fragment.isAdded()) {
            if (fragment.selectedNumbers != null) {
                fragment.selectedNumbers.clear();
            }
            fragment.selectedGroups.clear();
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }
}
