/*
 * A tap on a share-grid icon asks the fragment's listener to open the attachment picker for that
 * icon's position; with no listener set, nothing happens.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class IconClickListener implements View.OnClickListener {
    final MultimediaShareAdapter adapter;
    final int position;

    IconClickListener(MultimediaShareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.fragment.listener != null) {
            adapter.fragment.listener.openAttachmentPicker(position);
        }
    }
}
