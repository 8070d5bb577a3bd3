/*
 * Shows a files tab that counts documents, archives and text files under external storage, shows
 * phone and external storage usage, and adds files picked in an external chooser to the shared
 * send list. onActivityCreated resets the other tabs' flags, starts the background scan, binds
 * views, fills the storage bars and wires the chooser button. Tapping a category swaps the summary
 * layout for a list over that category and rechecks whether every item is selected. Picked files
 * and folder entries go into loku_LoadAllGetData.list_path, with a running size and count kept in
 * loku_MediaItem, and the send button label shows the list's size.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FileChooser;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter.loku_FilesAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_GetAudiosFiles;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles.loku_classes.loku_SongAll;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Views are looked up from the layout inflated in onCreateView, but only later, in
 * onActivityCreated.
 */
public class loku_FileFragment extends Fragment {
    View view;
    TextView tvAvailSdcard, docsItems, zipItems, otherItems, tvTotalSdcard, tvTotalPhone, tvavailPhone, tvSelected;
    LinearLayout docs, zip, other, btnGetStorage;
    public LinearLayout mainLayout, layoutList;
    ProgressBar progressPhoneStorage, progressSdCard;
    public RelativeLayout selectAllMusic;
    Button btnSelectedAll;
    ListView listView;
    loku_FilesAdapter filesAdapter;
    RelativeLayout sdCardLayout;
    private final String TAG = "ad";
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Whether every item in the shown list is marked selected. It drives the Select All drawable
     * and label, and is written by the toggle handler and by CheckAllSelected.
     */
    boolean isChecked = false;
    /**
     * Set to this in onActivityCreated and passed to each loku_FilesAdapter. It is null until
     * then.
     */
    public loku_FileFragment fileFragment;
    /**
     * Static, and set to true in onActivityCreated. Nothing in this class sets it back to false.
     */
    public static boolean file_onActivityShown = false;

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    public loku_FileFragment getFileFragment() {
        return fileFragment;
    }

    private static final String ARG_POSITION = "position";

    /**
     * Builds a new fragment with the position stored in its arguments under ARG_POSITION. It is an
     * instance method, so it needs an existing fragment to call it.
     */
    public loku_FileFragment newInstance(int position) {
        loku_FileFragment f = new loku_FileFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loku_fragment_file, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the video, image and music fragment flags in shared static state before this tab
        // marks itself as shown.
        loku_VideoFragment.getJzzVideoFragment_obj().isVideoFragment = false;
        loku_LoadAllGetData.isImageFragment = false;
        loku_LoadAllGetData.music_isMusicFragment = false;
        file_onActivityShown = true;
        // Assigned before any category click can build an adapter that receives it.
        fileFragment = this;
        // The scan starts before the views are bound. Its onPostExecute writes to docsItems and
        // the other count views, and it runs on the main thread only after this method returns, by
        // which time initialization has bound them.
        new countFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // A NullPointerException in binding or in the storage figures is only printed, so fields
        // meant to be bound after the failing step stay null.
        try {
            initialization();
            calculate_memory();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The external storage card is hidden when only one external files directory exists.
        if (!hasRealRemovableSdCard(getActivity())) {
            if (sdCardLayout != null)
                sdCardLayout.setVisibility(View.GONE);
        }


        btnGetStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks FileChooser for multiple selection. Request code 10 is the only one that
                // onActivityResult accepts.
                Intent intent = new Intent(getActivity().getApplicationContext(), FileChooser.class);
                intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.MULTIPLE_SELECTION.ordinal());
                startActivityForResult(intent, 10);
            }
        });

        // Brings the button's drawable and label in line with the current isChecked value.
        if (isChecked) {
            btnSelectedAll.setBackgroundResource(R.drawable.loku_cbchk_blue);
            tvSelected.setText("Unselect All");
        } else {
            btnSelectedAll.setBackgroundResource(R.drawable.loku_cbunchk_blue);
            tvSelected.setText("Select All");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Resets the toggle to unselected. When the views are not bound yet, it looks them up in the
     * activity's layout instead of this fragment's view, so those ids must exist there.
     */
    public void SelectAllButtonControl() {
        isChecked = false;
        if (tvSelected == null) {
            tvSelected = getActivity().findViewById(R.id.text_SelectAllMus);
            tvSelected.setText("Select All");
        } else {
            tvSelected.setText("Select All");
        }
        if (btnSelectedAll == null) {
            btnSelectedAll = getActivity().findViewById(R.id.check_boxSelectAllMuc);
            btnSelectedAll.setBackgroundResource(R.drawable.loku_cbunchk_blue);
        } else {
            btnSelectedAll.setBackgroundResource(R.drawable.loku_cbunchk_blue);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including a cancel or another request code, starts from an empty list.
        // Such a result ends with the "No file added" toast and a refreshed send label.
        filePaths = new ArrayList<>();

        if ((requestCode == 10) && (data != null) && (resultCode == Activity.RESULT_OK)) {
            ArrayList<Uri> selectedFilePaths = data.getParcelableArrayListExtra(
                    "SELECTED_ITEMS");
            if (selectedFilePaths != null && !selectedFilePaths.isEmpty()) {
                for (Uri path : selectedFilePaths) {
                    Log.i("onActivityResult", "onActivityResult: " + path.getPath());
                    // Only the Uri's path part is kept, and the scheme and authority are dropped.
                    filePaths.add(path.getPath());
                }
            }

        }

        if (filePaths.isEmpty()) {
            Toast.makeText(getActivity(), "No file added", Toast.LENGTH_SHORT).show();

        } else {
            for (String path : filePaths) {
                File chosen = new File(path);
                if (chosen.isDirectory()) {
                    // Only the direct entries of a chosen folder are added, and subfolders are
                    // added as entries themselves. Nothing below them is walked.
                    // listFiles is null for a folder that cannot be listed, which adds nothing.
                    File[] entries = chosen.listFiles();
                    for (File entry : entries != null ? entries : new File[0]) {
                        if (!loku_LoadAllGetData.list_path.contains(entry.getAbsolutePath())) {
                            loku_LoadAllGetData.list_path.add(entry.getAbsolutePath());
                            loku_MediaItem.setTotal_files_size((loku_MediaItem.getTotal_files_size() + entry.length()));
                            loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);
                        }
                    }
                } else {
                    // Duplicates are skipped by absolute path, so the size and count grow only for
                    // new entries. For example, picking a.pdf of 2,000 bytes twice adds 2,000
                    // bytes and one to the count, once.
                    if (!loku_LoadAllGetData.list_path.contains(chosen.getAbsolutePath())) {
                        loku_LoadAllGetData.list_path.add(chosen.getAbsolutePath());
                        loku_MediaItem.setTotal_files_size((loku_MediaItem.getTotal_files_size() + chosen.length()));
                        loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);
                    }
                }

            }
            Toast.makeText(getActivity(), "Selected files added", Toast.LENGTH_SHORT).show();
        }
        // btnMorph1 is a static field of loku_SendingMainActivity. When it is null, it is looked
        // up in the host activity, and a missing activity or view is only printed.
        if (loku_SendingMainActivity.btnMorph1 != null)
            loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
        else {
            try {
                loku_SendingMainActivity.btnMorph1 = getActivity().findViewById(R.id.btnMorph1);
                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These are the lists that category clicks hand to loku_FilesAdapter. countFiles replaces them
     * with new lists when the scan ends, so a category opened before then keeps showing the list
     * it was given.
     */
    ArrayList<loku_SongAll> docsArraylist = new ArrayList<>();
    ArrayList<loku_SongAll> zipArraylist = new ArrayList<>();
    ArrayList<loku_SongAll> otherArraylist = new ArrayList<>();
    // walkdir fills these off the main thread; countFiles hands them over as the lists above.
    ArrayList<loku_SongAll> docsFound, zipFound, otherFound;

    /**
     * Binds every view from the inflated layout and wires the category and Select All listeners.
     * It needs view to have been set by onCreateView.
     */
    void initialization() {
        /**
         * init memory view
         */
        tvAvailSdcard = view.findViewById(R.id.txt_availSdcard);
        docs = view.findViewById(R.id.docs);
        zip = view.findViewById(R.id.zip);
        other = view.findViewById(R.id.other);
        progressPhoneStorage = view.findViewById(R.id.progressPhoneStorage);
        progressSdCard = view.findViewById(R.id.progressSdCard);
        docsItems = view.findViewById(R.id.docsItems);
        zipItems = view.findViewById(R.id.zipItems);
        otherItems = view.findViewById(R.id.otherItems);
        tvTotalSdcard = view.findViewById(R.id.txt_totalSdcard);
        sdCardLayout = view.findViewById(R.id.sdCardLayout);
        tvTotalPhone = view.findViewById(R.id.txt_totalphone);
        tvavailPhone = view.findViewById(R.id.txt_availphone);
        layoutList = view.findViewById(R.id.layoutList);
        mainLayout = view.findViewById(R.id.mainLayout);
        btnGetStorage = view.findViewById(R.id.liner_storage);
        /**
         * listview
         */
        listView = view.findViewById(R.id.listView);
        /**
         * init music ids
         */
        selectAllMusic = view.findViewById(R.id.selectAllMusic);
        tvSelected = view.findViewById(R.id.text_SelectAllMus);
        btnSelectedAll = view.findViewById(R.id.check_boxSelectAllMuc);


        // Each category click hides the summary, shows the list, builds a new adapter over that
        // category's current list and sets isDocsFilesOpen before rechecking the toggle state.
        docs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                layoutList.setVisibility(View.VISIBLE);
                filesAdapter = new loku_FilesAdapter(getActivity(), docsArraylist, fileFragment);
                listView.setAdapter(filesAdapter);
                loku_LoadAllGetData.isDocsFilesOpen = true;
                // Runs after the adapter is set, since the task reads the adapter's list.
                new CheckAllSelected().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        // Same steps as the documents card, over the archive list.
        zip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                layoutList.setVisibility(View.VISIBLE);
                filesAdapter = new loku_FilesAdapter(getActivity(), zipArraylist, fileFragment);
                listView.setAdapter(filesAdapter);
                loku_LoadAllGetData.isDocsFilesOpen = true;
                new CheckAllSelected().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        // Same steps again, over the text file list.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                layoutList.setVisibility(View.VISIBLE);
                filesAdapter = new loku_FilesAdapter(getActivity(), otherArraylist, fileFragment);
                listView.setAdapter(filesAdapter);
                loku_LoadAllGetData.isDocsFilesOpen = true;
                new CheckAllSelected().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        // Toggles select-all or unselect-all on the current adapter. A category must be opened
        // first, because filesAdapter stays null until one is.
        btnSelectedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unchecked drawable is set first and replaced only in the select branch.
                btnSelectedAll.setBackgroundResource(R.drawable.loku_cbunchk_blue);
                if (isChecked) {
                    isChecked = false;
                    filesAdapter.unselectAll();
                    filesAdapter.notifyDataSetChanged();
                    tvSelected.setText("Select All");
                } else {
                    isChecked = true;
                    btnSelectedAll.setBackgroundResource(R.drawable.loku_cbchk_blue);
                    isChecked = true;
                    filesAdapter.selectAll();
                    filesAdapter.notifyDataSetChanged();
                    tvSelected.setText("UnSelect All");
                }
            }
        });
    }


    /**
     * Phone figures come from the volume holding the app's internal files directory. Card figures
     * come from the app's primary external files directory, so both describe whole volumes, not
     * the app's own usage.
     */
    void calculate_memory() {

        long phoneTotal = new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
        long sdCardTotal = new File(getActivity().getExternalFilesDir(null).toString()).getTotalSpace();


        long phoneFree = new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        long sdCardFree = new File(getActivity().getExternalFilesDir(null).toString()).getFreeSpace();


        try {

            // ProgressBar takes int values, so byte counts are given in MiB to fit. For example,
            // 256 GB is above Integer.MAX_VALUE bytes, but 244,140 MiB fits. Progress is used
            // space, which is total minus free.
            progressPhoneStorage.setMax((int) (phoneTotal / (1024 * 1024)));
            progressPhoneStorage.setProgress((int) ((phoneTotal - phoneFree) / (1024 * 1024)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each byte count is turned into text by loku_GetAudiosFiles.getHumanReadableSize, with
        // the activity as context.
        tvTotalPhone.setText(String.format("Total  = %s", loku_GetAudiosFiles.getHumanReadableSize(getActivity(), phoneTotal)));
        tvTotalSdcard.setText(String.format("Total  = %s", loku_GetAudiosFiles.getHumanReadableSize(getActivity(), sdCardTotal)));
        tvavailPhone.setText(String.format("Available = %s", loku_GetAudiosFiles.getHumanReadableSize(getActivity(), phoneFree)));
        tvAvailSdcard.setText(String.format("Available = %s", loku_GetAudiosFiles.getHumanReadableSize(getActivity(), sdCardFree)));
    }


    /**
     * getExternalFilesDirs returns one entry per external volume, so a length of two or more means
     * a volume beyond primary storage. An entry for an unavailable volume can be null and still
     * counts toward the length.
     */
    public static boolean hasRealRemovableSdCard(Context context) {
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }


    /**
     * Counts documents, archives and text files under external storage. onPreExecute runs on the
     * main thread and starts three empty found lists. walkdir fills them in the background, and
     * onPostExecute makes them the shown lists and shows the counts on the main thread, so a list
     * an adapter already shows is never changed by the scan.
     */
    private class countFiles extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {

            // Fresh lists on each run, so a rescan does not append to an earlier result.
            docsFound = new ArrayList<>();
            zipFound = new ArrayList<>();
            otherFound = new ArrayList<>();
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The whole external storage tree is walked recursively on a pool thread.
            walkdir(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The swap happens on the main thread, so adapters built after this point use the
            // finished lists.
            docsArraylist = docsFound;
            zipArraylist = zipFound;
            otherArraylist = otherFound;
            if (docsArraylist != null) {
                docsItems.setText(String.valueOf(docsArraylist.size()) + " Items");
            }
            if (zipArraylist != null) {
                zipItems.setText(String.valueOf(zipArraylist.size()) + " Items");
            }
            if (otherArraylist != null) {
                otherItems.setText(String.valueOf(otherArraylist.size()) + " Items");
            }

        }
    }


    /**
     * Recursively collects .doc, .docx and .pdf files into docsArraylist with selection cleared,
     * and logs other names under the "ad" tag. Names are lowercased with the default locale first,
     * so REPORT.PDF matches.
     */
    private void getFileCountDocs(final File dir) {
        docsArraylist.clear();
        File listFiles[] = dir.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    getFileCountDocs(file);

                } else {
                    String name = file.getName();
                    if (name.toLowerCase(Locale.getDefault()).endsWith(".doc") || name.toLowerCase(Locale.getDefault()).endsWith(".docx") || name.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
                        loku_SongAll documents = new loku_SongAll();
                        documents.setIsMusicSel(false);
                        documents.setmSongName(file.getName());
                        documents.setSong_path(file.getAbsolutePath());
                        docsArraylist.add(documents);
                    } else {

                        Log.i(TAG, "getFileCountDocs: " + name);

                    }
                }
            }
        }
    }


    /**
     * Walks depth-first, and a folder whose listFiles returns null is skipped. Suffix tests are
     * case-sensitive and checked in order: .pdf or .xlsx goes to docsFound, then .zip or .rar to
     * zipFound, then .txt to otherFound, and other files are ignored. For example, notes.txt lands
     * in otherFound, while NOTES.TXT matches nothing. It must run after onPreExecute has created
     * the found lists.
     */
    public void walkdir(File dir) {


        File listFile[] = dir.listFiles();

        if (listFile != null) {
            for (File file : listFile) {
                if (file.isDirectory()) {
                    walkdir(file);
                } else {
                    String name = file.getName();
                    if (name.endsWith(".pdf") || name.endsWith(".xlsx")) {
                        loku_SongAll documents = new loku_SongAll();
                        documents.setSong_path(file.getAbsolutePath());
                        documents.setmSongName(file.getName());
                        docsFound.add(documents);
                    } else if (name.endsWith(".zip") || name.endsWith(".rar")) {
                        loku_SongAll archive = new loku_SongAll();
                        archive.setSong_path(file.getAbsolutePath());
                        archive.setmSongName(file.getName());
                        zipFound.add(archive);
                    } else if (name.endsWith(".txt")) {
                        loku_SongAll textFile = new loku_SongAll();
                        textFile.setSong_path(file.getAbsolutePath());
                        textFile.setmSongName(file.getName());
                        otherFound.add(textFile);
                    }
                }
            }
        }
    }

    /**
     * Sets isChecked to true only when the adapter's list is non-empty and every item has
     * isMusicSel set; an empty list counts as not all selected. For example, three items with one
     * unselected give false, so the button shows Select All.
     */
    private class CheckAllSelected extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            isChecked = true;
            if (filesAdapter.getAudioItemlist().isEmpty()) {
                isChecked = false;
                return null;
            }

            for (loku_SongAll item : filesAdapter.getAudioItemlist()) {
                if (!item.isMusicSel()) {
                    isChecked = false;
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The computed result is applied to the button and label on the main thread.
            if (isChecked) {
                btnSelectedAll.setBackgroundResource(R.drawable.loku_cbchk_blue);
                tvSelected.setText("Unselect All");
            } else {
                btnSelectedAll.setBackgroundResource(R.drawable.loku_cbunchk_blue);
                tvSelected.setText("Select All");
            }
        }
    }
}
