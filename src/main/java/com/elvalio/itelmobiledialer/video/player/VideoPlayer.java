package com.elvalio.itelmobiledialer.video.player;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;

/**
 * Decodes the remote video (codec type 264, 263 or 2631998) onto a RenderingSurface.
 */
public abstract class VideoPlayer {

	final int codecType;
	final VideoCallFrameActivity activity;
	int width, height;
	RenderingSurface surface;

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

	public abstract void start();

	public abstract void stop();

	public abstract void release();
}
