/*
 * Passes each new checked state of the speaker toggle to setSpeaker; CompoundButton fires this on
 * code-driven setChecked changes as well as on taps.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

/**
 * The speaker toggle: checked routes the call to the loudspeaker, unchecked back to the earpiece.
 */
final class SpeakerCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	SpeakerCheckedListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.setSpeaker(isChecked);
	}
}
