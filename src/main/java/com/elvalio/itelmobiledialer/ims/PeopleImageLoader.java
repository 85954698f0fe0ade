package com.elvalio.itelmobiledialer.ims;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.util.HashMap;

/**
 * Shows a person's picture (ContactImages, 96 by 96) in the people picker. Pictures, and their
 * absence, are cached per number; refresh loads the number's picture again.
 */
final class PeopleImageLoader {
    final IMSPeopleSelectionActivity activity;
    private final HashMap cache = new HashMap();

    PeopleImageLoader(IMSPeopleSelectionActivity activity) {
        this.activity = activity;
    }

    final void loadImage(String number, ImageView view, boolean refresh) {
        Bitmap picture;
        if (refresh || !cache.containsKey(number)) {
            picture = ContactImages.loadContactImage(activity, number, 96, 96);
            cache.put(number, picture);
        } else {
            picture = (Bitmap) cache.get(number);
        }
        if (picture == null) {
            view.setImageResource(R.drawable.pic_phonebook_no_image);
        } else {
            view.setImageBitmap(picture);
        }
    }
}
