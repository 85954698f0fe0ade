package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.av;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

/**
 * Lists friends from a FriendsLoader, with a scroll listener wrapping the adapter.
 */
public final class FriendsFragment extends Fragment implements av {
    private ViewGroup rootView = null;
    private FriendsAdapter adapter;
    Bundle savedState = null;
    AdapterScrollListener scrollListener;
    
    private ListView friendList = null;
    ChatDatabase friendManager = null;
    
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Inflate the layout for this fragment
    	rootView = (ViewGroup) inflater.inflate(R.layout.ims_friends_layout, null);

    	// friendList has to be assigned here before c() runs, because c() attaches the adapter and
    	// scroll listener to it.
    	friendList = (ListView) rootView.findViewById(R.id.friend_list);

    	return rootView;
        } 
    
     @Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		friendManager = ChatDatabase.getInstance(i());
		
		// The adapter is built only after friendManager is set.
		adapter = new FriendsAdapter(this);
    	scrollListener = new AdapterScrollListener(adapter);
    	friendList.setOnScrollListener(scrollListener);
    	friendList.setAdapter(adapter);
	}
    
    @Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		savedState = savedInstanceState;
		// Only id 0 is started, and a_ returns a FriendsLoader for any id.
		s().a(0, this);
	}
    
     
    @Override
	public final android.support.v4.content.j a_(int id) {
		return new FriendsLoader(this, i());
	}

	@Override
	public final void a(android.support.v4.content.j loader, Object data) {
		Cursor c =  (Cursor) data;
		adapter.b(c);
	}

	@Override
	public final void a(android.support.v4.content.j loader) {
		// Dropping the cursor empties the list.
		adapter.b(null);
	}
    
}
