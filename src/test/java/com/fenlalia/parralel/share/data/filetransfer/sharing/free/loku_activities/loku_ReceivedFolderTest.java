/*
 * Robolectric tests of the loku_ReceivedFolder screen against real files in the lokuSHAREALL
 * folder under the emulated external storage. Each test writes files with chosen modification
 * times, opens the screen and waits for its list adapter, which is loaded on a worker thread. It
 * then drives rows, delete buttons, confirmation dialogs and taps, and checks list order, files on
 * disk, toasts and the intents started. Because the list and APK labels arrive asynchronously,
 * idleUntil pumps the main looper until a condition holds. The @Before step resets FileProvider so
 * that content Uris resolve against the current test's storage folder.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class loku_ReceivedFolderTest {

    /**
     * Base modification time in epoch milliseconds; tests add offsets to it so the newest-first
     * order is known in advance.
     */
    private static final long TIME = 1_000_000_000_000L; // September 2001

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the screen lists; received() creates it on first use, so a test that writes no
     * file leaves it absent.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "lokuSHAREALL");

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every
     * test a new external storage folder: the cache is emptied so this test's folder is the root.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflective access to a private static field: if FileProvider stops having a field of
        // this name, getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Each file holds "bytes of " plus its name in UTF-8, so its size is 9 plus the name length:
     * "mid.txt" gives 9 + 7 = 16 bytes, the "16 B" checked below.
     */
    private File received(String name, long time) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("bytes of " + name).getBytes(StandardCharsets.UTF_8));
        }
        // The ordering assertions depend on modification times, so a filesystem that refuses to
        // set one stops the test here rather than giving a misleading order.
        assertTrue(file.setLastModified(time));
        return file;
    }

    /**
     * Polls for up to 10 s of wall time, sleeping 10 ms between rounds. Results posted from worker
     * threads are only delivered when the paused main looper is idled, which is why each round
     * idles before it checks the condition.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Reached only after at least one more idle-and-check round, so a condition that
            // becomes true on the last round still passes.
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /** Starts the screen and waits for the list it loads on a worker thread. */
    private loku_ReceivedFolder open() throws InterruptedException {
        // setup() drives create, start and resume; the adapter stays null until the worker's
        // result has been posted and delivered.
        final loku_ReceivedFolder screen = Robolectric.buildActivity(loku_ReceivedFolder.class).setup().get();
        idleUntil(() -> screen.mlistView.getAdapter() != null);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(loku_ReceivedFolder screen, int position) {
        // A fresh row view for the position is built so the item-click listener receives a real
        // view; the id passed equals the position.
        View row = screen.mlistView.getAdapter().getView(position, null, screen.mlistView);
        screen.mlistView.performItemClick(row, position, position);
    }

    private static void confirm() {
        // The cast assumes the screen's confirmation is an appcompat AlertDialog; any other dialog
        // kind would throw ClassCastException here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the positive button posts, such as refreshing the list, run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstWithNameSizeAndDate() throws Exception {
        received("old.txt", TIME);
        received("new.jpg", TIME + 300_000);
        received("mid.txt", TIME + 200_000);

        loku_ReceivedFolder screen = open();

        ListAdapter adapter = screen.mlistView.getAdapter();
        // Newest first by modification time: new.jpg (TIME + 300000), mid.txt (TIME + 200000),
        // old.txt (TIME).
        assertEquals(3, adapter.getCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) names[i] = ((File) adapter.getItem(i)).getName();
        assertArrayEquals(new String[]{"new.jpg", "mid.txt", "old.txt"}, names);
        View row = adapter.getView(1, null, screen.mlistView);
        assertEquals("mid.txt", text(row, R.id.item_name));
        assertEquals("16 B", text(row, R.id.app_pkgsize));
        // The date text itself is the failure message, so a wrong format shows up in the report;
        // only the year of TIME is required in it.
        assertTrue(text(row, R.id.app_pkgdnt), text(row, R.id.app_pkgdnt).contains("2001"));
        assertEquals("Path: " + folder.getPath(), ((TextView) screen.findViewById(R.id.tVadress)).getText().toString());
    }

    @Test
    public void deletesOneThenAllAfterConfirmationThenFindsNoFile() throws Exception {
        File older = received("older.mp4", TIME);
        File newer = received("newer.mp3", TIME + 1000);
        final loku_ReceivedFolder screen = open();

        // Row 0 is newer.mp3 (TIME + 1000), so its delete button must remove that file and leave
        // older.mp4.
        screen.mlistView.getAdapter().getView(0, null, screen.mlistView)
                .findViewById(R.id.delete_hsitory_file).performClick();
        confirm();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, screen.mlistView.getAdapter().getCount());
        assertEquals(older, screen.mlistView.getAdapter().getItem(0));

        screen.findViewById(R.id.deleteAll).performClick();
        confirm();
        // The list is hidden only after the delete-all work finishes, so the test waits on
        // visibility rather than asserting straight away.
        idleUntil(() -> screen.mlistView.getVisibility() == View.GONE);
        assertEquals(0, folder.listFiles().length);
        assertEquals(0, screen.mlistView.getCount());
        assertEquals("All data deleted", ShadowToast.getTextOfLatestToast());

        // Nothing left: no confirmation, a toast.
        screen.findViewById(R.id.deleteAll).performClick();
        assertEquals("No file found", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the delete-all confirmation, which must now be dismissed; a
        // second confirmation would have replaced it as the latest.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recycledRowShowsItsOwnFile() throws Exception {
        received("notes.txt", TIME + 2000);
        // By modification time the rows are notes.txt (0), app.apk (1) and broken.apk (2).
        File apk = received("app.apk", TIME + 1000);
        received("broken.apk", TIME);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Example App";
        // Only app.apk gets package info from the shadow package manager; broken.apk gets none, so
        // it has no label to show.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
        loku_ReceivedFolder screen = open();
        ListAdapter adapter = screen.mlistView.getAdapter();

        // An APK that cannot be parsed, in a row that showed another file.
        View row = adapter.getView(0, null, screen.mlistView);
        // The view built for row 0 is passed back as convertView for row 2, as a recycling list
        // would do.
        adapter.getView(2, row, screen.mlistView);
        assertEquals("broken.apk", text(row, R.id.item_name));

        // The label of the APK the row showed before arrives after the row moved on.
        adapter.getView(1, row, screen.mlistView);
        adapter.getView(0, row, screen.mlistView);
        // A separate view for row 1 shows when the label lookup for app.apk has finished, without
        // touching the recycled view.
        View apkRow = adapter.getView(1, null, screen.mlistView);
        idleUntil(() -> text(apkRow, R.id.item_name).equals("Example App"));
        // The pause and extra idle give any label result still pending for the recycled view time
        // to arrive; that view must keep showing notes.txt.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notes.txt", text(row, R.id.item_name));
    }

    /** An app that views images of any kind through content Uris. */
    private void installViewer() throws Exception {
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private Intent chosen(loku_ReceivedFolder screen) {
        // Takes the next started activity off the shadow's queue, so each call consumes one start;
        // null means nothing was started since the previous call.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        if (chooser == null) return null;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The intent the chooser wraps is what the screen actually asked to open.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensAnImageThroughAChooserAndAnApkOnlyWhenNotInstalled() throws Exception {
        installViewer();
        received("photo.jpg", TIME + 2000);
        File installed = received("installed.apk", TIME + 1000);
        File other = received("other.apk", TIME);
        PackageInfo ours = new PackageInfo();
        // Using this app's own package name makes installed.apk look installed; the other
        // archive's package is never installed.
        ours.packageName = app.getPackageName();
        ours.applicationInfo = new ApplicationInfo();
        PackageInfo notInstalled = new PackageInfo();
        notInstalled.packageName = "com.example.notinstalled";
        notInstalled.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(installed.getAbsolutePath(), ours);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(other.getAbsolutePath(), notInstalled);
        loku_ReceivedFolder screen = open();

        // Row 0 is photo.jpg, the newest file.
        tapRow(screen, 0);
        Intent view = chosen(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // The provider maps external storage to the external_files path segment, so the file's
        // path relative to storage follows it.
        assertEquals("/external_files/lokuSHAREALL/photo.jpg", uri.getPath());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Row 1 is installed.apk: the screen only toasts and starts nothing.
        tapRow(screen, 1);
        assertEquals("App already installed", ShadowToast.getTextOfLatestToast());
        assertNull(chosen(screen));
        tapRow(screen, 2);
        // Row 2 is other.apk, whose package is not installed, so it is opened through the chooser.
        assertEquals("other.apk", chosen(screen).getData().getLastPathSegment());
    }
}
