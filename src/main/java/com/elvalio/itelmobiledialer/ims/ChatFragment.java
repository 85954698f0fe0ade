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
 * The chat's message list adapter. Rows: a date header where the day changes, then a system line
 * (messagetype 2) or a bubble, incoming (1) on the left and outgoing (0) on the right, with the
 * sender's name in groups, the text with emoticons as images or a file's thumbnail, and the time
 * with the delivery state.
 */
final class ChatFragment extends CursorAdapter {
    final SendMessageActivity activity;
    final Context context;
    private final LayoutInflater inflater;

    ChatFragment(SendMessageActivity activity) {
        super(activity, null, 0);
        this.activity = activity;
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Opens a file with the app that views its type.
     */
    static void openFile(ChatFragment owner, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), MessageHelper.getMimeType(file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            owner.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.context.getApplicationContext(), R.string.no_app_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ims_message_item, parent, false);
        MessageViewHolder holder = new MessageViewHolder();
        holder.dateHeader = (TextView) view.findViewById(R.id.message_date_header);
        holder.systemText = (TextView) view.findViewById(R.id.message_system_text);
        holder.row = (LinearLayout) view.findViewById(R.id.message_row);
        holder.bubble = (LinearLayout) view.findViewById(R.id.message_bubble);
        holder.senderText = (TextView) view.findViewById(R.id.message_sender);
        holder.thumbnail = (ImageView) view.findViewById(R.id.message_thumbnail);
        holder.messageText = (TextView) view.findViewById(R.id.message_text);
        holder.infoText = (TextView) view.findViewById(R.id.message_info);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        String number = cursor.getString(cursor.getColumnIndex("number"));
        String content = cursor.getString(cursor.getColumnIndex("messagecontent"));
        if (content == null) {
            content = "";
        }
        int type = cursor.getInt(cursor.getColumnIndex("messagetype"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        int status = cursor.getInt(cursor.getColumnIndex("deliverystatus"));

        // date header above the first row and wherever the day changes
        DateFormat dayFormat = new SimpleDateFormat("dd, MMM yyyy");
        String day = dayFormat.format(new Date(date));
        int position = cursor.getPosition();
        boolean showHeader = true;
        if (cursor.moveToPosition(position - 1)) {
            showHeader = !day.equals(dayFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date")))));
        }
        cursor.moveToPosition(position);
        if (showHeader) {
            String label = day;
            if (day.equals(dayFormat.format(new Date()))) {
                label = activity.getString(R.string.today);
            } else if (day.equals(dayFormat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000)))) {
                label = activity.getString(R.string.yesterday);
            }
            holder.dateHeader.setText(label);
            holder.dateHeader.setVisibility(View.VISIBLE);
        } else {
            holder.dateHeader.setVisibility(View.GONE);
        }

        if (type == 2) {
            holder.systemText.setText(MessageFormatter.format(activity, content));
            holder.systemText.setVisibility(View.VISIBLE);
            holder.row.setVisibility(View.GONE);
            return;
        }
        holder.systemText.setVisibility(View.GONE);
        holder.row.setVisibility(View.VISIBLE);

        boolean incoming = type != 0;
        holder.row.setGravity(incoming ? Gravity.LEFT : Gravity.RIGHT);
        holder.bubble.setBackgroundColor(incoming ? 0xFFFFFFFF : 0xFFDCF8C6);

        if (incoming && SendMessageActivity.isGroup && number != null) {
            holder.senderText.setText(getDisplayName(number));
            holder.senderText.setVisibility(View.VISIBLE);
        } else {
            holder.senderText.setVisibility(View.GONE);
        }

        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date));
        holder.messageText.setMaxWidth(activity.maxBubbleWidth);
        if (MessageHelper.isFileMessage(content)) {
            String path = MessageHelper.getFilePath(content);
            File file = new File(path);
            holder.messageText.setText(file.getName());
            bindThumbnail(holder.thumbnail, file);
            holder.infoText.setText(time + "  " + activity.getString(fileState(incoming, status)));
            if (incoming) {
                holder.bubble.setOnClickListener(new FileOpenClickListener(this, path));
            } else {
                holder.bubble.setOnClickListener(new FileOpenClickListenerCopy(this, path));
            }
        } else {
            holder.thumbnail.setVisibility(View.GONE);
            holder.messageText.setText(MessageFormatter.format(activity, content));
            holder.bubble.setOnClickListener(null);
            holder.bubble.setClickable(false);
            if (incoming) {
                holder.infoText.setText(time);
            } else {
                holder.infoText.setText(time + "  " + activity.getString(textState(status)));
            }
        }
        holder.bubble.setOnLongClickListener(new MessageLongClickListener(this, number, content, date));
    }

    private String getDisplayName(String number) {
        String name = (String) activity.displayNames.get(number);
        if (name == null) {
            name = ContactUtils.getContactName(activity, number);
            if (name == null || name.length() == 0) {
                name = number;
            }
            activity.displayNames.put(number, name);
        }
        return name;
    }

    private void bindThumbnail(ImageView thumbnail, File file) {
        thumbnail.setVisibility(View.VISIBLE);
        String type = MessageHelper.getMimeType(file);
        if (type.startsWith("image/")) {
            activity.thumbLoader.loadThumbnail(file.getAbsolutePath(), thumbnail, activity.placeholderBitmap);
        } else if (type.startsWith("video/")) {
            activity.thumbLoader.loadThumbnail(file.getAbsolutePath(), thumbnail, activity.videoPlaceholderBitmap);
        } else if (type.startsWith("audio/")) {
            activity.thumbLoader.cancel(thumbnail);
            thumbnail.setImageResource(R.drawable.ic_audio_file_icon);
        } else {
            activity.thumbLoader.cancel(thumbnail);
            thumbnail.setImageBitmap(activity.fileIconBitmap);
        }
    }

    /**
     * 200 done and 404 failed; an outgoing file is sending until then, an incoming one is being
     * received (1000).
     */
    private static int fileState(boolean incoming, int status) {
        if (status == 200) {
            return incoming ? R.string.ft_receiving_sucessful : R.string.ft_sending_successful;
        } else if (status == 404) {
            return incoming ? R.string.ft_receiving_failed : R.string.ft_sending_failed;
        }
        return incoming ? R.string.ft_receiving_ongoing : R.string.ft_sending_ongoing;
    }

    private static int textState(int status) {
        if (status == 200) {
            return R.string.message_delivered;
        } else if (status == 404) {
            return R.string.message_failed;
        }
        return R.string.message_sending;
    }
}
