package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

/**
 * The device's MediaCodec decoder, rendering straight to the surface. If it cannot start, the
 * screen is asked (open_ffmpeg_decoder) to play with the alternate player instead.
 */
public final class DefaultVideoPlayer extends VideoPlayer {

	private MediaCodec decoder;
	private boolean started = false;

	public DefaultVideoPlayer(int codecType, VideoCallFrameActivity activity) {
		super(codecType, activity);
	}

	@Override
	public void start() {
		try {
			decoder = MediaCodec.createDecoderByType(mimeType());
			decoder.configure(MediaFormat.createVideoFormat(mimeType(), width, height),
					surface.getSurface(), null, 0);
			decoder.start();
			started = true;
		} catch (Exception e) {
			Log.e("DefaultVideoPlayer", "no decoder for " + mimeType(), e);
			release();
			VideoCallFrameActivity.sendOpenDecoderBroadcast(activity);
		}
	}

	@Override
	public void stop() {
		if (started)
			decoder.stop();
		started = false;
	}

	@Override
	public void release() {
		if (decoder != null)
			decoder.release();
		decoder = null;
		started = false;
	}
}
