/*
 * Shows the user's favorite contacts in a ListView. A FavoritesLoader supplies a Cursor through
 * the loader callbacks, and FavoriteAdapter turns its rows into views. When the activity also
 * holds showdetails_fragment (dual pane), the list uses single choice. The checked row is then
 * saved as "selectedItem" and re-checked after recreation. The host activity has to implement
 * PhoneBookCallback, and the parent fragment has to implement PageSelectionListener.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

public final class FavoriteFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private ViewGroup rootView = null;
    private FavoriteAdapter adapter = null;
    /**
     * Kept from onCreate. FavoriteAdapter uses it to get an inflater, and onLoadFinished uses it
     * to restore the checked row.
     */
    Bundle savedState = null;
    /**
     * FavoriteAdapter reads its scroll state while binding rows, so it must be set before the list
     * binds any row.
     */
    AdapterScrollListener scrollListener;

    PhoneBookCallback selectedListener = null;
    PageSelectionListener clickedListener = null;

    ListView favoriteList = null;

    /**
     * Static and set in onCreateView. FavoriteAdapter reads it when it looks up app users in
     * ChatDatabase.
     */
    static Context appContext = null;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	appContext = inflater.getContext().getApplicationContext();

	// Inflate the layout for this fragment
	rootView = (ViewGroup) inflater.inflate(R.layout.phonebook_show_favorite, container, false);

	favoriteList = (ListView) rootView.findViewById(R.id.favorite);

	// The adapter is created first because the scroll listener wraps it. Its cursor stays null
	// until onLoadFinished.
	adapter = new FavoriteAdapter(this);
	scrollListener = new AdapterScrollListener(adapter);
	favoriteList.setOnScrollListener(scrollListener);
	favoriteList.setAdapter(adapter);

	return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	savedState = savedInstanceState;
	Log.d("ShowFavoriteFragment", "In method onCreate");
	// Only id 0 is started, and onCreateLoader returns a FavoritesLoader for any id.
	getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final void onStart() {
	super.onStart();

	// A showdetails_fragment in the activity means dual-pane mode, where the clicked row stays
	// checked.
	if(getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
	    favoriteList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	try {
	    // The object returned by getParentFragment() must implement PageSelectionListener, or the cast failure is
	    // rethrown with the host named.
	    clickedListener = (PageSelectionListener) getParentFragment();
	} catch (ClassCastException e) {
	    throw new ClassCastException(getParentFragment().toString() + " must implement OnContactClickedListener");
	}
     }

    @Override
    public final void onResume() {
	super.onResume();
	Log.d("ShowFavoriteFragment", "In method onResume");
    }

    @Override
    public final void onPause() {
	super.onPause();
	Log.d("ShowFavoriteFragment", "In method onPause");
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
	// The id is ignored because only loader 0 is ever started.
	return new FavoritesLoader(this, getActivity());
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
	Cursor c =  (Cursor) data;
	adapter.swapCursor(c);

	// Restores the saved row only in dual pane and only before anything has moved the fresh
	// cursor. For example, a saved "selectedItem" of 3 re-checks row 3 after rotation. The row is
	// checked only when nothing is checked yet, which is -1.
	if(getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) // If in dual pane mode
	    if(c.isBeforeFirst()) {
		// getInt returns 0 if "selectedItem" was never saved, so the first row is checked then.
		if(favoriteList.getCheckedItemPosition() == -1 && savedState != null)
		    favoriteList.setItemChecked(savedState.getInt("selectedItem"), true);

		Log.d("Mkhan", "Favourite fragment " + favoriteList.getCheckedItemPosition());
	    }
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
	// The adapter drops its reference so it no longer reads a cursor the loader is about to
	// release.
	adapter.swapCursor(null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onAttach(Activity activity) {
	super.onAttach(activity);

	try {
	    selectedListener = (PhoneBookCallback) activity;
	} catch (ClassCastException e) {
	    throw new ClassCastException(activity.toString()
		    + " must implement OnContactSelectedListener");
	}
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// The row is saved only in dual pane; in single pane the list has no checked row.
	if(getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
	    outState.putInt("selectedItem", favoriteList.getCheckedItemPosition());
    }

    /* Clears the view selection**/
    public final void clearSelection() {
	// Unchecks whichever row is currently checked.
	favoriteList.setItemChecked(favoriteList.getCheckedItemPosition(), false);
    }	
}
