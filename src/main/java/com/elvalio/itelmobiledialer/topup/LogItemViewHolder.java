/*
 * Caches one list row's views so a recycled row needs no new lookups.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one top-up log row, or of a day header (timeText only).
 */
final class LogItemViewHolder {
	int viewType;
	TextView nameText;
	ImageView typeImage;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	TextView amountText;
	long rowId;
}
