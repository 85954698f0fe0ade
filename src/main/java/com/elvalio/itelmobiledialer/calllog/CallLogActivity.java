/*
 * Builds three pages on the tab host from TabPagerActivity and routes the delete button to the
 * page at the given position. The fragments come back from showTabs after recreation or are
 * created here on first start. Only the missed-calls page gets a "type" argument, which its loader
 * filters on.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvalio.itelmobiledialer.customview.TabPagerActivity;
import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The call-log tab: recent calls, all calls and missed calls (type 2) in a ViewPager. The
 * delete_call_log button turns the shown page's edit mode on and off.
 */
public final class CallLogActivity extends TabPagerActivity {
    RecentCallsFragment firstPageFragment;
    CallLogFragment secondPageFragment;
    CallLogFragment thirdPageFragment;

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array slots hold fragments that the fragment manager restored, and are null on a
        // fresh start.
        Fragment[] pages = showTabs(R.layout.calllog_tabs, R.id.delete_call_log);
        firstPageFragment = (RecentCallsFragment) pages[0];
        secondPageFragment = (CallLogFragment) pages[1];
        thirdPageFragment = (CallLogFragment) pages[2];
        // The three pages are always created together, so testing the first is enough.
        if (firstPageFragment == null) {
            firstPageFragment = new RecentCallsFragment();
            secondPageFragment = new CallLogFragment();
            thirdPageFragment = new CallLogFragment();
            Bundle args = new Bundle();
            args.putInt("type", 2);
            thirdPageFragment.setArguments(args);
        }
        showPages(new CallLogTabChangeListener(this), firstPageFragment, secondPageFragment, thirdPageFragment);
    }

    protected final void onDeleteClicked(int position) {
        if (position == 0) {
            // A page whose loader has not yet delivered a cursor ignores the button.
            if (firstPageFragment.cursor != null) {
                firstPageFragment.toggleEditMode();
            }
        } else {
            CallLogFragment page = position == 1 ? secondPageFragment : thirdPageFragment;
            if (page.cursor != null) {
                page.toggleEditMode();
                // select-all deletes every call (deleteAllCallLogs), not only the missed ones
                if (page == thirdPageFragment) {
                    page.selectAllCheckBox.setVisibility(View.GONE);
                }
            }
        }
    }
}
