package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

/**
 * The select-all box of the chat history: checked, every loaded conversation is selected (numbers
 * of one-to-one chats, ids of groups); unchecked, none. The rows are redrawn to show it.
 */
final class SelectAllClickListener implements View.OnClickListener {
    final ImsHistoryFragment fragment;

    SelectAllClickListener(ImsHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.selectedNumbers.clear();
        fragment.selectedGroups.clear();
        Cursor cursor = fragment.adapter.getCursor();
        if (((CheckBox) v).isChecked() && cursor != null && cursor.moveToFirst()) {
            do {
                String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
                if (groupId == null) {
                    fragment.selectedNumbers.add(cursor.getString(cursor.getColumnIndex("number")));
                } else {
                    fragment.selectedNumbers.add(groupId);
                    fragment.selectedGroups.add(groupId);
                }
            } while (cursor.moveToNext());
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
