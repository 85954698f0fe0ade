/*
 * Holds a section title; run writes it into the fragment's scrollText view, so it has to run on
 * the UI thread that owns that view.
 */
package com.elvalio.itelmobiledialer.phonebook;

/** Shows the title of the section the side index jumped to. */
final class ScrollTextRunnable implements Runnable {
    final ContactsFragment fragment;
    final String title;

    ScrollTextRunnable(ContactsFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public final void run() {
        fragment.scrollText.setText(title);
    }
}
