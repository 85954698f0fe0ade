package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.itelmobiledialer.database.PresenceInfo;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/** A fragment that loads the list of all contacts stored in the DB */
public final class ContactsFragment extends ListFragment 
							implements LoaderManager.LoaderCallbacks {
    
    /** Adapter that binds the content of the list to the contactList */
    ContactsAdapter contactAdapter = null;
    
    /** Application level context */
    static Context appContext = null;
    
    /** The root view of the fragment. references to sub-views are calculated from this view */
    private View rootView = null;
    
    /** Set to <code>true</code> whenever the contact list is loaded or the fragment resumes */
    public static boolean reloadNeeded = true;
    
    /** Vertical ListView that contains the contact name */
    ListView contactList = null;
    
    /** The TextView that shows a hint when the user is scrolling through the contactList */
    TextView scrollText = null;
    
    /**
     * A custom LinearLayout that represents a listview of just one letter(A-Z). The layout
     * represents a side-index that makes it easy to jump to certain section of the contactList.
     */
    CustomLinearLayout sideIndex = null;

    /** Root layout */
    private RelativeLayout mainWindow = null;

    /** keeps track of the UI layout */
    private ViewTreeObserver treeObserver = null;

    /** Text field for searching contacts in the contactList */
    EditText searchText = null;

    /** Button for adding a new contact */
    private ImageButton addContactButton = null;

    /**
     * Texts that are shown when the contactList is empty. Displays different text based on
     * the status of the contactList.
     */
    View placeholderView = null;
    
    /** Used to run any code on the main thread at a later time */
    private Handler handler = null;

    /**
     * A list of custom objects that represent the elements of the side-index.
     * Each element holds a section title and its position in the list.
     */
    private ArrayList sections = null;

    /** <code>true</code> if the fragment just started */
    private boolean firstLoad = true;

    /** Current search filter text */
    String searchQuery = null;

    /** The projection of the main cursor that creates the contact list */
    private String[] projection = null;

    /** Listener implemented by the host activity */
    PhoneBookCallback contactSelectedListener = null;
    
    /** Listener implemented by the parent fragment */
    PageSelectionListener contactClickedListener = null;

    /** <code>true</code> if the contactList is currently showing any contact */
    private boolean showingList = false;

    /** Touch and layout values used by the side-index */
    static float touchY = 0.0f, touchStartY = 0.0f, sideIndexStep = 0.0f, sideIndexOffset = 0.0f;

    /** Saved views states */
    Bundle savedState = null;

    /** Triggers different kinds of gestures on the side bar */
    GestureDetector gestureDetector = null;
    
    /** Used to load the contact image while the list is being scrolled */
    AdapterScrollListener scrollListener;
    
    /** Holds the presencestate and presencenote of a particularly contact number */
    HashMap presenceMap = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Stored in a static field shared by all instances and later used to build the gesture
	// detectors.
	appContext = inflater.getContext().getApplicationContext();

	// Inflate the layout for this fragment
	rootView = inflater.inflate(R.layout.phonebook_contacts, container, false);

	return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	savedState = savedInstanceState;

	contactAdapter = new ContactsAdapter(this);
	setListAdapter(contactAdapter);
	// reloadNeeded is set back to true here, in onResume() and after every contact load.
	reloadNeeded = true;

	handler = new Handler();

	mainWindow = (RelativeLayout)rootView.findViewById(R.id.main_window);

	searchText =  (EditText)rootView.findViewById(R.id.searchText);

	searchText.addTextChangedListener(new SearchTextWatcher(this));

	addContactButton = (ImageButton)rootView.findViewById(R.id.add_contact);
	addContactButton.requestFocus();
	addContactButton.setOnClickListener(new AddContactClickListener(this));

	/**
	 * Text that hints the user that he is currently at the particular section of the list
	 * when scrolled
	 */
	scrollText = (TextView)rootView.findViewById(R.id.scroll_text);
	scrollText.setVisibility(View.INVISIBLE);

	treeObserver = mainWindow.getViewTreeObserver();
	treeObserver.addOnPreDrawListener(new MainWindowPreDrawListener(this));

	contactList = (ListView)rootView.findViewById(android.R.id.list);
	scrollListener = new AdapterScrollListener(contactAdapter);
	contactList.setOnScrollListener(scrollListener);
	
	sideIndex = (CustomLinearLayout)rootView.findViewById(R.id.side_index);
	gestureDetector = new GestureDetector(appContext, new SideIndexGestureListener(this));
	sideIndex.setOnTouchListener(new SideIndexTouchListener(this));

	new GestureDetector(appContext, new ListGestureListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	savedState = savedInstanceState;
	// The key here has to match the one written in onSaveInstanceState(), spelling included, or firstLoad falls back
	// to false.
	if (savedInstanceState != null)
	    firstLoad = savedInstanceState.getBoolean("fisrtLoad");

	// Loader id 0 is the contact list and id 1 is the presence data; onCreateLoader and the finish and reset
	// callbacks branch on these ids.
	getLoaderManager().initLoader(0, null, this);

	// presenceMap has to exist before loader 1 delivers, because its rows are put into this map.
	presenceMap = new HashMap();
	getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public final void onStart() {
	super.onStart();

	// A present details fragment marks the dual-pane layout, and only then does the list keep a
	// single checked row.
	if(getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
	    contactList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	try {
	    // The object returned by getParentFragment() must implement PageSelectionListener; otherwise the cast
	    // failure is rethrown with the host named.
	    contactClickedListener = (PageSelectionListener) getParentFragment();
	} catch (ClassCastException e) {
	    throw new ClassCastException(getParentFragment().toString() + " must implement OnContactClickedListener");
	}
    }

    @Override
    public final void onResume() {
	super.onResume();
	reloadNeeded = true;
	mainWindow.requestFocus();
	scrollText.setVisibility(View.INVISIBLE);
	hideKeyboard();
    }

    @Override
    public final void onPause() {
	super.onPause();
	scrollText.setVisibility(View.INVISIBLE);
	hideKeyboard();
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
	switch(id) {
	case 0:
	    projection = new String[] { ContactsContract.Contacts._ID,
			    ContactsContract.Contacts.DISPLAY_NAME,
			    ContactsContract.Contacts.LOOKUP_KEY,
			    ContactsContract.Contacts.PHOTO_ID };

	    Uri uri = null;

	    if(searchText != null)
		searchQuery = searchText.getText().toString();

	    // An empty or missing query uses the full contact URI; otherwise the query is encoded onto
	    // the filter URI, e.g. "Ann Lee" becomes "Ann%20Lee".
	    if(searchQuery != null && !searchQuery.equals("")) {
		uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(searchQuery));
	    } else {
		uri = ContactsContract.Contacts.CONTENT_URI;
	    }

	    // Keeps only contacts with a non-null, non-empty display name and at least one phone
	    // number, sorted by name with locale-aware collation.
	    return new android.support.v4.content.CursorLoader(getActivity(), uri, projection, "((" + ContactsContract.Contacts.DISPLAY_NAME
		    + " NOTNULL) AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER
		    + "=1) AND (" + ContactsContract.Contacts.DISPLAY_NAME + " != '' ))",
		    null, ContactsContract.Contacts.DISPLAY_NAME
		    + " COLLATE LOCALIZED ASC");
	// Every id other than 0 gets a presence loader.
	default:
	    return new PresenceLoader(this, getActivity());
	}
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
	Cursor c =  (Cursor) data;

	if(loader.getId() == 0) {
	    contactAdapter.swapCursor(c);

	    if(getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) // If in dual pane mode
		if(c != null && c.isBeforeFirst()) {
		    if(firstLoad)
			firstLoad = false;

		    // The saved row is restored only when nothing is checked yet and saved state exists; a
		    // missing "selectedItem" gives row 0.
		    if(contactList.getCheckedItemPosition() == -1 && savedState != null)
			contactList.setItemChecked(savedState.getInt("selectedItem"), true);
		}

	    reloadNeeded = true;

	    if(c != null) {
		// Sections are rebuilt from the display names on every load, and jumpToSection reads them.
		sections = CustomLinearLayout.buildSections(c, ContactsContract.Contacts.DISPLAY_NAME);
		sideIndex.setSections(sections);
		scrollText.setVisibility(View.GONE);
	    }
	} else {
	    // Presence rows are keyed by contact _id widened to long, so a later row with the same id
	    // replaces the earlier one.
	    if(c != null && c.moveToFirst()) {
		do {
		    PresenceInfo presence = new PresenceInfo();
		    presence.id = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
		    presence.number = c.getString(c.getColumnIndex("number"));
		    presence.presenceState = c.getInt(c.getColumnIndex("presencestate"));
		    presence.presenceNote = c.getString(c.getColumnIndex("presencenote"));

		    // Writes lock presenceMap itself, so any other code touching the map needs the same
		    // lock to see whole entries.
		    synchronized (presenceMap) {
			presenceMap.put((long) presence.id, presence);
		    }
		} while (c.moveToNext());
	    }
	}
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
	// Reset of id 0 drops the adapter's cursor, and any other id empties the presence map.
	if (loader.getId() == 0)
	    contactAdapter.swapCursor(null);
	else
	    presenceMap.clear();
    }

    /** Allow user to jump to the section of the side-index that contains a particular letter */
    public final void jumpToSection() {
	if(sections != null && sections.size() > 0) {
	    // The side index height is split evenly, e.g. 520 px over 26 sections gives 20 px each, so
	    // touchY 130 maps to index 6.
	    double sectionHeight = (double)sideIndex.getHeight() / (double)sections.size();
	    int itemPosition = (int)(touchY / sectionHeight); // Returns zero based index. e.g. - 5th section returns 4th index

	    // Touches past the last section or above the first are clamped to the end entries.
	    if(itemPosition >= sections.size()) {
		itemPosition = sections.size() - 1;
		Log.d("itemPosition converted", String.valueOf(itemPosition));
	    }

	    if(itemPosition < 0) {
		Log.d("itemPosition converted", "0");
		itemPosition = 0;
	    }

	    Log.d("Index Item Position", String.valueOf(itemPosition));
	    // Each section entry is an Object[] holding {title, list position}.
	    Object[] values = (Object[])sections.get(itemPosition);
	    String sectionTitle = (String)values[0];

	    // Show scroll-text
	    scrollText.setVisibility(View.VISIBLE);

	    // Posted, so the hint text changes after the current touch handling returns.
	    handler.post(new ScrollTextRunnable(this, sectionTitle));

	    int listPosition = Integer.parseInt(values[1].toString());
	    // A negative position is clamped to the top row.
	    getListView().setSelection(listPosition < 0 ? 0 : listPosition); // List position of the section
       }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Changes the visibility of views based on if contact are present or not
     * @param hasData - <code>true</code> of contact data is avaiable, otherwise <code>false</code>
     * @param animateTransition - if <code>true</code>, then changes the visibility with an animation
     */
    private void updateListVisibility(boolean hasData, boolean animateTransition) {
	// Repeated calls with the same value do nothing.
	if (showingList != hasData) {
	    showingList = hasData;
	    if (hasData) {
		if (animateTransition) {
		    placeholderView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
		    contactList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
		}
		placeholderView.setVisibility(View.GONE);
		contactList.setVisibility(View.VISIBLE);
	    } else {
		if (animateTransition) {
		    placeholderView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
		    contactList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
		}
		placeholderView.setVisibility(View.VISIBLE);
		contactList.setVisibility(View.INVISIBLE);
	    }
	}
    }

    @Override
    public final void setListShown(boolean hasData) {
	// Switches between list and placeholder with fade animations.
	updateListVisibility(hasData, true);
    }

    @Override
    public final void setListShownNoAnimation(boolean shown) {
	// Shows the list at once, with no animation.
	updateListVisibility(true, false);
    }

    /** Hides the keyboard that was used to search some keyword */
    private void hideKeyboard() {
	((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
	    searchText.getWindowToken(), 0);
    }

    @Override
    public final void onAttach(Activity activity) {
	super.onAttach(activity);

	try {
	    contactSelectedListener = (PhoneBookCallback) activity;
	} catch (ClassCastException e) {
	    throw new ClassCastException(activity.toString() + " must implement OnContactSelectedListener");
	}
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);

	outState.putBoolean("fisrtLoad", firstLoad);

	// The checked row is saved only in dual-pane layout, which matches the restore in the load
	// callback.
	if(getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null)
	    outState.putInt("selectedItem", contactList.getCheckedItemPosition());
    }

    /* Clears the view selection**/
    public final void clearSelection() {
	contactList.setItemChecked(contactList.getCheckedItemPosition(), false);
    }
}
