package com.elvalio.itelmobiledialer.video.playback;

import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

/**
 * H.264, codec type 264: RFC 6184 single NAL unit and FU-A packets back to Annex B NAL units.
 */
public final class H264PlaybackController extends PlaybackController {

	private static final byte[] START = { 0, 0, 0, 1 };

	public H264PlaybackController(VideoPlayer player) {
		super(player);
	}

	@Override
	void depacketize(byte[] p, int off, int len) {
		if ((p[off] & 0x1f) != 28) {
			write(START, 0, 4);
			write(p, off, len);
		} else if (p[off + 1] < 0) { // the first fragment: the FU header turns back into the NAL header
			write(START, 0, 4);
			p[off + 1] = (byte) (p[off] & 0xe0 | p[off + 1] & 0x1f);
			write(p, off + 1, len - 1);
		} else {
			write(p, off + 2, len - 2);
		}
	}
}
