package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class loku_ShareByBrowserTest {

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
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static HttpURLConnection get(int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static byte[] body(HttpURLConnection connection) throws IOException {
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
        byte[] photo = randomBytes(70 * 1024);
        byte[] notes = "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
        File photoFile = file("photo.jpg", photo);
        File notesFile = file("my notes.txt", notes);
        int port = freePort();
        Intent intent = new Intent(app, loku_ShareByBrowser.class)
                .putExtra("files", new String[]{photoFile.getPath(), notesFile.getPath()})
                .putExtra("port", port);
        ActivityController<loku_ShareByBrowser> controller = Robolectric.buildActivity(loku_ShareByBrowser.class, intent).setup();

        String listing = page(port);
        assertTrue(listing, listing.contains("<a href=\"/photo.jpg\">photo.jpg</a> (" + Formatter.formatFileSize(app, photo.length) + ")"));
        assertTrue(listing, listing.contains("<a href=\"/my%20notes.txt\">my notes.txt</a> (" + Formatter.formatFileSize(app, notes.length) + ")"));

        HttpURLConnection photoGet = get(port, "/photo.jpg");
        assertArrayEquals(photo, body(photoGet));
        assertEquals("image/jpeg", photoGet.getContentType());
        assertEquals(photo.length, photoGet.getContentLengthLong());
        HttpURLConnection notesGet = get(port, "/my%20notes.txt");
        notesGet.setRequestProperty("Accept-Encoding", "gzip");
        assertArrayEquals(notes, body(notesGet));
        assertEquals("text/plain", notesGet.getContentType());
        assertEquals(notes.length, notesGet.getContentLengthLong());
        assertEquals(404, get(port, "/other.jpg").getResponseCode());

        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) controller.get().findViewById(R.id.browser_address)).getText().toString();
        assertTrue(shown, shown.startsWith("http://") && shown.endsWith(":" + port));

        controller.pause().stop().destroy();
        try {
            get(port, "/").getResponseCode();
            fail("the server still answers after the screen closed");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void senderButtonOpensShareByBrowserWithChosenFiles() throws Exception {
        File one = file("one.txt", "one".getBytes(StandardCharsets.UTF_8));
        File two = file("two.jpg", randomBytes(1024));
        loku_SendingMainActivity.Allfiles.clear();
        loku_SendingMainActivity.Allfiles.add(one);
        loku_SendingMainActivity.Allfiles.add(two);
        loku_SenderActivitySec sender = Robolectric.buildActivity(loku_SenderActivitySec.class).setup().get();

        sender.findViewById(R.id.share_by_browser).performClick();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !loku_ShareByBrowser.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("loku_ShareByBrowser was not opened", started != null);
        assertArrayEquals(new String[]{one.getAbsolutePath(), two.getAbsolutePath()}, started.getStringArrayExtra("files"));
    }
}
