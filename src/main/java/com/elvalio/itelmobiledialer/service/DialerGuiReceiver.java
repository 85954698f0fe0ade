/*
 * onReceive tests the extras in a fixed order and acts on the first one present, so each intent
 * carries one command. Calls, the SMS and message screens, re-registration, status and the
 * call-screen commands work even when the signalling provider is null. Every command after the
 * null check needs the provider, and without it the intent is dropped. Rate lookups, DTMF, accept
 * and reject go through the service's handler thread. Chat, group and SMS requests call the
 * provider directly, which moves their network work to threads of its own.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Carries out the screens' commands, sent as local broadcasts with the action
 * "com.elvalio.itelmobiledialer.dialerguiintent". The extra's key names the command. Its value is
 * a number, a DTMF digit or a call-screen command, or for chat commands the pair {target, payload}.
 */
final class DialerGuiReceiver extends BroadcastReceiver {

	DialerGuiReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Read once, so every branch uses the same provider; it may be null, and only the branches
		// after the check below require it.
		SIPProvider sipProvider = service.sipProvider;
		if (intent.hasExtra("startcall")) {
			// startcall passes 0 and startvideocall 1 as the last argument; that is the only
			// difference between the two.
			DialerService.placeCall(service, intent.getStringExtra("startcall"), 0);
		} else if (intent.hasExtra("startvideocall")) {
			DialerService.placeCall(service, intent.getStringExtra("startvideocall"), 1);
		} else if (intent.hasExtra("startsms")) {
			DialerService.openSmsScreen(service, intent.getStringExtra("startsms"));
		} else if (intent.hasExtra("startims")) {
			DialerService.openMessageScreen(service, intent.getStringExtra("startims"));
		} else if (intent.hasExtra("restart_sip_provider")) {
			service.startRegistration();
		} else if (intent.hasExtra("changestatus")) {
			// The note travels in the preferences that StatusFragment wrote before sending.
			service.postStatus(service.prefs.getString("presence_note", ""));
		} else if (intent.hasExtra("from_call")) {
			// Tested before the null check: the media toggles need only the service, and
			// handleCallCommand checks the provider itself for accept and reject.
			handleCallCommand(sipProvider, intent.getStringExtra("from_call"));
		} else if (sipProvider == null) {
			// From here on every command needs the provider; without it the intent is ignored and
			// the screen gets no answer.
			return;
		} else if (intent.hasExtra("topup")) {
			// sendTopUp needs the link to the switch (its host) and the provisioned port.
			if (sipProvider.socket != null && service.stunInfo != null)
				service.sendTopUp();
		} else if (intent.hasExtra("requesttype")) {
			// signup: ask the switch for a PIN for the stored number; pinverification: have it
			// check the PIN kept as TEMP_PIN.
			String request = intent.getStringExtra("requesttype");
			// Any other requesttype value fails both tests and does nothing; both requests use the
			// stored username.
			if ("signup".equals(request))
				sipProvider.requestSignup(service.getUsername());
			else if ("pinverification".equals(request))
				sipProvider.verifyPin(service.getUsername(), service.prefs.getString("TEMP_PIN", ""));
		} else if (intent.hasExtra("getrate")) {
			String number = intent.getStringExtra("getrate");
			// Posted to the service's handler, so the send runs off the main thread that delivers
			// this broadcast; the lambda captures the number and the provider read above.
			service.serviceHandler.post(() -> sipProvider.getRate(number));
		} else if (intent.hasExtra("send_dtmf")) {
			String digit = intent.getStringExtra("send_dtmf");
			// Same path as the rate lookup: the digit goes out later on the handler thread, and
			// sendDtmf drops it unless the call is connected at that moment.
			service.serviceHandler.post(() -> sipProvider.sendDtmf(digit));
		} else if (intent.hasExtra("outgoingmessage")) {
			String[] data = intent.getStringArrayExtra("outgoingmessage");
			// {recipient, text}: sendMessage stores the message on this thread and queues the send
			// on the provider's outbox.
			sipProvider.sendMessage(data[0], data[1]);
		} else if (intent.hasExtra("outgoinggroupmessage")) {
			String[] data = intent.getStringArrayExtra("outgoinggroupmessage");
			// {group id, text}: the group id is both where it goes and the group the stored
			// message belongs to.
			sipProvider.sendGroupMessage(data[0], data[1]);
		} else if (intent.hasExtra("outgoingfile")) {
			String[] data = intent.getStringArrayExtra("outgoingfile");
			// {recipient, file path}: the upload and the MESSAGE carrying its URL happen later on
			// the outbox thread.
			sipProvider.sendFile(data[0], data[1]);
		} else if (intent.hasExtra("creategroup")) {
			// {members joined with ';', group name}
			String[] data = intent.getStringArrayExtra("creategroup");
			// The request goes out as GROUP new on a thread of its own; the group's id arrives
			// with the switch's notice.
			sipProvider.createGroup(data[0], data[1]);
		} else if (intent.hasExtra("addgroupmember")) {
			String[] data = intent.getStringArrayExtra("addgroupmember");
			// {group id, members}, passed through unchanged.
			sipProvider.addGroupMembers(data[0], data[1]);
		} else if (intent.hasExtra("removegroupmember")) {
			String[] data = intent.getStringArrayExtra("removegroupmember");
			sipProvider.removeGroupMembers(data[0], data[1]);
		} else if (intent.hasExtra("leavegroup")) {
			sipProvider.leaveGroup(intent.getStringExtra("leavegroup"));
		} else if (intent.hasExtra("changegroupname")) {
			String[] data = intent.getStringArrayExtra("changegroupname");
			// {group id, new name}.
			sipProvider.changeGroupName(data[0], data[1]);
		} else if (intent.hasExtra("sendsms")) {
			// "to1" holds the recipients, "compose" the text.
			String[] to = intent.getStringArrayExtra("to1");
			// to1 may come as a string array or as one string; a single string is wrapped so the
			// loop below handles both.
			if (to == null)
				to = new String[] { intent.getStringExtra("to1") };
			String text = intent.getStringExtra("compose");
			// One SMS per recipient, each sent on its own thread inside sendSms, all with the same
			// text.
			for (int i = 0; i < to.length; i++)
				sipProvider.sendSms(to[i], text);
		}
	}

	// accept, reject and the start_/stop_ toggles of the call screens; what goes to the switch runs
	// on the service's thread, off the main thread
	private void handleCallCommand(SIPProvider sipProvider, String command) {
		// Only accept and reject need the provider, and with none they do nothing; an unknown
		// command matches no test and is ignored.
		if ("accept".equals(command)) {
			if (sipProvider != null)
				service.serviceHandler.post(sipProvider::acceptCall);
		} else if ("reject".equals(command)) {
			// endCall declines a call that is still ringing and hangs up any other.
			if (sipProvider != null)
				service.serviceHandler.post(sipProvider::endCall);
		} else if ("start_mute".equals(command)) {
			// Mute, speaker and Bluetooth go straight to the media handler on the thread that
			// delivered the broadcast.
			service.mediaHandler.setMute(true);
		} else if ("stop_mute".equals(command)) {
			service.mediaHandler.setMute(false);
		} else if ("start_speaker".equals(command)) {
			service.mediaHandler.setSpeaker(true);
		} else if ("stop_speaker".equals(command)) {
			service.mediaHandler.setSpeaker(false);
		} else if ("start_bluetooth".equals(command)) {
			service.mediaHandler.setBluetooth(true);
		} else if ("stop_bluetooth".equals(command)) {
			service.mediaHandler.setBluetooth(false);
		} else if ("start_sound".equals(command)) {
			// The sound toggles go through the service itself rather than the media handler.
			service.setMediaEnabled(true);
		} else if ("stop_sound".equals(command)) {
			service.setMediaEnabled(false);
		}
	}

	final DialerService service;
}
