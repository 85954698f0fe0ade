package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

import java.io.IOException;

/**
 * The device's decoder for the type, rendering straight to the surface. If it cannot start, the
 * screen is asked (open_ffmpeg_decoder) to play with the alternate player instead.
 */
public final class DefaultVideoPlayer extends VideoPlayer {

	public DefaultVideoPlayer(int codecType, VideoCallFrameActivity activity) {
		super(codecType, activity);
	}

	@Override
	MediaCodec createDecoder() throws IOException {
		return MediaCodec.createDecoderByType(mimeType());
	}

	@Override
	public void start() {
		super.start();
		if (!playing)
			VideoCallFrameActivity.sendOpenDecoderBroadcast(activity);
	}
}
