/*
 * Sound button listener that behaves exactly as EmoticonClickListener built on the same activity,
 * adding nothing.
 */
package com.elvalio.itelmobiledialer.ims;

final class SoundClickListener extends EmoticonClickListener {
    SoundClickListener(SendMessageActivity activity) {
        super(activity);
    }
}
