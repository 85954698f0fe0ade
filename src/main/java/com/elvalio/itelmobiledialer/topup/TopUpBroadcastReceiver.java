/*
 * Handles the top-up broadcasts for the mobile top-up screen, closing the shared wait dialog first
 * and then acting on the action. Country and operator lists are shown on the screen. An amount
 * response either toasts the server's message or opens ConfirmTopUpActivity with the chosen
 * mobile, country, operator and service. A login failure shows a toast and finishes the activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.util.Iterator;

final class TopUpBroadcastReceiver extends BroadcastReceiver {
	final MobileTopUpActivity activity;

	TopUpBroadcastReceiver(MobileTopUpActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		Log.d("MobileTopUpActivity", "BroadcastReceived for action  : " + intent.getAction());
		// The dialog closes for any broadcast, including actions that none of the checks below
		// match.
		TopUpClient.progressDialog.dismiss();

		if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST")) {
			MobileTopUpActivity.showCountries(this.activity);
			return;
		}

		if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST")) {
			MobileTopUpActivity.showOperators(this.activity);
			return;
		}

		if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT")) {
			// Only response code "0" leads on to the confirm screen; any other code shows the
			// response message instead.
			if (!this.activity.client.response.code.equals("0")) {
				Toast.makeText(this.activity, this.activity.client.response.message, Toast.LENGTH_LONG).show();
			} else {
				Intent confirmIntent = new Intent(this.activity, ConfirmTopUpActivity.class);
				confirmIntent.putExtra("mobile", this.activity.mobileEdit.getText().toString());
				confirmIntent.putExtra("country_index", this.activity.countrySpinner.getSelectedItemPosition());
				// The loop finds the operator index by comparing names with the spinner's selected
				// text. If no name matches, i ends at the list size, for example 3 for a
				// three-item list.
				int i = 0;
				Iterator operators = this.activity.client.operators.items.iterator();

				// index of the operator selected in the spinner
				do {
					if (!operators.hasNext())
						break;

					if (((TopUpOperatorItem) operators.next()).getName().equals(this.activity.operatorSpinner.getSelectedItem().toString()))
						break;
					i++;
				} while (true);

				confirmIntent.putExtra("opeartor_index", i);
				confirmIntent.putExtra("service_index", this.activity.serviceSpinner.getSelectedItemPosition());
				this.activity.startActivityForResult(confirmIntent, 12322);
			}
		}

		// The amount branch has no return, so control falls through to this check, which cannot
		// match that action.
		if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED")) {
			Log.v("MobileTopUpActivity", "Login failed");
			Toast.makeText(context.getApplicationContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
			this.activity.finish();
		}
	}
}
