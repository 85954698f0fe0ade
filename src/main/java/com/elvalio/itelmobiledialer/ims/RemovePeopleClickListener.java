/*
 * The remove-people button toggles the include options, then opens IMSPeopleSelectionActivity with
 * the current selectedNumbers under "groupmembers" and request code 1002, which identifies the
 * answer in the activity's onActivityResult.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

final class RemovePeopleClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    RemovePeopleClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleIncludeOptions();
        Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
        intent.putExtra("groupmembers", activity.selectedNumbers);
        activity.startActivityForResult(intent, 1002);
    }
}
