package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The phonebook's three pages: contacts, favourites, friends.
 */
final class PhoneBookPagerAdapter extends FragmentPagerAdapter
{

    PhoneBookPagerAdapter(FragmentManager fragmentmanager)
    {
        super(fragmentmanager);
    }

    @Override
    public final Fragment getItem(int position)
    {
        switch (position)
        {
        case 0:
            return new ContactsFragment();
        case 1:
            return new FavoriteFragment();
        default:
            return new FriendsFragment();
        }
    }

    @Override
    public final int getCount()
    {
        return 3;
    }
}
