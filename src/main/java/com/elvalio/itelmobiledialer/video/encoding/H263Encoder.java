package com.elvalio.itelmobiledialer.video.encoding;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

/**
 * H.263 (video/3gpp), codec type 2631998, sent as RFC 4629 RTP: a picture in MTU-sized packets,
 * the first with P set in place of the picture start code's two zero bytes.
 */
public final class H263Encoder extends Encoder {

	public H263Encoder(int width, int height, VideoCallFrameActivity activity) {
		super("video/3gpp", 97, activity);
	}

	@Override
	void onEncoded(byte[] data, int flags, long timeUs) {
		byte[] head = { 4, 0 };
		for (int off = 2, n; off < data.length; off += n, head[0] = 0) {
			n = Math.min(data.length - off, MTU - 2);
			send(head, data, off, n, off + n == data.length, timeUs);
		}
	}
}
