package com.elvalio.itelmobiledialer.phonebook;

/**
 * Implemented by the fragment that holds the phonebook's pages: a row was clicked on the given
 * page (0 contacts, 1 favourites), so the other pages drop their checked row.
 */
interface PageSelectionListener
{

    void onContactClicked(int page);
}
