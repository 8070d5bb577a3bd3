/*
 * Lets the user pick videos to send, first as a list of folders and then as the files inside one
 * folder. Taps, long presses and the select-all control read and change a shared path list and
 * size total in loku_LoadAllGetData, and the send button label shows how many paths that list
 * holds. Opening a folder runs in three phases through LoadAllData: show the progress bar, build
 * the file list and adapter off the main thread, then swap the folder list for the file list on
 * the main thread. CheckIfFolderSelected rechecks each folder's selected mark against the shared
 * path list whenever the folder list is shown again.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_VideoItems;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter.loku_VideoFilesAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter.loku_VideoFoldAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_GetVideosFiles;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class loku_VideoFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    /**
     * Set to the latest instance in onActivityCreated, so other screens can reach the fragment
     * through getJzzVideoFragment_obj.
     */
    public static loku_VideoFragment jzzVideoFragment_obj;
    public static boolean video_onActivityShown;
    public ListView lvVideoFiles;
    public ListView lvVideoFolder;
    public RelativeLayout selectAll;
    public boolean isVideoFragment = false;
    /**
     * Scratch values that getAllVideos overwrites for each cursor row; after a query they hold the
     * last row read.
     */
    long mId = 0;
    public String mData;
    public long mSize;
    public String mTitle;
    /**
     * Folder entries for the folder list; arrayList_video_files holds the files of the folder
     * opened last.
     */
    ArrayList<loku_VideoItems> arrayList_video;
    loku_VideoFoldAdapter jzzVideoFolderAdapter_obj;
    ProgressBar pbVideos;
    Button check_boxSelectAllVideo;
    TextView text_SelectAllVideo;
    public Bitmap img;
    String mDisplayName;
    boolean isChecked = false;
    public loku_VideoFilesAdapter jzzVideoFilesAdapter_obj;
    View view;
    ArrayList<loku_VideoItems> arrayList_video_files;

    public loku_VideoFragment() {

    }


    /**
     * Stores the tab position in the argument bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static loku_VideoFragment newInstance(int position) {
        loku_VideoFragment f = new loku_VideoFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    public static loku_VideoFragment getJzzVideoFragment_obj() {
        return jzzVideoFragment_obj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUserVisibleHint(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loku__fragment_video, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        video_onActivityShown = true;
        jzzVideoFragment_obj = this;


        // Views are looked up in the activity's hierarchy, not in the inflated fragment view, so
        // the activity layout must hold these ids.
        lvVideoFolder = getActivity().findViewById(R.id.lv_video_folder);
        lvVideoFiles = getActivity().findViewById(R.id.lv_video_files);
        pbVideos = getActivity().findViewById(R.id.pb_videos);

        // If loading the folders throws, the trace is printed and arrayList_video keeps its
        // earlier value, which is null on the first creation.
        try {
            arrayList_video = new ArrayList<>(loku_GetVideosFiles.getVideosFolders(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        text_SelectAllVideo = getActivity().findViewById(R.id.text_SelectAllVideo);
        check_boxSelectAllVideo = getActivity().findViewById(R.id.check_boxSelectAllVideo);
        selectAll = getActivity().findViewById(R.id.selectAll);

        jzzVideoFolderAdapter_obj = new loku_VideoFoldAdapter(getActivity(), arrayList_video);
        lvVideoFolder.setAdapter(jzzVideoFolderAdapter_obj);

        // The shared flag stays set after a folder was opened, so recreating the fragment shows
        // the file list again instead of the folders.
        if (loku_LoadAllGetData.isVideoFilesOpen) {
            lvVideoFolder.setVisibility(View.GONE);
            selectAll.setVisibility(View.VISIBLE);
            lvVideoFiles.setVisibility(View.VISIBLE);
            lvVideoFiles.setAdapter(jzzVideoFilesAdapter_obj);
        }

        lvVideoFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Sets the shared flag before the load starts, so a fragment recreated during the
                // load still comes back in the file view.
                loku_VideoItems loku_videoItems = arrayList_video.get(position);
                isVideoFragment = true;
                loku_LoadAllGetData.isVideoFilesOpen = true;
                // Cleared before the load starts, so the value the load computes is kept.
                isChecked = false;

                // The thread pool executor lets this load run alongside other AsyncTasks rather
                // than queue behind them on the serial executor.
                new LoadAllData(loku_videoItems, loku_VideoFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Resets the select-all control at once; PostMethodAync sets it again from the
                // value computed in BackMethodAync.
                check_boxSelectAllVideo.setBackgroundResource(R.drawable.loku_cbunchk_blue);
                text_SelectAllVideo.setText("Select All");

            }
        });

        if (isChecked) {
            check_boxSelectAllVideo.setBackgroundResource(R.drawable.loku_cbchk_blue);
            text_SelectAllVideo.setText("Unselect All");
        } else {
            check_boxSelectAllVideo.setBackgroundResource(R.drawable.loku_cbunchk_blue);
            text_SelectAllVideo.setText("Select All");
        }

        lvVideoFolder.setLongClickable(true);
        // Long press on a folder adds all its supported videos to the send list
        lvVideoFolder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each file in the folder is checked by itself; the contains test keeps paths
                // unique and stops a size being counted twice. Example: a folder with three
                // supported videos, one already listed, adds two paths and the lengths of those
                // two files.
                loku_VideoItems item = jzzVideoFolderAdapter_obj.getFolderItemlist().get(position);
                File folder = new File(item.getFolder_path());
                File[] allFiles = folder.listFiles();

                if (allFiles != null) {
                    for (File file : allFiles) {
                        if (!loku_LoadAllGetData.list_path.contains(file.getAbsolutePath())) {
                            if (VideoTypesLogic.isVideoSupported(file)) {

                                loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + file.length());
                                loku_LoadAllGetData.list_path.add(file.getAbsolutePath());


                            }
                        }
                    }
                }
                // Marks the folder selected even if listFiles returned null and nothing was added.
                arrayList_video.get(position).setIsVideoSelected(true);
                jzzVideoFolderAdapter_obj.setVideoFolders(arrayList_video);
                jzzVideoFolderAdapter_obj.notifyDataSetChanged();
                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");


                // Returning true consumes the long press, so the list does not also treat it as a
                // tap that would open the folder.
                return true;
            }
        });

        check_boxSelectAllVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("iamin" , " Audio clicked");
                // Toggles between selecting and clearing every file in the open folder; it relies
                // on jzzVideoFilesAdapter_obj, which a finished folder load creates.
                if (isChecked) {
                    isChecked = false;
                    check_boxSelectAllVideo.setBackgroundResource(R.drawable.loku_cbunchk_blue);
                    jzzVideoFilesAdapter_obj.unSelectAll();
                    jzzVideoFilesAdapter_obj.notifyDataSetChanged();
                    text_SelectAllVideo.setText("Select All");
                } else {
                    isChecked = true;
                    check_boxSelectAllVideo.setBackgroundResource(R.drawable.loku_cbchk_blue);
                    jzzVideoFilesAdapter_obj.selectAll();
                    jzzVideoFilesAdapter_obj.notifyDataSetChanged();
                    text_SelectAllVideo.setText("Unselect All");
                }
            }
        });

    }

    /**
     * Queries the media store for videos whose stored path contains the given text, newest first
     * by DATE_TAKEN. Example: path "/sdcard/Movies" becomes the pattern "%/sdcard/Movies%", which
     * also matches files under "/sdcard/Movies2". A micro thumbnail is decoded for every row, so a
     * long result costs one decode per video.
     */
    public ArrayList<loku_VideoItems> getAllVideos(String path) {
        ArrayList<loku_VideoItems> listOfAllVideos = new ArrayList<>();


        String[] selectionArgs = {"%" + path + "%"};


        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DATA + " like?", selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // The log line prints the scratch fields before the loop, so it shows values left from an
        // earlier call.
        if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()) {
            Log.i("iaminv", "iffffffff  video id  = " + mId + " video Title" + mTitle);
            while (cursor.moveToNext()) {
                loku_VideoItems video = new loku_VideoItems();
                mId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                mSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                mData = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                mTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                mDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));


                img = ThumbnailUtils.createVideoThumbnail(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)), MediaStore.Images.Thumbnails.MICRO_KIND);


                video.setVideo_id(mId);
                video.setVideo_image(img);
                video.setVideo_name(mTitle);
                video.setVideo_size(mSize);
                video.setVideo_icon_path(mData);
                listOfAllVideos.add(video);

            }
        }
        // Closed outside the if so a cursor that was already at its end is still released.
        if (cursor != null) cursor.close();


        return listOfAllVideos;
    }

    private void PreMethodAync() {
        pbVideos.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before onActivityCreated has bound the list; otherwise it shows the folders and
     * rechecks their marks in the background.
     */
    public void makeVideoFolderVisible() {
        ListView lvVideoFolder = this.lvVideoFolder;
        if (lvVideoFolder != null) {
            lvVideoFolder.setVisibility(View.VISIBLE);
            new CheckIfFolderSelected().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs on a background thread: it loads the folder's files, clears every flag, then sets the
     * flag of each file whose path is in the shared list. The select-all state ends true only for
     * a non-empty list with every file selected. Example: three files with two listed gives false;
     * an empty folder gives false.
     */
    private void BackMethodAync(loku_VideoItems loku_videoItems) {
        arrayList_video_files = new ArrayList<>(loku_GetVideosFiles.getVideosFiles(getActivity(), loku_videoItems.getFolder_path()));

        for (int i = 0; i < arrayList_video_files.size(); i++) {
            arrayList_video_files.get(i).setIsVideoSelected(false);
        }
        for (int i = 0; i < arrayList_video_files.size(); i++) {
            for (int j = 0; j < loku_LoadAllGetData.list_path.size(); j++) {
                if (loku_LoadAllGetData.list_path.get(j).equals(arrayList_video_files.get(i).getVideo_icon_path())) {
                    arrayList_video_files.get(i).setIsVideoSelected(true);
                }
            }
        }

        jzzVideoFilesAdapter_obj = new loku_VideoFilesAdapter(getActivity(), arrayList_video_files, loku_VideoFragment.this);

        isChecked = true;
        if (arrayList_video_files.isEmpty()) {
            isChecked = false;
        }
        for (loku_VideoItems video : arrayList_video_files) {
            if (!video.getIsVideoSelected()) {
                isChecked = false;
                break;
            }
        }

    }


    /**
     * Runs on the main thread after the load; the adapter it attaches was built in BackMethodAync.
     */
    void PostMethodAync() {

        lvVideoFolder.setVisibility(View.GONE);
        lvVideoFiles.setVisibility(View.VISIBLE);
        selectAll.setVisibility(View.VISIBLE);
        pbVideos.setVisibility(View.GONE);
        lvVideoFiles.setAdapter(jzzVideoFilesAdapter_obj);

        if (isChecked) {
            check_boxSelectAllVideo.setBackgroundResource(R.drawable.loku_cbchk_blue);
            text_SelectAllVideo.setText("UnSelect All");
        } else {
            check_boxSelectAllVideo.setBackgroundResource(R.drawable.loku_cbunchk_blue);
            text_SelectAllVideo.setText("Select All");

        }

    }


    /**
     * Syncs file flags with the shared path list after another screen changed it; it needs a
     * folder load to have set arrayList_video_files and the files adapter first.
     */
    public void video_refresh() {

        for (int i = 0; i < arrayList_video_files.size(); i++) {
            arrayList_video_files.get(i).setIsVideoSelected(false);
        }
        for (int i = 0; i < arrayList_video_files.size(); i++) {
            for (int j = 0; j < loku_LoadAllGetData.list_path.size(); j++) {
                if (loku_LoadAllGetData.list_path.get(j).equals(arrayList_video_files.get(i).getVideo_icon_path()))
                    arrayList_video_files.get(i).setIsVideoSelected(true);
            }
        }

        jzzVideoFilesAdapter_obj.notifyDataSetChanged();


    }

    /**
     * Called when the pager shows or hides this page; on show it makes video the active type in
     * the shared flags and clears the image and music flags.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            isVideoFragment = true;

            loku_LoadAllGetData.isImageFragment = false;
            loku_LoadAllGetData.music_isMusicFragment = false;
        }
    }

    /**
     * Resets only the select-all control; the files' own selection flags stay as they are.
     */
    public void unseletOption() {
        isChecked = false;
        check_boxSelectAllVideo.setBackgroundResource(R.drawable.loku_cbunchk_blue);
        text_SelectAllVideo.setText("Select All");
    }

    /**
     * Static, holding the fragment through a weak reference so the running task does not keep it
     * alive; each phase checks the reference and is skipped if the fragment has been collected.
     */
    private static class LoadAllData extends AsyncTask<Void, Void, Void> {

        loku_VideoItems jzzVideoItems;
        WeakReference<loku_VideoFragment> jzz_videoFragmentWeakReference;

        public LoadAllData(loku_VideoItems jzzVideoItems, loku_VideoFragment jzz_videoFragment) {
            this.jzzVideoItems = jzzVideoItems;
            jzz_videoFragmentWeakReference = new WeakReference<>(jzz_videoFragment);

        }

        @Override
        protected void onPreExecute() {
            if (jzz_videoFragmentWeakReference.get() != null)
                jzz_videoFragmentWeakReference.get().PreMethodAync();


        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (jzz_videoFragmentWeakReference.get() != null)
                jzz_videoFragmentWeakReference.get().BackMethodAync(jzzVideoItems);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (jzz_videoFragmentWeakReference.get() != null)
                jzz_videoFragmentWeakReference.get().PostMethodAync();

        }
    }

    // Marks a folder as selected only when every supported video in it is already in the send list
    private class CheckIfFolderSelected extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A folder starts marked selected and loses the mark at the first supported video not in
         * the shared list. So a folder that cannot be listed, or has no supported videos, stays
         * marked. Example: a folder holding a.mp4 and b.mp4 with only a.mp4 listed ends unmarked.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            if (jzzVideoFolderAdapter_obj != null) {
                for (int j = 0; j < arrayList_video.size(); j++) {
                    loku_VideoItems loku_videoItems1 = arrayList_video.get(j);
                    File folder = new File(loku_videoItems1.getFolder_path());
                    File[] allFiles = folder.listFiles();
                    arrayList_video.get(j).setIsVideoSelected(true);
                    if (allFiles != null) {
                        for (File file : allFiles) {
                            if (!loku_LoadAllGetData.list_path.contains(file.getAbsolutePath()) && VideoTypesLogic.isVideoSupported(file)) {
                                arrayList_video.get(j).setIsVideoSelected(false);
                                break;
                            }
                        }
                    }
                }
                jzzVideoFolderAdapter_obj.setVideoFolders(arrayList_video);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Refreshes the folder list on the main thread, since doInBackground only changed the
            // data behind the adapter.
            jzzVideoFolderAdapter_obj.notifyDataSetChanged();
        }
    }
}
