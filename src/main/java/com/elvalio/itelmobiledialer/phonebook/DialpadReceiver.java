/*
 * Refreshes the details screen's phone number list. Only intents with the
 * update_registration_image extra act, and only once the list has an adapter, which is then told
 * its data changed so its rows rebind.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/** On a registration change the details redraw their numbers, whose free-call marks follow it. */
final class DialpadReceiver extends BroadcastReceiver {
    final ShowDetailsFragment fragment;

    DialpadReceiver(ShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onReceive(Context context, Intent intent) {
        // Assumes the fragment's view exists when a broadcast arrives.
        ListView list = (ListView) fragment.getView().findViewById(R.id.phoneno);
        if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image") && list.getAdapter() != null) {
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }
}
