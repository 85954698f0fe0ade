/*
 * Shows the local top-up log grouped by day, then connects and asks the server for the state of
 * the listed requests. The TOP_UP_LOG_REPORT broadcast writes each returned status into the
 * database, and the list is reloaded from it. loadLog keeps logIds matching what is shown.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.util.ArrayList;

/**
 * The kept top-up requests by day; asks the server their state and updates them.
 */
public class TopUpLogReportActivity extends Activity {
	TopUpClient client;
	final Handler handler = new Handler();
	String[] logIds;
	TopUpLogDatabase database;
	TopUpLogAdapter adapter;
	// the server's report on the listed requests
	final BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The report ends the wait, so the dialog is dismissed before the rows are rewritten.
			TopUpClient.progressDialog.dismiss();
			updateLog(intent.getStringArrayExtra("ids"), intent.getIntArrayExtra("status"));
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.topup_log_report);
		database = new TopUpLogDatabase(this);
		adapter = new TopUpLogAdapter(this, "date");
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		// Fills logIds before the report task is posted below.
		loadLog();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.itelmobiledialer.topup.TOP_UP_LOG_REPORT"));
		client = TopUpClient.getInstance(this);
		if (TopUpClient.progressDialog == null)
			TopUpClient.progressDialog = new ProgressDialog(this);
		TopUpRequestSender.requestSession(this);
		// Posted so it runs after the session broadcast has been delivered.
		handler.post(() -> new LogReportLoadTask(this).execute());
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		TopUpClient.progressDialog.dismiss();
		client.disconnect();
		// Closed after the disconnect; the adapter's cursor came from this helper.
		database.close();
		super.onDestroy();
	}

	/** Lists the kept requests; logIds: the server's ids of those listed. */
	final void loadLog() {
		Cursor cursor = database.query();
		ArrayList<String> ids = new ArrayList<>();
		// The loop ends when moveToPosition fails past the last row; an empty log gives an empty
		// logIds.
		for (int row = 0; cursor.moveToPosition(row); row++)
			ids.add(cursor.getString(cursor.getColumnIndex("request_id")));
		logIds = ids.toArray(new String[0]);
		// The old cursor is closed before it is replaced, so each reload leaves no open cursor
		// behind.
		if (adapter.cursor != null)
			adapter.cursor.close();
		adapter.setCursorSortedByDate(cursor);
	}

	final void updateLog(String[] ids, int[] states) {
		// ids and states are parallel arrays of equal length, as ConnectionHandler builds them.
		for (int i = 0; i < ids.length; i++)
			database.updateStatus(ids[i], states[i]);
		loadLog();
	}
}
