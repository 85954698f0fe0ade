/*
 * Ties the local camera and the video encoder to the life of the camera preview surface. When the
 * surface is created, a camera is opened and configured unless one is already open. The activity
 * then builds an encoder, and the camera manager gets that encoder and the surface before preview
 * starts; a failure at any of these steps finishes the activity. When the surface is destroyed,
 * preview and the encoder are stopped, and a teardown failure is sent out as the activity's kill
 * broadcast.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraManager;
import com.elvalio.itelmobiledialer.delhi.express.R;

final class EncodingSurfaceCallback implements SurfaceHolder.Callback {

	final VideoCallFrameActivity activity;

	EncodingSurfaceCallback(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {

		Log.i("encodingCallback", "surfaceCreated");

		// A camera that is already open is kept, so recreating the surface only rebuilds the
		// encoder.
		if (activity.cameraManager == null
				|| !CameraManager.isOpen()) {
			activity.cameraManager = new CameraManager(
					activity.getApplicationContext());

			// Camera id 1 is used when it is available. Otherwise id 0 is used and the switch
			// button is hidden, since there is no other camera to switch to.
			if (CameraManager.isCameraAvailable(1)) {
				VideoCallFrameActivity.cameraId = 1;
			} else {
				VideoCallFrameActivity.cameraId = 0;

				ImageView cameraSwitchButton = (ImageView) activity
						.findViewById(R.id.cameraSwitchButton);
				cameraSwitchButton.setVisibility(View.GONE);

			}

			// Each failure returns straight after finish(), so no encoder is built for a camera
			// that could not be opened or configured.
			if (!activity.cameraManager.openCamera(
					VideoCallFrameActivity.cameraId,
					VideoCallFrameActivity.cameraOrientation)) {
				Log.e("Camera", "Failed to open camera");
				activity.finish();
				return;
			}

			if (!activity.cameraManager.configure(
					activity.videoWidth, activity.videoHeight)) {
				Log.e("Camera", "Failed to access camera");
				activity.finish();
				return;
			}
		}

		// A new encoder is built on every surface creation and replaces the activity's previous
		// reference.
		activity.encoder = activity.createEncoder();

		if (activity.encoder == null) {
			Log.e("VideoCallFrameActivity",
					"Encoder is null! Exiting...");
			Toast.makeText(activity.getApplicationContext(),
					"Video not available! Encoder is null.", Toast.LENGTH_LONG)
					.show();

			activity.finish();
		} else {
			Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");

			try {
				// The encoder is handed over before the display surface and before preview starts.
				// An exception in any of the three calls finishes the activity.
				activity.cameraManager.setEncoder(activity.encoder);
				activity.cameraManager.setDisplay(holder);
				activity.cameraManager.startPreview();
			} catch (Exception ex) {
				ex.printStackTrace();
				activity.finish();
			}
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
		// Keeps the preview surface above the window so it stays visible over the player surface
		// it is placed on.
		VideoCallFrameActivity.cameraPreviewView
				.setZOrderOnTop(true);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Log.w("VideoCallFrameActivity",
				"encodingCallback surfaceDestroyed");
		try {
			if (activity.cameraManager != null) {
				activity.cameraManager.stopPreview();
			}

			if (activity.encoder != null) {
				activity.encoder.stop();
				activity.encoder.release();
			}

		} catch (Exception ex) {
			ex.printStackTrace();

			// A failure while stopping is not rethrown. It is reported through the local kill
			// broadcast instead.
			VideoCallFrameActivity.sendKillBroadcast(activity, "");
		}
	}
}
