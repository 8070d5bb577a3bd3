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
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.lokuj_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private Class<?> nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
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
        assertNull(nextStarted());

        consent.findViewById(R.id.acceptTerms).performClick();
        assertFalse(firstTime());
        assertEquals(PermissionActivity.class, nextStarted());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void laterRunSkipsConsent() {
        app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().putBoolean("firstTimeInside", false).commit();
        Activity noPermissions = Robolectric.buildActivity(UserConsentActivity.class).setup().get();
        assertEquals(PermissionActivity.class, nextStarted());
        assertTrue(noPermissions.isFinishing());

        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(UserConsentActivity.class).setup();
        assertEquals(loku_Splash.class, nextStarted());
    }

    @Test
    public void privacyLinkWithoutNetworkToasts() {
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
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);

        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        screen.onRequestPermissionsResult(1, PERMISSIONS, refused);
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        screen.onRequestPermissionsResult(1, PERMISSIONS, granted);
        assertEquals(loku_Splash.class, nextStarted());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void splashMakesTheFolderAndOpensMainScreenAfterItsDelay() {
        long created = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(loku_Splash.class).setup().get();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "lokuSHAREALL").isDirectory());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 4400 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(lokuj_MainActivity.class, nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenButtonsOpenTheirScreens() {
        Activity main = Robolectric.buildActivity(lokuj_MainActivity.class).setup().get();
        main.findViewById(R.id.btn_send).performClick();
        assertEquals(loku_SendingMainActivity.class, nextStarted());
        main.findViewById(R.id.btn_receive).performClick();
        assertEquals(loku_ReceivingActivity.class, nextStarted());
        main.findViewById(R.id.btn_received_files).performClick();
        assertEquals(loku_ReceivedFolder.class, nextStarted());
    }
}
