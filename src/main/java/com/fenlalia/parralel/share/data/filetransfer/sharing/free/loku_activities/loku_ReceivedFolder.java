/*
 * Lists the files in the lokuSHAREALL folder on external storage, newest first, and lets the user
 * open them, delete one, or delete them all. On create it first deletes entries whose names start
 * with "zHelo" and any zero-length entries. LoadAllData then shows a spinner, rebuilds the shared
 * filearray by modification time and creates FolderAdapter off the UI thread, and attaches the
 * adapter back on the UI thread. The adapter holds the same list object as filearray, so deletions
 * through the per-row button or the deleteAll task change what the list view shows. Tapping an APK
 * opens it only if its package is not already installed; other files go to a chooser by media
 * type.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.JUriCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class loku_ReceivedFolder extends AppCompatActivity {

    ListView mlistView;
    /**
     * Backing list shared with FolderAdapter.data; sort_array() clears and refills it in place, so
     * the adapter keeps the same reference.
     */
    ArrayList<File> filearray = new ArrayList<>();
    FolderAdapter adapter;
    /**
     * Set to the received-files folder and shown in tvPath; the local path declared in onCreate
     * shadows it there.
     */
    String path;
    Intent intent;
    TextView tvPath;
    ProgressBar pbFiles;
    FrameLayout bannerFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loku_rcv_folder_main);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try {
            pbFiles = findViewById(R.id.pb_files);
            bannerFrame = findViewById(R.id.bannerFrame);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            filearray.clear();
            tvPath = findViewById(R.id.tVadress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.deleteAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filearray == null || filearray.isEmpty())
                    Toast.makeText(getApplicationContext(), "No file found", Toast.LENGTH_SHORT).show();
                else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(loku_ReceivedFolder.this);
                    builder.setMessage("Are you sure want to delete all the received files ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The deletion runs in a background AsyncTask; the list is cleared
                            // only in that task's onPostExecute.
                            new deleteAll().execute();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // Same folder path as in sort_array(): getExternalStorageDirectory() plus "/lokuSHAREALL".
        String path = Environment.getExternalStorageDirectory() + "/lokuSHAREALL";
        File directory = new File(path);

        // listFiles() returns null when the folder is missing or unreadable; the loop then throws
        // a NullPointerException that the catch below logs, and the cleanup is skipped.
        File[] files = directory.listFiles();
        try {
            for (File f : files) {

                // Entries whose names start with "zHelo" are removed before the list is built.
                if (f.getName().startsWith("zHelo")) {
                    Log.i("iamin", "Filefound");
                    f.getAbsoluteFile().delete();
                } else {
                    Log.i("iamin", "FileNotfound");
                }

                // Zero-length entries are deleted too; an entry already removed above reports
                // length 0, so its second delete just returns false.
                if (f.length() < 1) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mlistView = findViewById(R.id.lvReceivefileitem);
        this.path = Environment.getExternalStorageDirectory() + "/lokuSHAREALL";
        tvPath.setText("Path: " + this.path);
        new File(this.path).listFiles();
        try {
            // The list is sorted here on the UI thread and again by loadFiles() in the background
            // task.
            sort_array();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new LoadAllData(this).execute();
            intent = getIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // position indexes filearray, which is the adapter's own list, so the tapped
                    // row and the file match.
                    File file = filearray.get(position);
                    if (file.getName().endsWith(".apk")) {
                        Log.i("wifiAppCheck", "onItemClick: Valid APK File ");
                        // getPackageArchiveInfo() returns null when the file cannot be parsed as
                        // an APK; such a file is then only logged, not opened.
                        PackageInfo info = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                        if (info != null) {
                            Log.i("wifiAppCheck", "onItemClick: Valid APK ");
                            // An APK whose package name is already installed gets a toast instead
                            // of being opened.
                            if (!JUriCompat.isAppInstalled(loku_ReceivedFolder.this, info.packageName)) {
                                openRespectiveFile(file, loku_ReceivedFolder.this);
                            } else {
                                Toast.makeText(getApplicationContext(), "App already installed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.i("wifiAppCheck", "onItemClick: Not Valid APK ");
                        }
                    } else {
                        openRespectiveFile(file, loku_ReceivedFolder.this);
                    }
                } catch (Exception e) {
                    Log.i("senderCheckClick", "onClick: nottt exception  " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // The base call runs before the cleanup, which deletes a file named exactly "zHelo."
            // in the folder and then calls finish().
            super.onBackPressed();
            Log.i("wasd", "asd");
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "lokuSHAREALL/zHelo.";
            File fileHelo = new File(path);
            if (fileHelo.exists())
                fileHelo.delete();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every file in filearray in the background; the list is cleared afterward whatever
     * each delete returned.
     */
    private class deleteAll extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            for (File f : filearray) {
                if (f.exists())
                    f.getAbsoluteFile().delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter's list is emptied on the UI thread and the list view told of it.
            filearray.clear();
            adapter.notifyDataSetChanged();
            // The list view is hidden afterward, and nothing in this class makes it visible again.
            mlistView.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "All data deleted", Toast.LENGTH_SHORT).show();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Static, so it keeps no strong reference to the activity; each phase looks the activity up
     * through the weak reference and skips its step if it has been collected.
     */
    private static class LoadAllData extends AsyncTask<Void, Void, Void> {
        WeakReference<loku_ReceivedFolder> weakReference;

        public LoadAllData(loku_ReceivedFolder activity) {

            weakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            if (weakReference.get() != null)
                weakReference.get().showLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // loadFiles() runs here on the background thread, so filearray is refilled and the
            // adapter created off the UI thread.
            if (weakReference.get() != null)
                weakReference.get().loadFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (weakReference.get() != null) {
                weakReference.get().showFiles();
            }
            super.onPostExecute(aVoid);
        }
    }

    private void showLoading() {
        pbFiles.setVisibility(View.VISIBLE);
    }

    private void loadFiles() {
        sort_array();
        // Only built here. It is attached in showFiles(), which runs on the UI thread.
        adapter = new FolderAdapter(loku_ReceivedFolder.this, R.layout.loku_recv_folder_item, filearray);
    }

    private void showFiles() {
        pbFiles.setVisibility(View.GONE);
        mlistView.setAdapter(adapter);
    }

    /**
     * Lists the folder, sorts ascending by lastModified, copies the result into filearray and
     * reverses it. For example, timestamps 100, 300, 200 sort to 100, 200, 300 and end as 300,
     * 200, 100. A null listing makes Arrays.sort throw a NullPointerException, which is caught and
     * leaves filearray unchanged.
     */
    public void sort_array() {
        try {

            String path = Environment.getExternalStorageDirectory() + "/lokuSHAREALL";
            File directory = new File(path);
            File[] files = directory.listFiles();
            Log.i("sort_array: ", "works");
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    // Long.compareTo orders the timestamps without subtracting them, so large
                    // values cannot overflow an int result.
                    return Long.valueOf(first.lastModified()).compareTo(
                            second.lastModified());
                }
            });
            if (filearray != null) {
                filearray.clear();
                filearray.addAll(Arrays.asList(files));
                // newest first
                Collections.reverse(filearray);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    /*When user clicks on the list item*/
    private void openRespectiveFile(File file, final Context context) {
        try {
            String type = "*/*";// any_type of file
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // setFlags replaces all flags with the read grant alone, which lets the receiving app
            // read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (VideoTypesLogic.isImageSupported(file)) {
                type = "image/*";
                intent.setType(type);
            } else if (VideoTypesLogic.isAudioSupported(file)) {
                type = "audio/*";
                intent.setType(type);
            } else if (VideoTypesLogic.isVideoSupported(file)) {
                type = "video/*";
                intent.setType(type);
            } else {
                intent.setType("*/*");
            }
            // On API 24 and up the URI comes from JUriCompat.fromFile(); below that a plain file
            // URI is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                intent.setDataAndType(JUriCompat.fromFile(context, file), type);
            else
                intent.setDataAndType(Uri.fromFile(file), type);

            // resolveActivityInfo() returns null when no installed app handles the intent; the
            // chooser is shown only otherwise.
            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                context.startActivity(Intent.createChooser(intent, "Open With"));
            } else {
                Toast.makeText(context.getApplicationContext(), "No app found in this device to view this file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ArrayAdapter over the caller's list; data points to that same list, so removing from it
     * changes filearray too.
     */
    public class FolderAdapter extends ArrayAdapter<File> {

        public ArrayList<File> data = new ArrayList<>();
        private int layoutResourceId;
        private Context context;

        public FolderAdapter(Context context, int layoutResourceId, ArrayList<File> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final FolderAdapter.ViewHolder viewHolder;
            // A new row is inflated and its views are cached in a ViewHolder stored as the row's
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);

                viewHolder = new FolderAdapter.ViewHolder();
                viewHolder.tvname = row.findViewById(R.id.item_name);
                viewHolder.image = row.findViewById(R.id.item_icon);
                viewHolder.tvsize = row.findViewById(R.id.app_pkgsize);
                viewHolder.datentime = row.findViewById(R.id.app_pkgdnt);
                viewHolder.delete = row.findViewById(R.id.delete_hsitory_file);
                row.setTag(viewHolder);

            } else {
                viewHolder = (FolderAdapter.ViewHolder) row.getTag();
            }

            final File item = data.get(position);
            // Recorded so the APK icon callback can tell whether the row still shows this file.
            viewHolder.file = item;
            // A recycled row may still await a Glide load of the file it showed before.
            Glide.clear(viewHolder.image);
            if (item.getName().endsWith(".apk")) {
                final ViewHolder holder = viewHolder;
                // The file's name and the default app icon until the APK's own are read.
                holder.image.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                holder.tvname.setText(item.getName());
                // load the APK's icon and label off the UI thread
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String APKFilePath = item.getAbsolutePath();
                            PackageManager pm = context.getPackageManager();
                            // getPackageArchiveInfo() returns null for an unparsable file. The
                            // NullPointerException on the next line is caught below, and the row
                            // keeps the file's name and the default icon.
                            PackageInfo pi = pm.getPackageArchiveInfo(APKFilePath, 0);
                            // Pointing sourceDir and publicSourceDir at the archive lets loadIcon
                            // and loadLabel read resources from an uninstalled APK.
                            pi.applicationInfo.sourceDir = APKFilePath;
                            pi.applicationInfo.publicSourceDir = APKFilePath;
                            final Drawable APKicon = pi.applicationInfo.loadIcon(pm);
                            final String ApkName = (String) pi.applicationInfo.loadLabel(pm);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The row may show another file by now.
                                    if (holder.file != item)
                                        return;
                                    holder.image.setImageDrawable(APKicon);
                                    holder.tvname.setText(ApkName);
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } else if (VideoTypesLogic.isAudioSupported(item)) {
                try {
                    Drawable mDrawableIcon = getContext().getResources().getDrawable(R.drawable.loku_audio);
                    viewHolder.image.setImageDrawable(mDrawableIcon);
                    viewHolder.tvname.setText(item.getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (VideoTypesLogic.isVideoSupported(item)) {
                try {
                    Drawable mDrawableIcon = getContext().getResources().getDrawable(R.drawable.video_type_icon);
                    viewHolder.image.setImageDrawable(mDrawableIcon);
                    viewHolder.tvname.setText(item.getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    // Any other file is handed to Glide as an image, shown first as a 0.1-scale
                    // thumbnail and center-cropped.
                    Glide.with(getContext()).load(item.getAbsolutePath()).asBitmap().thumbnail(0.1f).centerCrop().into(viewHolder.image);
                    viewHolder.tvname.setText(item.getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            viewHolder.tvsize.setText(getHumanReadableSize(item.length()));
            Date lastModDate = new Date(item.lastModified());
            try {
                // A new formatter is built for each row; the pattern gives a 12-hour time with an
                // AM/PM marker.
                SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy  hh:mm a", Locale.getDefault());
                viewHolder.datentime.setText(format.format(lastModDate));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The listener is set on every bind, so it captures this row's current item rather
            // than the one a recycled row showed before.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filepath = item.getAbsolutePath();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you really want to delete?").setCancelable(
                            true).setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    File filedel = new File(item.getAbsolutePath());
                                    if (filedel.exists()) {
                                        // The row is removed and the list refreshed only when
                                        // delete() reports success; a file that no longer exists
                                        // gets no toast and no change.
                                        boolean deleted = filedel.delete();
                                        if (deleted) {
                                            data.remove(item);
                                            notifyDataSetChanged();
                                            Toast.makeText(getContext(), "Deleted " + item.getName(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "Some error occured " + item.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }).setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder.create().show();
                }
            });
            return row;
        }

        /**
         * Picks the largest unit the size reaches, in powers of 1024, and formats the divided
         * value with that unit's string resource. For example, 1536 bytes is not below 1024 but is
         * below 1048576, so it becomes 1536 / 1024 = 1.5 with the KiB string, while 500 bytes
         * stays 500.0 with the byte string.
         */
        private String getHumanReadableSize(long size) {
            String sizeValue;
            if (size < 1024) {
                sizeValue = String.format(getContext().getString(R.string.app_size_b), (double) size);
            } else if (size < Math.pow(1024, 2)) {
                sizeValue = String.format(getContext().getString(R.string.app_size_kib), size / Math.pow(1024, 1));
            } else if (size < Math.pow(1024, 3)) {
                sizeValue = String.format(getContext().getString(R.string.app_size_mib), size / Math.pow(1024, 2));
            } else {
                sizeValue = String.format(getContext().getString(R.string.app_size_gib), size / Math.pow(1024, 3));
            }
            return sizeValue;
        }

        class ViewHolder {
            /**
             * The file this row is currently bound to, checked by the background icon loader
             * before it updates the row.
             */
            File file;
            TextView tvname;
            ImageView image;
            TextView tvsize;
            TextView datentime;
            ImageView delete;
        }
    }
}
