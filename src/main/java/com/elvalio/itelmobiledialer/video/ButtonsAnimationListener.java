/*
 * Completes the hide animation pair.
 */
package com.elvalio.itelmobiledialer.video;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the hide slides (buttons down, duration up): once they have run, both bars are invisible,
 * and toggleControls shows them again on the next tap.
 */
final class ButtonsAnimationListener implements Animation.AnimationListener {

	final VideoCallFrameActivity activity;

	ButtonsAnimationListener(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Both views are hidden here, not just animated out, so a later tap sees the controls as
		// not visible and slides them back in.
		activity.controlsView.setVisibility(View.INVISIBLE);
		activity.durationView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
