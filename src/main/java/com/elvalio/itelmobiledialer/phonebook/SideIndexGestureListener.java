package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Touching the side index jumps to the section under the finger; dragging along it follows the
 * finger.
 */
final class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener
{

    SideIndexGestureListener(ContactsFragment contactsfragment)
    {
        super();
        fragment = contactsfragment;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        ContactsFragment.touchStartY = motionevent.getY();
        ContactsFragment.touchY = ContactsFragment.touchStartY;
        fragment.jumpToSection();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent down, MotionEvent motionevent, float distanceX, float distanceY)
    {
        ContactsFragment.touchY = motionevent.getY();
        fragment.jumpToSection();
        return true;
    }

    final ContactsFragment fragment;
}
