package com.elvalio.itelmobiledialer.video.player;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The player's output: the surface of the remote-video SurfaceView.
 */
public final class RenderingSurface {

	final SurfaceHolder holder;

	public RenderingSurface(SurfaceHolder holder) {
		this.holder = holder;
	}

	public Surface getSurface() {
		return holder.getSurface();
	}
}
