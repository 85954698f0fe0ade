package com.elvalio.itelmobiledialer.video.playback;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

/**
 * H.264, codec type 264 (payloads as RFC 6184; putting them together is issue 8's work).
 */
public final class H264PlaybackController extends PlaybackController {

	public H264PlaybackController(VideoPlayer player) {
		super(player);
	}
}
