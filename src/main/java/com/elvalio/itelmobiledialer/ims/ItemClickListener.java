package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final ImsHistoryAdapter adapter;
    final String groupId;
    final String number;

    ItemClickListener(ImsHistoryAdapter adapter, long id, String groupId, String number) {
        this.adapter = adapter;
        this.groupId = groupId;
        this.number = number;
    }

    public final void onClick(View v) {
        HistoryClickListener.openChat(adapter.fragment, groupId, number);
    }
}
