/*
 * Every touch on the index goes to the fragment's gestureDetector first; after that, a lift or
 * cancel hides the scrollText hint. Returning true claims the whole gesture for the index view,
 * cancel included.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;

/** Hands the side index's touches to the fragment's gesture detector; the letter hint goes when they end. */
final class SideIndexTouchListener implements View.OnTouchListener {
    final ContactsFragment fragment;

    SideIndexTouchListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        fragment.gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            fragment.scrollText.setVisibility(View.INVISIBLE);
        }
        return true;
    }
}
