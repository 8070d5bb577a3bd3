/*
 * Robolectric tests that start loku_ShareByBrowser with a "files" array and a "port" extra, then
 * talk HTTP to its server over 127.0.0.1. The first test checks the listing page, the downloads
 * with their headers, the 404 cases and the address on screen, and that the server stops after
 * destroy. The second test reads private fields by reflection to check that the wake lock and the
 * access point manager's listener are released only on destroy. The last test goes through
 * loku_SenderActivitySec's button and checks the intent that opens the share screen.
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
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class loku_ShareByBrowserTest {

    /**
     * Used both to build intents and to format sizes exactly as the listing page is expected to
     * show them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private File file(String name, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // The fixed seed 7 gives the same content on every run, so a failed byte comparison can be
        // repeated.
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    private static int freePort() throws IOException {
        // Binding port 0 lets the OS pick a free port. The socket closes again before returning so
        // that the activity's server can bind to that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static HttpURLConnection get(int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // A short connect timeout makes a stopped server fail fast. The read timeout bounds a
        // server that accepts a connection but never answers.
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static byte[] body(HttpURLConnection connection) throws IOException {
        // getInputStream throws for error statuses, so 404 checks read getResponseCode instead of
        // calling this method.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** The server starts on its own thread: waits for its page. */
    private static String page(int port) throws Exception {
        // Only ConnectException is retried, every 50 ms for up to 10 s. Any other failure, or a
        // connect failure after the deadline, is thrown to the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                return new String(body(get(port, "/")), StandardCharsets.UTF_8);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void servesListingAndFilesUntilDestroyed() throws Exception {
        // 70 * 1024 = 71680 random bytes, large enough to need several reads of body's 8 KB
        // buffer.
        byte[] photo = randomBytes(70 * 1024);
        byte[] notes = "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
        File photoFile = file("photo.jpg", photo);
        File notesFile = file("my notes.txt", notes);
        new File(Environment.getExternalStorageDirectory(), "more").mkdir();
        // The same name in another folder must get its own index (2) in the listing rather than
        // clash with /0/photo.jpg.
        File samePhotoName = file("more/photo.jpg", "small".getBytes(StandardCharsets.UTF_8));
        // A non-ASCII name: its link path must be percent-encoded from UTF-8, so é becomes %C3%A9.
        File song = file("Caf\u00e9 del Mar.mp3", "song".getBytes(StandardCharsets.UTF_8));
        int port = freePort();
        Intent intent = new Intent(app, loku_ShareByBrowser.class)
                .putExtra("files", new String[]{photoFile.getPath(), notesFile.getPath(), samePhotoName.getPath(), song.getPath()})
                .putExtra("port", port);
        // setup() drives create, start and resume, which starts the server.
        ActivityController<loku_ShareByBrowser> controller = Robolectric.buildActivity(loku_ShareByBrowser.class, intent).setup();

        String listing = page(port);
        // Each link is "/index/encoded name", and the visible text is the raw name followed by the
        // size from Formatter.formatFileSize.
        assertTrue(listing, listing.contains("<a href=\"/0/photo.jpg\">photo.jpg</a> (" + Formatter.formatFileSize(app, photo.length) + ")"));
        // The space is %20 in the href but is left as a space in the link text.
        assertTrue(listing, listing.contains("<a href=\"/1/my%20notes.txt\">my notes.txt</a> (" + Formatter.formatFileSize(app, notes.length) + ")"));
        assertTrue(listing, listing.contains("<a href=\"/2/photo.jpg\">photo.jpg</a>"));

        HttpURLConnection photoGet = get(port, "/0/photo.jpg");
        assertArrayEquals(photo, body(photoGet));
        assertEquals("image/jpeg", photoGet.getContentType());
        assertEquals(photo.length, photoGet.getContentLengthLong());
        HttpURLConnection notesGet = get(port, "/1/my%20notes.txt");
        // Because gzip is requested, the body and Content-Length must still equal the raw notes,
        // so the file is expected to be sent uncompressed.
        notesGet.setRequestProperty("Accept-Encoding", "gzip");
        assertArrayEquals(notes, body(notesGet));
        assertEquals("text/plain", notesGet.getContentType());
        assertEquals(notes.length, notesGet.getContentLengthLong());
        assertEquals("small", new String(body(get(port, "/2/photo.jpg")), StandardCharsets.UTF_8));
        HttpURLConnection songGet = get(port, "/3/Caf%C3%A9%20del%20Mar.mp3");
        assertEquals("song", new String(body(songGet), StandardCharsets.UTF_8));
        String disposition = songGet.getHeaderField("Content-Disposition");
        // The header must end with the extended filename* form, which carries the UTF-8 name
        // percent-encoded.
        assertTrue(disposition, disposition.endsWith("; filename*=UTF-8''Caf%C3%A9%20del%20Mar.mp3"));
        // Three 404 cases: a path with no index, an index whose file has a different name, and an
        // index past the four shared files.
        assertEquals(404, get(port, "/other.jpg").getResponseCode());
        assertEquals(404, get(port, "/1/photo.jpg").getResponseCode());
        assertEquals(404, get(port, "/9/photo.jpg").getResponseCode());

        // Runs the pending main-looper tasks so that any update of the address view made on the
        // main thread has happened before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) controller.get().findViewById(R.id.browser_address)).getText().toString();
        assertTrue(shown, shown.startsWith("http://") && shown.endsWith(":" + port));

        // After destroy the port must refuse connections. A response of any kind makes the test
        // fail.
        controller.pause().stop().destroy();
        try {
            get(port, "/").getResponseCode();
            fail("the server still answers after the screen closed");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void wakeLockAndHotspotManagerLastUntilDestroyed() throws Exception {
        File notes = file("notes.txt", "notes".getBytes(StandardCharsets.UTF_8));
        int port = freePort();
        Intent intent = new Intent(app, loku_ShareByBrowser.class)
                .putExtra("files", new String[]{notes.getPath()}).putExtra("port", port);
        // Only create() runs here; the remaining lifecycle steps run one at a time below.
        ActivityController<loku_ShareByBrowser> controller = Robolectric.buildActivity(loku_ShareByBrowser.class, intent).create();
        // Private field names read by reflection: renaming mJzzWifiApManagerCustom or the
        // manager's "listener" field breaks this test.
        Field managerField = loku_ShareByBrowser.class.getDeclaredField("mJzzWifiApManagerCustom");
        managerField.setAccessible(true);
        Object manager = managerField.get(controller.get());
        Field listener = manager.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        // Waits until the server answers, so the wake lock checks below run against a started
        // server.
        page(port);

        // The screen turns off: the server keeps the CPU.
        controller.start().resume().pause().stop();
        // Stopping the screen must not release the lock.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        controller.destroy();
        // Destroy must release both the wake lock and the manager's reference back to the screen.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull("the manager that started the access point keeps the screen", listener.get(manager));
    }

    @Test
    public void senderButtonOpensShareByBrowserWithChosenFiles() throws Exception {
        File one = file("one.txt", "one".getBytes(StandardCharsets.UTF_8));
        File two = file("two.jpg", randomBytes(1024));
        // Allfiles is static and outlives each test, so it is emptied before the two chosen files
        // are added.
        loku_SendingMainActivity.Allfiles.clear();
        loku_SendingMainActivity.Allfiles.add(one);
        loku_SendingMainActivity.Allfiles.add(two);
        loku_SenderActivitySec sender = Robolectric.buildActivity(loku_SenderActivitySec.class).setup().get();

        sender.findViewById(R.id.share_by_browser).performClick();
        Intent started;
        // Skips any other activities the sender started until the one for loku_ShareByBrowser,
        // stopping at null when none is left.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !loku_ShareByBrowser.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("loku_ShareByBrowser was not opened", started != null);
        // The extra must hold absolute paths in the same order the files were added.
        assertArrayEquals(new String[]{one.getAbsolutePath(), two.getAbsolutePath()}, started.getStringArrayExtra("files"));
    }
}
