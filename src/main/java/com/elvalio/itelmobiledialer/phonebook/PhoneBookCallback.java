/*
 * PhoneBookActivity implements it, turning the name and id into the details fragment's arguments.
 */
package com.elvalio.itelmobiledialer.phonebook;

/** The phonebook's host: a contact was picked on a page; show its details. */
interface PhoneBookCallback {
    void onContactSelected(String name, long contactId);
}
