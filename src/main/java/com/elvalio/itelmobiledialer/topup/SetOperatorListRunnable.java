/*
 * Records the chosen operator and sends the amount request with the typed number, service and
 * amount.
 */
package com.elvalio.itelmobiledialer.topup;

/**
 * Takes the operator chosen in the spinner and asks the server the amount for the typed number.
 */
final class SetOperatorListRunnable implements Runnable {
	final OperatorLoadTask task;

	SetOperatorListRunnable(OperatorLoadTask task) {
		this.task = task;
	}

	public final void run() {
		MobileTopUpActivity activity = task.listener.activity;
		activity.selectedOperatorIndex = activity.operatorSpinner.getSelectedItemPosition();
		// -1 means no operator is selected. No request goes out and no answer would close the
		// dialog, so it is dismissed here.
		if (activity.selectedOperatorIndex < 0) {
			TopUpClient.progressDialog.dismiss();
			return;
		}
		// The service goes out as its spinner index, e.g. 0 for the first topup_services entry.
		TopUpRequestSender.line(activity.client.getConnection(), "TOP_UP_AMOUNT", activity.client.countries.code, ((TopUpOperatorItem) activity.operatorSpinner.getSelectedItem()).getId(),
				activity.mobileEdit.getText().toString().trim(), String.valueOf(activity.serviceSpinner.getSelectedItemPosition()), activity.amountEdit.getText().toString().trim());
	}
}
