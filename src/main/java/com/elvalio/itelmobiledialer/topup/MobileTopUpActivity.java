/*
 * Drives the top-up form. onCreate wires views and listeners, registers for the login-failure,
 * country, operator and amount broadcasts, asks for the session and then connects in the
 * background. showCountries and showOperators fill the spinners from the lists ConnectionHandler
 * stored in the shared client. The shared connection is closed when this screen is destroyed.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Top-up: country, operator, service, mobile number and amount; the amount the server accepts opens
 * ConfirmTopUpActivity (TopUpBroadcastReceiver).
 */
public class MobileTopUpActivity extends Activity {
	TopUpClient client;
	final Handler handler = new Handler();
	// 1 once a country's operators are asked
	int topUpMode;
	/**
	 * Set from the operator spinner before an amount request; a negative value means none was
	 * chosen and nothing was sent.
	 */
	int selectedOperatorIndex;
	Spinner countrySpinner, operatorSpinner, serviceSpinner;
	TextView operatorLabel, loadingView;
	ProgressBar progressView;
	EditText mobileEdit, amountEdit;
	TopUpBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.mobile_top_up);
		countrySpinner = (Spinner) findViewById(R.id.country_spinner);
		operatorSpinner = (Spinner) findViewById(R.id.operator_spinner);
		serviceSpinner = (Spinner) findViewById(R.id.service_spinner);
		operatorLabel = (TextView) findViewById(R.id.operator_label);
		loadingView = (TextView) findViewById(R.id.loading_text);
		progressView = (ProgressBar) findViewById(R.id.loading_progress);
		mobileEdit = (EditText) findViewById(R.id.mobile_number);
		amountEdit = (EditText) findViewById(R.id.topup_amount);
		serviceSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.topup_services, android.R.layout.simple_spinner_item));
		findViewById(R.id.country_button).setOnClickListener(new CountryClickListener(this));
		findViewById(R.id.topup_button).setOnClickListener(new OperatorClickListener(this));

		receiver = new TopUpBroadcastReceiver(this);
		// Registered before connecting, so no answer is broadcast before a listener exists.
		IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
		for (String action : new String[] { "COUNTRY_LIST", "OPERATOR_LIST", "AMOUNT" })
			filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_" + action);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		client = TopUpClient.getInstance(this);
		// Static and shared: the first top-up screen that finds it null creates it, and later
		// screens reuse it.
		if (TopUpClient.progressDialog == null)
			TopUpClient.progressDialog = new ProgressDialog(this);
		TopUpRequestSender.requestSession(this);
		// LocalBroadcastManager delivers on the main looper, so this posted task runs after the
		// session broadcast, once the account and server are set.
		handler.post(() -> new MobileTopUpConnectTask(this).execute());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared client and its connection back at this screen after another top-up
		// screen was in front.
		client = TopUpClient.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		TopUpClient.progressDialog.dismiss();
		// Closes the shared socket; the next connect opens a new one.
		client.disconnect();
		super.onDestroy();
	}

	/** A mobile number of 6 to 15 digits, an optional leading +, and an amount. */
	final boolean isInputValid() {
		// "+12345678" passes (8 digits); "12345" (5 digits) and "12-3456" fail.
		boolean valid = mobileEdit.getText().toString().trim().matches("\\+?[0-9]{6,15}");
		if (!valid)
			mobileEdit.setError(getString(R.string.topup_invalid_mobile));
		// Both fields are checked before returning, so each invalid one shows its error.
		if (amountEdit.getText().toString().trim().length() == 0) {
			amountEdit.setError(getString(R.string.topup_invalid_amount));
			valid = false;
		}
		return valid;
	}

	static void showCountries(MobileTopUpActivity activity) {
		// The spinner shows each item's name through toString.
		activity.countrySpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, activity.client.countries.items));
	}

	static void showOperators(MobileTopUpActivity activity) {
		activity.operatorSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, activity.client.operators.items));
		activity.loadingView.setVisibility(View.GONE);
		activity.progressView.setVisibility(View.GONE);
		activity.operatorLabel.setVisibility(View.VISIBLE);
		// Restores the form once the operators have arrived.
		activity.countrySpinner.setEnabled(true);
	}
}
