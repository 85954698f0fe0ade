/*
 * Switches the running video to the other player.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * open_ffmpeg_decoder (sendOpenDecoderBroadcast, when the default player cannot start): playback
 * restarts on the same surface with the alternate player.
 */
final class OpenDecoderReceiver extends BroadcastReceiver {

	final VideoCallFrameActivity activity;

	OpenDecoderReceiver(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		PlayerSurfaceCallback callback = (PlayerSurfaceCallback) activity.decodingCallback;
		// If the player surface is not created yet or already destroyed, the broadcast is ignored.
		if (callback != null && callback.surface != null)
			VideoCallFrameActivity.startPlaying(activity, callback.surface, false);
	}
}
