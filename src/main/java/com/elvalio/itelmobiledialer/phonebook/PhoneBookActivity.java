package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * The phonebook tab: the pages of contacts, favourites and friends, and the details of the contact
 * picked on them. A layout with a showdetails_fragment pane shows the details beside the pages;
 * otherwise they replace the pages until Back.
 */
public class PhoneBookActivity extends FragmentActivity
    implements PhoneBookCallback
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.phonebook_main);
        if (bundle == null)
            getSupportFragmentManager().beginTransaction().add(R.id.phonebook_container, new PhoneBookPagerFragment()).commit();
    }

    @Override
    public final void onContactSelected(String name, long contactId)
    {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putLong("_id", contactId);
        ShowDetailsFragment details = (ShowDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
        if (details != null)
        {
            details.updateContact(args);
        } else
        {
            details = new ShowDetailsFragment();
            details.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.phonebook_container, details).addToBackStack(null).commit();
        }
    }
}
