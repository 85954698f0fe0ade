package com.elvalio.itelmobiledialer.topup;

/**
 * Takes the country chosen in the spinner as the list's code and asks that country's operators.
 */
final class SetCountryListRunnable implements Runnable {
	final CountryLoadTask task;

	SetCountryListRunnable(CountryLoadTask task) {
		this.task = task;
	}

	public final void run() {
		MobileTopUpActivity activity = this.task.task.activity;
		TopUpOperatorItem country = (TopUpOperatorItem) activity.countrySpinner.getSelectedItem();
		activity.client.countries.code = country.getId();
		TopUpRequestSender.requestOperators(activity.client.getConnection(), country.getId());
	}
}
