/*
 * Browses the external storage folder by folder in a plain list and returns the chosen file to the
 * caller. showFolder rebuilds two lists in step: the adapter's row labels and entries, the File
 * behind each row, so a tapped position maps straight to its File. Sorting goes through compare,
 * which the activity implements itself. The shown folder survives recreation through the saved
 * state, and back and ".." climb until the folder equals root, where back finishes the activity.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A file picker: lists a folder of the external storage, folders first; a folder opens, ".." or
 * back goes up, and a file is returned as the result's data (a file Uri).
 */
public class FileChooserActivity extends ListActivity implements Comparator {
    private File root, current;
    /**
     * Row i of the adapter always shows entries.get(i), because every add to one list is paired
     * with an add to the other.
     */
    private final ArrayList entries = new ArrayList();
    private ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = Environment.getExternalStorageDirectory();
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        // A saved state restores the folder last shown instead of root.
        showFolder(savedInstanceState == null ? root : new File(savedInstanceState.getString("current")));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current", current.getAbsolutePath());
    }

    final void showFolder(File folder) {
        current = folder;
        setTitle(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();
        // Only folders below root get a ".." row pointing at the parent, so the user can never
        // climb above root.
        if (!folder.equals(root)) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        File[] files = folder.listFiles();
        // listFiles gives null for a folder it cannot read, and an empty array then shows only
        // "..".
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, this);
        for (File file : files) {
            // Names starting with a dot are left out of both lists, which keeps them aligned.
            if (!file.getName().startsWith(".")) {
                entries.add(file);
                adapter.add(file.getName() + (file.isDirectory() ? "/" : ""));
            }
        }
    }

    // folders before files, each by name ignoring case
    @Override
    public int compare(Object a, Object b) {
        File first = (File) a, second = (File) b;
        if (first.isDirectory() != second.isDirectory()) {
            // Example: a folder "Music" and a file "a.mp3" give -1 for (Music, a.mp3), so the
            // folder sorts first whatever the names.
            return first.isDirectory() ? -1 : 1;
        }
        return first.getName().compareToIgnoreCase(second.getName());
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        File file = (File) entries.get(position);
        if (file.isDirectory()) {
            showFolder(file);
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (current.equals(root)) {
            super.onBackPressed();
        } else {
            showFolder(current.getParentFile());
        }
    }
}
