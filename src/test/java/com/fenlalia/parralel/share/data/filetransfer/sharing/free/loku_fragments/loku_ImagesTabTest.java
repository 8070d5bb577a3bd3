package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The images tab of the send screen, over image rows put in MediaStore and files on disk: two
 * camera images on one day and one three days earlier, two images in "Holiday", and a camera row
 * whose file is gone. The screen is tall enough for the whole camera list to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class loku_ImagesTabTest {

    /**
     * MediaStore's image table for the app's queries; other media give no cursor.
     */
    public static class MediaRows extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, datetaken INTEGER)");
            return true;
        }

        private static boolean images(Uri uri) {
            return uri.getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return images(uri) ? db.query("images", projection, selection, args, null, null, sortOrder) : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long TAKEN = 1700000000000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<loku_SendingMainActivity> controller;
    private loku_SendingMainActivity activity;
    private String cam1, cam2, camOld, holiday1, holiday2;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY);
        File root = Environment.getExternalStorageDirectory();
        cam1 = image(new File(root, "DCIM/Camera/IMG_1.jpg"), TAKEN, 100);
        cam2 = image(new File(root, "DCIM/Camera/IMG_2.jpg"), TAKEN - 60000, 200);
        camOld = image(new File(root, "DCIM/Camera/IMG_0.jpg"), TAKEN - 3 * DAY, 300);
        holiday1 = image(new File(root, "Pictures/Holiday/beach.png"), TAKEN - DAY, 400);
        holiday2 = image(new File(root, "Pictures/Holiday/sea.png"), TAKEN - 2 * DAY, 500);
        new File(image(new File(root, "DCIM/Camera/IMG_gone.jpg"), TAKEN, 1)).delete();

        loku_LoadAllGetData.list_path.clear();
        loku_LoadAllGetData.jzzModel_photoArrayListBack = null;
        loku_LoadAllGetData.isImageFragment = false;
        loku_MediaItem.setTotal_files_size(0);

        // As loku_Splash does before the main screen: the scans fill the shared image lists.
        new loku_LoadAllGetData(app, app.getContentResolver()).startAll();
        waitFor(new Check() {
            public boolean done() {
                return loku_LoadAllGetData.jzzModel_photoArrayListBack != null;
            }
        });
        controller = Robolectric.buildActivity(loku_SendingMainActivity.class).setup();
        activity = controller.get();
        waitFor(new Check() {
            public boolean done() {
                return loku_LoadAllGetData.photo_createview;
            }
        });
        // The images tab.
        ((ViewGroup) activity.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private String image(File file, long taken, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private interface Check {
        boolean done();
    }

    private void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
        assertTrue("timed out", check.done());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sendLabel() {
        return ((Button) activity.findViewById(R.id.btnMorph1)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The camera list's cells in order, and its date headers. */
    private List<View> cameraCells(List<String> headers) {
        ListView list = (ListView) activity.findViewById(R.id.lv_camera_images);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView) {
                headers.add(((TextView) child).getText().toString());
                continue;
            }
            ViewGroup row = (ViewGroup) child;
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).getVisibility() == View.VISIBLE) {
                    cells.add(row.getChildAt(c));
                }
            }
        }
        return cells;
    }

    private boolean ticked(View cell) {
        return cell.findViewById(R.id.images_cell_tick).getVisibility() == View.VISIBLE;
    }

    private int folderPosition(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.images_folder_name)).getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void cameraImagesUnderDateHeadersSelectAndDeselect() {
        List<String> headers = new ArrayList<>();
        List<View> cells = cameraCells(headers);
        // Only the camera folder's images still on disk, newest first, under one header per day.
        assertEquals(3, cells.size());
        assertEquals(2, headers.size());

        cells.get(0).performClick();
        cells.get(1).performClick();
        assertEquals(Arrays.asList(cam1, cam2), loku_LoadAllGetData.list_path);
        assertEquals("Send Files  (2)", sendLabel());
        assertEquals(300, loku_MediaItem.getTotal_files_size());
        assertTrue(ticked(cells.get(0)));

        cells.get(0).performClick();
        assertEquals(Arrays.asList(cam2), loku_LoadAllGetData.list_path);
        assertEquals("Send Files  (1)", sendLabel());
        assertEquals(200, loku_MediaItem.getTotal_files_size());
        assertFalse(ticked(cells.get(0)));
    }

    @Test
    public void selectAllThenUnselectAllCameraImages() {
        cameraCells(new ArrayList<String>()).get(0).performClick();
        click(R.id.check_boxSelectAllImage);
        // The image already chosen is not added twice.
        assertEquals(3, loku_LoadAllGetData.list_path.size());
        assertTrue(loku_LoadAllGetData.list_path.containsAll(Arrays.asList(cam1, cam2, camOld)));
        assertEquals("Send Files  (3)", sendLabel());
        assertEquals(600, loku_MediaItem.getTotal_files_size());
        assertEquals("Unselect All", ((TextView) activity.findViewById(R.id.text_SelectAllImage)).getText().toString());

        click(R.id.check_boxSelectAllImage);
        assertTrue(loku_LoadAllGetData.list_path.isEmpty());
        assertEquals("Send Files  (0)", sendLabel());
        assertEquals(0, loku_MediaItem.getTotal_files_size());
    }

    @Test
    public void openFolderSelectImagesAndBackReturnsToFolders() {
        click(R.id.btn_folder);
        GridView folders = (GridView) activity.findViewById(R.id.gv_folder);
        assertTrue(folders.isShown());
        assertEquals(2, folders.getAdapter().getCount());

        int holiday = folderPosition(folders, "Holiday");
        folders.performItemClick(folders.getChildAt(holiday), holiday, holiday);
        idle();
        GridView images = (GridView) activity.findViewById(R.id.gv_folder_images);
        assertTrue(images.isShown());
        assertEquals(2, images.getChildCount());

        images.getChildAt(1).performClick();
        assertEquals(Arrays.asList(holiday2), loku_LoadAllGetData.list_path);
        click(R.id.check_boxSelectAllImage);
        assertEquals(Arrays.asList(holiday2, holiday1), loku_LoadAllGetData.list_path);
        assertEquals("Send Files  (2)", sendLabel());

        activity.onBackPressed();
        idle();
        assertTrue(folders.isShown());
        assertFalse(images.isShown());
        assertFalse(activity.isFinishing());
        assertEquals(2, loku_LoadAllGetData.list_path.size());
    }

    @Test
    public void longPressSelectsWholeFolderAndItsTickDeselectsIt() {
        click(R.id.btn_folder);
        GridView folders = (GridView) activity.findViewById(R.id.gv_folder);
        int holiday = folderPosition(folders, "Holiday");
        folders.getOnItemLongClickListener().onItemLongClick(folders, folders.getChildAt(holiday), holiday, holiday);
        idle();
        assertTrue(loku_LoadAllGetData.list_path.containsAll(Arrays.asList(holiday1, holiday2)));
        assertEquals("Send Files  (2)", sendLabel());
        assertEquals(900, loku_MediaItem.getTotal_files_size());

        View tick = folders.getChildAt(holiday).findViewById(R.id.images_folder_tick);
        assertTrue(tick.isShown());
        tick.performClick();
        idle();
        assertTrue(loku_LoadAllGetData.list_path.isEmpty());
        assertEquals("Send Files  (0)", sendLabel());
        assertEquals(0, loku_MediaItem.getTotal_files_size());
        assertFalse(folders.getChildAt(holiday).findViewById(R.id.images_folder_tick).isShown());
    }
}
