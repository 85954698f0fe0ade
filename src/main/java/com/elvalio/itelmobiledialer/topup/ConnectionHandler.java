/*
 * Keeps one socket to the top-up server. The constructor opens UTF-8 streams and starts a reader
 * thread on run. send queues outgoing lines on a single-thread executor, so writes keep their
 * order and stay off the caller's thread. The reader splits each line on '|' and drops lines that
 * do not end in the end marker. It stores the parsed answer in the shared TopUpClient, then
 * broadcasts it locally under the message's name. Header state is posted to the main thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One connection to the top-up server: sends request lines on a thread of its own, reads the answers
 * into the client and broadcasts each as com.elvalio.itelmobiledialer.topup.<its name>.
 */
final class ConnectionHandler implements Runnable {
	final TopUpClient client;
	final Socket socket;
	/**
	 * Volatile because TopUpClient.getInstance swaps it from the main thread while the reader
	 * thread reads it in handle and showState.
	 */
	volatile Activity activity;
	private final BufferedReader reader;
	private final Writer writer;
	/**
	 * A single thread writes lines in the order send was called, and keeps socket writes off the
	 * main thread, where Android forbids network access.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	ConnectionHandler(TopUpClient client, Socket socket, Activity activity) throws IOException {
		this.client = client;
		this.socket = socket;
		this.activity = activity;
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		// The thread starts only after both streams are set, so run never sees a null reader.
		new Thread(this, "TopUpConnection").start();
		showState(true);
	}

	final boolean isOpen() {
		return !socket.isClosed();
	}

	final void send(final String line) {
		sender.execute(() -> {
			try {
				// The newline ends the message, matching the readLine framing used on receipt.
				writer.write(line + "\n");
				writer.flush();
			} catch (IOException e) {
			}
		});
	}

	final void close() {
		// Lines still queued run after shutdown but fail on the closed socket, and their
		// IOException is ignored.
		sender.shutdown();
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	public final void run() {
		try {
			// The -1 limit keeps trailing empty fields. For example, "X|a|" gives an empty last
			// field that then fails the end-marker check, instead of a shorter array ending in
			// "a".
			for (String line; (line = reader.readLine()) != null;)
				handle(line.split("\\|", -1));
		} catch (IOException e) {
		}
		// Dropped by the server, not closed here.
		if (isOpen()) {
			// After a local close() the socket is already closed and isOpen is false, so the
			// dropped-connection alert is shown only when the server ended the stream.
			close();
			TopUpClient.progressDialog.dismiss();
			mainHandler.post(new ShowConnectionClosedRunnable(this));
			showState(false);
		}
	}

	private void handle(String[] f) {
		// A line without the end marker is incomplete and dropped.
		if (!f[f.length - 1].equals(TopUpClient.END_MARKER))
			return;
		Intent intent = new Intent("com.elvalio.itelmobiledialer.topup." + f[0]);
		switch (f[0]) {
		case "LOGIN_FAILED":
			// The socket is closed, but the failure is still broadcast below; run then ends
			// without the dropped-connection alert.
			close();
			break;
		case "TOP_UP_COUNTRY_LIST":
			client.countries = list(f);
			break;
		case "TOP_UP_OPERATOR_LIST":
			client.operators = list(f);
			break;
		case "TOP_UP_AMOUNT":
			// Fields: f[1] code, f[2] message, f[3] amount, f[4] end marker.
			client.response = new TopUpResponse(f[1], f[2]);
			client.response.amount = f[3];
			break;
		case "TOP_UP_SUBMIT":
			client.topUpInfo = new TopUpResponse(f[1], f[2]);
			client.topUpInfo.requestId = f[3];
			client.topUpInfo.status = Integer.parseInt(f[4]);
			break;
		case "TOP_UP_LOG_REPORT":
			// Name, pairs, end marker. "TOP_UP_LOG_REPORT|a|1|b|0|END" has 6 fields, so count is
			// 2, ids {a,b} and states {1,0}.
			int count = (f.length - 2) / 2;
			String[] ids = new String[count];
			int[] states = new int[count];
			for (int i = 0; i < count; i++) {
				ids[i] = f[1 + 2 * i];
				states[i] = Integer.parseInt(f[2 + 2 * i]);
			}
			intent.putExtra("ids", ids).putExtra("status", states);
			break;
		default:
			// Unknown names are neither stored nor broadcast.
			return;
		}
		// Broadcast after the client fields are set, so receivers read the new data.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/** The (id, name) pairs up to the end marker. */
	private static TopUpList list(String[] f) {
		TopUpList list = new TopUpList();
		// The i + 1 bound stops before the end marker. "X|1|A|2|B|END" gives 2 items; a lone field
		// before END is dropped.
		for (int i = 1; i + 1 < f.length - 1; i += 2)
			list.items.add(new TopUpOperatorItem(f[i], f[i + 1]));
		return list;
	}

	/** Shows on the current top-up screen's header whether the server is connected. */
	private void showState(boolean connected) {
		// Read once so every check uses the same screen even if getInstance swaps it meanwhile.
		Activity a = activity;
		int image = connected ? R.drawable.active : R.drawable.inactive;
		CharSequence text = a.getText(connected ? R.string.connected : R.string.connection_closed_alert);
		if (a instanceof MobileTopUpActivity) {
			mainHandler.post(new SetMobileStatusImageRunnable((MobileTopUpActivity) a, image));
			mainHandler.post(new SetMobileInfoTextRunnable((MobileTopUpActivity) a, text));
		} else if (a instanceof ConfirmTopUpActivity) {
			mainHandler.post(new SetConfirmStatusImageRunnable((ConfirmTopUpActivity) a, image));
			mainHandler.post(new SetConfirmInfoTextRunnable((ConfirmTopUpActivity) a, text));
		} else if (a instanceof TopUpLogReportActivity) {
			mainHandler.post(new SetLogStatusImageRunnable((TopUpLogReportActivity) a, image));
			mainHandler.post(new SetLogInfoTextRunnable((TopUpLogReportActivity) a, text));
		}
	}
}
