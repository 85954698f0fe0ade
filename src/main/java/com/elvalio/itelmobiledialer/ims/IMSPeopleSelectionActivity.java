/*
 * Activity that lists people through a loader and returns the numbers picked. onCreate reads the
 * extras, attaches a PeopleCursorAdapter and starts loader 0, whose PeopleLoader reads those
 * extras back through this activity. Finished cursors are swapped into the adapter, which keeps
 * the selection that onClick returns.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.util.ArrayList;

/**
 * The people picker: the app's users with check boxes. OK returns the checked numbers
 * ("selectednumbers") and the group name ("groupname"). Extras: "exclude" (numbers not offered),
 * "groupmembers" (offer only these); with either, no group name is asked.
 */
public final class IMSPeopleSelectionActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener {
    /** Numbers whose picture changed: their next bind loads it again. */
    static ArrayList<String> refreshNumbers = new ArrayList<String>();
    /**
     * One image cache per activity, so pictures are loaded again each time the picker opens.
     */
    PeopleImageLoader imageLoader = new PeopleImageLoader(this);
    ListView listView;
    PeopleCursorAdapter adapter;
    EditText groupNameText;
    String[] excludedNumbers;
    String[] groupMembers;

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_people_selection);
        excludedNumbers = getIntent().getStringArrayExtra("exclude");
        groupMembers = getIntent().getStringArrayExtra("groupmembers");
        groupNameText = (EditText) findViewById(R.id.people_group_name);
        // A group name is asked for only when creating a chat, that is, when neither extra is set.
        if (excludedNumbers != null || groupMembers != null) {
            groupNameText.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.people_list);
        adapter = new PeopleCursorAdapter(this);
        listView.setAdapter(adapter);
        findViewById(R.id.people_done).setOnClickListener(this);
        findViewById(R.id.people_cancel).setOnClickListener(this);
        // initLoader reuses a running loader after a configuration change instead of querying
        // again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    public final Loader onCreateLoader(int id, Bundle args) {
        return new PeopleLoader(this);
    }

    public final void onLoadFinished(Loader loader, Object data) {
        // swapCursor, unlike changeCursor, leaves the old cursor open.
        adapter.swapCursor((Cursor) data);
    }

    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor before the loader's data goes away.
        adapter.swapCursor(null);
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.people_cancel) {
            setResult(RESULT_CANCELED);
        } else if (adapter.getSelectedNumbers().size() == 0) {
            Toast.makeText(this, R.string.no_contacts_selected, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra("selectednumbers", adapter.getSelectedNumbers());
            // The name is the trimmed field text, an empty string when the field is left blank.
            data.putExtra("groupname", groupNameText.getText().toString().trim());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
