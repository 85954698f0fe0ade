/*
 * Broadcast receiver owned by SendMessageActivity that applies service events to the open chat's
 * fields and views. An exit event ends the activity at once, and presence updates the state icon.
 * Everything else needs a group id, which a pending group chat can take from a group_created
 * broadcast.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Routes the service's messageintent broadcasts to the open chat: exit, the peer's presence, and
 * the events of this chat's group.
 */
final class MessageReceiver extends BroadcastReceiver {
    final SendMessageActivity activity;

    MessageReceiver(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("exit")) {
            activity.finish();
            return;
        }
        ChatDatabase database = activity.chatDatabase;
        // Presence comes from status_changed, or 0 when that extra is absent; a changestatus
        // broadcast in a one-to-one chat reads the peer's stored presence instead.
        int presence = intent.getIntExtra("status_changed", 0);
        if (intent.hasExtra("changestatus") && !SendMessageActivity.isGroup) {
            presence = database.getPresenceStatus(SendMessageActivity.peerNumber);
        }
        // Values 1 to 4 pick online, busy, away or offline, so 3 gives away; any other value
        // leaves the icon as it is.
        if (presence >= 1 && presence <= 4) {
            activity.stateIcon.setImageResource(new int[] { android.R.drawable.presence_online, android.R.drawable.presence_busy,
                    android.R.drawable.presence_away, android.R.drawable.presence_offline }[presence - 1]);
        }
        String created = intent.getStringExtra("com.elvalio.itelmobiledialer.message.group_created");
        // the service announces every new group: a chat waiting for its group's id takes it
        if (created != null && SendMessageActivity.isGroup && SendMessageActivity.groupId == null) {
            SendMessageActivity.groupId = created;
            activity.messageInput.setEnabled(true);
            activity.messageInput.setHint(R.string.type_message);
            activity.showGroupControls();
            // The message loader returned null while the id was missing, so it is restarted now.
            activity.loadRequested = true;
            activity.getSupportLoaderManager().restartLoader(0, null, activity);
        }
        String groupId = SendMessageActivity.groupId;
        if (groupId == null) {
            return;
        }
        // update_group_info for this group acts as every other update at once: name, members and
        // the active check.
        boolean info = groupId.equals(intent.getStringExtra("update_group_info"));
        if (info || groupId.equals(intent.getStringExtra("update_group_name"))) {
            activity.groupName = database.getGroupName(groupId);
            activity.nameView.setText(activity.groupName);
        }
        if (info || groupId.equals(intent.getStringExtra("update_group_members"))) {
            activity.selectedNumbers = database.getParticipants(groupId);
            activity.updateParticipants();
        }
        // a removed member (active flag 0) can no longer write to the group
        if (groupId.equals(intent.getStringExtra("group_left")) || info && database.getGroupActiveFlag(groupId) != 1) {
            activity.menuButton.setVisibility(View.GONE);
            activity.includeOptionsLayout.setVisibility(View.GONE);
            activity.findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
        } else if (info || groupId.equals(intent.getStringExtra("group_joined"))) {
            activity.showGroupControls();
        }
    }
}
