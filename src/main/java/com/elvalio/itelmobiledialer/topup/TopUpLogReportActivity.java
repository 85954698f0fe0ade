package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.util.ArrayList;

/**
 * The kept top-up requests by day, with their state; asks the server for the state of the listed
 * requests and updates them.
 */
public class TopUpLogReportActivity extends Activity {
	TopUpClient client;
	final Handler handler = new Handler();
	String[] logIds = new String[0];
	TopUpLogDatabase database;
	TopUpLogAdapter adapter;
	LogReportReceiver receiver;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.topup_log_report);
		database = new TopUpLogDatabase(this);
		adapter = new TopUpLogAdapter(this, "date");
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		loadLog();

		receiver = new LogReportReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.itelmobiledialer.topup.TOP_UP_LOG_REPORT"));
		client = TopUpClient.getInstance(this);
		if (TopUpClient.progressDialog == null)
			TopUpClient.progressDialog = new ProgressDialog(this);
		TopUpRequestSender.requestSession(this);
		handler.post(new Runnable() {
			public void run() {
				new LogReportLoadTask(TopUpLogReportActivity.this).execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		client = TopUpClient.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		TopUpClient.progressDialog.dismiss();
		client.disconnect();
		if (adapter.cursor != null)
			adapter.cursor.close();
		database.close();
		super.onDestroy();
	}

	/** Lists the kept requests and keeps the server ids of those listed in logIds. */
	final void loadLog() {
		Cursor old = adapter.cursor;
		Cursor cursor = database.query();
		ArrayList ids = new ArrayList();
		for (int row = 0; cursor.moveToPosition(row); row++) {
			String id = cursor.getString(cursor.getColumnIndex("request_id"));
			if (id != null && id.length() > 0)
				ids.add(id);
		}
		logIds = (String[]) ids.toArray(new String[ids.size()]);
		adapter.setCursorSortedByDate(cursor);
		if (old != null)
			old.close();
	}

	final void updateLog(String[] ids, int[] states) {
		for (int i = 0; i < ids.length; i++)
			database.updateStatus(ids[i], states[i]);
		loadLog();
	}
}
