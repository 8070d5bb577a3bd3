package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.WifiP2pHostShadow;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_recevingModel;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_DataReceiver;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_GetVideosFiles;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_SocketServer;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_Utils;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working.loku_ProgressStatusSending;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working.loku_ReceivingProgressStatus;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working.loku_TestingSendindDataClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Wi-Fi Direct send and receive: both screens in one run over loopback sockets, and the rules of
 * the header and of naming received files.
 */
@RunWith(RobolectricTestRunner.class)
public class loku_TransferTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller opened by this test, in order. Tests reach into it by index, so the
     * order in which screens are opened matters.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Parent of shareDir. It is also set as the shadow external storage root, so the DCIM, Music
     * and Download folders made in tests sit beside the receive folder.
     */
    private File root;
    private File shareDir;

    @Before
    public void setUp() throws Exception {
        // loku_ReceivingActivity fixes its folder when its class loads, as a phone's storage root
        // never moves. Robolectric gives every test a new root, so the root is set back to the
        // one that the class saw.
        Field storeDir = loku_ReceivingActivity.class.getDeclaredField("STORE_DIR");
        storeDir.setAccessible(true);
        shareDir = new File((String) storeDir.get(null));
        root = shareDir.getParentFile();
        // Each test starts with no received files. sentApkIsListedWhenNothingWasReceivedYet relies
        // on the folder being absent.
        deleteTree(shareDir);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // What the splash's startAll leaves for the sender.
        loku_LoadAllGetData.PrevListSending = new ArrayList<>();
        freshLocalBroadcasts();
    }

    /**
     * LocalBroadcastManager keeps one static instance, which outlives Robolectric's application of
     * each test and would still deliver "Progress" to the sender screens of earlier tests.
     */
    private static void freshLocalBroadcasts() throws ReflectiveOperationException {
        // Setting the static instance to null makes the next getInstance build a new manager bound
        // to the current application.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Closes the screens, which stops the receiver's server on its fixed port. */
    @After
    public void closeScreens() throws ReflectiveOperationException {
        // Destroying each screen releases its server port and its receivers before the next test
        // binds them again.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // The root is Robolectric's temporary storage of this or an earlier test.
        if (root.getPath().contains("robolectric")) {
            deleteTree(root);
        }
        freshLocalBroadcasts();
    }

    /** A viewer app for any file; FileProvider forgets the roots of earlier tests' storage. */
    private void openWithAnyViewer() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registers a made-up viewer activity that accepts ACTION_VIEW for content URIs of any
        // type, so the received row's chooser has a target.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private static void deleteTree(File file) {
        // Deletes depth-first, because File.delete fails on a non-empty folder. A missing path
        // gives null children, and its delete simply returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteTree(child);
        }
        file.delete();
    }

    private <T extends android.app.Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Robolectric runs main-looper work only when asked, so broadcasts, clicks and posted UI
     * updates take effect only after this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(File dir, String name, byte[] bytes) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seed 11 gives repeatable content. The 2 MiB archive test writes the same bytes to both
        // the sender's and the receiver's copy.
        new Random(11).nextBytes(bytes);
        return bytes;
    }

    private WifiP2pManager p2p() {
        return (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
    }

    private static WifiP2pInfo loopbackGroup(boolean owner) throws IOException {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = owner;
        info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        return info;
    }

    private void broadcastConnected() {
        app.sendBroadcast(connectedIntent());
        idle();
    }

    /** The receive screen, discoverable, after its connection formed: its server listens. */
    private loku_ReceivingActivity connectedReceiver() throws IOException {
        // Granting the permission before opening the screen skips the permission dialog path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loku_ReceivingActivity receiver = open(loku_ReceivingActivity.class);
        // The connection info is bound to the screen's own channel and must be set before the
        // connected broadcast that the screen reacts to.
        shadowOf(p2p()).setConnectionInfo(receiver.channel, loopbackGroup(true));
        broadcastConnected();
        // A non-null mJzzDataReceiver shows that the connected broadcast created the receiver's
        // server side.
        assertNotNull(receiver.mJzzDataReceiver);
        return receiver;
    }

    /** The send screen, searching, after the radio found one receiver. */
    private loku_SenderActivitySec senderThatFoundAPeer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loku_SenderActivitySec sender = open(loku_SenderActivitySec.class);
        // One peer fills only the first slot, which is why the second slot is checked to be
        // invisible.
        peersFound(peer("Receiving phone", "02:00:00:00:00:01"));
        assertEquals(View.VISIBLE, sender.foundDevice.getVisibility());
        assertEquals(View.INVISIBLE, sender.foundDevice2.getVisibility());
        assertEquals("Receiving phone", sender.tv1.getText().toString());
        return sender;
    }

    /** Sends raw bytes to the receiver's server as a sender would, and waits until it hangs up. */
    private static void sendRaw(String header, byte[] body) throws Exception {
        Socket socket = null;
        // Retries every 50 ms until the server listens, giving up after about 200 attempts
        // (roughly 10 s).
        for (int attempt = 0; socket == null; attempt++) {
            try {
                socket = new Socket("127.0.0.1", loku_SocketServer.PORT);
            } catch (IOException notListeningYet) {
                if (attempt > 200) throw notListeningYet;
                Thread.sleep(50);
            }
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(header.getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
            // Half-closing the socket marks the end of the sent bytes. The loop below then waits
            // for the server to close its side.
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            while (in.read() != -1) {
                // the server closes the connection once the file is handled
            }
        } catch (IOException closedEarly) {
            // a refused file is not read to its end
        } finally {
            socket.close();
        }
    }

    private static String header(String data, String title, long size, long total) {
        // Each field is "Key:value" on its own CRLF line, and a blank line ends the header. The Id
        // is fixed at 1.
        return "Id:1\r\nData:" + data + "\r\nTitle:" + title + "\r\nSize:" + size + "\r\nTotalSize:" + total + "\r\n\r\n";
    }

    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at the exact runtime class, so the target must declare the
        // field itself and not inherit it.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static List<String> names(List<loku_recevingModel> rows) {
        List<String> names = new ArrayList<>();
        for (loku_recevingModel row : rows) names.add(row.getText1());
        return names;
    }

    @Test
    public void twoChosenFilesGoFromSenderToReceiver() throws Exception {
        // 300 * 1024 = 307200 bytes, so the transfer spans many socket reads.
        byte[] clip = randomBytes(300 * 1024);
        // The notes contain "\r\n\r\n", the header's terminator, so the receiver must not take
        // body bytes as the end of a header.
        byte[] notes = "shopping list\r\n\r\nmilk\n".getBytes(StandardCharsets.UTF_8);
        File dcim = new File(root, "DCIM");
        File clipFile = file(dcim, "clip.bin", clip);
        File notesFile = file(dcim, "notes.txt", notes);
        loku_ReceivingActivity receiver = connectedReceiver();
        // The choice that the send screen leaves for loku_SenderActivitySec, sent after a tap.
        loku_SenderActivitySec sender = sendAfterTap(1, clipFile, notesFile);

        // Polls for up to 30 s while pumping the main looper. The asserts below report whichever
        // side did not finish.
        idleUntil(() -> sender.isSendingDone && receiver.isSendingDone, 30000);
        assertTrue("sender done", sender.isSendingDone);
        assertTrue("receiver done", receiver.isSendingDone);

        assertArrayEquals(clip, Files.readAllBytes(new File(shareDir, "clip.bin").toPath()));
        assertArrayEquals(notes, Files.readAllBytes(new File(shareDir, "notes.txt").toPath()));
        assertEquals(100, sender.pbToatlSize.getProgress());
        assertEquals(100, receiver.pbToatlSize.getProgress());
        assertEquals(2, sender.lvSendingReceivingData.getAdapter().getCount());
        assertEquals(2, receiver.lv.getAdapter().getCount());
        // Both progress lists are static, so they hold the rows of this transfer right after it
        // ends.
        assertTrue(names(loku_ProgressStatusSending.list).containsAll(List.of("clip.bin", "notes.txt")));
        assertTrue(names(loku_ReceivingProgressStatus.list).containsAll(List.of("clip.bin", "notes.txt")));

        // A row of the received list opens its file through a chooser, by a content Uri.
        openWithAnyViewer();
        // Clicks the row view built by the adapter itself, as a tap on the first received file
        // would.
        receiver.lv.getAdapter().getView(0, null, receiver.lv).findViewById(R.id.linear_items).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file goes out through a FileProvider Uri under the "<package>.provider" authority,
        // with a wildcard type.
        assertEquals(app.getPackageName() + ".provider", view.getData().getAuthority());
        assertEquals("*/*", view.getType());

        // Send again: the choosing screen opens, and its Send comes back here with new files.
        sender.btnSendFileAain.performClick();
        // Must be the very next started activity: the chooser was already taken off the queue.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(loku_SendingMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loku_GetVideosFiles.isSendingAgain);
        @SuppressWarnings("unchecked")
        ActivityController<loku_SenderActivitySec> senderScreen = (ActivityController<loku_SenderActivitySec>) opened.get(1);
        // Stopping and restarting the screen stands in for leaving to the choosing screen and
        // coming back, while Allfiles gains one more file in between.
        senderScreen.pause().stop();
        loku_SendingMainActivity.Allfiles.add(file(dcim, "more.txt", notes));
        senderScreen.restart().start().resume();
        idle();
        // 3 = the two sent files plus more.txt, appended last.
        assertEquals(3, sender.selectedfiles.size());
        assertEquals("more.txt", sender.selectedfiles.get(2).mTitle);
        assertFalse(loku_GetVideosFiles.isSendingAgain);
        // The sent figure of the new transfer starts from 0.
        assertEquals(0, loku_TestingSendindDataClient.SingleTransferMb + loku_TestingSendindDataClient.TotaltransferSize);
    }

    @Test
    public void failedConnectShowsTheRetryScreen() {
        loku_SenderActivitySec sender = senderThatFoundAPeer();
        // Makes the next P2P action fail with BUSY, so the connect started by the tap fails.
        shadowOf(p2p()).setNextActionFailure(WifiP2pManager.BUSY);

        sender.foundDevice.performClick();
        idle();

        assertEquals(View.VISIBLE, sender.retrybutton.getVisibility());
        assertEquals("No receiver found", sender.mainreceivertxt.getText().toString());
        assertEquals(View.INVISIBLE, sender.foundDevice.getVisibility());
        assertEquals(View.INVISIBLE, sender.searchingview.getVisibility());
        assertEquals("Connection failed. Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerWrittenBySenderReadsBackIntoTheSameItem() throws Exception {
        // A title with a colon and a space checks that the header's "Key:value" split keeps the
        // rest of the line.
        File song = file(new File(root, "Music"), "my song: live.mp3", randomBytes(5000));
        // A static total that sendHead writes as TotalSize and that parseHead must return as
        // total_size (123456).
        loku_MediaItem.setTotal_files_size(123456);
        loku_MediaItem sent = new loku_MediaItem(song, app);
        loku_TestingSendindDataClient client = new loku_TestingSendindDataClient();
        set(client, "jzzSenderActivity", open(loku_SenderActivitySec.class));
        // The header goes out while the transfer screen shows the file; that screen is not part
        // of this rule.
        set(client, "progressStatusShow", new loku_ProgressStatusSending() {
            @Override
            public void onBegin(Context context, loku_MediaItem item, loku_SenderActivitySec screen) {
            }
        });
        // sendHead is private and is invoked reflectively. It writes only the header into the byte
        // stream.
        Method sendHead = loku_TestingSendindDataClient.class.getDeclaredMethod("sendHead", OutputStream.class, loku_MediaItem.class);
        sendHead.setAccessible(true);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        sendHead.invoke(client, wire, sent);

        loku_ReceivingActivity receiver = open(loku_ReceivingActivity.class);
        loku_DataReceiver dataReceiver = new loku_DataReceiver(receiver, shareDir.getPath(), null, receiver);
        try {
            Method parse = loku_DataReceiver.class.getDeclaredMethod("parseHead", BufferedReader.class);
            parse.setAccessible(true);
            // parseHead reads the header back from a BufferedReader over exactly the sent bytes.
            loku_MediaItem read = (loku_MediaItem) parse.invoke(dataReceiver,
                    new BufferedReader(new InputStreamReader(new ByteArrayInputStream(wire.toByteArray()))));
            assertEquals(sent.mId, read.mId);
            assertEquals(song.getAbsolutePath(), read.mData);
            assertEquals("my song: live.mp3", read.mTitle);
            assertEquals(5000, read.mSize);
            assertEquals(123456, read.total_size);
            // The header alone fills the wire, so the position after its CRLFCRLF must equal
            // wire.size().
            assertEquals(wire.size(), loku_Utils.locationAfterCRLFCRLF(wire.toByteArray(), 0));
        } finally {
            // Destroying the receiver in finally keeps its resources from outliving a failed
            // assert.
            dataReceiver.destroy();
        }
    }

    @Test
    public void titleWithPathSeparatorsStaysInsideLokuShareAllUnderAUniqueName() throws Exception {
        loku_ReceivingActivity receiver = connectedReceiver();
        byte[] body = "not for the parent folder".getBytes(StandardCharsets.UTF_8);

        for (int i = 0; i < 3; i++) {
            // The same path-escaping title is sent three times, each with a TotalSize of three
            // bodies, so the third file brings progress to 100.
            sendRaw(header("/storage/emulated/0/Download/escape.txt", "../../escape.txt", body.length, 3L * body.length), body);
        }
        idle();

        assertFalse(new File(root, "escape.txt").exists());
        // Neither the storage root nor its parent may receive the file.
        assertFalse(new File(root.getParentFile(), "escape.txt").exists());
        // A name already taken in lokuSHAREALL gets the next free number.
        for (String name : new String[]{"escape.txt", "escape (1).txt", "escape (2).txt"}) {
            assertArrayEquals(body, Files.readAllBytes(new File(shareDir, name).toPath()));
        }
        assertEquals(100, receiver.pbToatlSize.getProgress());
    }

    @Test
    public void fileLargerThanFreeSpaceIsRefused() throws Exception {
        loku_ReceivingActivity receiver = connectedReceiver();

        // Long.MAX_VALUE / 2 bytes is beyond any free space. Only 1024 body bytes are sent, since
        // the file must be refused before its body is read.
        sendRaw(header("/storage/emulated/0/Movies/huge.mkv", "huge.mkv", Long.MAX_VALUE / 2, Long.MAX_VALUE / 2), new byte[1024]);
        idle();

        assertFalse(new File(shareDir, "huge.mkv").exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The refusal is shown in a SweetAlertDialog that is still showing.
        assertTrue(dialog instanceof cn.pedant.SweetAlert.SweetAlertDialog && dialog.isShowing());
        // The refusal ended the transfer, so Back does not ask to confirm.
        receiver.onBackPressed();
        idle();
        assertTrue(receiver.isFinishing());
    }

    private static Intent connectedIntent() {
        // A connected Wi-Fi NetworkInfo as the P2P connection-changed broadcast carries it.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        return new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, connected);
    }

    private static void peersFound(WifiP2pDevice... devices) {
        // WifiP2pHostShadow stores the peers that the screen receives when it asks for them after
        // the peers-changed broadcast, which idle lets it handle.
        WifiP2pHostShadow.setPeers(devices);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        idle();
    }

    private static WifiP2pDevice peer(String name, String address) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = name;
        device.deviceAddress = address;
        return device;
    }

    /**
     * Returns at the deadline without failing, so callers assert the condition themselves. Each
     * round sleeps 20 ms and then runs the main looper.
     */
    private static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Stands in for the receiver on its port: takes each connection, reads all of it, counts it and
     * hangs up.
     */
    private static ServerSocket standInReceiver(final AtomicInteger connections) throws IOException {
        final ServerSocket server = new ServerSocket();
        // Address reuse is set before bind so that PORT can be bound again soon after an earlier
        // test's server closed it.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(loku_SocketServer.PORT));
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        InputStream in = socket.getInputStream();
                        byte[] buffer = new byte[65536];
                        while (in.read(buffer) != -1) {
                            // the file is read to its end
                        }
                        // A connection is counted only after its stream has been read to its end.
                        connections.incrementAndGet();
                    }
                }
            } catch (IOException closed) {
                // the test closed the server
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if a test leaves it running.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** The send screen, after a tap on the found receiver and the given connected broadcasts. */
    private loku_SenderActivitySec sendAfterTap(int connectedBroadcasts, File... chosen) throws IOException {
        // The chosen files replace whatever an earlier test left in the static Allfiles.
        loku_SendingMainActivity.Allfiles.clear();
        long total = 0;
        for (File file : chosen) {
            loku_SendingMainActivity.Allfiles.add(file);
            total += file.length();
        }
        // The total is the sum of the chosen file lengths, so the sender's progress reaches 100
        // only when every byte has gone out.
        loku_MediaItem.setTotal_files_size(total);
        loku_SenderActivitySec sender = senderThatFoundAPeer();
        // The client role: on connect the sender opens a socket to 127.0.0.1.
        shadowOf(p2p()).setConnectionInfo(sender.channel, loopbackGroup(false));
        sender.foundDevice.performClick();
        idle();
        // Sending more than one connected broadcast lets twoConnectionCallbacksSendTheFilesOnce
        // check that repeated callbacks start a single transfer.
        for (int i = 0; i < connectedBroadcasts; i++) {
            app.sendBroadcast(connectedIntent());
        }
        idle();
        return sender;
    }

    @Test
    public void slotOfAPeerThatLeftIsHidden() {
        loku_SenderActivitySec sender = senderThatFoundAPeer();
        WifiP2pDevice first = peer("Receiving phone", "02:00:00:00:00:01");
        // Two peers fill both slots. The next two calls shrink the list to check that the emptied
        // slots are hidden.
        peersFound(first, peer("Second phone", "02:00:00:00:00:02"));
        assertEquals(View.VISIBLE, sender.foundDevice2.getVisibility());

        peersFound(first);
        assertEquals(View.INVISIBLE, sender.foundDevice2.getVisibility());
        assertEquals(View.INVISIBLE, sender.tv2.getVisibility());
        peersFound();
        assertEquals(View.INVISIBLE, sender.foundDevice.getVisibility());
    }

    /** The system dialog covers the screen while the user grants the location permission. */
    private <T extends Activity> T grantLocationInTheDialog(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        // setup() already asked for the permission; its request code and permission array are
        // passed back unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Pausing first mirrors the system dialog covering the screen before the result arrives
        // and the screen resumes.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        idle();
        return controller.get();
    }

    @Test
    public void locationGrantedInTheDialogStartsTheSearch() {
        loku_SenderActivitySec sender = grantLocationInTheDialog(loku_SenderActivitySec.class);
        peersFound(peer("Receiving phone", "02:00:00:00:00:01"));
        assertEquals(View.VISIBLE, sender.foundDevice.getVisibility());
    }

    @Test
    public void locationGrantedInTheDialogLetsTheReceiverConnect() throws Exception {
        loku_ReceivingActivity receiver = grantLocationInTheDialog(loku_ReceivingActivity.class);
        shadowOf(p2p()).setConnectionInfo(receiver.channel, loopbackGroup(true));
        broadcastConnected();
        assertNotNull(receiver.mJzzDataReceiver);
    }

    @Test
    public void senderOpensOnADeviceWithoutWifiDirect() {
        // Without the Wi-Fi Direct feature there is no manager, yet the screen must still open and
        // show its searching view.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        loku_SenderActivitySec sender = open(loku_SenderActivitySec.class);
        assertNull(sender.manager);
        assertEquals(View.VISIBLE, sender.searchingview.getVisibility());
    }

    @Test
    public void resumingWhileAlreadyConnectedStartsNoTransfer() throws IOException {
        Intent connected = connectedIntent();
        // A sticky broadcast is delivered as soon as a receiver registers, so the screen already
        // sees a connected state when it resumes.
        app.sendStickyBroadcast(connected);
        try {
            loku_SenderActivitySec sender = senderThatFoundAPeer();
            shadowOf(p2p()).setConnectionInfo(sender.channel, loopbackGroup(false));
            opened.get(0).pause().resume();
            idle();
            assertEquals(View.VISIBLE, sender.foundDevice.getVisibility());
            // A null thread shows that no sending thread started, even though the connection was
            // reported.
            assertNull(sender.thread);
        } finally {
            // Removing the sticky broadcast in finally keeps it from reaching screens in later
            // tests.
            app.removeStickyBroadcast(connected);
        }
    }

    @Test
    public void twoConnectionCallbacksSendTheFilesOnce() throws Exception {
        AtomicInteger connections = new AtomicInteger();
        try (ServerSocket standIn = standInReceiver(connections)) {
            loku_SenderActivitySec sender = sendAfterTap(2, file(new File(root, "DCIM"), "clip.bin", randomBytes(200 * 1024)));
            idleUntil(() -> sender.isSendingDone, 30000);
            // A second sending thread would connect again within this time.
            idleUntil(() -> false, 1500);
            assertTrue(sender.isSendingDone);
            assertEquals(1, connections.get());
        }
    }

    @Test
    public void fileTheReceiverHoldsIsSkippedAndTheNextOneStillArrives() throws Exception {
        // 2 << 20 = 2097152 bytes. The receive folder already holds a file with the same name and
        // content as the first one sent.
        byte[] held = randomBytes(2 << 20);
        byte[] extra = "new notes".getBytes(StandardCharsets.UTF_8);
        file(shareDir, "archive.zip", held);
        File dcim = new File(root, "DCIM");
        connectedReceiver();
        loku_SenderActivitySec sender = sendAfterTap(1, file(dcim, "archive.zip", held), file(dcim, "extra.txt", extra));
        idleUntil(() -> sender.isSendingDone, 30000);
        assertTrue(sender.isSendingDone);
        // The second file must still arrive whole after the first one was skipped.
        assertArrayEquals(extra, Files.readAllBytes(new File(shareDir, "extra.txt").toPath()));
    }

    /**
     * Fake archive info with a package name and a plain label, which the shadow package manager
     * returns for an APK path.
     */
    private static PackageInfo archive(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /** Sends an APK file whose package is not installed; returns the names of the sent list. */
    private List<String> namesListedForASentApk() throws Exception {
        File apk = file(new File(root, "Download"), "Tool.apk", randomBytes(4096));
        // The shadow package manager returns "Pocket Tool" for this path, and the package is never
        // installed.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive("com.example.tool", "Pocket Tool"));
        try (ServerSocket standIn = standInReceiver(new AtomicInteger())) {
            loku_SenderActivitySec sender = sendAfterTap(1, apk);
            idleUntil(() -> sender.isSendingDone, 30000);
            assertTrue(sender.isSendingDone);
            return names(loku_ProgressStatusSending.list);
        }
    }

    @Test
    public void sentApkIsListedUnderItsOwnLabel() throws Exception {
        File received = file(shareDir, "game.apk", randomBytes(4096));
        // A received APK with a later modification time and its own label must not replace the
        // sent APK's label in the list.
        received.setLastModified(System.currentTimeMillis() + 60000);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(received.getAbsolutePath(), archive("com.example.game", "Old Game"));
        assertEquals(List.of("Pocket Tool"), namesListedForASentApk());
    }

    @Test
    public void sentApkIsListedWhenNothingWasReceivedYet() throws Exception {
        // setUp deleted the receive folder, so the sent APK is listed with no received file
        // present.
        assertFalse(shareDir.exists());
        assertEquals(List.of("Pocket Tool"), namesListedForASentApk());
    }

    @Test
    public void bodyBytesThatCameWithTheHeaderCountAsReceived() throws Exception {
        loku_ReceivingActivity receiver = connectedReceiver();
        // Each file goes out in one write, so its first body bytes come in the read of its header.
        sendRaw("", withHeader("first.bin", randomBytes(100000), 200000));
        idle();
        // 100000 of the 200000 total bytes gives 50.
        assertEquals(50, receiver.pbToatlSize.getProgress());
        // This one comes whole in that first read.
        sendRaw("", withHeader("small.txt", new byte[1000], 200000));
        idle();
        // 100000 from the first file plus 1000 from the second gives 101000 across the two
        // counters.
        assertEquals(101000, loku_DataReceiver.SingleTransferMb + loku_DataReceiver.TotaltransferSize);
    }

    /**
     * Builds one buffer with the header followed by the body, for a single write.
     */
    private static byte[] withHeader(String title, byte[] body, long total) throws IOException {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(header("/storage/emulated/0/Download/" + title, title, body.length, total).getBytes(StandardCharsets.UTF_8));
        wire.write(body);
        return wire.toByteArray();
    }
}
