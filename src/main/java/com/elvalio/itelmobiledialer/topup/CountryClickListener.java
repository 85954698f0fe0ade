/*
 * Starts loading countries when the user taps this view, as long as a country list has already
 * arrived. It switches the activity into top-up mode 1, shows the loading views in place of the
 * operator label, and launches CountryLoadTask.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

final class CountryClickListener implements View.OnClickListener {
	final MobileTopUpActivity activity;

	CountryClickListener(MobileTopUpActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// A null list and an empty list both count as not loaded, so the user is asked to restart
		// and no task starts.
		if ((this.activity.client.countries == null) || (this.activity.client.countries.items.size() == 0))
			Toast.makeText(this.activity, R.string.country_not_loaded_please_restart, Toast.LENGTH_SHORT).show();
		else {
			this.activity.topUpMode = 1;
			this.activity.operatorSpinner.requestFocus();
			// The operator label hides while the loading
			// views show.
			this.activity.operatorLabel.setVisibility(View.GONE);
			this.activity.loadingView.setVisibility(View.VISIBLE);
			this.activity.progressView.setVisibility(View.VISIBLE);
			new CountryLoadTask(this).execute(new String[] { "" });
			this.activity.countrySpinner.setEnabled(false);
		}
	}
}
