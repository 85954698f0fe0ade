package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;

/** Hands the side index's touches to the fragment's gesture detector. */
final class SideIndexTouchListener implements View.OnTouchListener {
    final ContactsFragment fragment;

    SideIndexTouchListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        fragment.gestureDetector.onTouchEvent(event);
        return true;
    }
}
