package com.elvalio.itelmobiledialer.phonebook;

/**
 * Implemented by the phonebook's host activity: a contact was picked on one of the pages, and its
 * details are to be shown.
 */
interface PhoneBookCallback
{

    void onContactSelected(String name, long contactId);
}
