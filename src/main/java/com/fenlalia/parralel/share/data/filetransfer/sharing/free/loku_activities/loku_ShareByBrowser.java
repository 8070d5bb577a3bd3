/*
 * Serves the files named in the starting intent over HTTP and shows the address to open. onCreate
 * takes a partial wake lock and builds the access-point manager. It then starts the server on a
 * worker thread and asks the manager to start the hotspot. The worker posts either the address or
 * the start error back to the screen. The wake lock, the server and the manager are shared across
 * the lifecycle methods, and onDestroy stops the server, releases the lock and destroys the
 * manager. Every Wi-Fi callback is left empty.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.Server.FileTransferStatusListener;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.Server.WebMainServer;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_WifiApManagerMain;

import java.io.IOException;
import java.util.List;

public class loku_ShareByBrowser extends AppCompatActivity implements loku_WifiApManagerMain.WifiStateListener  {
    /**
     * Set before the worker thread starts, so both the thread and onDestroy see it.
     */
    private WebMainServer m_fileServer;
    String TAG = "BrowserActivity";
    /**
     * Built in onCreate with this activity as both context and state listener; onResume builds one
     * only if it is still null.
     */
    private loku_WifiApManagerMain mJzzWifiApManagerCustom;
    /**
     * A partial lock keeps the CPU running while the screen may turn off. It is held from onCreate
     * until onStop on finishing or onDestroy, whichever releases it first.
     */
    private PowerManager.WakeLock wakeLock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loku_activitybrowser_share);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":MyWakelockTag");
        }
        // Acquired with no timeout, so it stays held until one of the release calls below runs.
        wakeLock.acquire();


        mJzzWifiApManagerCustom = new loku_WifiApManagerMain(this, this);
        // The port falls back to 55221 when the intent has no "port" extra, and the file list
        // comes from the "files" string-array extra.
        startFileHostingServer(getIntent().getStringArrayExtra("files"), getIntent().getIntExtra("port", 55221),
                "name");
        // Runs as soon as the server thread has been started, not once the server is listening, so
        // the hotspot start and the server start proceed side by side.
        mJzzWifiApManagerCustom.startWifiAp();

    }


    private void startFileHostingServer(String files[], int server_port, String host) {
        // Every transfer callback is empty, so progress, completion and cancellation are not shown
        // on this screen.
        m_fileServer = new WebMainServer(this, new FileTransferStatusListener() {
            @Override
            public void onBytesTransferStarted(String host, String fileName) {

            }

            @Override
            public void onBytesTransferProgress(String host, String fileName, long size,
                                               String time_remaining, long total_transfer_size, int progress) {

            }

            @Override
            public void onBytesTransferCompleted(String fileName,
                                                 String host) {

            }

            @Override
            public void onBytesTransferCancelled(String fileName,
                                                 String host, String message) {

            }
        }, files);

        // Starting the server opens a socket, which Android does not allow on the main thread. An
        // IOException here is shown in place of the address; the activity stays open without a
        // running server.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    m_fileServer.start();
                    Log.d(TAG, "**** Server started success" + "****port: " +
                            m_fileServer.getListeningPort() + ", " + m_fileServer.getHostAddress());
                    final String address = "http://" + m_fileServer.getHostAddress() + ":" + m_fileServer.getListeningPort();
                    // Views may only be changed on the UI thread, so the worker posts the text
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.browser_address)).setText(address);
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                    // The failure text is posted the same way; the exception is final so the inner
                    // runnable can read its message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.browser_address)).setText("Server could not start: " + e.getMessage());
                        }
                    });
                }
            }
        });

        thread.start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isAlive covers a server whose start failed or has not yet run, so stop is called only on
        // a running server.
        if (m_fileServer != null && m_fileServer.isAlive()) {
            m_fileServer.stop();
        }

        // onStop may already have released the lock, and releasing a lock that is not held throws,
        // hence the check.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        // Runs last, after the server has been stopped and the lock released.
        mJzzWifiApManagerCustom.destroy(this);


    }

    @Override
    protected void onStop() {
        super.onStop();
        // The lock keeps the server serving while the screen is off or another app is in front, so
        // it is released here only when the activity is finishing.
        if (isFinishing() && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager made in onCreate started the access point; onDestroy must release that one.
        if (mJzzWifiApManagerCustom == null)
            mJzzWifiApManagerCustom = new loku_WifiApManagerMain(this, this);

    }


    /**
     * The activity registers itself as the manager's listener but acts on none of the Wi-Fi events
     * below.
     */
    @Override
    public void onPickWifiNetwork() {

    }

    @Override
    public void onWifiStateChanged(int state, int previousState) {

    }

    @Override
    public void onWifiApStateChanged(int state) {

    }

    @Override
    public void onScanFinished(List<ScanResult> scanResults) {

    }

    @Override
    public void onNetworkIdsChanged() {

    }

    @Override
    public void onSupplicantStateChanged(SupplicantState state, int error) {

    }

    @Override
    public void onSupplicantConnectionChanged(boolean connected) {

    }

    @Override
    public void onRSSIChanged(int rssi) {

    }

    @Override
    public void onConnectNetworkSucceeded(NetworkInfo networkInfo, WifiInfo wifiInfo) {

    }

    @Override
    public void onConnectNetworkFailed(NetworkInfo networkInfo) {

    }

    @Override
    public void onConnectionPreparing(String ssid) {

    }

    @Override
    public void onConnectionPrepared(boolean prepared, String ssid) {

    }
}
