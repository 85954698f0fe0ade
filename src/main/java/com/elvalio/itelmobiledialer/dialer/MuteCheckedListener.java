/*
 * Passes the mute toggle's state to the call screen, so any change of the box, whether by the user
 * or by code, mutes or unmutes.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

/**
 * The mute toggle: checked mutes the microphone, unchecked unmutes it.
 */
final class MuteCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	MuteCheckedListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.setMuted(isChecked);
	}
}
