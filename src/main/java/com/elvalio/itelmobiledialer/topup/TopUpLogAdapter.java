/*
 * Renders the top-up log as a sectioned list over a cursor: type 0 rows show one log entry and
 * other types show a date header. A list position maps to a cursor row by subtracting the section
 * offset held in sectionOffsets, and header text comes from the sectionHeaders map. Each entry row
 * looks up its number in contacts for a name and photo. setCursorSortedByDate passes a new cursor
 * to the base class with "date" as the column name, then refreshes the list.
 */
package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.text.DateFormat;
import java.util.Date;

final class TopUpLogAdapter extends CursorAdapterBase {
	final TopUpLogReportActivity activity;

	public TopUpLogAdapter(TopUpLogReportActivity paramActivity, String paramString) {
		// getView reads the cursor without a null check, so a cursor must be set through
		// setCursorSortedByDate before the list asks for rows.
		super(null, paramString);
		this.activity = paramActivity;
	}

	@Override
	public final View getView(int viewPos, View view, ViewGroup viewGroup) {
		Object holder = null;
		int viewType = getItemViewType(viewPos);
		long date;

		// With an empty cursor nothing is inflated or bound, and the recycled view is returned as
		// it came in.
		if (this.cursor.getCount() > 0) {
			if (viewType == 0) {
				// A new row inflates the entry layout and keeps its child views in a holder stored
				// as the view tag, so later rebinds skip the lookups.
				if (view == null) {
					view = this.activity.getLayoutInflater().inflate(R.layout.mtu_log_items, null);
					holder = new LogItemViewHolder();
					((LogItemViewHolder) holder).viewType = viewType;
					((LogItemViewHolder) holder).nameText = ((TextView) view.findViewById(R.id.pcl_name));
					((LogItemViewHolder) holder).typeImage = ((ImageView) view.findViewById(R.id.pcl_type));
					((LogItemViewHolder) holder).numberText = ((TextView) view.findViewById(R.id.pcl_number));
					((LogItemViewHolder) holder).timeText = ((TextView) view.findViewById(R.id.pcl_time));
					((LogItemViewHolder) holder).contactImage = ((ImageView) view.findViewById(R.id.contact_image));
					((LogItemViewHolder) holder).amountText = ((TextView) view.findViewById(R.id.pcl_duration));
					view.setTag(holder);
				} else {
					holder = (LogItemViewHolder) view.getTag();

					// When the recycled holder was made for another row type, its type and view
					// references are taken again from this view.
					if (((LogItemViewHolder) holder).viewType != viewType) {
						((LogItemViewHolder) holder).viewType = viewType;
						((LogItemViewHolder) holder).nameText = ((TextView) view.findViewById(R.id.pcl_name));
						((LogItemViewHolder) holder).typeImage = ((ImageView) view.findViewById(R.id.pcl_type));
						((LogItemViewHolder) holder).numberText = ((TextView) view.findViewById(R.id.pcl_number));
						((LogItemViewHolder) holder).timeText = ((TextView) view.findViewById(R.id.pcl_time));
						((LogItemViewHolder) holder).contactImage = ((ImageView) view.findViewById(R.id.contact_image));
						((LogItemViewHolder) holder).amountText = ((TextView) view.findViewById(R.id.pcl_duration));
					}

				}

				// Header rows take list positions but have no cursor rows, so this position's
				// offset is subtracted; for example, position 5 with offset 2 reads cursor row 3.
				this.cursor.moveToPosition(viewPos - ((Integer) this.sectionOffsets.get(viewPos)).intValue());
				String number = this.cursor.getString(this.cursor.getColumnIndex("number"));
				String amount = this.cursor.getString(this.cursor.getColumnIndex("amount"));
				int status = this.cursor.getInt(this.cursor.getColumnIndex("status"));
				date = this.cursor.getLong(this.cursor.getColumnIndex("date"));
				String contactName = ContactUtils.getContactName(this.activity, number);

				// Without a contact name the number fills the name line and the number line shows
				// the unknown label.
				if ((contactName == null) || (contactName.equals(""))) {
					((LogItemViewHolder) holder).nameText.setText(number);
					((LogItemViewHolder) holder).numberText.setText(R.string.unknown);
				} else {
					((LogItemViewHolder) holder).nameText.setText(contactName);
					((LogItemViewHolder) holder).numberText.setText(number);
				}

				((LogItemViewHolder) holder).timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));

				// Status 1 shows the success icon, 0 the failure icon, and any other value the
				// pending icon.
				if (status == 1) {
					((LogItemViewHolder) holder).typeImage.setBackgroundResource(R.drawable.ic_mtu_success);
				} else if (status == 0) {
					((LogItemViewHolder) holder).typeImage.setBackgroundResource(R.drawable.ic_mtu_failure);
				} else
					((LogItemViewHolder) holder).typeImage.setBackgroundResource(R.drawable.ic_mtu_pending);

				// A number with no contact photo gets the placeholder image instead.
				Uri contactImage = ContactUtils.getContactPhotoUri(this.activity, number);

				if (contactImage == null)
					((LogItemViewHolder) holder).contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
				else {
					((LogItemViewHolder) holder).contactImage.setImageURI(contactImage);
				}

				((LogItemViewHolder) holder).amountText.setText(this.activity.getString(R.string.amount) + amount);
				((LogItemViewHolder) holder).rowId = this.cursor.getLong(this.cursor.getColumnIndex("_id"));
			} else {
				// Header rows inflate the header layout and fill only timeText, which holds the
				// section title.
				if (view == null) {
					view = this.activity.getLayoutInflater().inflate(R.layout.mtu_log_header, null);
					holder = new LogItemViewHolder();
					((LogItemViewHolder) holder).viewType = viewType;
					((LogItemViewHolder) holder).timeText = ((TextView) view.findViewById(R.id.pcl_header));
					view.setTag(holder);
				} else {
					holder = (LogItemViewHolder) view.getTag();

					if (((LogItemViewHolder) holder).viewType != viewType) {
						((LogItemViewHolder) holder).viewType = viewType;
						((LogItemViewHolder) holder).timeText = ((TextView) view.findViewById(R.id.pcl_header));
					}
				}

				((LogItemViewHolder) holder).timeText.setText((CharSequence) this.sectionHeaders.get(Integer.valueOf(viewPos)));
			}
		}

		return view;
	}

	public final void setCursorSortedByDate(Cursor paramCursor) {
		// The base class receives the new cursor with "date" as the column name, and
		// notifyDataSetChanged then makes the list call getView again.
		super.setCursor(paramCursor, "date");
		notifyDataSetChanged();
	}
}
