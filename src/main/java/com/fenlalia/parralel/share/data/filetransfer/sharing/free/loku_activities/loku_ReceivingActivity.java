/*
 * Runs the receiving side of a Wi-Fi Direct file transfer. With location permission it starts peer
 * discovery and waits for a P2P connection broadcast. On connection it builds one
 * loku_DataReceiver that stores incoming files under STORE_DIR. "progressRecv" broadcasts on
 * mReceiver drive a single notification with id 1. Leaving the screen goes through
 * stopDiscoverNGroup, whose asynchronous callbacks share the isGroupRemoved and isDiscoveryRemoved
 * flags, so whichever of the two teardown steps settles second calls finish().
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_recevingModel;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_DataReceiver;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_MediaListAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_CustomAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_WifiApManagerMain;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working.loku_ReceivingProgressStatus;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class loku_ReceivingActivity extends Activity implements loku_WifiApManagerMain.WifiStateListener {

    /**
     * Built once at class load from the external storage root and the folder name; passed to
     * loku_DataReceiver as the directory for received files.
     */
    private static final String STORE_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separatorChar + "lokuSHAREALL";
    public static String appName = null;
    public static Drawable appIcon = null;
    public static boolean endfile = false;
    public static List<loku_MediaItem> selectedfiles = new ArrayList<loku_MediaItem>();
    /**
     * Static, but onCreate replaces it with a fresh list and hands that same instance to
     * loku_CustomAdapter, so the list view shows whatever is in it after notifyDataSetChanged,
     * which onResume calls.
     */
    public static ArrayList<loku_recevingModel> list = null;
    public Context context = null;
    public RippleBackground rb = null;
    public Toolbar toolbar = null;
    public TextView main_title = null;
    public TextView name_progres = null;
    public TextView size_progres = null;
    public TextView toolbar_title = null;
    public ProgressBar receiving_progress = null;
    public ProgressBar pbToatlSize = null;
    public TextView tvItemSize = null, tvAllItemSize = null, tvTotalSize = null, sendMb = null;
    public RelativeLayout main = null;
    public loku_DataReceiver mJzzDataReceiver;
    /**
     * Set to this at the start of onCreate and returned by getWifi_obj, so it stays null until
     * onCreate runs.
     */
    public loku_ReceivingActivity wifishare_obj = null;
    public ListView lv;
    public loku_CustomAdapter adapter = null;
    public String receivingFileTitle;
    loku_SendingMainActivity lokuSendingMainActivity;
    TextView tvHotspot = null, clickMeText;
    /**
     * Last percentage pushed to the notification; mReceiver skips a broadcast carrying the same
     * value.
     */
    int prevProg = 0;
    WifiP2pManager manager;
    ImageView clickMeIcon;
    WifiP2pManager.Channel channel;
    NotificationManager notificationManager;
    /**
     * Filled asynchronously by the connection-info callback in WiFiDirectBroadcastReceiver and
     * null until a connection forms; stopDiscoverNGroup reads it to decide whether this device
     * must remove a group it owns.
     */
    WifiP2pInfo groupInfo;
    WiFiDirectBroadcastReceiver wifiDirectStatesReceiver;
    ProgressDialog progressDialog;
    public NotificationCompat.Builder mBuilder;
    private loku_MediaListAdapter mReceiverJzzMediaListAdapter = null;
    /**
     * Receives the five P2P actions only when onCreate runs with permission; onResume registers
     * WiFiDirectBroadcastReceiver with it. onCreate's local filter of the same name is a separate
     * object used for mReceiver.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    public boolean isReceivingCompleted = false;
    /**
     * Both start false and become true when their teardown step reports back, whether it
     * succeeded, failed, was skipped or threw. An exit teardown finishes the activity only when
     * both are true.
     */
    private boolean isGroupRemoved = false;
    private boolean isDiscoveryRemoved = false;
    /**
     * Reset when a data receiver is created; onBackPressed prompts only while a transfer runs and
     * this is false.
     */
    public boolean isSendingDone = false;


    /**
     * Builds mBuilder and posts it under id 1. setProgressNotification reuses that builder and id,
     * so this must run before the first progress broadcast. On Android O and later, a notification
     * needs a channel before it can be posted, so the channel is created first.
     */
    public void showNotification(String title, String text) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel

            NotificationChannel channel = new NotificationChannel("channel-01",
                    "Channel Name",
                    NotificationManager.IMPORTANCE_DEFAULT);


            // notificationManager is assigned in onCreate, so this call depends on onCreate having
            // run.
            notificationManager.createNotificationChannel(channel);


        }
        mBuilder = new NotificationCompat.Builder(this, "channel-01")
                .setSmallIcon(R.drawable.loku_ic_launcher1)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setContentText(text);

        notificationManager.notify(1, mBuilder.build());

    }

    /**
     * Shown when back is pressed mid-transfer. "Yes" shows the closing dialog and starts teardown
     * in exit mode, so the activity finishes once both teardown steps settle; "No" only dismisses
     * the alert.
     */
    private void showdataTrasnferingAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Data transfer is not completed yet .Still want to exit ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (progressDialog != null) {
                    progressDialog.show();
                }
                stopDiscoverNGroup(true);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Below 100 it shows a determinate ongoing bar; at 100 or more it removes the bar and marks
     * the notification dismissible. For example, 42 gives a bar at 42/100 with "Receiving files.",
     * while 100 gives "Files transfer completed.". Both paths repost under id 1, replacing the
     * same notification.
     */
    private void setProgressNotification(int progress) {
        if (progress < 100) {
            mBuilder.setProgress(100, progress, false);
            mBuilder.setOngoing(true);
            mBuilder.setContentText("Receiving files.");
        } else {
            Log.i("checkEnd", "run: the endddddd receiver complete " + progress);
            mBuilder.setOngoing(false);
            mBuilder.setProgress(0, 0, false);
            mBuilder.setContentText("Files transfer completed.");
            if (mJzzDataReceiver != null) {
                // Clearing this makes onBackPressed skip the exit alert and go straight to
                // teardown.
                mJzzDataReceiver.file_transfering = false;
            }
        }
        notificationManager.notify(1, mBuilder.build());
    }

    /**
     * Handles the three actions registered in onCreate. Progress updates return early; the two
     * Wi-Fi state actions forward the "wifi_state" extra, defaulting to 0.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equalsIgnoreCase("progressRecv")) {
                int progress = intent.getIntExtra("progressRecv", 0);
                Log.i("checkProgress", "onReceive: yesss receive  ");
                // Deduplicates repeated values: broadcasts of 37, 37, 38 cause only two
                // notification updates.
                if (progress != prevProg) {
                    prevProg = progress;
                    setProgressNotification(progress);
                }
                return;
            }
            // Any other action is ignored; matching ones reach onWifiApStateChanged, which has an
            // empty body in this class.
            if (!intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED") && !intent.getAction().equals("loku.shareAll.changed")) {
                return;
            } else {
                onWifiApStateChanged(intent.getIntExtra("wifi_state", 0));
            }
        }
    };

    /**
     * Mirrors onResume, which registers a new receiver under the same permission check, so each
     * resume/pause pair registers and unregisters one instance.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isAccessFineLocationGranted()) {
            unregisterReceiver(wifiDirectStatesReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isAccessFineLocationGranted()) {
                // A new receiver is created on each resume and carries the manager and channel set
                // up in onCreate.
                wifiDirectStatesReceiver = new WiFiDirectBroadcastReceiver(manager, channel, this);
                registerReceiver(wifiDirectStatesReceiver, intentFilter);
            }
            // Redraws the list on return, because the static list may have changed while the
            // activity was paused.
            if (lv != null) {
                lv.invalidateViews();
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The whole setup sits in one try, so an exception partway through is only logged and
        // leaves the later views and receivers unset.
        try {
            wifishare_obj = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loku_transfer_portal);
            // Shown during exit teardown until stopDiscoverNGroup's callbacks finish the activity;
            // onDestroy dismisses it if it is still showing.
            progressDialog = new ProgressDialog(loku_ReceivingActivity.this);
            progressDialog.setMessage("Closing connection. Please wait...");
            progressDialog.setCancelable(true);
            // These Activity methods were added in O_MR1. They let the screen wake and the
            // activity appear above the lock screen.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                setTurnScreenOn(true);
                setShowWhenLocked(true);
            }
            // Wi-Fi Direct setup runs only when location permission is already granted. Otherwise
            // permission is requested and manager, channel and the P2P intent filter stay empty
            // for this instance, until a grant recreates it in onRequestPermissionsResult.
            if (isAccessFineLocationGranted()) {
                manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
                if (manager != null) {
                    // Initialized on the main looper, so every WifiP2pManager callback below runs
                    // on the UI thread and can touch fields directly.
                    channel = manager.initialize(this, getMainLooper(), null);
                }
                intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
                intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
                intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
                intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
                intentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
                if (manager != null) {
                    // clearLocalServices, clearServiceRequests and discoverPeers are issued back
                    // to back without waiting on each other; their results are only logged.
                    manager.clearLocalServices(channel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.i("wifiDirect", "onSuccess: clearLocalServices successful ");
                        }

                        @Override
                        public void onFailure(int i) {
                            Log.i("wifiDirect", "onSuccess: clearLocalServices successful not ");
                        }
                    });
                    manager.clearServiceRequests(channel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.i("wifiDirect", "onSuccess: clearServiceRequests successful ");
                        }

                        @Override
                        public void onFailure(int i) {
                            Log.i("wifiDirect", "onSuccess: clearServiceRequests successful nottt ");
                        }
                    });
                    // Discovery must be active for a sender to find this device; its start and
                    // stop arrive later as DISCOVERY_CHANGED broadcasts, which update
                    // isDiscoveryRemoved.
                    manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.i("wifiDirect", "onSuccess: discovery successful ");
                        }

                        @Override
                        public void onFailure(int i) {
                            Log.i("wifiDirect", "onSuccess: discovery failed ");
                        }
                    });
                }
            } else {
                requestAccessFinePermisson();
            }


            tvHotspot = findViewById(R.id.tv_hotspot);
            main = findViewById(R.id.mainLayout2);
            receiving_progress = findViewById(R.id.received_progress);
            pbToatlSize = findViewById(R.id.pb_total);
            tvItemSize = findViewById(R.id.tv_itemsize);
            tvAllItemSize = findViewById(R.id.tv_totalitemsize);
            tvTotalSize = findViewById(R.id.tv_totalSize);
            sendMb = findViewById(R.id.sendMb);
            lv = findViewById(R.id.listView);
            list = new ArrayList<>();
            adapter = new loku_CustomAdapter(loku_ReceivingActivity.this, list);
            lv.setAdapter(adapter);
            rb = findViewById(R.id.Rcvcontent);
            toolbar = findViewById(R.id.toolbarRcv);
            toolbar.setTitle("Receiver");
            rb.startRippleAnimation();
            receiving_progress.setMax(100);
            pbToatlSize.setMax(100);
            main_title = findViewById(R.id.main_title);
            clickMeIcon = findViewById(R.id.clickMeIcon);
            clickMeText = findViewById(R.id.clickMeText);
            name_progres = findViewById(R.id.item_name_progress);
            size_progres = findViewById(R.id.size_progress);
            lokuSendingMainActivity = new loku_SendingMainActivity();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This filter stays registered for mReceiver until onDestroy, unlike the P2P receiver,
            // which is tied to resume and pause.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            intentFilter.addAction("loku.shareAll.changed");
            intentFilter.addAction("progressRecv");
            registerReceiver(mReceiver, intentFilter);
            // Toggles the help text each time the icon is tapped.
            clickMeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickMeText.getVisibility() == View.VISIBLE) {
                        clickMeText.setVisibility(View.GONE);
                    } else {
                        clickMeText.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, holding the activity only through a WeakReference, so a registered receiver does not
     * keep the activity object strongly reachable.
     */
    private static class WiFiDirectBroadcastReceiver extends BroadcastReceiver {
        WifiP2pManager manager;
        WifiP2pManager.Channel channel;
        WeakReference<loku_ReceivingActivity> weakMainActivity;

        public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, loku_ReceivingActivity activity) {
            this.manager = manager;
            this.channel = channel;
            this.weakMainActivity = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The enabled or disabled state is only logged; it does not change any activity state.
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    Log.i("wifiDirect", "onSuccess: wifi direct enabled ");
                } else {
                    Log.i("wifiDirect", "onSuccess: wifi direct disabled ");
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                Log.i("wifiDirect", "onSuccess: wifi peer list changed ");
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                Log.i("wifiDirect", "onSuccess: wifi p2p connection state changed ");
                // Without a manager no connection info can be requested; this happens when the
                // activity was created without location permission.
                if (manager == null) {
                    return;
                }
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    // requestConnectionInfo answers asynchronously, so the adapter and data
                    // receiver below are created before groupInfo is filled in.
                    if (networkInfo.isConnected()) {
                        manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                            @Override
                            public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
                                weakMainActivity.get().groupInfo = wifiP2pInfo;
                                if (wifiP2pInfo.isGroupOwner) {
                                    Log.i("wifiDirect", "onSuccess: group ownerrrrr client side " + wifiP2pInfo.groupOwnerAddress.getHostAddress());
                                } else {
                                    Log.i("wifiDirect", "onSuccess: clientt nottttt owner client side " + wifiP2pInfo.groupOwnerAddress.getHostAddress());
                                }
                            }
                        });
                        // Each activity creates the adapter and data receiver only once; later
                        // connection broadcasts find them non-null and reuse them.
                        if (weakMainActivity.get().mReceiverJzzMediaListAdapter == null) {
                            weakMainActivity.get().mReceiverJzzMediaListAdapter = new loku_MediaListAdapter(
                                    weakMainActivity.get(), null, false);
                            if (weakMainActivity.get().mJzzDataReceiver == null) {
                                // Reset so that a new transfer again triggers the exit prompt in
                                // onBackPressed.
                                weakMainActivity.get().isSendingDone = false;
                                weakMainActivity.get().mJzzDataReceiver = new loku_DataReceiver(weakMainActivity.get(),
                                        STORE_DIR, weakMainActivity.get().mReceiverJzzMediaListAdapter,
                                        weakMainActivity.get());
                            }
                        }
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (device != null) {
                    Log.i("wifiDirect", "onSuccess: this device configuration has changed " + device.deviceName);
                }
            } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {
                // Any value other than WIFI_P2P_DISCOVERY_STARTED counts as stopped, including the
                // 10000 default used when the extra is missing.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, 10000);
                if (state == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED) {
                    weakMainActivity.get().isDiscoveryRemoved = false;
                    Log.i("wifiDirect", " discovery started");
                } else {
                    Log.i("wifiDirect", " discovery stopped");
                    weakMainActivity.get().isDiscoveryRemoved = true;
                }
            }
        }
    }

    /**
     * Runs four independent try blocks: remove a group this device owns, stop peer discovery,
     * remove any group still reported, and delete persistent groups by reflection. Only the first
     * two set the flags. With isOutDestroy true, whichever of those two settles second sees both
     * flags and calls finish(); the DISCOVERY_CHANGED broadcast can also set isDiscoveryRemoved
     * beforehand. The last two steps only log or ignore their results, so finishing never waits
     * for them.
     */
    private void stopDiscoverNGroup(boolean isOutDestroy) {
        try {
            if (manager != null && channel != null) {
                if (groupInfo != null) {
                    // Only a group owner removes the group here; in every other case, including a
                    // missing groupInfo or a missing manager, the group counts as already removed.
                    if (groupInfo.groupFormed && groupInfo.isGroupOwner) {
                        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                Log.i("wifiDirect", "onSuccess: group removed ");
                                isGroupRemoved = true;
                                if (isDiscoveryRemoved && isOutDestroy) {
                                    loku_ReceivingActivity.this.finish();
                                }
                            }

                            @Override
                            public void onFailure(int i) {
                                Log.i("wifiDirect", "onSuccess: group removed failed ");
                                isGroupRemoved = true;
                                if (isDiscoveryRemoved && isOutDestroy) {
                                    loku_ReceivingActivity.this.finish();
                                }
                            }
                        });
                    } else {
                        // Not the owner, or no group formed: nothing to remove, so the flag is set
                        // immediately.
                        isGroupRemoved = true;
                        if (isDiscoveryRemoved && isOutDestroy) {
                            loku_ReceivingActivity.this.finish();
                        }
                    }
                } else {
                    isGroupRemoved = true;
                    if (isDiscoveryRemoved && isOutDestroy) {
                        loku_ReceivingActivity.this.finish();
                    }
                }
            } else {
                isGroupRemoved = true;
                if (isDiscoveryRemoved && isOutDestroy) {
                    loku_ReceivingActivity.this.finish();
                }
            }
        } catch (Exception e) {
            // An exception still marks the step done, so exit teardown can finish instead of
            // waiting forever.
            isGroupRemoved = true;
            if (isDiscoveryRemoved && isOutDestroy) {
                loku_ReceivingActivity.this.finish();
            }
            e.printStackTrace();
        }
        try {
            if (manager != null && channel != null) {
                // Success and failure are handled alike: either way discovery counts as removed,
                // so finish() is not blocked by a failed stop.
                manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("wifiDirect", " discovery stopped on destroy ");
                        isDiscoveryRemoved = true;
                        if (isGroupRemoved && isOutDestroy) {
                            loku_ReceivingActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(int i) {
                        Log.i("wifiDirect", " discovery stopped on destroy failed ");
                        isDiscoveryRemoved = true;
                        if (isGroupRemoved && isOutDestroy) {
                            loku_ReceivingActivity.this.finish();
                        }
                    }
                });
            } else {
                isDiscoveryRemoved = true;
                if (isGroupRemoved && isOutDestroy) {
                    loku_ReceivingActivity.this.finish();
                }
            }
        } catch (Exception e) {
            isDiscoveryRemoved = true;
            if (isGroupRemoved && isOutDestroy) {
                loku_ReceivingActivity.this.finish();
            }
            e.printStackTrace();
        }
        try {
            if (manager != null && channel != null) {
                // Asks for the current group regardless of the first step's outcome and removes
                // any group reported; the outcome is only logged.
                manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        if (group != null) {
                            if (manager != null && channel != null) {
                                manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i("wifiDirect", "removeGroup onSuccess doneee -");
                                    }

                                    @Override
                                    public void onFailure(int reason) {
                                        Log.i("wifiDirect", "removeGroup onFailure donee -" + reason);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Hidden API: clear saved persistent groups through reflection
            Method[] methods = WifiP2pManager.class.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("deletePersistentGroup")) {
                    // Calls the method found by name with netId 0 through 31 and a null listener,
                    // inside the same try, so the first exception ends all remaining calls.
                    for (int netId = 0; netId < 32; netId++) {
                        methods[i].invoke(manager, channel, netId, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog, cancels notifications, unregisters mReceiver, zeroes the static
     * transfer counters, clears the shared progress list and destroys the data receiver. If no
     * connection ever formed, mJzzDataReceiver is null: the NullPointerException is caught, and
     * the assignments after destroy() are skipped.
     */
    @Override
    protected void onDestroy() {
        try {
            isSendingDone = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            isReceivingCompleted = false;
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            clear_size_variables();
            loku_ReceivingProgressStatus.list.clear();
            mJzzDataReceiver.destroy();
            mJzzDataReceiver = null;
            mReceiverJzzMediaListAdapter = null;
            mBuilder = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The non-short-circuit | gives the same result as ||. Teardown runs here with
        // isOutDestroy false, because the activity is already being destroyed and must not be
        // finished again from the callbacks.
        if (!isDiscoveryRemoved | !isGroupRemoved) {
            stopDiscoverNGroup(false);
        }
        super.onDestroy();
    }

    /**
     * Three outcomes: prompt while a transfer is running and sending is not done; finish at once
     * if both teardown steps already settled, for example on a second press after an earlier
     * teardown; otherwise start exit teardown and show the closing dialog until its callbacks
     * finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (mJzzDataReceiver != null && mJzzDataReceiver.file_transfering && !isSendingDone) {
            showdataTrasnferingAlert();
        } else {
            try {
                if (isDiscoveryRemoved && isGroupRemoved) {
                    loku_ReceivingActivity.this.finish();
                } else {
                    stopDiscoverNGroup(true);
                    if (progressDialog != null) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception during teardown falls back to closing the screen immediately.
                loku_ReceivingActivity.this.finish();
                e.printStackTrace();
            }
        }
    }

    public loku_ReceivingActivity getWifi_obj() {
        return wifishare_obj;
    }

    /**
     * The static counters on loku_DataReceiver would otherwise carry over, so the next receiving
     * session starts from zero.
     */
    public void clear_size_variables() {
        loku_DataReceiver.SingleTransferMb = 0;
        loku_DataReceiver.TotaltransferSize = 0;
    }

    /**
     * WifiStateListener callbacks have empty bodies in this class; onWifiApStateChanged is still
     * reached from mReceiver, but it changes nothing.
     */
    @Override
    public void onWifiStateChanged(int state, int previousState) {

    }

    @Override
    public void onWifiApStateChanged(int state) {

    }

    @Override
    public void onSupplicantStateChanged(SupplicantState state, int errorCode) {

    }

    @Override
    public void onSupplicantConnectionChanged(boolean connected) {

    }

    @Override
    public void onRSSIChanged(int dbm) {

    }

    @Override
    public void onNetworkIdsChanged() {

    }

    @Override
    public void onConnectNetworkSucceeded(NetworkInfo networkInfo, WifiInfo wifiInfo) {

    }

    @Override
    public void onConnectNetworkFailed(NetworkInfo networkInfo) {

    }

    @Override
    public void onConnectionPreparing(String wifiSSID) {

    }

    @Override
    public void onConnectionPrepared(boolean wifisettingsClosed, String wifiSSID) {

    }

    @Override
    public void onPickWifiNetwork() {

    }

    @Override
    public void onScanFinished(List<ScanResult> scanResults) {

    }

    /**
     * Before Android M, permissions are granted at install time, so the check reports granted
     * without asking.
     */
    private boolean isAccessFineLocationGranted() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 3 is matched in onRequestPermissionsResult; below Android M nothing is
     * requested, since the check already passes.
     */
    private void requestAccessFinePermisson() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        }
    }

    /**
     * A denial changes nothing here, so this instance stays without Wi-Fi Direct; only a new
     * onCreate would ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onCreate sets up Wi-Fi Direct only with the permission, so a grant recreates the screen.
        if (requestCode == 3 && isAccessFineLocationGranted()) {
            recreate();
        }
    }
}
