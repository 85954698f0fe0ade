/*
 * Applies the select-all box to the fragment's two selection sets, then redraws the list so the
 * row checkboxes follow.
 */
package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

/** The chat history's select-all box: checked, every loaded chat is selected; unchecked, none. */
final class SelectAllClickListener implements View.OnClickListener {
    final ImsHistoryFragment fragment;

    SelectAllClickListener(ImsHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.selectedNumbers.clear();
        fragment.selectedGroups.clear();
        Cursor cursor = fragment.adapter.getCursor();
        // The checked test sits in the loop condition, so an unchecked box leaves both sets empty.
        // moveToPosition returns false past the last row, which ends the loop, and an empty cursor
        // selects nothing.
        for (int i = 0; ((CheckBox) v).isChecked() && cursor.moveToPosition(i); i++) {
            String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
            // A group row adds its group id to both sets; a one-to-one row adds only its number,
            // and only to selectedNumbers.
            fragment.selectedNumbers.add(groupId != null ? groupId : cursor.getString(cursor.getColumnIndex("number")));
            if (groupId != null) {
                fragment.selectedGroups.add(groupId);
            }
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
