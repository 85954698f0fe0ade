package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap on a person's row checks or unchecks the row.
 */
final class PeopleClickListener implements View.OnClickListener {
    final PeopleCursorAdapter adapter;
    final PeopleViewHolder holder;

    PeopleClickListener(PeopleCursorAdapter adapter, PeopleViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final void onClick(View v) {
        holder.selectCheckBox.toggle();
    }
}
