/*
 * Handles touches on the video preview. Every event goes first to the scale detector, which calls
 * onScale during a pinch; then single-finger moves reposition the preview. The offset saved when
 * the first finger goes down ties the preview's corner to the finger in screen coordinates.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

/**
 * Lets the camera preview be dragged with one finger, kept inside the screen's root layout, and
 * resized with two: spreading makes it large (setPreviewLarge), pinching makes it small
 * (setPreviewSmall).
 */
public class PreviewTouchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
		implements View.OnTouchListener {

	private final VideoCallFrameActivity activity;
	private final SurfaceView preview;
	private final RelativeLayout root;
	private final ScaleGestureDetector scaleDetector;
	private float offsetX, offsetY;

	public PreviewTouchListener(Context context, VideoCallFrameActivity activity,
			SurfaceView preview, RelativeLayout root) {
		this.activity = activity;
		this.preview = preview;
		this.root = root;
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the preview itself moves. With the preview
			// at x 100 and the finger at 150, offsetX is -50.
			offsetX = preview.getX() - event.getRawX();
			offsetY = preview.getY() - event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				// Clamped between 0 and root width minus preview width: with a root of 1080 and a
				// preview of 300, x stays in 0..780. A preview wider than the root stays at 0.
				preview.setX(Math.max(0, Math.min(event.getRawX() + offsetX, root.getWidth() - preview.getWidth())));
				preview.setY(Math.max(0, Math.min(event.getRawY() + offsetY, root.getHeight() - preview.getHeight())));
			}
			break;
		}
		// Returning true keeps the later move and up events coming to this listener.
		return true;
	}

	// the factor grows from the last accepted step, so small moves add up
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The thresholds need about a 20 percent spread or pinch before the size changes.
		if (detector.getScaleFactor() > 1.2f) {
			if (!"MEDIUM".equals(activity.previewSize))
				activity.setPreviewLarge();
			return true;
		}
		if (detector.getScaleFactor() < 0.8f) {
			if (!"SMALL".equals(activity.previewSize))
				activity.setPreviewSmall();
			return true;
		}
		return false;
	}
}
