package com.elvalio.itelmobiledialer.video.playback;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

/**
 * H.263-1998, codec type 2631998 (payloads as RFC 4629; putting them together is issue 8's work).
 */
public final class H2631998PlaybackController extends PlaybackController {

	public H2631998PlaybackController(VideoPlayer player) {
		super(player);
	}
}
