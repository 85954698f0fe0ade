/*
 * Shows the user's friends in a ListView from a cursor built by FriendsLoader. onCreate starts the
 * loader and onCreateView inflates the list. onActivityCreated gets the ChatDatabase instance,
 * creates FriendsAdapter and attaches it with a scroll listener. Finished loads swap the cursor
 * into the adapter, and a reset clears it.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

public final class FriendsFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private ViewGroup rootView = null;
    private FriendsAdapter adapter;
    Bundle savedState = null;
    AdapterScrollListener scrollListener;
    
    private ListView friendList = null;
    /**
     * The shared ChatDatabase instance, set in onActivityCreated before the adapter is created.
     */
    ChatDatabase friendManager = null;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Inflate the layout for this fragment
    	rootView = (ViewGroup) inflater.inflate(R.layout.ims_friends_layout, null);

    	// friendList has to be assigned here before onActivityCreated() runs, because onActivityCreated() attaches the adapter and
    	// scroll listener to it.
    	friendList = (ListView) rootView.findViewById(R.id.friend_list);

    	return rootView;
        } 
    
     @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetched before the adapter is built, so it is set from then on.
		friendManager = ChatDatabase.getInstance(getActivity());
		
		adapter = new FriendsAdapter(this);
    	// The scroll listener wraps the adapter, so the adapter is created first.
    	scrollListener = new AdapterScrollListener(adapter);
    	friendList.setOnScrollListener(scrollListener);
    	friendList.setAdapter(adapter);
	}
    
    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		savedState = savedInstanceState;
		// Only id 0 is started, and onCreateLoader returns a FriendsLoader for any id.
		getLoaderManager().initLoader(0, null, this);
	}
    
     
    @Override
	public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// The id is ignored because only loader 0 is started.
		return new FriendsLoader(this, getActivity());
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		Cursor c =  (Cursor) data;
		// Each finished load replaces the adapter's cursor, and the list redraws with the new
		// friends.
		adapter.swapCursor(c);
	}

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
		// The adapter drops its cursor, so the list shows no rows until the next load.
		adapter.swapCursor(null);
	}
    
}
