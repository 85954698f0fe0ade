/*
 * Click listener for a history row that builds the intent opening SendMessageActivity and starts
 * it from the history fragment.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/**
 * A tap on a chat-history row opens its chat in SendMessageActivity: a one-to-one chat gets the
 * "number"; a group its id, name and members.
 */
class HistoryClickListener implements View.OnClickListener {
    final ImsHistoryFragment fragment;
    final String groupId;
    final String number;

    HistoryClickListener(HistoryCursorAdapter adapter, long id, String groupId, String number) {
        // The adapter's activity field holds the ImsHistoryFragment that launches the chat.
        this(adapter.activity, groupId, number);
    }

    HistoryClickListener(ImsHistoryFragment fragment, String groupId, String number) {
        this.fragment = fragment;
        this.groupId = groupId;
        this.number = number;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SendMessageActivity.class);
        if (groupId == null) {
            intent.putExtra("number", number);
        } else {
            // The group's name and members are read from ChatDatabase at tap time, so a rename or
            // member change made since the row was bound is picked up.
            ChatDatabase database = ChatDatabase.getInstance(fragment.getActivity());
            intent.putExtra("groupid", groupId);
            intent.putExtra("groupname", database.getGroupName(groupId));
            intent.putExtra("selectednumbers", database.getGroupMembers(groupId));
        }
        fragment.startActivity(intent);
    }
}
