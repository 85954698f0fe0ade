package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

import java.util.Objects;

/**
 * Invite screen: a searchable list of contacts that have phone numbers, plus SMS and email invite
 * buttons.
 */
public final class InviteFriendsFragment extends android.support.v4.app.ar
    implements android.support.v4.app.av, android.view.View.OnClickListener
{

    public InviteFriendsFragment()
    {
        listView = null;
        searchText = null;
        handler = null;
        rootView = null;
        // The three columns loaded per contact; the adapter reads each of them by name.
        projection = (new String[] {
            "_id", "display_name", "photo_id"
        });
    }

    @Override
    public final void a(android.support.v4.content.j loader, Object obj)
    {
        Cursor cursor = (Cursor)obj;
        adapter.b(cursor);
    }

    @Override
    public final View a(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = (ViewGroup)layoutinflater.inflate(R.layout.invite_friends_layout, null);
        // Stored statically as the application context, which the adapter uses to open contact
        // photos without holding this activity.
        InviteFriendsActivity.appContext = layoutinflater.getContext().getApplicationContext();
        return rootView;
    }

    @Override
    public final void c(Bundle bundle)
    {
        super.c(bundle);
        savedState = bundle;
        handler = new Handler();
        searchText = (EditText)rootView.findViewById(R.id.searchText);
        searchText.addTextChangedListener(new SearchTextWatcher(this, (byte) 0));
        listView = (ListView)rootView.findViewById(android.R.id.list);
        // Throws NullPointerException at once if i() returns null.
        adapter = new ContactsInviteAdapter(Objects.requireNonNull((InviteFriendsActivity)i()));
        listView.setAdapter(adapter);
        // Kept static on the activity because the adapter reads its scroll state to skip photos
        // while the list is flinging.
        InviteFriendsActivity.scrollListener = new AdapterScrollListener(adapter);
        listView.setOnScrollListener(InviteFriendsActivity.scrollListener);
        rootView.findViewById(R.id.invite_by_sms).setOnClickListener(this);
        rootView.findViewById(R.id.invite_by_email).setOnClickListener(this);
        // The list is filled from a posted runnable, which runs after this method returns.
        handler.post(new ShowListRunnable(this));
    }

    @Override
    public final void a(Bundle bundle)
    {
        super.a(bundle);
    }

    @Override
    public final void onClick(View view)
    {
        Log.i("Button Pressed", (new StringBuilder("Button id: ")).append(view.getId()).toString());
        ((InviteFriendsActivity)i()).checkedIds = ((ContactsInviteAdapter)listView.getAdapter()).getCheckedIds();
        // With no contact checked, dialogs 103 (SMS) and 104 (email) are used. With checked
        // contacts, 101 and 102 are used.
        if (((InviteFriendsActivity)i()).checkedIds.size() == 0)
        {
            switch (view.getId())
            {
            case R.id.invite_by_sms:
                ((InviteFriendsActivity)i()).removeDialog(103);
                ((InviteFriendsActivity)i()).showDialog(103);
                break;
            case R.id.invite_by_email:
                ((InviteFriendsActivity)i()).removeDialog(104);
                ((InviteFriendsActivity)i()).showDialog(104);
                break;
            }
        } else
        {
            switch (view.getId())
            {
            case R.id.invite_by_sms:
                ((InviteFriendsActivity)i()).removeDialog(101);
                ((InviteFriendsActivity)i()).showDialog(101);
                break;
            case R.id.invite_by_email:
                ((InviteFriendsActivity)i()).removeDialog(102);
                ((InviteFriendsActivity)i()).showDialog(102);
                break;
            }
        }
    }

    @Override
    public final android.support.v4.content.j a_(int index)
    {
        Uri uri;
        // The query follows the search box. An empty or missing text loads all contacts; otherwise
        // the encoded text goes into the filter URI.
        if (searchText != null)
            searchQuery = searchText.getText().toString();
        if (searchQuery == null || searchQuery.equals(""))
            uri = ContactsContract.Contacts.CONTENT_URI;
        else
            uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(searchQuery));
        // Keeps only contacts with a non-empty name and a phone number, sorted by localized name
        // order, which the adapter's letter sections rely on.
        String s = "((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))";
        String s1 = "display_name COLLATE LOCALIZED ASC";
        return new android.support.v4.content.g(i(), uri, projection, s, s1);
    }

    @Override
    public final void a(android.support.v4.content.j loader)
    {
        adapter.b(null);
    }

    ContactsInviteAdapter adapter;
    private Bundle savedState;
    private ListView listView;
    EditText searchText;
    private Handler handler;
    private ViewGroup rootView;
    String searchQuery;
    private String projection[];


}
