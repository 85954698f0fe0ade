/*
 * Restores the dialpad handle's open-the-pad icon as soon as the call screen's DTMF drawer reports
 * that it has closed.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.customview.OnDrawerCloseListener;
import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Switches the dialpad handle back to its open-the-pad icon when the DTMF pad drawer closes.
 */
final class DialpadDrawerCloseListener implements OnDrawerCloseListener {

	final CallFrameGUIActivity activity;

	DialpadDrawerCloseListener(CallFrameGUIActivity callFrameGUIActivity) {
		activity = callFrameGUIActivity;
	}

	@Override
	public final void onDrawerClosed() {
		activity.dialpadHandle.setImageResource(R.drawable.ic_callframe_dtmfpad_open);
	}
}
