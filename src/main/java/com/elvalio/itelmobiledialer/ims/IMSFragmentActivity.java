package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The chat tab: the chat history, the group chats ("groups_only") and the user's status in a
 * ViewPager. The delete_ims_log button turns the shown history's selection mode on and off.
 */
public final class IMSFragmentActivity extends FragmentActivity implements View.OnClickListener {
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    ViewPager pager;
    ImsHistoryFragment firstPageFragment;
    ImsHistoryFragment secondPageFragment;
    StatusFragment statusFragment;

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
        pager = (ViewPager) findViewById(R.id.ims_pager);
        // after a restart the fragment manager still holds the pages, under the pager's tags
        FragmentManager manager = getSupportFragmentManager();
        String tag = "android:switcher:" + R.id.ims_pager + ":";
        firstPageFragment = (ImsHistoryFragment) manager.findFragmentByTag(tag + 0);
        secondPageFragment = (ImsHistoryFragment) manager.findFragmentByTag(tag + 1);
        statusFragment = (StatusFragment) manager.findFragmentByTag(tag + 2);
        if (firstPageFragment == null) {
            firstPageFragment = new ImsHistoryFragment();
            secondPageFragment = new ImsHistoryFragment();
            statusFragment = new StatusFragment();
            Bundle args = new Bundle();
            args.putBoolean("groups_only", true);
            secondPageFragment.setArguments(args);
        }
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ImsPagerAdapter(this, manager));
        ImsTabPageChangeListener listener = new ImsTabPageChangeListener(this);
        pager.setOnPageChangeListener(listener);
        listener.onPageSelected(0);
    }

    public final void onClick(View v) {
        if (v == leftTab) {
            pager.setCurrentItem(0);
        } else if (v == middleTab) {
            pager.setCurrentItem(1);
        } else if (v == rightTab) {
            pager.setCurrentItem(2);
        } else {
            ImsHistoryFragment page = pager.getCurrentItem() == 0 ? firstPageFragment : secondPageFragment;
            if (page.cursor != null) {
                page.enterSelectionMode();
                // select-all deletes every chat (deleteAllHistory), not only the groups
                if (page == secondPageFragment) {
                    page.selectAllCheckBox.setVisibility(View.GONE);
                }
            }
        }
    }

    /** After a delete on one page, nothing stays selected and both pages load again. */
    final void onHistoryDeleted() {
        ImsHistoryFragment[] pages = {firstPageFragment, secondPageFragment};
        for (ImsHistoryFragment page : pages) {
            if (page.isAdded()) {
                page.selectedNumbers.clear();
                page.selectedGroups.clear();
                page.getLoaderManager().restartLoader(0, null, page);
            }
        }
    }
}
