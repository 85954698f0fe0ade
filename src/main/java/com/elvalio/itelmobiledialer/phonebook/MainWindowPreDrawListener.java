package com.elvalio.itelmobiledialer.phonebook;

import android.view.ViewTreeObserver;

/**
 * Before the first draw after a load or resume (reloadNeeded), takes the side index's layout
 * values: its top within the main window and the height of one letter.
 */
final class MainWindowPreDrawListener
    implements ViewTreeObserver.OnPreDrawListener
{

    MainWindowPreDrawListener(ContactsFragment contactsfragment)
    {
        super();
        fragment = contactsfragment;
    }

    @Override
    public final boolean onPreDraw()
    {
        if (ContactsFragment.reloadNeeded && fragment.sideIndex != null && fragment.sideIndex.getHeight() > 0)
        {
            ContactsFragment.reloadNeeded = false;
            int count = Math.max(1, fragment.sideIndex.getChildCount());
            ContactsFragment.sideIndexStep = (float)fragment.sideIndex.getHeight() / (float)count;
            ContactsFragment.sideIndexOffset = fragment.sideIndex.getTop();
        }
        return true;
    }

    final ContactsFragment fragment;
}
