/*
 * Shifts one chosen view down by half the scroll offset, so it appears to move at half speed.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView whose image moves at half the scroll speed, behind the content. */
public class ParallaxScrollView extends ScrollView {
    private View parallaxImage;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxImage(View view) {
        parallaxImage = view;
        // Applies the current offset at once, so an image set after scrolling is placed without
        // waiting for a scroll.
        view.setTranslationY(getScrollY() / 2f);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallaxImage != null) {
            // Scrolling to 300 px moves the image down 150, so on screen it rises only 150.
            parallaxImage.setTranslationY(t / 2f);
        }
    }
}
