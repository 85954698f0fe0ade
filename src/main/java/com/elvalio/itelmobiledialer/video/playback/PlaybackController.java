package com.elvalio.itelmobiledialer.video.playback;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.net.SocketException;

/**
 * Feeds a VideoPlayer with the frames of the remote video. Receiving the RTP packets (which can
 * fail with a SocketException) and putting their payloads together into frames for each codec is
 * issue 8's work; for now start and stop drive the player.
 */
public abstract class PlaybackController {

	final VideoPlayer player;

	PlaybackController(VideoPlayer player) {
		this.player = player;
	}

	public void start() throws SocketException {
		player.start();
	}

	public void stop() {
		player.stop();
	}
}
