package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvalio.itelmobiledialer.database.ChatDatabase;

/** A tap on a chat-history row opens its chat in SendMessageActivity. */
final class HistoryClickListener implements View.OnClickListener {
    final HistoryCursorAdapter adapter;
    final String groupId;
    final String number;

    HistoryClickListener(HistoryCursorAdapter adapter, long id, String groupId, String number) {
        this.adapter = adapter;
        this.groupId = groupId;
        this.number = number;
    }

    /** A one-to-one chat gets the "number"; a group its id, name and members. */
    static void openChat(Fragment fragment, String groupId, String number) {
        Intent intent = new Intent(fragment.getActivity(), SendMessageActivity.class);
        if (groupId == null) {
            intent.putExtra("number", number);
        } else {
            ChatDatabase database = ChatDatabase.getInstance(fragment.getActivity());
            intent.putExtra("groupid", groupId);
            intent.putExtra("groupname", database.getGroupName(groupId));
            intent.putExtra("selectednumbers", database.getGroupMembers(groupId));
        }
        fragment.startActivity(intent);
    }

    public final void onClick(View v) {
        openChat(adapter.activity, groupId, number);
    }
}
