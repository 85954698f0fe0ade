package com.elvalio.itelmobiledialer.phonebook;

/** The fragment that holds the phonebook's pages. */
interface PageSelectionListener {
}
