package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the side index's touches to the fragment's gesture detector, and keeps them.
 */
final class SideIndexTouchListener
    implements View.OnTouchListener
{

    SideIndexTouchListener(ContactsFragment contactsfragment)
    {
        super();
        fragment = contactsfragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.gestureDetector.onTouchEvent(motionevent);
        return true;
    }

    final ContactsFragment fragment;
}
