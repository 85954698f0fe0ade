/*
 * Shows the chat history list, with a search box, a button to create a group and a selection mode
 * for deleting conversations. Loader 0 is started in onCreate, and each result is swapped into the
 * adapter in onLoadFinished. Paging is coordinated through fields the adapter reads and writes:
 * itemCount, endReached, firstVisiblePosition and scrollOffset. Views come from onCreateView and
 * are wired in onActivityCreated, which relies on rootView already existing. Selection mode is
 * toggled from outside with enterSelectionMode, and it ends on resume and after a delete.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;

import java.util.ArrayList;

public final class ImsHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks,
                                                                  View.OnClickListener {

    EditText searchText;

    ListView historyList;

    CursorAdapter adapter;

    private ViewGroup rootView = null;

    private Handler handler = null;

    String searchQuery;

    Bundle savedState = null;

    int firstVisiblePosition = 0;

    /**
     * Starts at 1 and grows by one for each load that added rows.
     */
    private int loadCount = 1;

    private final int pageSize = 50;

    int itemCount = 0;

    /**
     * onLoadFinished compares this with itemCount; equal values mean the last load added nothing.
     */
    private int previousItemCount = 0;

    int scrollOffset = 0;

    /**
     * Set true once a load returns the same count as before; the adapter checks it before asking
     * for another page.
     */
    boolean endReached = false;

    CheckBox selectAllCheckBox;
    ArrayList selectedNumbers = null;
    // HistoryCursorAdapter's: checked group rows, and its name and photo caches
    ArrayList selectedGroups = new ArrayList();
    java.util.HashMap<String, String> contactNames;
    java.util.HashMap<String, android.graphics.Bitmap> contactImages;

    private LinearLayout selectAllHeader;

    private boolean loadPending = false;

    /**
     * enterSelectionMode reads this cursor's count, so the cursor must be set before that call.
     */
    Cursor cursor = null;

    private AdapterScrollListener scrollListener;
    boolean selectionMode = false;

    @Override
    public final void onLoadFinished(Loader loader, Object data) {

        adapter.swapCursor((Cursor) data);
        // load finished

        if (itemCount != previousItemCount) {
            historyList.setSelectionFromTop(firstVisiblePosition, scrollOffset);

            previousItemCount = itemCount;
            loadCount++;
            endReached = false;
        }
        else {
            endReached = true;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.ims_history_layout, null);
        searchText = (EditText) rootView.findViewById(R.id.searchText);
        searchText.addTextChangedListener(new SearchTextWatcher(this));
        ImageButton create = (ImageButton) rootView.findViewById(R.id.create_group_button);
        create.setOnClickListener(new CreateGroupClickListener(this));
        ((Button) rootView.findViewById(R.id.take_action)).setOnClickListener(this);
        selectAllHeader = (LinearLayout) rootView.findViewById(R.id.select_all_header);

        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.edit_option_select_all);
        // Created here, so the list exists before any click or bind reads it.
        selectedNumbers = new ArrayList();
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.savedState = savedState;
        // Loader callbacks come to this fragment, and onLoadFinished and onLoaderReset use the
        // adapter that onActivityCreated creates.
        getLoaderManager().initLoader(0, null, this);

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler = new Handler();
        // rootView comes from onCreateView, which runs before this callback.
        historyList = (ListView) rootView.findViewById(R.id.ims_history);
        adapter = new HistoryCursorAdapter(this);
        // The scroll listener is given the adapter it reports on before both are attached to the
        // list.
        scrollListener = new AdapterScrollListener(adapter);
        historyList.setOnScrollListener(scrollListener);
        historyList.setAdapter(adapter);
        selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        exitSelectionMode();
        hideKeyboard();

    }

    @Override
    public final void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new ImsHistoryLoader(this,getActivity());
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);

    }

    private void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so searchText must already be set from onCreateView.
        mgr.hideSoftInputFromWindow(searchText.getWindowToken(),0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1001 carries the chosen numbers as a list and a group name. Both are forwarded to
        // SendMessageActivity, with the numbers turned into a String array and create_group set to
        // true.
        switch (requestCode) {
            case 1001:


                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> numbers = data
                            .getStringArrayListExtra("selectednumbers");
                    String groupName = data.getStringExtra("groupname");
                    Log.d("MobileDialer", "Selected numbers " + numbers);
                    Intent intent = new Intent(getActivity(), SendMessageActivity.class);
                    intent.putExtra(
                            "selectednumbers",
                            numbers.toArray(new String[numbers.size()]));

                    intent.putExtra("groupname", groupName);
                    intent.putExtra("create_group", true);
                    startActivity(intent);
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                        Toast.makeText(getActivity(),
                                R.string.selection_cancelled, Toast.LENGTH_SHORT).show();
                   }

                break;
        }
    }


    @Override
    public final void onClick(View view) {
        switch (view.getId()) {

            case R.id.take_action: {
                // Joins the selected entries with commas and no comma before the first; for
                // example, [a, b, c] becomes "a,b,c". An empty selection gives "".
                String ids = "";
                for (int i = 0; i < selectedNumbers.size(); i++) {
                    if (ids.length() == 0) {
                        ids = ids + selectedNumbers.get(i);
                    } else {
                        ids = ids + "," + selectedNumbers.get(i);
                    }
                }

                // When select-all is checked, the whole history is deleted and the joined list is
                // ignored.
                if (!selectAllCheckBox.isChecked()) {

                    ChatDatabase.getInstance(getActivity()).deleteHistory(ids);
                }
                else {
                    ChatDatabase.getInstance(getActivity()).deleteAllHistory();
                }

                ((IMSFragmentActivity) getActivity()).onHistoryDeleted();
                exitSelectionMode();
                break;

            }
        }
    }

    /**
     * Toggles selection mode: calling it while selection is already on turns it off. With an empty
     * cursor it does nothing. notifyDataSetChanged rebinds the rows so their checkboxes appear,
     * and the activity's delete button changes its icon.
     */
    public final void enterSelectionMode() {
        if (!selectionMode) {
            if (cursor.getCount()==0) {
                return;
            }
            selectionMode = true;
            selectAllHeader.setVisibility(View.VISIBLE);
            selectAllCheckBox.setChecked(false);
            getActivity().findViewById(R.id.delete_ims_log).setBackgroundResource(android.R.drawable.ic_delete);

            adapter.notifyDataSetChanged();
        }
        else {
            exitSelectionMode();
        }
    }

    public final void exitSelectionMode() {
        // Does nothing when not in selection mode, so onResume can call it every time.
        if(selectionMode) {
            selectionMode = false;
            selectAllHeader.setVisibility(View.GONE);
            getActivity().findViewById(R.id.delete_ims_log).setBackgroundResource(android.R.drawable.ic_menu_delete);

            adapter.notifyDataSetChanged();
        }
    }

}
