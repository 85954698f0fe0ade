/*
 * Handles the delete button of the message options popup. It removes a message from the popup's
 * database using static fields of SendMessageActivity, and picks the group or one-to-one delete by
 * SendMessageActivity.isGroup. It then shows a toast and dismisses the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class DeleteClickListener implements View.OnClickListener {
  final MessageOptionsPopup popup;

  DeleteClickListener(MessageOptionsPopup popup)
  {
    this.popup = popup;
  }

  public final void onClick(View view)
  {
    if (SendMessageActivity.isGroup)
      this.popup.database.deleteGroupMessage(SendMessageActivity.groupId, SendMessageActivity.lastSeenTime.longValue());
    else
      this.popup.database.deleteMessage(SendMessageActivity.draftText, SendMessageActivity.lastSeenTime.longValue());
    // The popup is dismissed after the delete.
    Toast.makeText(this.popup.context, R.string.deleted, Toast.LENGTH_SHORT).show();
    this.popup.dismiss();
  }
}
