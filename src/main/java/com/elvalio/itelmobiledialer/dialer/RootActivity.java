package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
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

import java.util.HashMap;

/**
 * The main screen the splash hands over to: tabs for the dialpad, the phonebook, the call logs,
 * the chats and the more page, each a child activity. A new message marks the chat tab; it ends
 * when the service stops (exitRequested, or the "exit" broadcast).
 */
public class RootActivity extends TabActivity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        exitRequested = false;
        if (getIntent().getStringExtra("operator_name") != null)
            operatorName = getIntent().getStringExtra("operator_name");
        if (getIntent().getStringExtra("operator_website") != null)
            operatorWebsite = getIntent().getStringExtra("operator_website");
        setContentView(R.layout.root);
        TabHost tabhost = getTabHost();
        addTab(tabhost, TAB_DIALPAD, R.string.tab_dialpad, ITelMobileDialerGUI.class);
        addTab(tabhost, TAB_PHONEBOOK, R.string.tab_phonebook, PhoneBookActivity.class);
        addTab(tabhost, TAB_CALLLOG, R.string.tab_calllog, CallLogActivity.class);
        addTab(tabhost, TAB_CHAT, R.string.tab_chat, IMSFragmentActivity.class);
        addTab(tabhost, TAB_MORE, R.string.tab_more, MorePageActivity.class);
        tabhost.setOnTabChangedListener(new RootTabChangeListener(this));
        LocalBroadcastManager.getInstance(this).registerReceiver(rootReceiver, new IntentFilter("splash_intent"));
    }

    private void addTab(TabHost tabhost, String tag, int title, Class screen)
    {
        View indicator = getLayoutInflater().inflate(R.layout.root_tab_indicator, null);
        ((TextView)indicator.findViewById(R.id.name)).setText(title);
        indicator.findViewById(R.id.notification).setVisibility(View.GONE);
        indicators.put(tag, indicator);
        tabhost.addTab(tabhost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, screen)));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppVisibility.update();
        if (exitRequested)
            finish();
    }

    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        AppVisibility.onUserLeave();
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rootReceiver);
        super.onDestroy();
    }

    /** Puts the number into the dialpad and shows the dialpad. */
    public void onNumberSelected(String number)
    {
        getTabHost().setCurrentTabByTag(TAB_DIALPAD);
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        intent.putExtra("com.elvalio.itelmobiledialer.message.update_number", number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /** Marks the chat tab (a new message), unless the chats are showing; or clears the mark. */
    final void showChatNotification(boolean show)
    {
        if (show && TAB_CHAT.equals(getTabHost().getCurrentTabTag()))
            show = false;
        View indicator = (View)indicators.get(TAB_CHAT);
        if (indicator != null)
            indicator.findViewById(R.id.notification).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static volatile boolean exitRequested;
    /** The operator's name and website, as the service gave them at the hand-over. */
    static String operatorName = "";
    static String operatorWebsite = "";

    static final String TAB_DIALPAD = "dialpad";
    static final String TAB_PHONEBOOK = "phonebook";
    static final String TAB_CALLLOG = "calllog";
    static final String TAB_CHAT = "chat";
    static final String TAB_MORE = "more";

    /** Each tab's indicator view, by tab tag. */
    private final HashMap indicators = new HashMap();
    private final BroadcastReceiver rootReceiver = new RootReceiver(this);
}
