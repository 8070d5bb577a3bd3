/*
 * Gathers the device's videos, images, songs and launchable apps into static lists that the
 * sharing screens read. The constructor stores the context and content resolver and replaces
 * arrayList_allfiles with an empty list. It must run before startAll, whose background tasks lock
 * and append to that list. Videos come from a folder scan of external storage, images and songs
 * from MediaStore queries, and apps from the package manager into installedApps. None of the tasks
 * reports when it finishes, so callers see results only by reading the static fields afterwards.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_AppList;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_recevingModel;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_CameraImagesGetting;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_GetPhotoFolders;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_ModelCamera;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_ModelPhoto;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class loku_LoadAllGetData {

    /**
     * Refers back to this instance and is returned unchanged by getJzzLoadAllGetData_obj.
     */
    private loku_LoadAllGetData jzzLoadAllGetData_obj;
    private Context context;
    /**
     * Static so that LoadAllSomgs, a static nested task, can reach it. Each new instance
     * overwrites it, so the song load uses the resolver from the latest constructor.
     */
    private static ContentResolver contentResolver;
    /**
     * Replaced with an empty list at the start of every startAll; nothing in this class adds to
     * it.
     */
    public static ArrayList<loku_recevingModel> PrevListSending;
    /**
     * Filled by GetInstalledAppList and never cleared in this class, so entries build up across
     * loads.
     */
    public static ArrayList<loku_AppList> installedApps = new ArrayList<>();


    public static boolean apps_createview = false;
    public static boolean isSearched_open = false;
    public static boolean isVideoFilesOpen = false;
    public static String CameraFolder = "Camera";

    public static boolean isPhotoFilesOpen = false;
    public static boolean photo_createview = false;
    public static boolean isImageFragment = false;
    public static boolean photo_isCamera = true;


    public static boolean music_createview = false;
    public static boolean music_isMusicFragment = false;
    public static boolean music_isMusicAlbumOpen = false;
    public static boolean music_isAllSong = true;


    /**
     * Shared result list for all three media kinds. Entries from the video, image and song tasks
     * are told apart by their type tag.
     */
    public static ArrayList<loku_GetSetAllFiles> arrayList_allfiles;
    public static ArrayList<loku_ModelPhoto> jzzModel_photoArrayListBack;
    /**
     * Set by LoadImageList only after Imagelist and the camera load have finished, as a new list
     * copied from the folder loader's result.
     */
    public static ArrayList<loku_ModelCamera> model_cameras_arraylist;

    public static ArrayList<String> list_path = new ArrayList<>();

    public static boolean isDocsFilesOpen = false;

    /**
     * Must be called before startAll, so that arrayList_allfiles exists when the tasks first lock
     * and append to it.
     */
    public loku_LoadAllGetData(Context ctx, ContentResolver contentResolver) {

        this.context = ctx;
        loku_LoadAllGetData.contentResolver = contentResolver;

        arrayList_allfiles = new ArrayList<>();
        jzzLoadAllGetData_obj = this;

    }

    /**
     * Starts four tasks in parallel on the thread pool. Videos, photos and songs all append to
     * arrayList_allfiles, each add holding the list's lock, so the three kinds end up interleaved
     * in no fixed order. installedApps is not cleared here, so a second call lists every app again.
     */
    public void startAll() {
        PrevListSending = new ArrayList<>();
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets the four tasks run at the same time,
        // rather than one after another as plain execute would.
        new LoadVideoFolder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new LoadImageList(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new LoadAllSomgs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new loadInstalledApps(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * Runs getVideosFolders off the main thread. An exception only prints its stack trace, and any
     * videos added before it stay in the list.
     */
    static class LoadVideoFolder extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.i("iamins", " load all video folder");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getVideosFolders();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Holds the context weakly so a pending task does not keep it alive. If the context has
     * already been collected, the task loads no apps.
     */
    static class loadInstalledApps extends AsyncTask<Void, Void, Void> {

        private WeakReference<Context> ctx;

        @Override
        protected void onPreExecute() {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            Log.i("iamins", " load Load Installed Apps");
        }

        private loadInstalledApps(Context context) {
            this.ctx = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Context context = ctx.get();
                if (context != null) {
                    GetInstalledAppList(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Runs three image loads in order on one background thread: the flat photo list, then camera
     * images, then photo folders. An exception in one load skips the ones after it.
     */
    static class LoadImageList extends AsyncTask<Void, Void, Void> {

        private WeakReference<Context> ctx;

        public LoadImageList(Context ctx) {
            this.ctx = new WeakReference<>(ctx);
        }

        @Override
        protected void onPreExecute() {

            Log.i("iamins", " load Image List");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                Context context = ctx.get();

                if (context != null) {
                    Imagelist(context);
                    // The returned collection is copied into a new ArrayList before being
                    // published in the static field.
                    model_cameras_arraylist = new ArrayList<>(loku_CameraImagesGetting.fn_imagespath(context));
                    jzzModel_photoArrayListBack = new ArrayList<>(new loku_GetPhotoFolders().allimages_path(context));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Loads songs through the static contentResolver, which must already be set by the
     * constructor.
     */
    static class LoadAllSomgs extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.i("iamins", " load all data pre");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getAllSongs(contentResolver);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Asks for activities that answer ACTION_MAIN with CATEGORY_LAUNCHER, so only apps with a
     * launcher entry are seen. Entries are added per matching activity, not per package.
     */
    private static void GetInstalledAppList(Context context) {

        Intent main_Intent = new Intent(Intent.ACTION_MAIN, null);
        main_Intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(main_Intent, 0);

        Drawable app_icon;
        String apkPath = "";
        String name = "";
        for (ResolveInfo info : pkgAppsList) {
            app_icon = context.getPackageManager().getApplicationIcon(info.activityInfo.applicationInfo);
            apkPath = info.activityInfo.applicationInfo.publicSourceDir;
            String package_name = info.activityInfo.applicationInfo.packageName;
            name = (String) (info != null ? context.getPackageManager().getApplicationLabel(info.activityInfo.applicationInfo) : "???");
            // Size is the APK's length in bytes at publicSourceDir. File.length returns 0 when
            // that path cannot be read.
            long size = new File(info.activityInfo.applicationInfo.publicSourceDir).length();
            // only apps installed under /data/app are listed
            if (apkPath.startsWith("/data/app/")) {
                try {
                    Log.i("iamin", "Package : " + package_name);

                    // The com.google.android.gms package is left out. Every other package under
                    // /data/app is added with selection false.
                    if (package_name.equals("com.google.android.gms")) {

                    } else {
                        installedApps.add(new loku_AppList(name, app_icon, package_name, size, false, apkPath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Looks only at the top level of external storage. For each entry, it checks that entry's
     * direct children and, at the first video-named child, passes the whole folder to
     * getVideosFiles. For example, if /sdcard/Movies holds a.txt and b.mp4, Movies is scanned and
     * b.mp4 is listed, but videos inside Movies/Trips are not found.
     */
    private static void getVideosFolders() {

        File destination = new File(Environment.getExternalStorageDirectory().toString());

        ArrayList<loku_GetSetAllFiles> allfileslist = new ArrayList<>();
        File[] directories = destination.listFiles();
        if (directories != null)

            for (File aFile : directories) {
                boolean isMediaExists = false;
                // listFiles returns null for plain files and for folders that cannot be read, so
                // loose files at the top level are skipped.
                File[] medias = new File(destination, aFile.getName()).listFiles();
                if (medias != null) {

                    for (File media : medias) {

                        isMediaExists = VideoTypesLogic.isVideoSupported(media);

                        if (isMediaExists) {
                            getVideosFiles(allfileslist, aFile.getAbsolutePath());
                            // Breaking at the first match means each folder is scanned once, not
                            // once per video it holds.
                            break;
                        }
                    }
                }
            }
    }

    /**
     * Adds every direct child of folderPath with a video suffix to arrayList_allfiles. Each is tagged
     * t_video, carries its byte size and starts unselected.
     */
    private static void getVideosFiles(ArrayList<loku_GetSetAllFiles> list, String folderPath) {
        File destination = new File(folderPath);
        File[] files_dir = destination.listFiles();
        if (files_dir != null) {
            for (File aFile : files_dir) {
                File myroot = new File(destination, aFile.getName());
                File[] innerfiles = myroot.listFiles();

                if (VideoTypesLogic.isVideoSupported(aFile)) {

                    loku_GetSetAllFiles model = new loku_GetSetAllFiles();
                    model.setAllfiles_name(aFile.getName());
                    model.setAllfiles_size(aFile.length());
                    model.setAllfiles_path(aFile.getAbsolutePath());
                    model.setType(loku_GetSetAllFiles.t_video);
                    model.setIsallfilesSelected(false);
                    synchronized (arrayList_allfiles) { arrayList_allfiles.add(model); }

                }
            }
        }
    }


    /**
     * Takes a local reference to arrayList_allfiles once, so every image goes into whichever list
     * the field held when the query began. It reads every row of the external images table, asking
     * only for the path and display name.
     */
    private static void Imagelist(Context context) {
        Cursor cursor = null;
        ArrayList<loku_GetSetAllFiles> data = arrayList_allfiles;

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};

        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        // The cursor starts before the first row, so the first moveToNext lands on row one. An
        // empty result leaves the loop body unrun.
        if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()) {
            while (cursor.moveToNext()) {
                loku_GetSetAllFiles model = new loku_GetSetAllFiles();
                model.setAllfiles_name(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                model.setAllfiles_path(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                model.setIsallfilesSelected(false);
                model.setType(loku_GetSetAllFiles.t_photo);
                synchronized (data) { data.add(model); }
            }
        }
        // Closes the cursor after the last row, and also when the query returned no rows.
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    public loku_LoadAllGetData getJzzLoadAllGetData_obj() {
        return jzzLoadAllGetData_obj;
    }

    /**
     * Adds one t_audio entry per MediaStore audio row that has a DATA path, sorted by track number
     * and then by title key. Size is read from the file at DATA, and is 0 when that file is missing.
     */
    private static void getAllSongs(ContentResolver contentResolver) {

        // The calls below read the first four columns by position (0 to 3), so this order and
        // those indexes must change together.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA};

        // Orders rows by track number and then by title_key; for example, track 1 comes before
        // track 2, and rows with the same track are ordered by title.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.AudioColumns.TRACK + ", " + MediaStore.Audio.AudioColumns.TITLE + "_key");

        // moveToFirst returns false on an empty result, so nothing is added, and the cursor is
        // still closed below.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long key = cursor.getLong(0);
                String name = cursor.getString(1);
                String album = cursor.getString(2);
                String artist = cursor.getString(3);
                // In a do-while, continue jumps to the moveToNext test, so skipping a pathless row
                // still moves on to the next one.
                String absolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // A row with no file path has nothing to send.
                if (absolutePath == null) continue;

                loku_GetSetAllFiles model = new loku_GetSetAllFiles();
                model.setAllfiles_name(name);
                model.setAllfiles_size(new File(absolutePath).length());
                model.setAllfiles_path(absolutePath);
                model.setType(loku_GetSetAllFiles.t_audio);
                model.setIsallfilesSelected(false);
                synchronized (arrayList_allfiles) { arrayList_allfiles.add(model); }

            } while (cursor.moveToNext());
        }

        // Closes the cursor whether or not it had rows; a null cursor from the query is left
        // alone.
        if (cursor != null) {
            cursor.close();
        }
    }


}
