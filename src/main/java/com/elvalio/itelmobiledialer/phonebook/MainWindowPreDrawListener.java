/*
 * Runs before each draw of the window it is attached to and always returns true, so drawing is
 * never held back.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.ViewTreeObserver;

/** Before the first draw after a load or resume, clears reloadNeeded once the side index has a height. */
final class MainWindowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ContactsFragment fragment;

    MainWindowPreDrawListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onPreDraw() {
        // The static flag is cleared only once sideIndex has been laid out with a height above 0;
        // until then it stays set.
        if (ContactsFragment.reloadNeeded && fragment.sideIndex.getHeight() > 0) {
            ContactsFragment.reloadNeeded = false;
        }
        return true;
    }
}
