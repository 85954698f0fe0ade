/*
 * When the activity's sliding dialpad drawer opens, this listener switches the drawer handle to
 * its close icon and gives the keypad button the pressed background, so both show that the drawer
 * is open.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class DialpadDrawerListener implements com.elvalio.itelmobiledialer.customview.OnDrawerOpenListener {

	final VideoCallFrameActivity activity;

	DialpadDrawerListener(VideoCallFrameActivity videoCallFrameActivity) {
		this.activity = videoCallFrameActivity;
	}

	@Override
	public final void onDrawerOpened() {
		activity.handleView
				.setImageResource(R.drawable.ic_callframe_dtmfpad_close);

		activity.keypadButton.setBackgroundResource(R.drawable.btn_rec_pressed);
	}
}
