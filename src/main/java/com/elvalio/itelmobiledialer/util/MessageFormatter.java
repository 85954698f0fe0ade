/*
 * Turns message text into a SpannableString in which every emoticon text from the static table is
 * covered by an ImageSpan of its drawable. The table is filled once in the static block. format
 * scans the text left to right and matches all entries at each position.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.util.ArrayList;
import java.util.List;

// shows emoticon texts as images; the list's order is the emoticon pad's
public final class MessageFormatter {
    /**
     * This is a raw List of Emoticon, cast back on every read. Adding an entry makes the text
     * render as an image and places it in the pad.
     */
    public static final List emoticons = new ArrayList();

    static {
        emoticons.add(new Emoticon(":)", R.drawable.emo_smile));
        emoticons.add(new Emoticon(":(", R.drawable.emo_sad));
        emoticons.add(new Emoticon(";)", R.drawable.emo_wink));
        emoticons.add(new Emoticon(":D", R.drawable.emo_laugh));
        emoticons.add(new Emoticon(":P", R.drawable.emo_tongue));
        emoticons.add(new Emoticon(":O", R.drawable.emo_surprised));
        emoticons.add(new Emoticon(":'(", R.drawable.emo_cry));
        emoticons.add(new Emoticon(":*", R.drawable.emo_kiss));
        emoticons.add(new Emoticon("B)", R.drawable.emo_cool));
        emoticons.add(new Emoticon(":@", R.drawable.emo_angry));
        emoticons.add(new Emoticon("<3", R.drawable.emo_heart));
        emoticons.add(new Emoticon("(y)", R.drawable.emo_thumbs_up));
    }

    private MessageFormatter() {
    }

    /**
     * The text with each emoticon text shown as its image, a line (20 dp) high; of two that start
     * at one place the longer wins.
     */
    public static CharSequence format(Context context, String text) {
        // A null text becomes an empty string. The loop then never runs, so text.startsWith is not
        // reached with null.
        SpannableString result = new SpannableString(text == null ? "" : text);
        // Converts 20 dp to pixels for this screen's density. For example, at density 2.0 the
        // images are 40 px square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        for (int i = 0; i < result.length(); i++) {
            Emoticon found = null;
            for (Object item : emoticons) {
                Emoticon emoticon = (Emoticon) item;
                // Every entry is tried at position i, and a longer match replaces a shorter one.
                // Example: "hi :)" matches ":)" at i=3.
                if (text.startsWith(emoticon.text, i) && (found == null || emoticon.text.length() > found.text.length())) {
                    found = emoticon;
                }
            }
            if (found != null) {
                Drawable drawable = context.getResources().getDrawable(found.resId);
                // setBounds is required because an ImageSpan draws the drawable at its bounds,
                // which start empty.
                drawable.setBounds(0, 0, size, size);
                // The span covers exactly the emoticon's characters. For "hi :)" that is 3 to 5,
                // so the underlying text stays copyable.
                result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + found.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Skips the rest of the match, minus one because the loop adds one. For example,
                // ":'(" at 0 sets i to 2, and the next check is at 3. This keeps matches from
                // overlapping.
                i += found.text.length() - 1;
            }
        }
        return result;
    }
}
