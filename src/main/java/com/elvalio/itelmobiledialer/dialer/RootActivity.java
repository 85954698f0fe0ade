/*
 * Creates the tab host with five tabs, each an activity started from an intent, and listens on the
 * splash_intent broadcast for the chat mark and exit. A static exit flag is checked on resume. The
 * foreground state in AppVisibility is switched on resume and when the user leaves.
 * onNumberSelected lets another screen push a number into the dialpad tab through the dialpad
 * broadcast.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookActivity;
import com.elvalio.itelmobiledialer.util.AppVisibility;

/**
 * The main screen: tabs for the dialpad, phonebook, call logs, chats and more page. A new message
 * ("show_tab_notification") marks the chat tab until it is opened; "exit" ends the screen.
 */
public class RootActivity extends TabActivity implements TabHost.OnTabChangeListener {
    /**
     * Read only in onResume and cleared in onCreate.
     */
    public static volatile boolean exitRequested;
    /** The operator's website, as the service gave it at the hand-over. */
    static String operatorWebsite = "";
    /**
     * The chat tab's mark view, kept from addTab.
     */
    private View chatMark;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A message that arrives while the chat tab is current leaves the mark hidden.
            if (intent.hasExtra("show_tab_notification") && !"chat".equals(getTabHost().getCurrentTabTag())) {
                chatMark.setVisibility(View.VISIBLE);
            }
            if (intent.hasExtra("exit")) {
                finish();
            }
        }
    };

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Cleared first so a request left from an earlier run does not end this one at its first
        // onResume.
        exitRequested = false;
        // Without the extra, the website stored earlier, or the empty default, stays.
        if (getIntent().hasExtra("operator_website")) {
            operatorWebsite = getIntent().getStringExtra("operator_website");
        }
        setContentView(R.layout.root);
        addTab("dialpad", R.string.tab_dialpad, ITelMobileDialerGUI.class);
        addTab("phonebook", R.string.tab_phonebook, PhoneBookActivity.class);
        addTab("calllog", R.string.tab_calllog, CallLogActivity.class);
        // Only the chat tab's mark is kept; this class never changes the other tabs' marks.
        chatMark = addTab("chat", R.string.tab_chat, IMSFragmentActivity.class);
        addTab("more", R.string.tab_more, MorePageActivity.class);
        getTabHost().setOnTabChangedListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("splash_intent"));
    }

    /** Adds a tab; returns its new-message mark. */
    private View addTab(String tag, int title, Class screen) {
        // Inflated without a parent; the tab host attaches it as the indicator.
        View indicator = getLayoutInflater().inflate(R.layout.root_tab_indicator, null);
        ((TextView) indicator.findViewById(R.id.name)).setText(title);
        getTabHost().addTab(getTabHost().newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, screen)));
        // The mark lives in the indicator layout, so each tab has its own.
        return indicator.findViewById(R.id.notification);
    }

    public void onTabChanged(String tag) {
        // Opening chat clears its mark; leaving the chat tab does not bring it back.
        if ("chat".equals(tag)) {
            chatMark.setVisibility(View.GONE);
        }
    }

    protected void onResume() {
        super.onResume();
        AppVisibility.setForeground();
        // Checked on every resume, so a flagged exit ends the screen the next time it comes to the
        // front.
        if (exitRequested) {
            finish();
        }
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // onUserLeaveHint comes only when the user leaves by choice, such as pressing Home, so
        // other ways of losing focus leave the foreground mark as it was.
        AppVisibility.setBackground();
    }

    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Puts the number into the dialpad and shows the dialpad. */
    public void onNumberSelected(String number) {
        // Switching first creates the dialpad tab if it was never opened, so its receiver is
        // registered before the number is broadcast.
        getTabHost().setCurrentTabByTag("dialpad");
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra("com.elvalio.itelmobiledialer.message.update_number", number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
