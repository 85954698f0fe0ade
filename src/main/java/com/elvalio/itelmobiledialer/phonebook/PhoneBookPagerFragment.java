package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Holds the phonebook's pages (contacts, favourites, friends) in a ViewPager under three tab
 * headers, and keeps only one checked row across the pages.
 */
public class PhoneBookPagerFragment extends Fragment
    implements PageSelectionListener, View.OnClickListener
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.phonebook_pager, container, false);
        tabs = new TextView[] {
            (TextView)rootView.findViewById(R.id.contacts_tab),
            (TextView)rootView.findViewById(R.id.favourites_tab),
            (TextView)rootView.findViewById(R.id.friends_tab)
        };
        for (int i = 0; i < tabs.length; i++)
            tabs[i].setOnClickListener(this);
        pager = (ViewPager)rootView.findViewById(R.id.phonebook_pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new PhoneBookPagerAdapter(getChildFragmentManager()));
        pager.setOnPageChangeListener(new PhoneBookPageChangeListener(this));
        selectTab(pager.getCurrentItem());
        return rootView;
    }

    @Override
    public void onClick(View view)
    {
        for (int i = 0; i < tabs.length; i++)
            if (tabs[i] == view)
                pager.setCurrentItem(i);
    }

    /** In dual-pane layout, the page that was not clicked drops its checked row. */
    @Override
    public final void onContactClicked(int page)
    {
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) == null)
            return;
        Fragment contacts = getPage(0);
        Fragment favourites = getPage(1);
        if (page != 0 && contacts != null)
            ((ContactsFragment)contacts).clearSelection();
        if (page != 1 && favourites != null)
            ((FavoriteFragment)favourites).clearSelection();
    }

    /** The page fragment the pager made for a position, or null before it is made. */
    final Fragment getPage(int position)
    {
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.phonebook_pager + ":" + position);
    }

    /** The selected tab gets its _selected background and white text, the others black text. */
    final void selectTab(int position)
    {
        int[] plain = {
            R.drawable.viewpager_tab_background_left, R.drawable.viewpager_tab_background_middle, R.drawable.viewpager_tab_background_right
        };
        int[] selected = {
            R.drawable.viewpager_tab_background_left_selected, R.drawable.viewpager_tab_background_middle_selected, R.drawable.viewpager_tab_background_right_selected
        };
        for (int i = 0; i < tabs.length; i++)
        {
            tabs[i].setBackgroundResource(i == position ? selected[i] : plain[i]);
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.white : R.color.black));
        }
    }

    private View rootView;
    ViewPager pager;
    private TextView[] tabs;
}
