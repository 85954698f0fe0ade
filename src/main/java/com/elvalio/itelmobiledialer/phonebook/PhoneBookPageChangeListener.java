package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;

/**
 * Keeps the phonebook's tab headers in step with the pager.
 */
final class PhoneBookPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    PhoneBookPageChangeListener(PhoneBookPagerFragment phonebookpagerfragment)
    {
        super();
        fragment = phonebookpagerfragment;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        fragment.selectTab(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    final PhoneBookPagerFragment fragment;
}
