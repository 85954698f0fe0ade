package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

/**
 * The select-all box of CallLogFragment: checked, every loaded row is selected; unchecked, none.
 * The rows are redrawn to show it.
 */
final class CallLogSelectAllListener implements View.OnClickListener {
    final CallLogFragment fragment;

    CallLogSelectAllListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.selectedIds.clear();
        Cursor cursor = fragment.adapter.getCursor();
        if (((CheckBox) v).isChecked() && cursor != null && cursor.moveToFirst()) {
            do {
                fragment.selectedIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
            } while (cursor.moveToNext());
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
