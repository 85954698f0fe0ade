/*
 * Shows a short toast for the "uploadComplete" broadcast.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * StatusFragment's receiver of "uploadComplete": tells whether the picture reached the server.
 */
final class UploadCompleteReceiver extends BroadcastReceiver {
    UploadCompleteReceiver(StatusFragment fragment) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing "success" extra counts as false, so it shows the failure message.
        Toast.makeText(context, intent.getBooleanExtra("success", false) ? R.string.profile_picture_uploaded
                : R.string.profile_picture_upload_failed, Toast.LENGTH_SHORT).show();
    }
}
