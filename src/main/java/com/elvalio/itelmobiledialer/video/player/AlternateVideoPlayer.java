package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.VideoUtils;

import java.io.IOException;

/**
 * The fallback, used when the default player cannot start: the platform's software decoder.
 */
public final class AlternateVideoPlayer extends VideoPlayer {

	public AlternateVideoPlayer(int codecType, VideoCallFrameActivity activity) {
		super(codecType, activity);
	}

	@Override
	MediaCodec createDecoder() throws IOException {
		return MediaCodec.createByCodecName(VideoUtils.findCodec(mimeType(), false).getName());
	}
}
