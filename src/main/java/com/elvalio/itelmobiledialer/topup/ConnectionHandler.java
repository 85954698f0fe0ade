package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * One connection to the top-up server: writes the request lines on its own thread, reads the
 * answers, keeps them in the client and broadcasts the com.elvalio.itelmobiledialer.topup.*
 * actions. A connection the server drops is shown on the current screen.
 */
final class ConnectionHandler implements Runnable {
	final TopUpClient client;
	final Socket socket;
	volatile Activity activity;
	private final BufferedReader reader;
	private final Writer writer;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean open = true;
	private volatile boolean closing;

	ConnectionHandler(TopUpClient client, Socket socket, Activity activity) throws IOException {
		this.client = client;
		this.socket = socket;
		this.activity = activity;
		this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		this.writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		new Thread(this, "TopUpConnection").start();
		showState(true);
	}

	final boolean isOpen() {
		return this.open;
	}

	/** Queues one request line; requests go out in the order they were queued. */
	final void send(final String line) {
		this.sender.execute(new Runnable() {
			public void run() {
				try {
					writer.write(line + "\n");
					writer.flush();
				} catch (IOException e) {
					Log.d("ConnectionHandler", "send failed: " + e);
				}
			}
		});
	}

	final void close() {
		this.closing = true;
		this.open = false;
		this.sender.shutdown();
		try {
			this.socket.close();
		} catch (IOException e) {
		}
	}

	public final void run() {
		try {
			String line;
			while ((line = this.reader.readLine()) != null) {
				try {
					handle(line.split(Pattern.quote(TopUpClient.SEPARATOR), -1));
				} catch (NumberFormatException e) {
					Log.d("ConnectionHandler", "bad line: " + line);
				}
			}
		} catch (IOException e) {
			Log.d("ConnectionHandler", "read ended: " + e);
		}
		this.open = false;
		if (!this.closing) {
			close();
			if (TopUpClient.progressDialog != null)
				TopUpClient.progressDialog.dismiss();
			this.mainHandler.post(new ShowConnectionClosedRunnable(this));
			showState(false);
		}
	}

	private void handle(String[] fields) {
		// A line without the end marker is incomplete and dropped.
		if (fields.length < 2 || !fields[fields.length - 1].equals(TopUpClient.END_MARKER))
			return;
		String command = fields[0];
		if (command.equals("LOGIN_FAILED")) {
			close();
			broadcast("LOGIN_FAILED", null);
		} else if (command.equals("COUNTRIES")) {
			this.client.countries = readList(null, fields, 1);
			broadcast("TOP_UP_COUNTRY_LIST", null);
		} else if (command.equals("OPERATORS")) {
			this.client.operators = readList(fields[1], fields, 2);
			broadcast("TOP_UP_OPERATOR_LIST", null);
		} else if (command.equals("AMOUNT") && fields.length >= 5) {
			TopUpResponse answer = new TopUpResponse(fields[1], fields[2]);
			answer.amount = fields[3];
			this.client.response = answer;
			broadcast("TOP_UP_AMOUNT", null);
		} else if (command.equals("SUBMIT") && fields.length >= 6) {
			TopUpResponse answer = new TopUpResponse(fields[1], fields[2]);
			answer.requestId = fields[3];
			answer.status = Integer.parseInt(fields[4]);
			this.client.topUpInfo = answer;
			broadcast("TOP_UP_SUBMIT", null);
		} else if (command.equals("REPORT")) {
			int count = (fields.length - 2) / 2;
			String[] ids = new String[count];
			int[] states = new int[count];
			for (int i = 0; i < count; i++) {
				ids[i] = fields[1 + 2 * i];
				states[i] = Integer.parseInt(fields[2 + 2 * i]);
			}
			Intent intent = new Intent("com.elvalio.itelmobiledialer.topup.TOP_UP_LOG_REPORT");
			intent.putExtra("ids", ids);
			intent.putExtra("status", states);
			broadcast(null, intent);
		}
	}

	/** Reads (id, name) pairs from the given field up to the end marker. */
	private static TopUpList readList(String code, String[] fields, int from) {
		TopUpList list = new TopUpList();
		list.code = code;
		for (int i = from; i + 1 < fields.length - 1; i += 2)
			list.items.add(new TopUpOperatorItem(fields[i], fields[i + 1]));
		return list;
	}

	private void broadcast(String action, Intent intent) {
		if (intent == null)
			intent = new Intent("com.elvalio.itelmobiledialer.topup." + action);
		LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
	}

	/** Shows on the current top-up screen's header whether the server is connected. */
	private void showState(boolean connected) {
		Activity screen = this.activity;
		if (screen == null)
			return;
		int image = connected ? R.drawable.active : R.drawable.inactive;
		CharSequence text = screen.getText(connected ? R.string.connected : R.string.connection_closed_alert);
		if (screen instanceof MobileTopUpActivity) {
			this.mainHandler.post(new SetMobileStatusImageRunnable((MobileTopUpActivity) screen, image));
			this.mainHandler.post(new SetMobileInfoTextRunnable((MobileTopUpActivity) screen, text));
		} else if (screen instanceof ConfirmTopUpActivity) {
			this.mainHandler.post(new SetConfirmStatusImageRunnable((ConfirmTopUpActivity) screen, image));
			this.mainHandler.post(new SetConfirmInfoTextRunnable((ConfirmTopUpActivity) screen, text));
		} else if (screen instanceof TopUpLogReportActivity) {
			this.mainHandler.post(new SetLogStatusImageRunnable((TopUpLogReportActivity) screen, image));
			this.mainHandler.post(new SetLogInfoTextRunnable((TopUpLogReportActivity) screen, text));
		}
	}
}
