/*
 * A tap anywhere on a person's row toggles that row's check box.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class PeopleClickListener implements View.OnClickListener {
    final PeopleViewHolder holder;

    PeopleClickListener(PeopleCursorAdapter adapter, PeopleViewHolder holder) {
        this.holder = holder;
    }

    public final void onClick(View v) {
        holder.selectCheckBox.toggle();
    }
}
