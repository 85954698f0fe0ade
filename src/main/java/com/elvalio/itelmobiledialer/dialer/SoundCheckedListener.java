/*
 * Passes each new checked state of the sound toggle to setSoundStopped; CompoundButton also fires
 * this when code calls setChecked, so those changes reach the call too.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

/**
 * The sound toggle (offered below API 9): checked stops the call's sound, unchecked starts it.
 */
final class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	SoundCheckedListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.setSoundStopped(isChecked);
	}
}
