/*
 * The outgoing video call screen.
 */
package com.elvalio.itelmobiledialer.video;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;

/**
 * Shown while a video call placed from the app rings (DialerService.startVideoCall("outgoing", ...)).
 * The answer (video_accept) opens VideoCallFrameActivity; the end-call button hangs up.
 */
public class OutgoingVideoCallerAcitivity extends VideoCallerScreen {

	public OutgoingVideoCallerAcitivity() {
		super(R.layout.video_outgoing);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the 180 may have come before this screen was listening
		statusText.setText(SIPProvider.phoneState == CallState.PROGRESSING ? R.string.call_progressing : R.string.calling);
		// Volume keys control the call volume while the ringback plays.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.endcall_button) {
			// Sends "reject", the same message as declining, then closes without waiting for the
			// service.
			sendDialerBroadcast("from_call", "reject");
			finish();
		}
	}
}
