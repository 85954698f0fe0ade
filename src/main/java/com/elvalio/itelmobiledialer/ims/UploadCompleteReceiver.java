package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * StatusFragment's receiver of ContactImages' "uploadComplete" broadcast: tells the user whether
 * the profile picture reached the server (extra "success").
 */
final class UploadCompleteReceiver extends BroadcastReceiver {
    final StatusFragment fragment;

    UploadCompleteReceiver(StatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (fragment.getActivity() == null) {
            return;
        }
        boolean success = intent.getBooleanExtra("success", false);
        Toast.makeText(fragment.getActivity(), success ? R.string.profile_picture_uploaded : R.string.profile_picture_upload_failed,
                Toast.LENGTH_SHORT).show();
    }
}
