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
		MobileTopUpActivity activity = this.task.task.activity;
		activity.selectedOperatorIndex = activity.operatorSpinner.getSelectedItemPosition();
		// An empty operator list has nothing to ask for.
		if (activity.selectedOperatorIndex < 0) {
			TopUpClient.progressDialog.dismiss();
			return;
		}
		TopUpOperatorItem operator = (TopUpOperatorItem) activity.client.operators.items.get(activity.selectedOperatorIndex);
		TopUpRequestSender.requestAmount(activity.client.getConnection(), activity.client.countries.code, operator.getId(), activity.mobileEdit.getText().toString().trim(),
				activity.serviceSpinner.getSelectedItemPosition(), activity.amountEdit.getText().toString().trim());
	}
}
