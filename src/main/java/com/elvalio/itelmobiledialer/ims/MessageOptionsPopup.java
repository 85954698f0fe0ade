/*
 * A focusable popup with wrap-content size whose layout holds copy, delete and forward buttons.
 * Each button gets a listener that receives this popup and uses its public context and its
 * database field.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;

public final class MessageOptionsPopup extends PopupWindow {

    public Context context;
    public View contentView;
    public Button copyButton, deleteButton, forwardButton;
    ChatDatabase database;

    public MessageOptionsPopup(Context context) {
        super(context);
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.ims_popup_options_layout, null);

        setContentView(contentView);

        // The database instance is fetched once here and shared by the button listeners; the
        // delete listener, for example, deletes through it.
        database = ChatDatabase.getInstance(this.context);


        copyButton = (Button)contentView.findViewById(R.id.im_popup_me_copy_textview);
        deleteButton = (Button)contentView.findViewById(R.id.im_popup_me_delete_textview);
        forwardButton = (Button)contentView.findViewById(R.id.im_popup_me_forward_textview);

        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it. The empty BitmapDrawable only supplies that background.
        setBackgroundDrawable(new BitmapDrawable());

        copyButton.setOnClickListener(new CopyClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        forwardButton.setOnClickListener(new ForwardClickListener(this));
    }
}
