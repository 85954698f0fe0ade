/*
 * Binds each friends-cursor row straight into its views, looking them up on every bind rather than
 * caching a holder. The presence icon comes from ContactsAdapter.presenceIcon, so the state
 * numbers mean the same in both lists. A tap sends a local broadcast with action
 * "com.elvalio.itelmobiledialer.dialerguiintent" carrying the row's number as "startims".
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/** The friend rows: name (else the number), status note and presence; a tap opens the chat ("startims"). */
final class FriendsAdapter extends CursorAdapter {

    FriendsAdapter(FriendsFragment fragment) {
        super(fragment.getActivity(), null, false);
    }

    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.ims_friends_row, null);
    }

    public final void bindView(View view, Context context, Cursor cursor) {
        // number is final so the click listener made below captures this row's value, even though
        // the cursor later moves on to other rows.
        final String number = cursor.getString(cursor.getColumnIndex("number"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        ((TextView) view.findViewById(R.id.tvName)).setText(name == null ? number : name);
        ((TextView) view.findViewById(R.id.status)).setText(cursor.getString(cursor.getColumnIndex("presencenote")));
        ((ImageView) view.findViewById(R.id.state)).setImageResource(
                ContactsAdapter.presenceIcon(cursor.getInt(cursor.getColumnIndex("presencestate"))));
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                intent.putExtra("startims", number);
                // LocalBroadcastManager delivers only within this app's process.
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
            }
        });
    }
}
