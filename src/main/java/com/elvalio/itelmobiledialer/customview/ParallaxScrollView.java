package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that moves its parallax image at half the scroll speed, so the image seems to lie
 * behind the content that scrolls over it.
 */
public class ParallaxScrollView extends ScrollView
{

    public ParallaxScrollView(Context context)
    {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setParallaxImage(View view)
    {
        parallaxImage = view;
        if (parallaxImage != null)
            parallaxImage.setTranslationY(getScrollY() * PARALLAX_FACTOR);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallaxImage != null)
            parallaxImage.setTranslationY(t * PARALLAX_FACTOR);
    }

    private static final float PARALLAX_FACTOR = 0.5f;
    private View parallaxImage;
}
