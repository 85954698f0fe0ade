/*
 * Puts three tab headers over a ViewPager whose adapter makes the contacts, favourites and friends
 * fragments by position. Tapping a header moves the pager to that header's index. Every page
 * change, tapped or swiped, comes back through the page listener to selectTab, which restyles all
 * three headers. The first header is styled once at creation, since the listener only fires on a
 * change.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/** The phonebook's pages (contacts, favourites, friends) in a ViewPager under three tab headers. */
public class PhoneBookPagerFragment extends Fragment implements PageSelectionListener, View.OnClickListener {
    /**
     * In page order: entry i is the header of page i, which both onClick and selectTab rely on.
     */
    private TextView[] tabs;
    ViewPager pager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.phonebook_pager, container, false);
        tabs = new TextView[] {(TextView) root.findViewById(R.id.contacts_tab),
            (TextView) root.findViewById(R.id.favourites_tab), (TextView) root.findViewById(R.id.friends_tab)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        pager = (ViewPager) root.findViewById(R.id.phonebook_pager);
        // With only three pages, a limit of two keeps every page alive whichever one is shown.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            public Fragment getItem(int position) {
                // 0 gives contacts and 1 favourites; any other position gives friends, and
                // getCount keeps positions at 2 or below.
                return position == 0 ? new ContactsFragment() : position == 1 ? new FavoriteFragment() : new FriendsFragment();
            }

            public int getCount() {
                return 3;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
        return root;
    }

    public void onClick(View view) {
        // The listener is set only on the three headers, so indexOf yields 0 to 2; tapping the
        // current header changes no page and fires no listener.
        pager.setCurrentItem(java.util.Arrays.asList(tabs).indexOf(view));
    }

    final void selectTab(int position) {
        int[] plain = {R.drawable.viewpager_tab_background_left, R.drawable.viewpager_tab_background_middle,
            R.drawable.viewpager_tab_background_right};
        int[] selected = {R.drawable.viewpager_tab_background_left_selected,
            R.drawable.viewpager_tab_background_middle_selected, R.drawable.viewpager_tab_background_right_selected};
        // Every header is restyled each time, so the one selected before loses its look; e.g.
        // position 1 gives the middle header its selected drawable and white text, and the outer
        // two their plain drawables and black text.
        for (int i = 0; i < 3; i++) {
            tabs[i].setBackgroundResource(i == position ? selected[i] : plain[i]);
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.white : R.color.black));
        }
    }
}
