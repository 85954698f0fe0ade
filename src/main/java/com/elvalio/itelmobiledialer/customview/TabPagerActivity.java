/*
 * Base for three-page tab screens. A subclass calls showTabs first, which inflates the layout and
 * finds the tabs and pager, and then calls showPages with its listener and the three fragments.
 * Tab taps move the pager. Any other click that reaches onClick is treated as the delete button
 * for the current page.
 */
package com.elvalio.itelmobiledialer.customview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * A tab screen: three tab headers (tab_left, tab_middle, tab_right) over a ViewPager (pager) of
 * three pages, and a delete button that acts on the shown page.
 */
public abstract class TabPagerActivity extends FragmentActivity implements View.OnClickListener {
    public TextView leftTab;
    public TextView middleTab;
    public TextView rightTab;
    public ViewPager pager;

    /**
     * Shows the layout and listens to its tabs and delete button. Returns the pages the fragment
     * manager still holds after a restart, under the pager's tags (nulls on a first start).
     */
    protected final Fragment[] showTabs(int layout, int deleteButton) {
        setContentView(layout);
        leftTab = (TextView) findViewById(R.id.tab_left);
        middleTab = (TextView) findViewById(R.id.tab_middle);
        rightTab = (TextView) findViewById(R.id.tab_right);
        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        findViewById(deleteButton).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        Fragment[] pages = new Fragment[3];
        for (int i = 0; i < 3; i++) {
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
            // and after a restart the fragment manager restores them under those tags. Reusing a
            // non-null entry avoids a second copy, because the adapter calls getItem only when no
            // fragment has that tag.
            pages[i] = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
        }
        return pages;
    }

    /** The pager keeps all three pages; the listener follows it, starting on the first. */
    protected final void showPages(ViewPager.OnPageChangeListener listener, final Fragment... pages) {
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none is
        // destroyed.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            public Fragment getItem(int position) {
                // pages must hold three fragments, matching getCount.
                return pages[position];
            }

            public int getCount() {
                return 3;
            }
        });
        pager.setOnPageChangeListener(listener);
        // ViewPager does not report its starting page, so the first selection is sent by hand.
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
            onDeleteClicked(pager.getCurrentItem());
        }
    }

    /** The delete button, with the given page shown. */
    protected abstract void onDeleteClicked(int page);
}
