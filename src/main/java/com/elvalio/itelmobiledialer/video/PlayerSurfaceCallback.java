/*
 * Ties playback to the player surface's lifetime.
 */
package com.elvalio.itelmobiledialer.video;

import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.player.RenderingSurface;

/**
 * Playback follows the player surface: it starts (default player) when the surface is created and
 * stops when it is destroyed.
 */
final class PlayerSurfaceCallback implements SurfaceHolder.Callback {

	final VideoCallFrameActivity activity;
	/**
	 * Null before creation and after destruction. OpenDecoderReceiver relies on this to skip
	 * restarts without a surface.
	 */
	RenderingSurface surface;

	PlayerSurfaceCallback(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		surface = new RenderingSurface(holder);
		// true selects the default player here. OpenDecoderReceiver passes false for the alternate
		// one.
		VideoCallFrameActivity.startPlaying(activity, surface, true);
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// The controller stops before the player is released, and the player field is nulled
			// so it is not stopped twice.
			if (activity.playbackController != null)
				activity.playbackController.stop();
			if (activity.videoPlayer != null) {
				activity.videoPlayer.stop();
				activity.videoPlayer.release();
				activity.videoPlayer = null;
			}
		} catch (Exception e) {
			// Errors are only printed, so surface is always cleared even if stopping fails.
			e.printStackTrace();
		}
		surface = null;
	}
}
