package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

/**
 * The fallback (software) decoder, drawing its frames onto the RenderingSurface itself; used when
 * the default player cannot start. Declared only: the decoder is issue 8's work.
 */
public final class AlternateVideoPlayer extends VideoPlayer {

	public AlternateVideoPlayer(int codecType, VideoCallFrameActivity activity) {
		super(codecType, activity);
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void release() {
	}
}
