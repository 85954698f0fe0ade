/*
 * The incoming video call screen.
 */
package com.elvalio.itelmobiledialer.video;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Shown when a video call comes in (DialerService.startVideoCall("incoming", number, codec)).
 * Accept answers and opens VideoCallFrameActivity with the call's codec_type; decline refuses.
 */
public class IncomingVideoCallAcitivity extends VideoCallerScreen {

	public IncomingVideoCallAcitivity() {
		super(R.layout.video_incoming);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusText.setText(R.string.incoming_call);
		// the volume keys adjust the ringer while it rings
		setVolumeControlStream(AudioManager.STREAM_RING);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.accept_button:
			// The accept reaches the service before the call screen opens, and the codec comes
			// from this screen's own launch intent.
			sendDialerBroadcast("from_call", "accept");
			openCallFrame(getIntent().getStringExtra("codec_type"));
			break;
		case R.id.decline_button:
			// Decline sends the same "reject" message as hanging up an outgoing call, then closes
			// this screen.
			sendDialerBroadcast("from_call", "reject");
			finish();
			break;
		}
	}
}
