/*
 * Activity hosting three tab pages: two ImsHistoryFragment lists and a StatusFragment. onCreate
 * gets or creates the pages and hands them to showPages together with a page-change listener. The
 * static hooks show the delete button on the two history tabs and hide it on the status tab.
 * onDeleteClicked puts the current history page into selection mode, and onHistoryDeleted resets
 * both pages.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvalio.itelmobiledialer.customview.TabPagerActivity;
import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The chat tab: the chat history, the group chats ("groups_only") and the user's status in a
 * ViewPager. The delete_ims_log button turns the shown history's selection mode on and off.
 */
public final class IMSFragmentActivity extends TabPagerActivity {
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
        // A null pages[0] means no pages exist yet, so all three are created here.
        Fragment[] pages = showTabs(R.layout.ims_tabs, R.id.delete_ims_log);
        firstPageFragment = (ImsHistoryFragment) pages[0];
        secondPageFragment = (ImsHistoryFragment) pages[1];
        statusFragment = (StatusFragment) pages[2];
        if (firstPageFragment == null) {
            firstPageFragment = new ImsHistoryFragment();
            secondPageFragment = new ImsHistoryFragment();
            statusFragment = new StatusFragment();
            Bundle args = new Bundle();
            // Only the second page gets groups_only, which ImsHistoryLoader reads to list group
            // chats alone.
            args.putBoolean("groups_only", true);
            secondPageFragment.setArguments(args);
        }
        showPages(new ImsTabPageChangeListener(this), firstPageFragment, secondPageFragment, statusFragment);
    }

    protected final void onDeleteClicked(int position) {
        // Any position other than 0 goes to the second page; the status tab hides the delete
        // button.
        ImsHistoryFragment page = position == 0 ? firstPageFragment : secondPageFragment;
        // A page whose history has not loaded yet has no cursor and stays out of selection mode.
        if (page.cursor != null) {
            page.enterSelectionMode();
            // select-all deletes every chat (deleteAllHistory), not only the groups
            if (page == secondPageFragment) {
                page.selectAllCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /** After a delete on one page, nothing stays selected and both pages load again. */
    final void onHistoryDeleted() {
        ImsHistoryFragment[] pages = {firstPageFragment, secondPageFragment};
        for (ImsHistoryFragment page : pages) {
            // Pages that are not attached are skipped; each attached page drops its selection and
            // reloads through its own loader callbacks.
            if (page.isAdded()) {
                page.selectedNumbers.clear();
                page.selectedGroups.clear();
                page.getLoaderManager().restartLoader(0, null, page);
            }
        }
    }
}
