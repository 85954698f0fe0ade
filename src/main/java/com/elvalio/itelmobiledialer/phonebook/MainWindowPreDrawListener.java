package com.elvalio.itelmobiledialer.phonebook;

import android.view.ViewTreeObserver;

/** Before the first draw after a load or resume, takes the side index's top and letter height. */
final class MainWindowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ContactsFragment fragment;

    MainWindowPreDrawListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onPreDraw() {
        if (ContactsFragment.reloadNeeded && fragment.sideIndex.getHeight() > 0) {
            ContactsFragment.reloadNeeded = false;
            ContactsFragment.sideIndexStep = (float) fragment.sideIndex.getHeight() / Math.max(1, fragment.sideIndex.getChildCount());
            ContactsFragment.sideIndexOffset = fragment.sideIndex.getTop();
        }
        return true;
    }
}
