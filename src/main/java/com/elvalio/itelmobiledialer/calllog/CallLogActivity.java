package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The call-log tab of the root screen: three pages in a ViewPager, under three tab headers that
 * CallLogTabChangeListener keeps in step. Page 0 lists the recent calls (RecentCallsFragment),
 * page 1 every call, page 2 the missed calls (CallLogFragments, the second with the "type"
 * argument 2). The delete_call_log button turns the shown page's edit mode on and off.
 */
public final class CallLogActivity extends FragmentActivity implements View.OnClickListener {
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    ViewPager pager;
    RecentCallsFragment firstPageFragment;
    CallLogFragment secondPageFragment;
    CallLogFragment thirdPageFragment;

    public CallLogActivity() {
    }

    // the tag FragmentPagerAdapter gives the fragment of a page
    private static String pageTag(int position) {
        return "android:switcher:" + R.id.calllog_pager + ":" + position;
    }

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
        // After a restart of the activity the fragment manager still holds the pages.
        FragmentManager manager = getSupportFragmentManager();
        firstPageFragment = (RecentCallsFragment) manager.findFragmentByTag(pageTag(0));
        secondPageFragment = (CallLogFragment) manager.findFragmentByTag(pageTag(1));
        thirdPageFragment = (CallLogFragment) manager.findFragmentByTag(pageTag(2));
        if (firstPageFragment == null) {
            firstPageFragment = new RecentCallsFragment();
        }
        if (secondPageFragment == null) {
            secondPageFragment = new CallLogFragment();
        }
        if (thirdPageFragment == null) {
            thirdPageFragment = new CallLogFragment();
            Bundle args = new Bundle();
            args.putInt("type", 2);
            thirdPageFragment.setArguments(args);
        }
        pager = (ViewPager) findViewById(R.id.calllog_pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new CallLogPagerAdapter(this, manager));
        CallLogTabChangeListener listener = new CallLogTabChangeListener(this);
        pager.setOnPageChangeListener(listener);
        listener.onPageSelected(pager.getCurrentItem());
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.calllog_tab_left:
                pager.setCurrentItem(0);
                return;
            case R.id.calllog_tab_middle:
                pager.setCurrentItem(1);
                return;
            case R.id.calllog_tab_right:
                pager.setCurrentItem(2);
                return;
            case R.id.delete_call_log:
                toggleEditMode();
                return;
            default:
                return;
        }
    }

    /**
     * Edit mode of the shown page, once its list has loaded. The missed-calls page offers no
     * select-all: that would delete every call (deleteAllCallLogs), not only the missed ones.
     */
    final void toggleEditMode() {
        switch (pager.getCurrentItem()) {
            case 0:
                if (firstPageFragment.cursor != null) {
                    firstPageFragment.toggleEditMode();
                }
                return;
            case 1:
                if (secondPageFragment.cursor != null) {
                    secondPageFragment.toggleEditMode();
                }
                return;
            case 2:
                if (thirdPageFragment.cursor != null) {
                    thirdPageFragment.toggleEditMode();
                    thirdPageFragment.selectAllCheckBox.setVisibility(View.GONE);
                }
                return;
            default:
                return;
        }
    }
}
