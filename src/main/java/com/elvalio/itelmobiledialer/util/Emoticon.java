/*
 * Pairs the text typed for an emoticon with the drawable resource shown in its place.
 */
package com.elvalio.itelmobiledialer.util;

// the text typed for an emoticon and the image shown in its place
public final class Emoticon {
    public final String text;
    public final int resId;

    public Emoticon(String text, int resId) {
        this.text = text;
        this.resId = resId;
    }
}
