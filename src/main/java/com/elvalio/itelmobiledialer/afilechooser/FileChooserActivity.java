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
 * A simple file picker. It lists a folder, folders first, starting at the external storage (or
 * the folder given in the "path" extra); a folder opens, ".." goes up, and a file is returned as
 * the result's data (a file Uri) with RESULT_OK. Back from the start folder cancels.
 */
public class FileChooserActivity extends ListActivity {
    private File root;
    private File current;
    private final ArrayList entries = new ArrayList();
    private ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra("path");
        root = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, new ArrayList());
        setListAdapter(adapter);
        File shown = root;
        if (savedInstanceState != null && savedInstanceState.getString("current") != null) {
            shown = new File(savedInstanceState.getString("current"));
        }
        showFolder(shown);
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
        if (!folder.equals(root) && folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, new FolderFirstComparator());
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().startsWith(".")) {
                    continue;
                }
                entries.add(files[i]);
                adapter.add(files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName());
            }
        }
        adapter.notifyDataSetChanged();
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
        if (!current.equals(root) && current.getParentFile() != null) {
            showFolder(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Folders before files, each by name ignoring case.
     */
    static final class FolderFirstComparator implements Comparator {
        @Override
        public final int compare(Object a, Object b) {
            File first = (File) a;
            File second = (File) b;
            if (first.isDirectory() != second.isDirectory()) {
                return first.isDirectory() ? -1 : 1;
            }
            return first.getName().compareToIgnoreCase(second.getName());
        }
    }
}
