/*
 * Sets a caller row's contact image, loading the photo for a number on first use and keeping it in
 * the adapter's photoCache.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;

final class CallerPhotoTask implements Runnable {
    final String number;
    final CallerViewHolder holder;
    final CallLogAdapter adapter;

    CallerPhotoTask(CallLogAdapter adapter, String number, CallerViewHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    public final void run() {
        Bitmap photo;
        // A null photo is cached as well, so a number without a picture skips the lookup
        // afterwards.
        if (!adapter.photoCache.containsKey(this.number)) {
            photo = ContactUtils.getContactPhoto(this.adapter.fragment.getActivity(), this.number);
            adapter.photoCache.put(this.number, photo);
        } else {
            photo = (Bitmap) adapter.photoCache.get(this.number);
        }
        // Shows the placeholder image when no photo exists.
        if (photo == null) {
            this.holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        } else {
            this.holder.contactImage.setImageBitmap(photo);
        }
    }
}
