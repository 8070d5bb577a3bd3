package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.Server.FileTransferStatusListener;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.Server.WebMainServer;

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
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
        connection.setReadTimeout(5000);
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
    public void reportsCompletedAndCancelledDownloads() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        FileTransferStatusListener listener = new FileTransferStatusListener() {
            @Override
            public void onBytesTransferStarted(String host, String fileName) {
                events.add("started " + fileName + " from " + host);
            }

            @Override
            public void onBytesTransferProgress(String host, String fileName, long size, String timeRemaining, long totalTransferSize, int progress) {
                if (progress == 100) events.add("100% " + fileName + " " + size + "/" + totalTransferSize);
            }

            @Override
            public void onBytesTransferCompleted(String fileName, String host) {
                events.add("completed " + fileName);
            }

            @Override
            public void onBytesTransferCancelled(String fileName, String host, String message) {
                events.add("cancelled " + fileName);
            }
        };
        File small = file("small.bin", randomBytes(100 * 1024));
        File big = file("big.bin", new byte[16 * 1024 * 1024]);
        int port = freePort();
        Activity starter = Robolectric.buildActivity(Activity.class, new Intent().putExtra("port", port)).get();
        WebMainServer server = new WebMainServer(starter, listener, new String[]{small.getPath(), big.getPath()});
        server.start();
        try {
            assertEquals(port, server.getListeningPort());
            body(get(port, "/small.bin"));
            waitFor(events, "completed small.bin");
            assertEquals("started small.bin from 127.0.0.1", events.get(0));
            assertTrue(events.toString(), events.contains("100% small.bin 102400/102400"));

            // A browser that goes away after the first bytes.
            try (Socket socket = new Socket("127.0.0.1", port)) {
                socket.getOutputStream().write("GET /big.bin HTTP/1.1\r\nHost: x\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                socket.getInputStream().read(new byte[1024]);
            }
            waitFor(events, "cancelled big.bin");
            assertTrue(events.toString(), !events.contains("completed big.bin"));
        } finally {
            server.stop();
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

    private static void waitFor(List<String> events, String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            if (System.currentTimeMillis() > end) fail("no '" + event + "' in " + events);
            Thread.sleep(20);
        }
    }
}
