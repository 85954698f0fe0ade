/*
 * List fragment for inviting contacts: it loads contacts that have a phone number and a non-empty
 * name through a CursorLoader, hands each loaded cursor to a ContactsInviteAdapter, and opens
 * invite dialogs from the SMS and email buttons. onCreateView inflates the layout and stores the
 * application context in a static field of InviteFriendsActivity. onActivityCreated then wires up
 * the search box, the adapter and the static scroll listener that the adapter reads, and posts a
 * ShowListRunnable. onCreateLoader reads the search text each time a loader is created, so a new
 * query takes effect only through a new loader.
 */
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

public final class InviteFriendsFragment extends android.support.v4.app.ListFragment
    implements android.support.v4.app.LoaderManager.LoaderCallbacks, android.view.View.OnClickListener
{

    public InviteFriendsFragment()
    {
        listView = null;
        searchText = null;
        handler = null;
        rootView = null;
        // Only these three columns are queried, and ContactsInviteAdapter reads each of them by
        // name.
        projection = (new String[] {
            "_id", "display_name", "photo_id"
        });
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object obj)
    {
        Cursor cursor = (Cursor)obj;
        // swapCursor, unlike changeCursor, leaves closing the old cursor to the loader that owns
        // it.
        adapter.swapCursor(cursor);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = (ViewGroup)layoutinflater.inflate(R.layout.invite_friends_layout, null);
        // Stored here, before any row is bound, because the adapter's bindView uses it to reach
        // the content resolver.
        InviteFriendsActivity.appContext = layoutinflater.getContext().getApplicationContext();
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        savedState = bundle;
        handler = new Handler();
        searchText = (EditText)rootView.findViewById(R.id.searchText);
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        listView = (ListView)rootView.findViewById(android.R.id.list);
        // Throws NullPointerException at once if getActivity() returns null.
        adapter = new ContactsInviteAdapter(Objects.requireNonNull((InviteFriendsActivity)getActivity()));
        listView.setAdapter(adapter);
        // Assigned before any cursor reaches the adapter, since bindView reads this static
        // listener for every row.
        InviteFriendsActivity.scrollListener = new AdapterScrollListener(adapter);
        listView.setOnScrollListener(InviteFriendsActivity.scrollListener);
        rootView.findViewById(R.id.invite_by_sms).setOnClickListener(this);
        rootView.findViewById(R.id.invite_by_email).setOnClickListener(this);
        // Posted, so ShowListRunnable runs after this method returns, on the looper of the thread
        // that created the handler.
        handler.post(new ShowListRunnable(this));
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public final void onClick(View view)
    {
        Log.i("Button Pressed", "Button id: " + view.getId());
        ((InviteFriendsActivity)getActivity()).checkedIds = ((ContactsInviteAdapter)listView.getAdapter()).getCheckedIds();
        // With no contact ticked, the dialogs are 103 for SMS and 104 for email; with any ticked,
        // 101 and 102. Example: two contacts ticked and the email button pressed shows dialog 102.
        // removeDialog before showDialog drops any cached instance, so the dialog is built afresh
        // each time.
        if (((InviteFriendsActivity)getActivity()).checkedIds.size() == 0)
        {
            switch (view.getId())
            {
            case R.id.invite_by_sms:
                ((InviteFriendsActivity)getActivity()).removeDialog(103);
                ((InviteFriendsActivity)getActivity()).showDialog(103);
                break;
            case R.id.invite_by_email:
                ((InviteFriendsActivity)getActivity()).removeDialog(104);
                ((InviteFriendsActivity)getActivity()).showDialog(104);
                break;
            }
        } else
        {
            switch (view.getId())
            {
            case R.id.invite_by_sms:
                ((InviteFriendsActivity)getActivity()).removeDialog(101);
                ((InviteFriendsActivity)getActivity()).showDialog(101);
                break;
            case R.id.invite_by_email:
                ((InviteFriendsActivity)getActivity()).removeDialog(102);
                ((InviteFriendsActivity)getActivity()).showDialog(102);
                break;
            }
        }
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int index, Bundle args)
    {
        Uri uri;
        // searchText is null only before onActivityCreated; in that case the last stored
        // searchQuery is used.
        if (searchText != null)
            searchQuery = searchText.getText().toString();
        // A null or empty query loads all contacts; otherwise the query is percent-encoded onto
        // CONTENT_FILTER_URI, so 'Jo Ann' becomes the path segment 'Jo%20Ann'.
        if (searchQuery == null || searchQuery.equals(""))
            uri = ContactsContract.Contacts.CONTENT_URI;
        else
            uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(searchQuery));
        // Rows with no name or no phone number are left out, which also spares the adapter's
        // first-letter comparison from empty names.
        String selection = "((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))";
        // Sorting by name in the locale's collation is what lets the adapter group neighbouring
        // rows by first letter.
        String sortOrder = "display_name COLLATE LOCALIZED ASC";
        return new android.support.v4.content.CursorLoader(getActivity(), uri, projection, selection, null, sortOrder);
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader)
    {
        // Drops the adapter's reference to the cursor the loader is about to close.
        adapter.swapCursor(null);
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
