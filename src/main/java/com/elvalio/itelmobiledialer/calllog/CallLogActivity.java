package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The call-log tab: recent calls, all calls and missed calls (type 2) in a ViewPager. The
 * delete_call_log button turns the shown page's edit mode on and off.
 */
public final class CallLogActivity extends FragmentActivity implements View.OnClickListener {
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    ViewPager pager;
    RecentCallsFragment firstPageFragment;
    CallLogFragment secondPageFragment;
    CallLogFragment thirdPageFragment;

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_tabs);
        leftTab = (TextView) findViewById(R.id.calllog_tab_left);
        middleTab = (TextView) findViewById(R.id.calllog_tab_middle);
        rightTab = (TextView) findViewById(R.id.calllog_tab_right);
        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        findViewById(R.id.delete_call_log).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.calllog_pager);
        // after a restart the fragment manager still holds the pages, under the pager's tags
        FragmentManager manager = getSupportFragmentManager();
        String tag = "android:switcher:" + R.id.calllog_pager + ":";
        firstPageFragment = (RecentCallsFragment) manager.findFragmentByTag(tag + 0);
        secondPageFragment = (CallLogFragment) manager.findFragmentByTag(tag + 1);
        thirdPageFragment = (CallLogFragment) manager.findFragmentByTag(tag + 2);
        if (firstPageFragment == null) {
            firstPageFragment = new RecentCallsFragment();
            secondPageFragment = new CallLogFragment();
            thirdPageFragment = new CallLogFragment();
            Bundle args = new Bundle();
            args.putInt("type", 2);
            thirdPageFragment.setArguments(args);
        }
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new CallLogPagerAdapter(this, manager));
        CallLogTabChangeListener listener = new CallLogTabChangeListener(this);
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
        } else if (pager.getCurrentItem() == 0) {
            if (firstPageFragment.cursor != null) {
                firstPageFragment.toggleEditMode();
            }
        } else {
            CallLogFragment page = pager.getCurrentItem() == 1 ? secondPageFragment : thirdPageFragment;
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
