// Stand-in for the file browser library: lists external storage, a tap opens a folder or ticks a
// file, Back goes up (cancels at the root), "Select" returns the ticked files as Uris in
// "SELECTED_ITEMS".
package com.aditya.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists external storage, ticks files on tap and returns them as file Uris under SELECTED_ITEMS.
 * No extra of the starting intent is read in this stub, so many files can always be ticked and
 * browsing always starts at external storage. The library's FileChooser, unlike this stub, reads
 * the selection mode the app passes it.
 */
public class FileChooser extends Activity {
    private File root;
    private File current;
    private final List<File> entries = new ArrayList<>();
    private final Set<File> ticked = new LinkedHashSet<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = Environment.getExternalStorageDirectory();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        layout.addView(pathView);
        ListView list = new ListView(this);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button select = new Button(this);
        select.setText("Select");
        layout.addView(select);
        setContentView(layout);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryTapped(entries.get(position));
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        open(root);
    }

    private void onEntryTapped(File file) {
        if (file.isDirectory()) {
            open(file);
        } else {
            if (!ticked.remove(file)) {
                ticked.add(file);
            }
            refresh();
        }
    }

    private void open(File folder) {
        current = folder;
        entries.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            entries.addAll(Arrays.asList(files));
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        pathView.setText(folder.getAbsolutePath());
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (File file : entries) {
            if (file.isDirectory()) {
                adapter.add(file.getName() + "/");
            } else {
                adapter.add((ticked.contains(file) ? "[x] " : "[ ] ") + file.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void returnSelection() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : ticked) {
            uris.add(Uri.fromFile(file));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("SELECTED_ITEMS", uris);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!current.equals(root)) {
            open(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
