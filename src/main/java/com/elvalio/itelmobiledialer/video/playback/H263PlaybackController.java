package com.elvalio.itelmobiledialer.video.playback;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

/**
 * H.263, codec type 263: RFC 2190 payloads.
 */
public final class H263PlaybackController extends PlaybackController {

	public H263PlaybackController(VideoPlayer player) {
		super(player);
	}

	@Override
	void depacketize(byte[] p, int off, int len) {
		// the header of mode A (F clear) is 4 bytes, B (F set, P clear) 8, C 12; the first SBIT bits
		// of the payload are left out, as the packet before ended with them
		int head = p[off] >= 0 ? 4 : (p[off] & 0x40) == 0 ? 8 : 12, sbit = p[off] >> 3 & 7;
		if (sbit != 0 && size > 0)
			frame[size - 1] |= p[off + head++] & 0xff >> sbit;
		write(p, off + head, len - head);
	}
}
