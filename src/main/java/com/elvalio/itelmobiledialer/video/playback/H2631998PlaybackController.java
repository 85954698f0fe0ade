package com.elvalio.itelmobiledialer.video.playback;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

/**
 * H.263-1998, codec type 2631998: RFC 4629 payloads.
 */
public final class H2631998PlaybackController extends PlaybackController {

	public H2631998PlaybackController(VideoPlayer player) {
		super(player);
	}

	@Override
	void depacketize(byte[] p, int off, int len) {
		// the 2-byte header, a VRC byte if V, PLEN bytes of extra picture header
		int head = 2 + (p[off] >> 1 & 1) + ((p[off] & 1) << 5 | (p[off + 1] & 0xff) >> 3);
		if ((p[off] & 4) != 0) // P: the start code's two zero bytes were left out
			write(new byte[2], 0, 2);
		write(p, off + head, len - head);
	}
}
