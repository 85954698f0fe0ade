/*
 * Shows recent calls as a paged list with an edit mode for deleting chosen rows. onCreateView
 * inflates the layout and wires up the delete button and the select-all box. onActivityCreated
 * then attaches a RecentCallsAdapter and posts a RecentCallsLoadTask to start loading. Each load
 * comes back through onLoadFinished, which swaps in the cursor, restores the scroll position the
 * adapter recorded and advances page until a load brings no new rows. With select-all ticked,
 * deleting clears all recent calls; otherwise the chosen ids are passed to deleteCallLogs.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.RootActivity;

import java.util.ArrayList;

public final class RecentCallsFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks {
    /**
     * Static, so it holds the latest bundle from any instance; it is kept for inflating rows with
     * the fragment's inflater.
     */
    static Bundle savedState = null;
    RecentCallsAdapter adapter;
    CheckBox selectAllCheckBox;
    private LinearLayout selectAllHeader;
    ListView listView = null;
    Handler uiHandler = null;
    /**
     * Together with savedListTop, this scroll position is reapplied after each load so appending a
     * page keeps the list where it was.
     */
    int firstVisiblePosition = 0;
    /**
     * Number of the next page to fetch; starts at 1 and grows by one after each load that brought
     * new rows.
     */
    int page = 1;
    private final int pageSize = 50;
    /**
     * Row count of the latest load, compared with previousLoadedCount in onLoadFinished to tell
     * whether more rows arrived.
     */
    int loadedCount = 0;
    private int previousLoadedCount = 0;
    int savedListTop = 0;
    /**
     * Set once a load adds no rows, marking that every page has been fetched.
     */
    boolean allLoaded = false;
    /**
     * Ids of the rows ticked in edit mode; they are joined into a comma list when the delete
     * button is pressed.
     */
    ArrayList selectedIds = null;
    private boolean isLoading = false;
    /**
     * Must be assigned before toggleEditMode is called, because that method reads its row count.
     */
    Cursor cursor = null;
    boolean editMode = false;
    private ViewGroup rootView = null;

    public RecentCallsFragment() {
    }

    // Passes the number on to the hosting root activity.
    static void notifyNumberSelected(RecentCallsFragment fragment, String number) {
        ((RootActivity) fragment.getActivity().getParent()).onNumberSelected(number);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        rootView = (ViewGroup) inflater.inflate(R.layout.calllog_main, null);
        Button takeAction = (Button) rootView.findViewById(R.id.take_action);
        takeAction.setOnClickListener(this);
        selectAllHeader = (LinearLayout) rootView.findViewById(R.id.select_all_header);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.edit_option_select_all);
        selectAllCheckBox.setOnClickListener(new RecentCallsSelectAllListener(this));
        selectedIds = new ArrayList();
        return rootView;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        uiHandler = new Handler();
        listView = (ListView) rootView.findViewById(R.id.list_call_logs);
        adapter = new RecentCallsAdapter(this);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        // Loading is posted to the handler, so it starts after this lifecycle call has returned
        // and the list already has its adapter.
        uiHandler.post(new RecentCallsLoadTask(this));
    }

    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu_edit_options, menu);
    }

    public final boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_item:
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // menuInfo.id is the adapter's row id for the long-pressed row, which a
                // CursorAdapter takes from the _id column, so only that entry is deleted.
                if (menuInfo != null) {
                    ChatDatabase.getInstance(getActivity()).deleteCallLogs("" + menuInfo.id);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final android.support.v4.content.Loader onCreateLoader(int i, Bundle args) {
        return new RecentCallsLoader(this, getActivity());
    }

    public final void onLoaderReset(android.support.v4.content.Loader loader) {
        // Drops the cursor so the adapter stops referring to data the loader is releasing.
        adapter.swapCursor(null);
    }

    public final void onLoadFinished(android.support.v4.content.Loader loader, Object cursor) {
        adapter.swapCursor((Cursor) cursor);
        // Example: the first load yields 50 rows while previousLoadedCount is 0, so page goes from
        // 1 to 2. If a later load still yields 50, nothing new arrived and allLoaded becomes true.
        if (loadedCount != previousLoadedCount) {
            // Reapplies the first visible row and its top offset recorded before this cursor
            // arrived.
            listView.setSelectionFromTop(firstVisiblePosition, savedListTop);
            previousLoadedCount = loadedCount;
            page++;
            allLoaded = false;
            return;
        }
        allLoaded = true;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_action:
                // Joins the selected ids with commas, e.g. [4, 9, 12] becomes "4,9,12"; an empty
                // selection gives an empty string.
                String items = "";
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (items.length() == 0) {
                        items = "" + selectedIds.get(i);
                    } else {
                        items = items + "," + selectedIds.get(i);
                    }
                }
                // When select-all is ticked, the id list is ignored and deleteAllRecentCalls
                // clears every entry.
                if (selectAllCheckBox.isChecked()) {
                    ChatDatabase.getInstance(getActivity()).deleteAllRecentCalls();
                } else {
                    ChatDatabase.getInstance(getActivity()).deleteCallLogs(items);
                }
                // Also unchecks select-all here, so the box starts cleared the next time edit mode
                // opens.
                selectAllHeader.setVisibility(View.GONE);
                selectAllCheckBox.setChecked(false);
                adapter.notifyDataSetChanged();
                exitEditMode();
                return;
            default:
                return;
        }
    }

    public final void toggleEditMode() {
        if (!editMode) {
            // Edit mode is entered only when the cursor has rows; with an empty list the call does
            // nothing.
            if (cursor.getCount() != 0) {
                editMode = true;
                selectAllHeader.setVisibility(View.VISIBLE);
                selectAllCheckBox.setChecked(false);
                // The delete button belongs to the activity's layout rather than this fragment's,
                // hence getActivity().findViewById; its icon changes to show that edit mode is on.
                getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_delete);
                // Rebinding lets the adapter show the row checkboxes.
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        exitEditMode();
    }

    public final void exitEditMode() {
        // Guarded so repeated calls, from onResume or the tab listener, do nothing while edit mode
        // is already off.
        if (editMode) {
            editMode = false;
            selectAllHeader.setVisibility(View.GONE);
            getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
            adapter.notifyDataSetChanged();
        }
    }

    public final void onResume() {
        super.onResume();
        // Coming back to the screen always leaves edit mode.
        exitEditMode();
    }
}
