/*
 * Puts the phonebook's pager into the activity's content area. When a page reports a picked
 * contact, it replaces the pager with a ShowDetailsFragment whose arguments hold that contact's
 * name and id under "name" and "_id". The replace goes on the back stack, so Back shows the pages
 * again.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** The phonebook tab: the pages, and the details of the contact picked on them until Back. */
public class PhoneBookActivity extends FragmentActivity implements PhoneBookCallback {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only on a fresh start: after recreation the fragment manager restores the pager itself,
        // and adding it again would stack a second one.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PhoneBookPagerFragment()).commit();
        }
    }

    public final void onContactSelected(String name, long contactId) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putLong("_id", contactId);
        ShowDetailsFragment details = new ShowDetailsFragment();
        details.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, details).addToBackStack(null).commit();
    }
}
