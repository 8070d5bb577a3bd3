/*
 * Checks the start chain screen by screen: consent, then the permission screen, then the splash,
 * then the main screen and its three buttons, plus the concurrent media scan that the splash
 * starts. Each test builds one activity, acts on it, and uses nextStarted to read which activity
 * it started. First run is detected from the "firstTimeInside" flag in the "SpeakCallerName"
 * preferences, which reads true when unset.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.lokuj_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Three permissions; the result arrays below give one entry per item in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Idles the main looper first so posted starts are recorded, then returns the class of the
     * next explicit start or null; each call consumes it, so consecutive calls see successive
     * starts.
     */
    private Class<?> nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Intents without a component are dropped, so only app screens are returned.
        while (next != null && next.getComponent() == null) { // the system's permission dialog
            next = shadowOf(app).getNextStartedActivity();
        }
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private boolean firstTime() {
        return app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).getBoolean("firstTimeInside", true);
    }

    @Test
    public void firstRunShowsConsentAndAcceptStoresFlagAndAsksPermissions() {
        Activity consent = Robolectric.buildActivity(UserConsentActivity.class).setup().get();
        assertTrue(consent.findViewById(R.id.acceptTerms).isShown());
        // On first run the consent screen waits for the user and starts nothing.
        assertNull(nextStarted());

        consent.findViewById(R.id.acceptTerms).performClick();
        // Accepting must clear the flag so a later run skips consent.
        assertFalse(firstTime());
        assertEquals(PermissionActivity.class, nextStarted());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void laterRunSkipsConsent() {
        // commit writes synchronously, so the activity built next already sees the flag.
        app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().putBoolean("firstTimeInside", false).commit();
        Activity noPermissions = Robolectric.buildActivity(UserConsentActivity.class).setup().get();
        assertEquals(PermissionActivity.class, nextStarted());
        assertTrue(noPermissions.isFinishing());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // The same activity, with every permission now granted, goes straight to the splash.
        Robolectric.buildActivity(UserConsentActivity.class).setup();
        assertEquals(loku_Splash.class, nextStarted());
    }

    @Test
    public void privacyLinkWithoutNetworkToasts() {
        // No active network info counts as no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity consent = Robolectric.buildActivity(UserConsentActivity.class).setup().get();
        consent.findViewById(R.id.privacyPolicy).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void permissionScreenOpensSplashOnlyWhenAllGranted() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.btn_allow).performClick();
        // One request covers all three permissions.
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);

        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A single denial is enough to keep the screen open and start nothing.
        screen.onRequestPermissionsResult(1, PERMISSIONS, refused);
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The same request code as before, now with all three granted.
        screen.onRequestPermissionsResult(1, PERMISSIONS, granted);
        assertEquals(loku_Splash.class, nextStarted());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void splashMakesTheFolderAndOpensMainScreenAfterItsDelay() {
        // Taken before the build so the delay is measured from creation.
        long created = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(loku_Splash.class).setup().get();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "lokuSHAREALL").isDirectory());
        // Runs the clock to 4400 ms after creation with nothing started; the next 200 ms must
        // bring the main screen, pinning the delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 4400 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(lokuj_MainActivity.class, nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashScanKeepsEveryFileWhileItsTasksRunTogether() throws Exception {
        // Videos, images and songs are listed by tasks running at once on the thread pool.
        Robolectric.setupContentProvider(loku_SendingMainActivityTest.FakeMediaStore.class, "media");
        Map<Uri, List<Map<String, Object>>> rows = loku_SendingMainActivityTest.FakeMediaStore.ROWS;
        rows.clear();
        rows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ArrayList<Map<String, Object>>());
        rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new ArrayList<Map<String, Object>>());
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        // Each of videos (files in Movies), images and songs contributes this many items, so the
        // scan must find 3 * 10000 = 30000 in all.
        int each = 10000;
        for (int i = 0; i < each; i++) {
            new File(movies, i + ".mp4").createNewFile();
            Map<String, Object> image = new HashMap<>(), song = new HashMap<>();
            image.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/" + i + ".jpg");
            image.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".jpg");
            song.put(MediaStore.Audio.Media.TITLE, "song " + i);
            song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + i + ".mp3");
            rows.get(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).add(image);
            rows.get(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).add(song);
        }
        ExecutorService pool = Executors.newFixedThreadPool(4);
        // A real four-thread pool makes the scan's AsyncTasks run at the same time instead of one
        // after another.
        ShadowPausedAsyncTask.overrideExecutor(pool);
        try {
            new loku_LoadAllGetData(app, app.getContentResolver()).startAll();
            pool.shutdown();
            // shutdown lets queued tasks finish; the test fails if they take more than 60 seconds.
            assertTrue(pool.awaitTermination(60, TimeUnit.SECONDS));
        } finally {
            // Restored in finally so other tests get the normal executor and an empty fake store.
            ShadowPausedAsyncTask.overrideExecutor(null);
            rows.clear();
        }
        // Fewer than 30000 would mean the tasks lost files while adding to the shared list
        // together.
        assertEquals(3 * each, loku_LoadAllGetData.arrayList_allfiles.size());
    }

    @Test
    public void mainScreenButtonsOpenTheirScreens() {
        // Each button must start its screen directly; nextStarted consumes each start, so the
        // three checks stay separate.
        Activity main = Robolectric.buildActivity(lokuj_MainActivity.class).setup().get();
        main.findViewById(R.id.btn_send).performClick();
        assertEquals(loku_SendingMainActivity.class, nextStarted());
        main.findViewById(R.id.btn_receive).performClick();
        assertEquals(loku_ReceivingActivity.class, nextStarted());
        main.findViewById(R.id.btn_received_files).performClick();
        assertEquals(loku_ReceivedFolder.class, nextStarted());
    }
}
