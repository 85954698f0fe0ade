package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.av;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

/**
 * Lists favourite contacts from a FavoritesLoader, keeping one checked row in dual-pane layout.
 */
public final class FavoriteFragment extends Fragment implements av {
    private ViewGroup rootView = null;
    private FavoriteAdapter adapter = null;
    Bundle savedState = null;
    AdapterScrollListener scrollListener;

    PhoneBookCallback selectedListener = null;
    PageSelectionListener clickedListener = null;

    ListView favoriteList = null;

    static Context appContext = null;

    @Override
    public final void c(Bundle savedInstanceState) {
	super.c(savedInstanceState);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	appContext = inflater.getContext().getApplicationContext();

	// Inflate the layout for this fragment
	rootView = (ViewGroup) inflater.inflate(R.layout.phonebook_show_favorite, container, false);

	favoriteList = (ListView) rootView.findViewById(R.id.favorite);

	adapter = new FavoriteAdapter(this);
	// scrollListener is assigned before the adapter is attached because FavoriteAdapter reads it
	// while binding rows.
	scrollListener = new AdapterScrollListener(adapter);
	favoriteList.setOnScrollListener(scrollListener);
	favoriteList.setAdapter(adapter);

	return rootView;
    }

    @Override
    public final void a(Bundle savedInstanceState) {
	super.a(savedInstanceState);

	savedState = savedInstanceState;
	Log.d("ShowFavoriteFragment", "In method onCreate");
	// Only id 0 is started, and a_ returns a FavoritesLoader for any id.
	s().a(0, this);
    }

    @Override
    public final void e() {
	super.e();

	if(i().a().a(R.id.showdetails_fragment) != null)
	    favoriteList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	try {
	    // The object returned by m() must implement PageSelectionListener, or the cast failure is
	    // rethrown with the host named.
	    clickedListener = (PageSelectionListener) m();
	} catch (ClassCastException e) {
	    throw new ClassCastException(m().toString() + " must implement OnContactClickedListener");
	}
     }

    @Override
    public final void w() {
	super.w();
	Log.d("ShowFavoriteFragment", "In method onResume");
    }

    @Override
    public final void x() {
	super.x();
	Log.d("ShowFavoriteFragment", "In method onPause");
    }

    @Override
    public final android.support.v4.content.j a_(int id) {
	return new FavoritesLoader(this, i());
    }

    @Override
    public final void a(android.support.v4.content.j loader, Object data) {
	Cursor c =  (Cursor) data;
	adapter.b(c);

	if(i().a().a(R.id.showdetails_fragment) != null) // If in dual pane mode
	    if(c.isBeforeFirst()) {
		if(favoriteList.getCheckedItemPosition() == -1 && savedState != null)
		    favoriteList.setItemChecked(savedState.getInt("selectedItem"), true);

		Log.d("Mkhan", "Favourite fragment " + favoriteList.getCheckedItemPosition());
	    }
    }

    @Override
    public final void a(android.support.v4.content.j loader) {
	adapter.b(null);
    }

    @Override
    public final void a(int requestCode, int resultCode, Intent data) {
	super.a(requestCode, resultCode, data);
    }

    @Override
    public final void a(Activity activity) {
	super.a(activity);

	try {
	    // The activity must implement PhoneBookCallback, or attaching fails with a
	    // ClassCastException.
	    selectedListener = (PhoneBookCallback) activity;
	} catch (ClassCastException e) {
	    throw new ClassCastException(activity.toString()
		    + " must implement OnContactSelectedListener");
	}
    }

    @Override
    public final void d(Bundle outState) {
	super.d(outState);
	// Saved only in dual-pane layout, matching the restore in the load callback.
	if(i().a().a(R.id.showdetails_fragment) != null)
	    outState.putInt("selectedItem", favoriteList.getCheckedItemPosition());
    }

    /* Clears the view selection**/
    public final void clearSelection() {
	favoriteList.setItemChecked(favoriteList.getCheckedItemPosition(), false);
    }	
}
