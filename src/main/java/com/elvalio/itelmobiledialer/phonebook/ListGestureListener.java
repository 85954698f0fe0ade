package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;

/**
 * Gesture listener the contact list builds a detector with; the detector is never fed events.
 */
final class ListGestureListener extends GestureDetector.SimpleOnGestureListener
{

    ListGestureListener(ContactsFragment contactsfragment)
    {
        super();
        fragment = contactsfragment;
    }

    final ContactsFragment fragment;
}
