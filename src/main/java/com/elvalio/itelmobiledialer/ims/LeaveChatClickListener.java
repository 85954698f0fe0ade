/*
 * The leave option calls toggleIncludeOptions, then sends "leavegroup" with the group id; a group
 * chat still waiting for its id sends nothing.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class LeaveChatClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    LeaveChatClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleIncludeOptions();
        if (SendMessageActivity.groupId != null) {
            activity.sendDialerExtra("leavegroup", SendMessageActivity.groupId);
        }
    }
}
