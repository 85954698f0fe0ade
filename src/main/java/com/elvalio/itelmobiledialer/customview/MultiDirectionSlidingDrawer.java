/*
 * Keeps an opened flag and shows or hides the content view to match it, with the LayoutTransition
 * animating each visibility change. onFinishInflate finds both children and wires the handle, so
 * open, close and toggle may be called only after inflation. open and close are the only writers
 * of the flag; toggle and handle taps go through them.
 */
package com.elvalio.itelmobiledialer.customview;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * A drawer of two children, the handle (@id/handle) and the content (@id/content), laid out along
 * android:orientation in their XML order, so the content opens below, above, right or left of the
 * handle. Tapping the handle opens or closes the content; the change is animated and the listeners
 * are told. It starts closed.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {

	private View handle;
	private View content;
	private boolean opened = false;
	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutTransition(new LayoutTransition());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(R.id.handle);
		content = findViewById(R.id.content);
		handle.setOnClickListener(this);
		// Both ids must be among the inflated children, because findViewById returns null
		// otherwise. Hiding the content here is what makes the drawer start closed.
		content.setVisibility(View.GONE);
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	public void open() {
		if (opened)
			return;
		// The flag changes before the listener runs, so a listener calling isOpened sees the new
		// state. Repeated calls return early and notify nobody.
		opened = true;
		content.setVisibility(View.VISIBLE);
		if (openListener != null)
			openListener.onDrawerOpened();
	}

	public void close() {
		if (!opened)
			return;
		opened = false;
		content.setVisibility(View.GONE);
		if (closeListener != null)
			closeListener.onDrawerClosed();
	}

	public void toggle() {
		if (opened)
			close();
		else
			open();
	}

	@Override
	public void onClick(View view) {
		toggle();
	}
}
