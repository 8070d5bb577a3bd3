/*
 * Robolectric tests of loku_SendingMainActivity, the screen where files are chosen for sending.
 * setUp registers FakeMediaStore under the "media" authority with video, audio and image rows that
 * point at real files written under external storage, and installs two apps. It then resets the
 * static state of loku_LoadAllGetData, runs its startAll scan as the splash would, and builds the
 * activity. Tests tap tabs, list rows and select-all controls, then check the shared static
 * selection loku_LoadAllGetData.list_path, the "Send Files  (n)" label, the loku_MediaItem totals
 * and which lists are visible. AsyncTask work runs inline through an overridden executor, except
 * where a test queues it.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter.loku_VideoFilesAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial.loku_ModelPhoto;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles.loku_MusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The five-tab screen with media rows in a MediaStore provider, files under external storage and
 * two installed apps: selection per tab, select-all, Send, search and Back. The screen is tall
 * enough for the whole camera list to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class loku_SendingMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root for every file the tests write and for every expected path they build.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private loku_SendingMainActivity activity;
    /**
     * Absolute paths of the image files made in setUp, compared against the selection in the image
     * tests.
     */
    private String cam1, cam2, camOld, holiday1, holiday2;

    /** MediaStore as a provider of the rows a test puts in, by content Uri, in the order put. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; rows are keyed by the
         * exact content Uri a query uses, and setUp clears them.
         */
        static final Map<Uri, List<Map<String, Object>>> ROWS = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An unknown Uri gives an empty cursor. Selection, arguments and sort order are
            // ignored, so rows come back in insertion order, which is why setUp inserts images
            // newest first.
            List<Map<String, Object>> rows = ROWS.containsKey(uri) ? ROWS.get(uri) : new ArrayList<Map<String, Object>>();
            // The caller must pass a projection, because its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                // A column absent from a stored row comes back as null, as for the image row with
                // no display name added in the search test.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes size zero bytes, creating parent folders first; the returned absolute path doubles as
     * the DATA column value, and the byte counts drive the size totals asserted later.
     */
    private String file(String path, int size) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f.getAbsolutePath();
    }

    private void row(Uri uri, Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        // Arguments alternate key and value, so they must come in pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) row.put((String) keyValues[i], keyValues[i + 1]);
        if (!FakeMediaStore.ROWS.containsKey(uri)) FakeMediaStore.ROWS.put(uri, new ArrayList<Map<String, Object>>());
        FakeMediaStore.ROWS.get(uri).add(row);
    }

    /**
     * Writes the file and adds an image row with its path, file name and date taken, returning the
     * path for assertions.
     */
    private String image(String path, long taken, int size) throws IOException {
        String data = file(path, size);
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA, data,
                MediaStore.Images.Media.DISPLAY_NAME, new File(data).getName(), MediaStore.Images.Media.DATE_TAKEN, taken);
        return data;
    }

    private void installApp(String pkg, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        // sourceDir is the path that selecting the app puts into list_path, as
        // appsTabSelectsAppsAndSelectAll checks.
        info.sourceDir = info.publicSourceDir = "/data/app/" + pkg + "/base.apk";
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info;
        // A launcher resolve entry is added so a query for launcher activities lists the app as
        // well as the package manager knowing it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    @Before
    public void setUp() throws IOException {
        // Runs AsyncTask background work synchronously on the calling thread, so scans finish
        // before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeMediaStore.ROWS.clear();
        // "media" is MediaStore's authority, so resolver queries on the MediaStore content Uris
        // reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");

        // Three 10-byte videos in one bucket, so two selected videos total 20 bytes.
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA, file("Movies/" + name, 10),
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Movies");
        }
        // Two songs in album Alpha and one in Beta give the two albums; every row uses _ID 1.
        String[][] songs = {{"Xylo", "Alpha"}, {"Yodel", "Alpha"}, {"Zither", "Beta"}};
        for (String[] song : songs) {
            row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, 1L,
                    MediaStore.Audio.Media.TITLE, song[0], MediaStore.Audio.Media.ALBUM, song[1],
                    MediaStore.Audio.Media.DATA, file("Music/" + song[0] + ".mp3", 20));
        }
        // Images newest first, as MediaStore sorts them by date taken; one camera row's file is gone.
        long taken = 1700000000000L, day = 24L * 60 * 60 * 1000;
        // cam1 and IMG_gone share one instant and cam2 is a minute earlier, all expected under one
        // day header; camOld, three days back, forms the second header.
        cam1 = image("DCIM/Camera/IMG_1.jpg", taken, 100);
        // The row stays in the provider while its file is deleted, so the camera list is expected
        // to skip it and show 3 cells, not 4.
        new File(image("DCIM/Camera/IMG_gone.jpg", taken, 1)).delete();
        cam2 = image("DCIM/Camera/IMG_2.jpg", taken - 60000, 200);
        // The Holiday folder's two images total 400 + 500 = 900 bytes.
        holiday1 = image("Pictures/Holiday/beach.png", taken - day, 400);
        holiday2 = image("Pictures/Holiday/sea.png", taken - 2 * day, 500);
        camOld = image("DCIM/Camera/IMG_0.jpg", taken - 3 * day, 300);
        // The two PDFs and the spreadsheet are counted as documents ("3 Items") and the zip on its
        // own ("1 Items").
        file("Documents/one.pdf", 5);
        file("Documents/two.pdf", 5);
        file("Documents/sheet.xlsx", 5);
        file("Documents/pack.zip", 5);
        installApp("com.example.one", "One");
        installApp("com.example.two", "Two");

        // What the splash does before the main screen: collect apps and all files.
        loku_LoadAllGetData.installedApps.clear();
        // These fields are static and outlive a test within the same JVM, so each is reset before
        // the scan to give every test the same starting point.
        loku_LoadAllGetData.list_path.clear();
        loku_LoadAllGetData.isDocsFilesOpen = false;
        loku_LoadAllGetData.isSearched_open = false;
        loku_LoadAllGetData.isImageFragment = false;
        loku_LoadAllGetData.jzzModel_photoArrayListBack = null;
        loku_LoadAllGetData.music_isMusicFragment = false;
        loku_LoadAllGetData.music_isAllSong = true;
        loku_MediaItem.setTotal_files_size(0);
        // The scan collects apps and files before the screen exists; the idle delivers anything it
        // posts to the main thread.
        new loku_LoadAllGetData(app, app.getContentResolver()).startAll();
        idle();

        // Built only after the scan, so the screen reads the data just collected.
        activity = Robolectric.buildActivity(loku_SendingMainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // The selection is static: leave none behind for later test classes.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Clearing list_path and Allfiles keeps a selection made here out of later test classes
        // that share these statics.
        loku_LoadAllGetData.list_path.clear();
        loku_SendingMainActivity.Allfiles.clear();
        loku_SendingMainActivity.filecheck = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the part of list row {@code position} that takes the tap. */
    private void tap(int listId, int position, int partId) {
        // A fresh row for the position is built and the given part is clicked directly; the row is
        // never attached to the list, so only the part's own listener reacts.
        AbsListView list = activity.findViewById(listId);
        list.getAdapter().getView(position, null, list).findViewById(partId).performClick();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String label() {
        // The send button's text, in the form "Send Files  (n)" with two spaces, where n is the
        // number of selected files.
        return ((TextView) activity.findViewById(R.id.btnMorph1)).getText().toString();
    }

    private List<String> paths(String dir, String... names) {
        List<String> paths = new ArrayList<>();
        // Expected absolute paths, built the same way as the files, so they compare equal to
        // entries in list_path.
        for (String name : names) paths.add(new File(root, dir + "/" + name).getAbsolutePath());
        return paths;
    }

    private boolean shown(int id) {
        // Checks only the view's own visibility flag, unlike isShown, which also requires every
        // ancestor to be visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void videoTabOpensFolderSelectsFilesAndBackReturnsToFolders() {
        selectTab(0);
        ((AbsListView) activity.findViewById(R.id.lv_video_folder)).performItemClick(null, 0, 0);
        idle();
        assertTrue(shown(R.id.lv_video_files));
        assertFalse(shown(R.id.lv_video_folder));

        tap(R.id.lv_video_files, 0, R.id.rel_videos);
        // Remembers which path the first tap added, so the later tap that turns it off can be
        // checked.
        String first = loku_LoadAllGetData.list_path.get(0);
        tap(R.id.lv_video_files, 1, R.id.rel_videos);
        // Two distinct paths after two taps; the set rules out one path being added twice.
        assertEquals(2, new java.util.HashSet<>(loku_LoadAllGetData.list_path).size());
        assertEquals("Send Files  (2)", label());
        // Two 10-byte videos: 2 × 10 = 20.
        assertEquals(20, loku_MediaItem.getTotal_files_size());
        tap(R.id.lv_video_files, 0, R.id.rel_videos);
        assertEquals(1, loku_LoadAllGetData.list_path.size());
        assertFalse(loku_LoadAllGetData.list_path.contains(first));

        // With one video selected, select all adds the other two, giving the three sorted paths.
        click(R.id.check_boxSelectAllVideo);
        assertEquals(paths("Movies", "a.mp4", "b.mp4", "c.mp4"), sorted(loku_LoadAllGetData.list_path));
        assertEquals("Unselect All", ((TextView) activity.findViewById(R.id.text_SelectAllVideo)).getText().toString());
        // A second click turns select-all off and empties the selection.
        click(R.id.check_boxSelectAllVideo);
        assertTrue(loku_LoadAllGetData.list_path.isEmpty());
        assertEquals("Send Files  (0)", label());

        // Back from the file list returns to the folder list instead of finishing the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown(R.id.lv_video_folder));
        assertFalse(shown(R.id.lv_video_files));
        assertFalse(activity.isFinishing());

        // A long press on a folder selects all its videos.
        AbsListView folders = activity.findViewById(R.id.lv_video_folder);
        // Folder 0 is Movies, so a long press selects its three videos.
        folders.getOnItemLongClickListener().onItemLongClick(folders, null, 0, 0);
        assertEquals("Send Files  (3)", label());
    }

    /** The videos SendData returns, as sorted paths. */
    private static List<String> videosToSend() {
        List<String> paths = new ArrayList<>();
        // SendData is static, so its result reflects the same selection the adapter rows toggle.
        for (File f : loku_VideoFilesAdapter.SendData()) paths.add(f.getAbsolutePath());
        return sorted(paths);
    }

    @Test
    public void videoSelectAllAndUnselectAllKeepSelectedVideosAndCount() {
        selectTab(0);
        ((AbsListView) activity.findViewById(R.id.lv_video_folder)).performItemClick(null, 0, 0);
        idle();
        tap(R.id.lv_video_files, 0, R.id.rel_videos);
        click(R.id.check_boxSelectAllVideo);
        assertEquals(paths("Movies", "a.mp4", "b.mp4", "c.mp4"), videosToSend());
        // Three, not four: the video selected before select all is not counted twice.
        assertEquals(3, loku_MediaItem.getSelectCount());
        tap(R.id.lv_video_files, 0, R.id.rel_videos);
        assertEquals(2, loku_MediaItem.getSelectCount());
        // After a tap-off, SendData and list_path still name the same two videos.
        assertEquals(sorted(loku_LoadAllGetData.list_path), videosToSend());

        // Select all takes the tapped-off video back; unselect all then empties the selection.
        click(R.id.check_boxSelectAllVideo);
        click(R.id.check_boxSelectAllVideo);
        assertTrue(videosToSend().isEmpty());
        assertEquals(0, loku_MediaItem.getSelectCount());
        // After select all then unselect all, one tap gives exactly one video in both SendData and
        // the count.
        tap(R.id.lv_video_files, 1, R.id.rel_videos);
        assertEquals(loku_LoadAllGetData.list_path, videosToSend());
        assertEquals(1, loku_MediaItem.getSelectCount());
    }

    @Test
    public void appsTabSelectsAppsAndSelectAll() {
        // The apps tab is the one shown first, so no tab is tapped here.
        assertTrue(shown(R.id.checkbox_AppSelectAll));
        tap(R.id.gridview_appslist, 0, R.id.rel_items);
        tap(R.id.gridview_appslist, 1, R.id.rel_items);
        assertEquals(Arrays.asList("/data/app/com.example.one/base.apk", "/data/app/com.example.two/base.apk"),
                sorted(loku_LoadAllGetData.list_path));
        assertEquals("Send Files  (2)", label());
        // Tapping app 0 again removes its path, leaving one.
        tap(R.id.gridview_appslist, 0, R.id.rel_items);
        assertEquals(1, loku_LoadAllGetData.list_path.size());

        click(R.id.checkbox_AppSelectAll);
        // Select all with one app already selected still ends at two entries.
        assertEquals("Send Files  (2)", label());
        click(R.id.checkbox_AppSelectAll);
        assertTrue(loku_LoadAllGetData.list_path.isEmpty());
    }

    /** The camera list's visible cells in order, and its date headers. */
    private List<View> cameraCells(List<String> headers) {
        // Only children that have been laid out are read; the h1000dp qualifier makes the screen
        // tall enough for every camera row.
        ListView list = activity.findViewById(R.id.lv_camera_images);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Date headers are plain TextViews; image rows are ViewGroups whose hidden children
            // pad a row that is not full.
            if (child instanceof TextView) {
                headers.add(((TextView) child).getText().toString());
                continue;
            }
            ViewGroup row = (ViewGroup) child;
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).getVisibility() == View.VISIBLE) cells.add(row.getChildAt(c));
            }
        }
        return cells;
    }

    private static boolean ticked(View cell, int tickId) {
        // isShown is false if the tick or any ancestor is hidden.
        return cell.findViewById(tickId).isShown();
    }

    @Test
    public void imagesTabGroupsCameraImagesByDateWithSelectAll() {
        selectTab(1);
        List<String> headers = new ArrayList<>();
        List<View> cells = cameraCells(headers);
        // Only the camera folder's images still on disk, newest first, under one header per day.
        assertEquals(3, cells.size());
        assertEquals(2, headers.size());

        cells.get(0).performClick();
        cells.get(1).performClick();
        // list_path keeps the order of the taps: cam1, then cam2.
        assertEquals(Arrays.asList(cam1, cam2), loku_LoadAllGetData.list_path);
        assertEquals("Send Files  (2)", label());
        // 100 + 200 = 300 bytes for the two camera images.
        assertEquals(300, loku_MediaItem.getTotal_files_size());
        assertTrue(ticked(cells.get(0), R.id.images_cell_tick));
        // Tapping cam1 again removes it and its 100 bytes, leaving 200.
        cells.get(0).performClick();
        assertEquals(Arrays.asList(cam2), loku_LoadAllGetData.list_path);
        assertEquals(200, loku_MediaItem.getTotal_files_size());
        assertFalse(ticked(cells.get(0), R.id.images_cell_tick));

        // The image already chosen is not added twice.
        click(R.id.check_boxSelectAllImage);
        assertEquals(sorted(Arrays.asList(cam1, cam2, camOld)), sorted(loku_LoadAllGetData.list_path));
        assertEquals(600, loku_MediaItem.getTotal_files_size());
        assertEquals("Unselect All", ((TextView) activity.findViewById(R.id.text_SelectAllImage)).getText().toString());
        click(R.id.check_boxSelectAllImage);
        assertTrue(loku_LoadAllGetData.list_path.isEmpty());
        assertEquals(0, loku_MediaItem.getTotal_files_size());
    }

    @Test
    public void imagesTabFoldersSelectWholeOrOpenAndBackReturns() {
        selectTab(1);
        click(R.id.btn_folder);
        GridView folders = activity.findViewById(R.id.gv_folder);
        assertEquals(2, folders.getAdapter().getCount());
        // Folders come in the order of their newest image: Camera, then Holiday.
        final int holiday = 1;
        // A long press on the Holiday folder selects both its images: 400 + 500 = 900 bytes.
        folders.getOnItemLongClickListener().onItemLongClick(folders, folders.getChildAt(holiday), holiday, holiday);
        idle();
        assertEquals(sorted(Arrays.asList(holiday1, holiday2)), sorted(loku_LoadAllGetData.list_path));
        assertEquals("Send Files  (2)", label());
        assertEquals(900, loku_MediaItem.getTotal_files_size());
        // Tapping the folder's tick mark deselects all of its images and zeroes the total.
        folders.getChildAt(holiday).findViewById(R.id.images_folder_tick).performClick();
        idle();
        assertTrue(loku_LoadAllGetData.list_path.isEmpty());
        assertEquals(0, loku_MediaItem.getTotal_files_size());
        assertFalse(ticked(folders.getChildAt(holiday), R.id.images_folder_tick));

        // A plain tap opens the folder, showing its images in their own grid.
        folders.performItemClick(folders.getChildAt(holiday), holiday, holiday);
        idle();
        GridView images = activity.findViewById(R.id.gv_folder_images);
        assertTrue(images.isShown());
        assertEquals(2, images.getChildCount());
        // Child 1 is sea.png, the older Holiday image, listed after beach.png.
        images.getChildAt(1).performClick();
        assertEquals(Arrays.asList(holiday2), loku_LoadAllGetData.list_path);
        click(R.id.check_boxSelectAllImage);
        // Select all appends only the missing image, so holiday2 stays first.
        assertEquals(Arrays.asList(holiday2, holiday1), loku_LoadAllGetData.list_path);

        // Back from a folder's images returns to the folder grid, not out of the activity.
        activity.onBackPressed();
        idle();
        assertTrue(folders.isShown());
        assertFalse(images.isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void musicTabSelectsSongsAndOpensAlbums() {
        selectTab(3);
        assertTrue(shown(R.id.lv_songs));
        // Rows 0 and 1 are Xylo and Yodel, in the order the audio rows were inserted.
        tap(R.id.lv_songs, 0, R.id.rel_music);
        tap(R.id.lv_songs, 1, R.id.rel_music);
        assertEquals(paths("Music", "Xylo.mp3", "Yodel.mp3"), sorted(loku_LoadAllGetData.list_path));
        assertEquals("Send Files  (2)", label());
        tap(R.id.lv_songs, 1, R.id.rel_music);
        assertEquals(paths("Music", "Xylo.mp3"), loku_LoadAllGetData.list_path);

        // Select all adds the two songs not yet chosen, reaching three without a duplicate Xylo.
        click(R.id.check_boxSelectAllSongs);
        assertEquals(3, loku_LoadAllGetData.list_path.size());
        assertEquals("Unselect All", ((TextView) activity.findViewById(R.id.text_SelectAllSongs)).getText().toString());
        // One song tapped off leaves the list partly selected, so the control offers Select All.
        tap(R.id.lv_songs, 0, R.id.rel_music);
        assertEquals("Select All", ((TextView) activity.findViewById(R.id.text_SelectAllSongs)).getText().toString());
        // From a partly selected list, Select All takes every song again.
        click(R.id.check_boxSelectAllSongs);
        assertEquals("Send Files  (3)", label());
        click(R.id.check_boxSelectAllSongs);
        assertEquals("Send Files  (0)", label());

        // Albums, then the songs of one album; Back goes back to the albums.
        click(R.id.btn_albums);
        assertTrue(shown(R.id.lv_album));
        AbsListView albums = activity.findViewById(R.id.lv_album);
        assertEquals(2, albums.getAdapter().getCount());
        // Position 1 is album Beta, which holds only Zither.
        albums.performItemClick(null, 1, 1);
        assertTrue(shown(R.id.lv_songs));
        assertEquals(1, loku_MusicActivity.getJzzMusicActivity_obj().jzzSongAdapter_obj.getCount());
        // Select all inside an album selects only that album's song.
        click(R.id.check_boxSelectAllSongs);
        assertEquals(paths("Music", "Zither.mp3"), loku_LoadAllGetData.list_path);

        // Back from an album's songs returns to the album list and keeps the activity running.
        activity.onBackPressed();
        assertTrue(shown(R.id.lv_album));
        assertFalse(shown(R.id.lv_songs));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void filesTabCountsListsAndTakesChosenFiles() {
        selectTab(4);
        // The counts come from the scan in setUp, before any list is opened.
        assertEquals("3 Items", ((TextView) activity.findViewById(R.id.docsItems)).getText().toString());
        assertEquals("1 Items", ((TextView) activity.findViewById(R.id.zipItems)).getText().toString());

        click(R.id.docs);
        assertTrue(shown(R.id.layoutList));
        // Document rows take taps on the same rel_music part as song rows.
        tap(R.id.listView, 0, R.id.rel_music);
        tap(R.id.listView, 1, R.id.rel_music);
        assertEquals("Send Files  (2)", label());
        tap(R.id.listView, 1, R.id.rel_music);
        assertEquals(1, loku_LoadAllGetData.list_path.size());
        // Select all with one document selected reaches all three.
        click(R.id.check_boxSelectAllMuc);
        assertEquals("Send Files  (3)", label());
        click(R.id.check_boxSelectAllMuc);
        assertTrue(loku_LoadAllGetData.list_path.isEmpty());

        activity.onBackPressed();
        assertTrue(shown(R.id.mainLayout));
        assertFalse(activity.isFinishing());

        // Browse storage: the chooser's files join the selection.
        click(R.id.liner_storage);
        // Browsing storage starts a file chooser for a result rather than a plain activity.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.aditya.filebrowser.FileChooser", chooser.intent.getComponent().getClassName());
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(new File(root, "Documents/pack.zip")));
        // The result carries chosen file Uris under SELECTED_ITEMS; the activity adds their paths
        // to the selection.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SELECTED_ITEMS", chosen));
        assertEquals(paths("Documents", "pack.zip"), loku_LoadAllGetData.list_path);
        assertEquals("Send Files  (1)", label());
    }

    @Test
    public void filesTabListOpenedWhileScanningAndPhoneBarOfALargeVolume() {
        // The scans wait until the docs list is open, then run.
        List<Runnable> background = new ArrayList<>();
        // Background work is queued instead of run, so the docs list can be opened before the
        // scans finish.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity = Robolectric.buildActivity(loku_SendingMainActivity.class).setup().get();
        selectTab(4);
        click(R.id.docs);
        ListView list = activity.findViewById(R.id.listView);
        // Indexing by position and rereading size lets work queued while running also run.
        for (int i = 0; i < background.size(); i++) background.get(i).run();
        // The list view and its adapter still agree, so its next layout does not throw.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        idle();
        // Once the posted results are delivered, the documents count matches the finished scan.
        assertEquals("3 Items", ((TextView) activity.findViewById(R.id.docsItems)).getText().toString());

        // The phone bar shows the used share of the volume, 256 GB or more included.
        File volume = activity.getFilesDir();
        ProgressBar bar = activity.findViewById(R.id.progressPhoneStorage);
        // Expected share of used space, from long byte counts turned into a double before
        // dividing; it must match progress over max within 0.01.
        assertEquals((double) (volume.getTotalSpace() - volume.getFreeSpace()) / volume.getTotalSpace(),
                (double) bar.getProgress() / bar.getMax(), 0.01);
    }

    @Test
    public void imagesTabFoldersWaitForTheScanOnceAndCameraDatesStayOnce() {
        // The splash's scan has grouped the camera images but not yet listed the folders.
        ArrayList<loku_ModelPhoto> folders = loku_LoadAllGetData.jzzModel_photoArrayListBack;
        loku_LoadAllGetData.jzzModel_photoArrayListBack = null;
        activity = Robolectric.buildActivity(loku_SendingMainActivity.class).setup().get();
        selectTab(1);
        click(R.id.btn_folder);
        // The list is restored after the folder view opened; idling 3 s lets any delayed retries
        // on the main looper find it.
        loku_LoadAllGetData.jzzModel_photoArrayListBack = folders;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv_folder)).getAdapter().getCount());
        click(R.id.btn_camera);
        List<String> headers = new ArrayList<>();
        // The camera view still shows 3 cells under 2 headers, so waiting for the folders did not
        // add the dates again.
        assertEquals(3, cameraCells(headers).size());
        assertEquals(2, headers.size());

        // A device with no images: one look at the folders, then no more loads.
        FakeMediaStore.ROWS.remove(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        new loku_LoadAllGetData(app, app.getContentResolver()).startAll();
        activity = Robolectric.buildActivity(loku_SendingMainActivity.class).setup().get();
        selectTab(1);
        // Dialogs shown so far; opening an empty folder view must add none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(R.id.btn_folder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ((GridView) activity.findViewById(R.id.gv_folder)).getAdapter().getCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sendToastsWhenEmptyAndOpensSenderWithTheFiles() {
        // Nothing is selected yet, so Send only toasts and the activity stays.
        click(R.id.btnMorph1);
        assertEquals("No file is selected", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Selecting app row 1 puts the second app's source path into the selection.
        tap(R.id.gridview_appslist, 1, R.id.rel_items);
        click(R.id.btnMorph1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(loku_SenderActivitySec.class.getName(), next.getComponent().getClassName());
        // Sending moves the selection into Allfiles as File objects, empties list_path and
        // finishes the screen.
        assertEquals(Arrays.asList(new File("/data/app/com.example.two/base.apk")), loku_SendingMainActivity.Allfiles);
        assertTrue(loku_LoadAllGetData.list_path.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchKeepsMatchingNamesAndClosingRefreshesTabs() {
        SearchView search = activity.searchView;
        // Opening the search hides the tab menu.
        search.findViewById(R.id.search_button).performClick();
        assertFalse(shown(R.id.rel_menu));
        // The lower-case query matches only Yodel.mp3, so name matching ignores case.
        search.setQuery("yod", false);
        AbsListView results = activity.findViewById(R.id.lv_alldata);
        assertTrue(results.isShown());
        assertEquals(1, results.getAdapter().getCount());
        tap(R.id.lv_alldata, 0, R.id.rel_allitems);
        assertEquals(paths("Music", "Yodel.mp3"), loku_LoadAllGetData.list_path);

        search.setQuery("", false);
        // The query is cleared before closing so the full tabs come back.
        search.findViewById(R.id.search_close_btn).performClick();
        assertTrue(shown(R.id.rel_menu));
        assertFalse(shown(R.id.lv_alldata));
        assertEquals("Send Files  (1)", label());
        // The music tab now shows the song picked in the search list as selected.
        assertTrue(loku_MusicActivity.getJzzMusicActivity_obj().jzzSongAllAdapter_ob.getAudioItemlist().get(1).isMusicSel());
    }

    @Test
    public void searchSkipsAnImageWithoutANameAndLeavesTheNextVisitsSearchWhole() {
        // An image row with no display name, listed before the songs.
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA, new File(root, "DCIM/noname.jpg").getAbsolutePath());
        // Cleared before the rescan, as in setUp.
        loku_LoadAllGetData.installedApps.clear();
        new loku_LoadAllGetData(app, app.getContentResolver()).startAll();
        idle();
        activity = Robolectric.buildActivity(loku_SendingMainActivity.class).setup().get();
        idle();

        SearchView search = activity.searchView;
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("yod", false);
        AbsListView results = activity.findViewById(R.id.lv_alldata);
        assertEquals(1, results.getAdapter().getCount());
        tap(R.id.lv_alldata, 0, R.id.rel_allitems);
        assertEquals(paths("Music", "Yodel.mp3"), loku_LoadAllGetData.list_path);

        // Sent from the filtered list; the next visit still searches every file.
        click(R.id.btnMorph1);
        activity = Robolectric.buildActivity(loku_SendingMainActivity.class).setup().get();
        idle();
        activity.searchView.findViewById(R.id.search_button).performClick();
        activity.searchView.setQuery("xyl", false);
        // "xyl" finds Xylo.mp3, a file outside the earlier "yod" results.
        assertEquals(1, ((AbsListView) activity.findViewById(R.id.lv_alldata)).getAdapter().getCount());
    }

    /** Taps a tab of the tab bar, as a user would. */
    private void selectTab(int position) {
        ((ViewGroup) activity.findViewById(R.id.tabHost)).getChildAt(position).performClick();
        // Idled so whatever the tab posts has run before assertions.
        idle();
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so the list passed in, often the live static selection, keeps its order.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }
}
