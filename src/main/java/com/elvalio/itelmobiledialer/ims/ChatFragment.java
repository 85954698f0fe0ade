/*
 * The adapter starts with no cursor and shows rows once one is supplied, reading the columns
 * number, messagecontent, messagetype, date and deliverystatus. Every row comes from one layout,
 * and bindView resets each visibility and click listener it uses, so a recycled row never keeps
 * another message's state. Group sender names are cached in the activity's displayNames, and
 * thumbnails go through the activity's thumbLoader. openFile is the static entry that hands a file
 * to a viewer app.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.MessageFormatter;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The chat's message list adapter. A row: a date header where the day changes, then a system line
 * (messagetype 2) or a bubble, incoming (1) left and outgoing (0) right, with the sender in groups,
 * the text (emoticons as images) or a file's thumbnail, and the time with the delivery state.
 */
final class ChatFragment extends CursorAdapter {
    final SendMessageActivity activity;
    final Context context;

    ChatFragment(SendMessageActivity activity) {
        // Flags 0 means no automatic requery or content observer; the rows change only when the
        // cursor is replaced.
        super(activity, null, 0);
        this.activity = activity;
        this.context = activity;
    }

    static void openFile(ChatFragment owner, File file) {
        // The system picks a viewer from the file's MIME type; if no app takes it, startActivity
        // throws and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), MessageHelper.getMimeType(file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            owner.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.context, R.string.no_app_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.ims_message_item, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView header = (TextView) view.findViewById(R.id.message_date_header);
        TextView system = (TextView) view.findViewById(R.id.message_system_text);
        LinearLayout row = (LinearLayout) view.findViewById(R.id.message_row);
        View bubble = view.findViewById(R.id.message_bubble);
        TextView sender = (TextView) view.findViewById(R.id.message_sender);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.message_thumbnail);
        TextView text = (TextView) view.findViewById(R.id.message_text);
        TextView info = (TextView) view.findViewById(R.id.message_info);
        String number = cursor.getString(cursor.getColumnIndex("number"));
        String content = cursor.getString(cursor.getColumnIndex("messagecontent"));
        int type = cursor.getInt(cursor.getColumnIndex("messagetype"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        int status = cursor.getInt(cursor.getColumnIndex("deliverystatus"));

        // Days are compared as formatted strings, not timestamps, so two messages on the same
        // calendar day in the device's time zone share one header.
        DateFormat dayFormat = new SimpleDateFormat("dd, MMM yyyy");
        String day = dayFormat.format(new Date(date));
        // Looks one row back. On the first row moveToPrevious fails, leaving position -1, and
        // newDay is true. Otherwise the header shows only when the previous message's day string
        // differs, and that row is read only when the move succeeded.
        boolean newDay = !cursor.moveToPrevious() || !day.equals(dayFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date")))));
        // Puts the cursor back on the row being bound, from -1 to 0 or from the previous row to
        // this one.
        cursor.moveToNext();
        header.setVisibility(newDay ? View.VISIBLE : View.GONE);
        // The header text is set even when the header is hidden: today's day gives "today", the
        // day of the moment 24 h ago gives "yesterday", and any other day shows its own string.
        if (day.equals(dayFormat.format(new Date()))) {
            header.setText(R.string.today);
        } else if (day.equals(dayFormat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000)))) {
            header.setText(R.string.yesterday);
        } else {
            header.setText(day);
        }

        // A system line (type 2) hides the bubble row and returns early, so it gets no listeners.
        system.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        row.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        if (type == 2) {
            system.setText(MessageFormatter.format(activity, content));
            return;
        }
        // Every type other than 0 counts as incoming here, since type 2 has already returned.
        boolean incoming = type != 0;
        row.setGravity(incoming ? Gravity.LEFT : Gravity.RIGHT);
        // Opaque ARGB colours: white for incoming bubbles and light green for outgoing ones.
        bubble.setBackgroundColor(incoming ? 0xFFFFFFFF : 0xFFDCF8C6);
        sender.setVisibility(incoming && SendMessageActivity.isGroup ? View.VISIBLE : View.GONE);
        if (incoming && SendMessageActivity.isGroup) {
            // Lookup order is the cache, then the phonebook name, then the raw number. The result
            // is cached even when it is the raw number, so the phonebook is asked only once per
            // number.
            String name = (String) activity.displayNames.get(number);
            if (name == null) {
                name = ContactUtils.getContactName(activity, number);
                if (name == null || name.length() == 0) {
                    name = number;
                }
                activity.displayNames.put(number, name);
            }
            sender.setText(name);
        }

        // The two trailing spaces separate the time from the status text appended below.
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)) + "  ";
        text.setMaxWidth(activity.maxBubbleWidth);
        thumbnail.setVisibility(MessageHelper.isFileMessage(content) ? View.VISIBLE : View.GONE);
        // Text and file bubbles both get the long press, with the number, content and date of this
        // message.
        bubble.setOnLongClickListener(new MessageLongClickListener(this, number, content, date));
        if (!MessageHelper.isFileMessage(content)) {
            text.setText(MessageFormatter.format(activity, content));
            // A recycled row may still carry a file row's click listener; clearing it and
            // clickable stops a text bubble from opening a file.
            bubble.setOnClickListener(null);
            bubble.setClickable(false);
            // An outgoing text shows 200 as delivered, 404 as failed and any other value as
            // sending; an incoming one shows only the time.
            info.setText(incoming ? time : time + activity.getString(status == 200 ? R.string.message_delivered
                    : status == 404 ? R.string.message_failed : R.string.message_sending));
            return;
        }
        String path = MessageHelper.getFilePath(content);
        File file = new File(path);
        text.setText(file.getName());
        String mime = MessageHelper.getMimeType(file);
        // Images and videos load through thumbLoader with a placeholder for their type. Audio and
        // other files first cancel any pending load for this recycled view, then set a fixed icon.
        if (mime.startsWith("image/") || mime.startsWith("video/")) {
            activity.thumbLoader.loadThumbnail(path, thumbnail, mime.startsWith("image/") ? activity.placeholderBitmap : activity.videoPlaceholderBitmap);
        } else if (mime.startsWith("audio/")) {
            activity.thumbLoader.cancel(thumbnail);
            thumbnail.setImageResource(R.drawable.ic_audio_file_icon);
        } else {
            activity.thumbLoader.cancel(thumbnail);
            thumbnail.setImageBitmap(activity.fileIconBitmap);
        }
        // 200 done, 404 failed, else (1000 for an incoming file) still under way
        info.setText(time + activity.getString(status == 200 ? (incoming ? R.string.ft_receiving_sucessful : R.string.ft_sending_successful)
                : status == 404 ? (incoming ? R.string.ft_receiving_failed : R.string.ft_sending_failed)
                : incoming ? R.string.ft_receiving_ongoing : R.string.ft_sending_ongoing));
        // The click listener is replaced on every bind, so a tap opens this row's file.
        bubble.setOnClickListener(new FileOpenClickListener(this, path));
    }
}
