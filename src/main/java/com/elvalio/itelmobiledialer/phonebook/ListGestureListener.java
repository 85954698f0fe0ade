/*
 * Overrides nothing, so every callback keeps SimpleOnGestureListener's default of false.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;

/** The contact list builds a detector with it but never feeds it events. */
final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

    ListGestureListener(ContactsFragment fragment) {
    }
}
