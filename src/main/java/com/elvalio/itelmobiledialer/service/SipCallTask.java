/*
 * The state is set in the constructor, on the creating thread, so it is already CALLING before
 * start is called. run then places the call on the new thread. With no provider, run skips the
 * call and leaves the state as it was set.
 */
package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;

/**
 * Places a VoIP call to the number through the signalling, off the main thread. The call counts
 * as calling from the start, so the call screen that opens beside it stays.
 */
final class SipCallTask extends Thread {

	SipCallTask(DialerService service, String number) {
		this.service = service;
		this.number = number;
		SIPProvider.setCallState(CallState.CALLING);
	}

	public final void run() {
		if (service.sipProvider != null)
			service.sipProvider.makeCall(number);
	}

	final DialerService service;
	final String number;
}
