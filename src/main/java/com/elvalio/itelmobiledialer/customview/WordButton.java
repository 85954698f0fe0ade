/*
 * Draws the content description as a caption along the bottom edge, after the image is drawn. The
 * constructor measures the caption height once and reserves that strip. With no background it adds
 * bottom padding; otherwise it sets the background again, so that setBackground wraps it in an
 * InsetDrawable that ends above the caption.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that writes its word (android:contentDescription) under its image, so that a
 * placeholder image still tells what the button does. It stays the ImageButton (an ImageView)
 * that the code casts it to, and shows and hides with it.
 */
public class WordButton extends ImageButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int wordHeight;

	public WordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		TypedArray colour = context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
		paint.setColor(colour.getColor(0, Color.WHITE));
		colour.recycle();
		paint.setShadowLayer(2, 0, 0, Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 sp in pixels: at a scaled density of 2 the text is 24 px.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		wordHeight = (int) Math.ceil(paint.getFontSpacing());
		if (getBackground() == null)
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + wordHeight);
		else
			setBackground(getBackground());
		setMinimumWidth((int) paint.measureText(String.valueOf(getContentDescription())) + 4);
	}

	/** A background, the style's or one that the code sets for a state, stays above the word. */
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background == null || wordHeight == 0 ? background : new InsetDrawable(background, 0, 0, 0, wordHeight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The baseline sits one descent above the bottom, so descenders end at the edge.
		canvas.drawText(String.valueOf(getContentDescription()), getWidth() / 2f, getHeight() - paint.descent(), paint);
	}
}
