/*
 * Wraps android.hardware.Camera for a video call, used in a fixed order: openCamera, configure,
 * setEncoder, setDisplay, startPreview. switchCamera repeats that order after closing the old
 * camera. The camera object is static, so every instance and isOpen see the same one. Each preview
 * frame reaches the encoder through onPreviewFrame, and applyRotation sets both the on-screen
 * orientation and the frame rotation given to ColorFormatAndRotationHandler.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.encoding.Encoder;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;

import java.io.IOException;

/**
 * The camera of a video call: opens it, sets the preview size, shows the preview on the preview
 * surface and hands each NV21 frame to the encoder (none while the call is on hold). Stopping the
 * preview releases the camera.
 */
public class CameraManager implements Camera.PreviewCallback {

	/**
	 * Shared by all instances; null whenever no camera is open.
	 */
	private static Camera camera;
	private final Context context;
	private int cameraId;
	private Encoder encoder;
	private SurfaceHolder holder;

	public CameraManager(Context context) {
		this.context = context;
	}

	public static boolean isOpen() {
		return camera != null;
	}

	public static boolean isCameraAvailable(int id) {
		// Camera ids run from 0 to the count minus 1.
		return id < Camera.getNumberOfCameras();
	}

	// orientation is the screen's: 1 portrait, 2 landscape
	public boolean openCamera(int id, int orientation) {
		try {
			// Open throws when the camera is busy or missing; the failure is logged and reported
			// as false.
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			Log.e("CameraManager", "open " + id, e);
			camera = null;
			return false;
		}
		cameraId = id;
		// Landscape uses ROTATION_90; any other value uses ROTATION_0.
		applyRotation(orientation == 2 ? Surface.ROTATION_90 : Surface.ROTATION_0);
		return true;
	}

	public boolean configure(int width, int height) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(width, height);
			parameters.setPreviewFormat(ImageFormat.NV21);
			// An unsupported preview size makes setParameters throw, which is reported as false.
			camera.setParameters(parameters);
			return true;
		} catch (RuntimeException e) {
			Log.e("CameraManager", "configure " + width + "x" + height, e);
			return false;
		}
	}

	public void setEncoder(Encoder encoder) {
		this.encoder = encoder;
		// Frames start reaching onPreviewFrame only after this call.
		camera.setPreviewCallback(this);
	}

	public void setDisplay(SurfaceHolder holder) throws IOException {
		this.holder = holder;
		camera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void stopPreview() {
		if (camera == null)
			return;
		// The callback is removed first, so no frame reaches the encoder after release.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (encoder != null && !VideoCallFrameActivity.onHold)
			encoder.encodeFrame(data);
	}

	// front to back camera or back to front, keeping the encoder and the preview surface
	public void switchCamera(int width, int height, int orientation) {
		if (Camera.getNumberOfCameras() < 2)
			return;
		stopPreview();
		// 1 - id swaps 0 and 1, and the new id is also stored on the activity.
		VideoCallFrameActivity.cameraId = 1 - cameraId;
		if (!openCamera(VideoCallFrameActivity.cameraId, orientation) || !configure(width, height))
			return;
		try {
			// The new camera has no callback or surface yet, so both are attached again from the
			// saved encoder and holder.
			setEncoder(encoder);
			setDisplay(holder);
			startPreview();
		} catch (IOException e) {
			Log.e("CameraManager", "switch", e);
		}
	}

	// the screen turned (rotation is a Surface.ROTATION_* value): the preview and the sent frames
	// follow; the encoder restarts, since the frame size may have turned too
	public void updateRotation(int rotation, int width, int height) {
		if (camera == null)
			return;
		applyRotation(rotation);
		if (encoder == null)
			return;
		try {
			encoder.stop();
			encoder.release();
			encoder.start();
		} catch (Exception e) {
			Log.e("CameraManager", "encoder restart", e);
			// If the encoder cannot restart, the call is ended with a kill broadcast.
			VideoCallFrameActivity.sendKillBroadcast(context, "encoder restart failed");
		}
	}

	private void applyRotation(int rotation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Example: a front camera mounted at 270 with ROTATION_90 gives frame (270 + 90) % 360 = 0
		// and display 0. A back camera at 90 with ROTATION_0 gives 90 for both.
		int degrees = rotation * 90, frame;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			frame = (info.orientation + degrees) % 360;
			camera.setDisplayOrientation((360 - frame) % 360); // the preview is mirrored
		} else {
			frame = (info.orientation - degrees + 360) % 360;
			camera.setDisplayOrientation(frame);
		}
		ColorFormatAndRotationHandler.setRotation(frame);
	}
}
