package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * Starts and stops the phone's hotspot (a local-only hotspot, the public way since Android 8) and
 * tells its WifiStateListener each time the hotspot's state changes.
 */
public class loku_WifiApManagerMain {

    /** True while loku_SenderActivitySec is connected as the sending side. */
    public static boolean isSenderCalled = false;

    /** Hotspot states, the values of the system's WIFI_AP_STATE_CHANGED broadcast. */
    private static final int WIFI_AP_STATE_DISABLED = 11;
    private static final int WIFI_AP_STATE_ENABLED = 13;
    private static final int WIFI_AP_STATE_FAILED = 14;

    // The app has one hotspot, kept across managers; destroy() on any of them turns it off.
    private static WifiManager.LocalOnlyHotspotReservation reservation;
    private static boolean wanted;

    private final WifiManager wifiManager;
    private WifiStateListener listener;

    public loku_WifiApManagerMain(Context context, WifiStateListener listener) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
    }

    public void startWifiAp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Older systems have no public call that starts a hotspot.
            notifyState(WIFI_AP_STATE_FAILED);
            return;
        }
        if (reservation != null) {
            notifyState(WIFI_AP_STATE_ENABLED);
            return;
        }
        wanted = true;
        try {
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation started) {
                    if (!wanted) {
                        // destroy() ran before the system answered.
                        started.close();
                        return;
                    }
                    reservation = started;
                    notifyState(WIFI_AP_STATE_ENABLED);
                }

                @Override
                public void onStopped() {
                    reservation = null;
                    notifyState(WIFI_AP_STATE_DISABLED);
                }

                @Override
                public void onFailed(int reason) {
                    reservation = null;
                    notifyState(WIFI_AP_STATE_FAILED);
                }
            }, null);
        } catch (RuntimeException e) {
            // SecurityException without the location permission, IllegalStateException when a
            // request is already pending.
            Log.i("wifiAp", "startWifiAp: " + e);
            notifyState(WIFI_AP_STATE_FAILED);
        }
    }

    /**
     * Turns the hotspot off and forgets the listener; the closing screen passes itself.
     */
    public void destroy(Context context) {
        wanted = false;
        if (reservation != null) {
            reservation.close();
            reservation = null;
            notifyState(WIFI_AP_STATE_DISABLED);
        }
        listener = null;
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onWifiApStateChanged(state);
        }
    }

    /**
     * The Wi-Fi events a screen can follow; this manager reports the hotspot's state through
     * onWifiApStateChanged.
     */
    public interface WifiStateListener {
        void onPickWifiNetwork();

        void onWifiStateChanged(int state, int previousState);

        void onWifiApStateChanged(int state);

        void onScanFinished(List<ScanResult> scanResults);

        void onNetworkIdsChanged();

        void onSupplicantStateChanged(SupplicantState state, int error);

        void onSupplicantConnectionChanged(boolean connected);

        void onRSSIChanged(int rssi);

        void onConnectNetworkSucceeded(NetworkInfo networkInfo, WifiInfo wifiInfo);

        void onConnectNetworkFailed(NetworkInfo networkInfo);

        void onConnectionPreparing(String ssid);

        void onConnectionPrepared(boolean prepared, String ssid);
    }
}
