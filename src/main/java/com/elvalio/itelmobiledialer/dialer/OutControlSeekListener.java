package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

import com.elvalio.itelmobiledialer.media.CallMediaState;

/**
 * The outgoing (microphone) gain bar: steps 0..4 are labelled out_control_1..out_control_5. The
 * chosen step is highlighted and handed to the media as CallMediaState.state, which onCreate resets
 * to 0.
 */
final class OutControlSeekListener implements SeekBar.OnSeekBarChangeListener {

	final CallFrameGUIActivity activity;

	OutControlSeekListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.resetSeekLabel(seekBar);
		activity.highlightSeekLabel(seekBar, progress + 1);
		CallMediaState.state = progress;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
