/*
 * Picture cache for the people picker, filled through ContactImages.loadContactImage at 96 by 96.
 */
package com.elvalio.itelmobiledialer.ims;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.util.HashMap;

/** A person's picture in the picker, cached per number (a missing one too); refresh reloads it. */
final class PeopleImageLoader {
    final IMSPeopleSelectionActivity activity;
    private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    PeopleImageLoader(IMSPeopleSelectionActivity activity) {
        this.activity = activity;
    }

    final void loadImage(String number, ImageView view, boolean refresh) {
        // containsKey, not get, decides: a number with no picture is cached as null and is not
        // looked up again unless refresh is set.
        if (refresh || !cache.containsKey(number)) {
            cache.put(number, ContactImages.loadContactImage(activity, number, 96, 96));
        }
        Bitmap picture = cache.get(number);
        // A missing picture shows the phonebook placeholder.
        if (picture == null) {
            view.setImageResource(R.drawable.pic_phonebook_no_image);
        } else {
            view.setImageBitmap(picture);
        }
    }
}
