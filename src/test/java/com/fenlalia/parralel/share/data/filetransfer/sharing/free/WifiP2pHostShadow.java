/*
 * Overrides the Wi-Fi Direct calls named in its methods so each reports success by posting to the
 * main looper, which means the listener runs only when a test idles that looper, not inside the
 * call. Peers live in one static list shared by every manager; requestPeers copies it when called
 * and posts the copy. resetPeers clears both Robolectric's shadow state and this list.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Wi-Fi Direct radio of the Robolectric host. Robolectric's own shadow answers connect,
 * connection info, group info and removeGroup; the calls it leaves to the framework (which has no
 * service channel here and throws) succeed here, and requestPeers reports the peers set with
 * setPeers, as a radio would after discovery.
 */
@Implements(WifiP2pManager.class)
public class WifiP2pHostShadow extends ShadowWifiP2pManager {
    /**
     * Static, so it is shared by every WifiP2pManager and persists until reset.
     */
    private static final ArrayList<WifiP2pDevice> peers = new ArrayList<>();

    public static void setPeers(WifiP2pDevice... devices) {
        peers.clear();
        peers.addAll(Arrays.asList(devices));
    }

    /**
     * A null listener is ignored; otherwise onSuccess waits in the main looper queue.
     */
    private static void succeed(final WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void clearLocalServices(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void clearServiceRequests(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        succeed(listener);
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, final WifiP2pManager.PeerListListener listener) {
        // Copied now, so a setPeers made before the looper runs does not change the list already
        // posted.
        final WifiP2pDeviceList list = new WifiP2pDeviceList(new ArrayList<>(peers));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPeersAvailable(list);
            }
        });
    }

    /**
     * Robolectric calls this between tests; it also resets the parent shadow's state.
     */
    @Resetter
    public static void resetPeers() {
        ShadowWifiP2pManager.reset();
        peers.clear();
    }
}
