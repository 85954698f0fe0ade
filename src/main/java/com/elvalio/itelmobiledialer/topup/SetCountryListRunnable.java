/*
 * Stores the chosen country's id as the list code and sends "TOP_UP_OPERATOR_LIST|<code>|END".
 */
package com.elvalio.itelmobiledialer.topup;

/**
 * Keeps the country chosen in the spinner as the list's code and asks its operators.
 */
final class SetCountryListRunnable implements Runnable {
	final CountryLoadTask task;

	SetCountryListRunnable(CountryLoadTask task) {
		this.task = task;
	}

	public final void run() {
		MobileTopUpActivity activity = task.listener.activity;
		// The kept code is sent again later as the country field of the amount request.
		activity.client.countries.code = ((TopUpOperatorItem) activity.countrySpinner.getSelectedItem()).getId();
		TopUpRequestSender.line(activity.client.getConnection(), "TOP_UP_OPERATOR_LIST", activity.client.countries.code);
	}
}
