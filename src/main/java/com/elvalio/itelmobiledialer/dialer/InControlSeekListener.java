/*
 * Reacts to each move of the gain bar, by the user or by code, by moving the label highlight and
 * passing the new step to setGain, which the subclass redirects.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

import com.elvalio.itelmobiledialer.media.AudioState;

/**
 * The incoming (playback) gain bar: steps 0..4 are labelled in_control_1..in_control_5. The chosen
 * step is highlighted and handed to the media as AudioState.state, which onCreate resets to 0.
 */
class InControlSeekListener implements SeekBar.OnSeekBarChangeListener {

	final CallFrameGUIActivity activity;

	InControlSeekListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// All labels are reset before the new one is highlighted; progress 0 highlights label 1.
		activity.resetSeekLabel(seekBar);
		activity.highlightSeekLabel(seekBar, progress + 1);
		setGain(progress);
	}

	/**
	 * OutControlSeekListener overrides this to write a different state field.
	 */
	void setGain(int step) {
		AudioState.state = step;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
