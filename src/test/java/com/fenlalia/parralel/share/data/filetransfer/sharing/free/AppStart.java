/*
 * Starts at the launcher activity and, after each tap, calls follow, which runs the main looper
 * until the app settles, answers new permission requests, opens each explicit activity the app
 * starts, and then calls show to print and draw the screen it ended on. The field answered carries
 * the last request handled across steps, because the shadow keeps returning the same last request.
 * Screens are numbered by step, so one run leaves one PNG per step.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start command: runs the app in Robolectric from the manifest's launcher activity, taps the
 * views named in -Dtaps (comma separated ids) in order, and after each step follows the activity
 * that the app started, grants the permissions it asked for, prints the screen's activity and
 * visible texts, and writes a PNG of the screen under target/screens.
 * Not a test of its own: its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Compared by reference, so a request is answered once even though the shadow reports it again
     * on every loop.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        // Needs a launcher activity in the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = follow(open(launch), 0);
        int step = 1;
        // With no -Dtaps the split yields a single empty string, which is skipped, so only screen
        // 0 is shown.
        for (String id : System.getProperty("taps", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            // Names are looked up as id resources of the app's own package.
            View view = activity.findViewById(app.getResources().getIdentifier(id.trim(), "id", app.getPackageName()));
            if (view == null) {
                throw new AssertionError("No view '" + id + "' on " + activity.getClass().getSimpleName());
            }
            System.out.println("== tap " + id);
            view.performClick();
            // Later taps look for their views on whichever screen follow landed on.
            activity = follow(activity, step++);
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the app run, answers its permission requests and moves to each screen it opens. */
    private Activity follow(Activity activity, int step) throws Exception {
        boolean waited = false;
        // hops counts only screen changes, so a chain of redirects stops after ten; answering
        // permissions and waiting do not count.
        for (int hops = 0; hops < 10; ) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // The result goes straight to the activity's callback with every permission
                // granted, and the loop runs again to see what it did.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent without a component names no class of the app, so it is only printed and
            // skipped.
            if (next != null && next.getComponent() != null) {
                activity = open(next);
                // Each new screen gets its own 5-second wait.
                waited = false;
                hops++;
            } else if (next != null) {
                System.out.println("   started outside the app: " + next);
            } else if (!waited) {
                // Moving the clock 5 seconds lets delayed posts fire; a second pass with nothing
                // started ends the loop.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                waited = true;
            } else {
                break;
            }
        }
        show(activity, step);
        return activity;
    }

    private void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + step + ": " + activity.getClass().getName());
        printTexts(root);
        // A bitmap cannot have zero width or height, so an unlaid-out root still gets a 1 by 1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example "2-loku_SendingMainActivity.png" for the screen after the second tap.
        File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) return;
        // Texts clipped out of the window have no visible rect and are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
