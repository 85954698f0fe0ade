package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.newMessaging.Message;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {
    @After
    public void unregister() {
        SIPProvider.isRegistered = false;
    }

    @Test
    public void sentTextReachesServiceAndStoredRowShows() {
        AppHost host = new AppHost();
        org.robolectric.android.controller.ServiceController<DialerService> started = Robolectric.buildService(DialerService.class).create();
        DialerService service = started.get();
        List<String[]> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("outgoingmessage")) sent.add(intent.getStringArrayExtra("outgoingmessage"));
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        SIPProvider.isRegistered = true; // the signalling's part, until it registers for real
        // as DialerService.openMessageScreen opens the chat
        Intent intent = new Intent(host.app, SendMessageActivity.class).putExtra("number", "8801700000001")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SendMessageActivity chat = host.launch(SendMessageActivity.class, intent);
        chat.messageInput.setText("hello :)");
        chat.sendButton.performClick();
        host.step();
        assertEquals(1, sent.size());
        assertEquals("8801700000001", sent.get(0)[0]);
        assertEquals("hello :)", sent.get(0)[1]);
        assertEquals("", chat.messageInput.getText().toString());

        service.storeMessage(new Message("c1", "8801000000000", "8801700000001", "hello :)", System.currentTimeMillis(), "", "", ""), "hello :)");
        assertTrue(host.runUntil(2000, () -> chat.messageList.getCount() == 1));
        View row = chat.messageAdapter.getView(0, null, chat.messageList);
        assertEquals("hello :)", ((TextView) row.findViewById(R.id.message_text)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.message_info)).getText().toString().endsWith(chat.getString(R.string.message_sending)));
        started.destroy();
        host.close();
    }
}
