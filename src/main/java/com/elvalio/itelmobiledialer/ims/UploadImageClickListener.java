/*
 * The upload-image button: a click opens the fragment's image-source chooser through the static
 * StatusFragment.showImageSourceChooser.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class UploadImageClickListener implements View.OnClickListener {
    final StatusFragment fragment;

    UploadImageClickListener(StatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        StatusFragment.showImageSourceChooser(fragment);
    }
}
