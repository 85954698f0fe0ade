/*
 * Toggles the include options, then opens the group name dialog with the group's current selected
 * numbers.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ChangeNameClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    ChangeNameClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleIncludeOptions();
        activity.showGroupNameDialog(activity.selectedNumbers);
    }
}
