package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

import java.io.IOException;

/**
 * Decodes the remote video (codec type 264, 263 or 2631998), whole frames from a
 * PlaybackController, onto a RenderingSurface with a MediaCodec decoder (createDecoder).
 */
public abstract class VideoPlayer {

	final int codecType;
	final VideoCallFrameActivity activity;
	int width, height;
	RenderingSurface surface;
	private MediaCodec decoder;
	// from a successful start to stop or release
	public volatile boolean playing = false;

	VideoPlayer(int codecType, VideoCallFrameActivity activity) {
		this.codecType = codecType;
		this.activity = activity;
	}

	public final void setVideoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setSurface(RenderingSurface surface) {
		this.surface = surface;
	}

	final String mimeType() {
		return codecType == 264 ? "video/avc" : "video/3gpp";
	}

	abstract MediaCodec createDecoder() throws IOException;

	public synchronized void start() {
		try {
			decoder = createDecoder();
			decoder.configure(MediaFormat.createVideoFormat(mimeType(), width, height),
					surface.getSurface(), null, 0);
			decoder.start();
			playing = true;
		} catch (Exception e) {
			Log.e("VideoPlayer", "no decoder for " + mimeType(), e);
			release();
		}
	}

	// one whole frame; what the decoder has done is drawn
	public final synchronized void decode(byte[] frame, long timeUs) {
		if (!playing)
			return;
		int in = decoder.dequeueInputBuffer(10000);
		if (in >= 0) {
			decoder.getInputBuffer(in).put(frame);
			decoder.queueInputBuffer(in, 0, frame.length, timeUs, 0);
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		for (int out; (out = decoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER;)
			if (out >= 0)
				decoder.releaseOutputBuffer(out, true);
	}

	public synchronized void stop() {
		if (playing)
			decoder.stop();
		playing = false;
	}

	public synchronized void release() {
		if (decoder != null)
			decoder.release();
		decoder = null;
		playing = false;
	}
}
