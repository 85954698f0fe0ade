package com.elvalio.itelmobiledialer.video.playback;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

/**
 * H.263, codec type 263 (payloads as RFC 2190; putting them together is issue 8's work).
 */
public final class H263PlaybackController extends PlaybackController {

	public H263PlaybackController(VideoPlayer player) {
		super(player);
	}
}
