package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Routes the service's com.elvalio.itelmobiledialer.messageintent broadcasts to the open chat:
 * exit, the peer's presence, and the group events of this chat's group.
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
        if (intent.hasExtra("status_changed")) {
            showPresence(intent.getIntExtra("status_changed", 0));
        }
        if (intent.hasExtra("changestatus") && !SendMessageActivity.isGroup) {
            showPresence(activity.chatDatabase.getPresenceStatus(SendMessageActivity.peerNumber));
        }
        String created = intent.getStringExtra("com.elvalio.itelmobiledialer.message.group_created");
        // The service announces every new group; this chat takes the first one while it waits for
        // its own group's id.
        if (created != null && SendMessageActivity.isGroup && SendMessageActivity.groupId == null) {
            SendMessageActivity.groupId = created;
            activity.messageInput.setEnabled(true);
            activity.messageInput.setHint(R.string.type_message);
            activity.showGroupControls();
            reload();
        }
        String groupId = SendMessageActivity.groupId;
        if (groupId == null) {
            return;
        }
        ChatDatabase database = activity.chatDatabase;
        if (groupId.equals(intent.getStringExtra("update_group_name")) || groupId.equals(intent.getStringExtra("update_group_info"))) {
            activity.groupName = database.getGroupName(groupId);
            activity.nameView.setText(activity.groupName);
        }
        if (groupId.equals(intent.getStringExtra("update_group_members")) || groupId.equals(intent.getStringExtra("update_group_info"))) {
            activity.selectedNumbers = database.getParticipants(groupId);
            activity.updateParticipants();
        }
        // A member who was removed (active flag 0) can no longer write to the group.
        if (groupId.equals(intent.getStringExtra("update_group_info")) && database.getGroupActiveFlag(groupId) == 1) {
            activity.showGroupControls();
        }
        if (groupId.equals(intent.getStringExtra("group_left"))
                || (groupId.equals(intent.getStringExtra("update_group_info")) && database.getGroupActiveFlag(groupId) != 1)) {
            activity.menuButton.setVisibility(View.GONE);
            activity.includeOptionsLayout.setVisibility(View.GONE);
            activity.findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
        }
        if (groupId.equals(intent.getStringExtra("group_joined"))) {
            activity.showGroupControls();
        }
    }

    private void showPresence(int status) {
        if (status == 1) {
            activity.stateIcon.setImageResource(android.R.drawable.presence_online);
        } else if (status == 2) {
            activity.stateIcon.setImageResource(android.R.drawable.presence_busy);
        } else if (status == 3) {
            activity.stateIcon.setImageResource(android.R.drawable.presence_away);
        } else if (status == 4) {
            activity.stateIcon.setImageResource(android.R.drawable.presence_offline);
        }
    }

    private void reload() {
        activity.loadRequested = true;
        activity.getSupportLoaderManager().restartLoader(0, null, activity);
    }
}
