/*
 * Restarts the automatic hide once the controls are shown again.
 */
package com.elvalio.itelmobiledialer.video;

import android.view.animation.Animation;

/**
 * Ends the show slides (buttons up, duration down): once the buttons are back, the 5 s hide
 * countdown starts again.
 */
final class DurationAnimationListener implements Animation.AnimationListener {

	final VideoCallFrameActivity activity;

	DurationAnimationListener(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// both slides of the pair end here; one countdown is enough
		if (animation == activity.anim_bUp)
			activity.restartHideTimer(activity.mHideTimer, activity.mTimerTask);
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
