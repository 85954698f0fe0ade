/*
 * Binds each number of the contact to a row, reusing rows the list hands back. Each row's click
 * handler writes its number straight into the fragment's phoneNumber field and makes the option
 * bar visible. The buttons there therefore act on whichever number was tapped last.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;

/**
 * The numbers of the contact on the details screen, each with the free-call mark while
 * registered when it is an app user's. Picking one makes it the number of the call, SMS and chat
 * buttons, and shows them.
 */
final class PhoneListAdapter extends ArrayAdapter {
    final ShowDetailsFragment fragment;

    PhoneListAdapter(ShowDetailsFragment fragment, Context context, ArrayList numbers) {
        super(context, 0, numbers);
        this.fragment = fragment;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // Inflated only when no row is recycled; a recycled row has its text, icon and click
        // handler all overwritten below, so nothing of its old number stays.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.phonebook_phone_row, parent, false);
        }
        // The mark needs both conditions: while unregistered, every row gets the transparent icon,
        // even an app user's number.
        final String number = (String) getItem(position);
        ((TextView) view.findViewById(R.id.number)).setText(number);
        ((ImageView) view.findViewById(R.id.callfree)).setImageResource(SIPProvider.registered
                && ChatDatabase.getInstance(getContext()).isAppUser(number)
                ? R.drawable.ic_phonebook_inaani : R.drawable.ic_phonebook_transparent);
        // A new listener on every bind captures this row's number and replaces the one a recycled
        // row carried.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fragment.phoneNumber = number;
                fragment.getView().findViewById(R.id.show_options_layout).setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
}
