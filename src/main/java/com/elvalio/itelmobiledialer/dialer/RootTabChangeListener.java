package com.elvalio.itelmobiledialer.dialer;

import android.widget.TabHost;

/**
 * Opening the chat tab clears its new-message mark.
 */
final class RootTabChangeListener
    implements TabHost.OnTabChangeListener
{

    RootTabChangeListener(RootActivity rootactivity)
    {
        super();
        activity = rootactivity;
    }

    @Override
    public final void onTabChanged(String tabId)
    {
        if (RootActivity.TAB_CHAT.equals(tabId))
            activity.showChatNotification(false);
    }

    final RootActivity activity;
}
