/*
 * Reuses the labels and highlighting of InControlSeekListener and changes only where the chosen
 * step is stored.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.media.CallMediaState;

/**
 * The outgoing (microphone) gain bar, as InControlSeekListener: steps 0..4 are labelled
 * out_control_1..out_control_5 and handed to the media as CallMediaState.state.
 */
final class OutControlSeekListener extends InControlSeekListener {

	OutControlSeekListener(CallFrameGUIActivity callFrameGUIActivity) {
		super(callFrameGUIActivity);
	}

	@Override
	final void setGain(int step) {
		CallMediaState.state = step;
	}
}
