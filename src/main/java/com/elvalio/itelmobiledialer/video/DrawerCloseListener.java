/*
 * Resets the call screen's keypad controls when the drawer closes.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.OnDrawerCloseListener;
import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * When the keypad drawer closes, this swaps the handle icon back and clears the keypad button's
 * highlight, matching the state that onClick sets.
 */
final class DrawerCloseListener implements OnDrawerCloseListener {

	final VideoCallFrameActivity activity;

	DrawerCloseListener(VideoCallFrameActivity videoCallFrameActivity) {
		activity = videoCallFrameActivity;
	}

	@Override
	public final void onDrawerClosed() {
		activity.handleView.setImageResource(R.drawable.ic_callframe_dtmfpad_open);
		// A transparent background removes the highlight without replacing the button's drawable.
		activity.keypadButton.setBackgroundColor(activity.getResources().getColor(
				android.R.color.transparent));
	}
}
