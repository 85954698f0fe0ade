package com.elvalio.itelmobiledialer.util;

/**
 * One emoticon: the text typed for it and the image shown in its place.
 */
public final class Emoticon {
    public final String text;
    public final int resId;

    public Emoticon(String text, int resId) {
        this.text = text;
        this.resId = resId;
    }
}
