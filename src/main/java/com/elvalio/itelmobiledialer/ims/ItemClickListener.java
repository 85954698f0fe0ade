package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap on a row of ImsHistoryAdapter opens its conversation, as HistoryClickListener does.
 */
final class ItemClickListener implements View.OnClickListener {
    final ImsHistoryAdapter adapter;
    final long id;
    final String groupId;
    final String number;

    ItemClickListener(ImsHistoryAdapter adapter, long id, String groupId, String number) {
        this.adapter = adapter;
        this.id = id;
        this.groupId = groupId;
        this.number = number;
    }

    public final void onClick(View v) {
        HistoryClickListener.openChat(adapter.fragment, groupId, number);
    }
}
