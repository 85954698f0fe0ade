/*
 * Builds a summary from the intent's mobile number, the country, operator and service indices, and
 * the priced response already held by the shared TopUpClient. SubmitTopUpListener then sends the
 * top-up. The result arrives as a local TOP_UP_SUBMIT broadcast, which dismisses the client's
 * static progress dialog and calls showSubmitResult. The receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Shows the top-up the server priced and submits it; the answer shows in the header and the request
 * is kept in the top-up log.
 */
public class ConfirmTopUpActivity extends Activity {
	TopUpClient client;
	String mobileNumber;
	/**
	 * Created while the activity is built on the main thread, so the runnables posted to it update
	 * views on that thread.
	 */
	final Handler submitHandler = new Handler();
	int selectedOperatorIndex;
	Button submitButton;
	// the server's answer to the submission
	final BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			TopUpClient.progressDialog.dismiss();
			showSubmitResult();
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.confirm_top_up);
		client = TopUpClient.getInstance(this);
		mobileNumber = getIntent().getStringExtra("mobile");
		// Each index defaults to 0, so a missing extra shows the first country, operator or
		// service.
		selectedOperatorIndex = getIntent().getIntExtra("opeartor_index", 0);
		((TextView) findViewById(R.id.confirm_details)).setText(mobileNumber + "\n" + client.countries.items.get(getIntent().getIntExtra("country_index", 0)) + ", "
				+ client.operators.items.get(selectedOperatorIndex) + ", " + getResources().getStringArray(R.array.topup_services)[getIntent().getIntExtra("service_index", 0)] + "\n"
				+ getString(R.string.amount) + client.response.amount + "\n" + client.response.message);
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new SubmitTopUpListener(this));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.itelmobiledialer.topup.TOP_UP_SUBMIT"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** Shows the server's answer and logs the request; one submission a screen. */
	final void showSubmitResult() {
		TopUpResponse answer = client.topUpInfo;
		// Status 1 shows the success image, 0 shows the failure image, and any other value shows
		// the pending image.
		submitHandler.post(new SetConfirmStatusImageRunnable(this, answer.status == 1 ? R.drawable.ic_mtu_success : answer.status == 0 ? R.drawable.ic_mtu_failure : R.drawable.ic_mtu_pending));
		submitHandler.post(new SetConfirmInfoTextRunnable(this, answer.message));
		// Each result opens the log database, writes one row with the priced amount and the
		// answer's status and request id, then closes it.
		TopUpLogDatabase database = new TopUpLogDatabase(this);
		database.insert(mobileNumber, client.response.amount, answer.status, answer.requestId);
		database.close();
		// Disabling the button stops the same screen from submitting a second time.
		submitButton.setEnabled(false);
	}
}
