/*
 * Both the first touch and each scroll step store the latest event's y in the static
 * ContactsFragment.touchY, then call jumpToSection. That method takes no argument, so the position
 * travels through touchY, which has to be set first.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A touch on the side index jumps to the section under the finger, and follows it along. */
final class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ContactsFragment fragment;

    SideIndexGestureListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onDown(MotionEvent event) {
        ContactsFragment.touchY = event.getY();
        fragment.jumpToSection();
        return true;
    }

    /**
     * The current event's y is used, not the down event's, so the jump follows the finger as it
     * moves.
     */
    public final boolean onScroll(MotionEvent down, MotionEvent event, float distanceX, float distanceY) {
        ContactsFragment.touchY = event.getY();
        fragment.jumpToSection();
        return true;
    }
}
