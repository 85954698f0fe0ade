package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Shows the top-up request the server priced and submits it. The answer is shown in the header
 * and the request is kept in the top-up log.
 */
public class ConfirmTopUpActivity extends Activity {
	// the shared top-up client
	TopUpClient handler;
	// the mobile number to top up
	String client;
	final Handler submitHandler = new Handler();
	int selectedOperatorIndex;
	Button submitButton;
	SubmitResultReceiver receiver;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.confirm_top_up);
		handler = TopUpClient.getInstance(this);
		client = getIntent().getStringExtra("mobile");
		selectedOperatorIndex = getIntent().getIntExtra("opeartor_index", 0);
		int country = getIntent().getIntExtra("country_index", 0);
		int service = getIntent().getIntExtra("service_index", 0);

		StringBuilder details = new StringBuilder();
		details.append(getString(R.string.topup_mobile)).append(": ").append(client).append('\n');
		if (country >= 0 && country < handler.countries.items.size())
			details.append(getString(R.string.topup_country)).append(": ").append(handler.countries.items.get(country)).append('\n');
		if (selectedOperatorIndex < handler.operators.items.size())
			details.append(getString(R.string.topup_operator)).append(": ").append(handler.operators.items.get(selectedOperatorIndex)).append('\n');
		String[] services = getResources().getStringArray(R.array.topup_services);
		if (service >= 0 && service < services.length)
			details.append(getString(R.string.topup_service)).append(": ").append(services[service]).append('\n');
		details.append(getString(R.string.amount)).append(handler.response.amount).append('\n').append(handler.response.message);
		((TextView) findViewById(R.id.confirm_details)).setText(details);

		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new SubmitTopUpListener(this));
		receiver = new SubmitResultReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.itelmobiledialer.topup.TOP_UP_SUBMIT"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler = TopUpClient.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** Shows the server's answer and keeps the request in the log; one submission per screen. */
	final void showSubmitResult() {
		TopUpResponse answer = handler.topUpInfo;
		int image = answer.status == 1 ? R.drawable.ic_mtu_success : answer.status == 0 ? R.drawable.ic_mtu_failure : R.drawable.ic_mtu_pending;
		submitHandler.post(new SetConfirmStatusImageRunnable(this, image));
		submitHandler.post(new SetConfirmInfoTextRunnable(this, answer.message));
		TopUpLogDatabase database = new TopUpLogDatabase(this);
		database.insert(client, handler.response.amount, answer.status, answer.requestId);
		database.close();
		submitButton.setEnabled(false);
		setResult(RESULT_OK);
	}
}
