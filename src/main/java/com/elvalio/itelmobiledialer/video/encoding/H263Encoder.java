package com.elvalio.itelmobiledialer.video.encoding;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

/**
 * H.263 (video/3gpp), codec type 2631998.
 */
public final class H263Encoder extends Encoder {

	public H263Encoder(int width, int height, VideoCallFrameActivity activity) {
		super("video/3gpp", width, height, activity);
	}
}
