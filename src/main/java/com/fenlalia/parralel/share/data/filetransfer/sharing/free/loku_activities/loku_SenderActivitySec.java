/*
 * Runs the sending side of a Wi-Fi Direct file transfer. It discovers nearby peers, shows up to
 * four of them as tappable slots and connects to the chosen one as a client. It then hands the
 * receiver's group owner address and the files from loku_SendingMainActivity.Allfiles to
 * loku_TestingSendindDataClient on a background thread. A nested receiver, registered in onResume
 * and unregistered in onPause, turns Wi-Fi Direct system broadcasts into peer refreshes and
 * connection-info requests, and the alreadyConnected counter it shares with the slot taps decides
 * when a connection may start a transfer. Local "Progress" broadcasts are mirrored into one
 * notification, and leaving the screen resets shared static transfer state and removes group and
 * discovery before finishing.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import android.Manifest;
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
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_GetVideosFiles;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_RadarViewAnimation;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_WifiApManagerMain;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working.loku_ProgressStatusSending;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working.loku_TestingSendindDataClient;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class loku_SenderActivitySec extends AppCompatActivity {

    private static final String STORE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "lokuSHAREALL";
    public static String appName = null;
    WifiP2pManager.Channel channel;
    TextView clickMeText;
    public TextView sendMb;
    public Toolbar toolbar;
    ImageView clickMeIcon;
    public RelativeLayout relOops;
    String[] files;
    public Button share_by_browser, btnSendFileAain;
    public ListView lvSendingReceivingData;
    public RippleBackground rb;
    public RelativeLayout mainLayout2;
    public TextView main_title, size_progres, name_progres;
    public ProgressBar pbTransfersFiles;
    /**
     * Files to send. Filled from loku_SendingMainActivity.Allfiles in onCreate and appended to in
     * onResume when sending again. Read by the browser share button and passed whole to the
     * sending client. Emptied by onBackPressed and defaultGroupOwnerRemove.
     */
    public List<loku_MediaItem> selectedfiles = new ArrayList<loku_MediaItem>();
    /**
     * Gate for send_file: a transfer starts only while count <= selectedfiles.size(), so with the
     * initial 1 at least one file is needed. Teardown sets it to the old size plus 10 before
     * emptying the list. For example, 3 files give 13, and send_file then starts nothing until
     * selectedfiles again holds at least 13 entries.
     */
    public int count = 1;
    public Drawable appIcon;
    public loku_SenderActivitySec loku_SenderActivitySecObj;
    public TextView tvItemSize, tvAllItemSize, tvTotalSize;
    ProgressBar progresWheel;
    public Drawable APKicon = null;
    public ProgressBar pbToatlSize;
    public boolean sendcheck = false;
    ArrayList tempFiles = new ArrayList();
    /**
     * Last progress value pushed to the notification. It starts at 0, so a first broadcast
     * carrying 0 is not posted.
     */
    int prevprog = 0;
    /**
     * Built by showNotification and updated in place by setProgressNotification, so a progress
     * update needs showNotification to have run first; send_file calls it before starting the
     * client.
     */
    NotificationCompat.Builder mBuilder;
    /**
     * Read by onBackPressed together with the client's static send_file flag to decide whether
     * back needs confirmation. send_file and onDestroy reset it to false.
     */
    public boolean isSendingDone = false;

    WifiManager wifiManager;
    public TextView mainreceivertxt;
    public ImageView foundDevice, foundDevice2, foundDevice3, foundDevice4, mobileimg;
    public Button retrybutton;
    public TextView retrytxt;
    public TextView tv1, tv2, tv3, tv4;

    /**
     * Holds the activity only through a WeakReference, so a registered receiver does not keep the
     * screen reachable by itself; the callbacks dereference it with get(). The receiver also
     * serves as the ConnectionInfoListener for the info it requests, so connection results come
     * back to onConnectionInfoAvailable below.
     */
    private static class WiFiDirectBroadcastReceiver extends BroadcastReceiver implements WifiP2pManager.ConnectionInfoListener {
        WifiP2pManager manager;
        WifiP2pManager.Channel channel;
        WeakReference<loku_SenderActivitySec> weakMainActivity;

        public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, loku_SenderActivitySec mainActivity) {

            this.manager = manager;
            this.channel = channel;
            this.weakMainActivity = new WeakReference<>(mainActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra gives -1, which is not ENABLED and is logged as disabled; this
                // branch only logs.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    Log.i("wifiDirect", "onSuccess: wifi direct enabled ");
                } else {
                    Log.i("wifiDirect", "onSuccess: wifi direct disabled ");
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                Log.i("wifiDirect", "onSuccess: wifi peer list changed ");

                if (manager != null) {
                    // The answer arrives asynchronously in peerListListener, which rebuilds the
                    // peer list and redraws the four device slots.
                    manager.requestPeers(channel, weakMainActivity.get().peerListListener);
                }

            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                Log.i("wifiDirect", "onSuccess: wifi p2p connection state changed ");

                if (manager == null) {
                    return;
                }

                // A missing NetworkInfo is treated like a disconnected link and takes the else
                // branch.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                if (networkInfo != null && networkInfo.isConnected()) {
                    // Each "connected" broadcast bumps this counter, and so does each connect()
                    // issued in foundDevicesConnectFunc. Connection info is requested only above
                    // 1. A user tap gives 1 and the following connected broadcast gives 2, which
                    // starts the transfer. A connected broadcast with no prior tap only reaches 1
                    // and starts nothing. The sticky replay that each registration in onResume gets
                    // counts only after a tap, so resuming while already connected starts nothing.
                    if (!isInitialStickyBroadcast() || weakMainActivity.get().alreadyConnected > 0) {
                        weakMainActivity.get().alreadyConnected++;
                    }
                    Log.i("wifiDirect", "onSuccess: wifi p2p connection state changed  connecteddddd ");

                    if (weakMainActivity.get().alreadyConnected > 1) {
                        // Remembers the group so that defaultGroupOwnerRemove can delete it as a
                        // persistent group if this device turns out to be the owner.
                        manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                            @Override
                            public void onGroupInfoAvailable(WifiP2pGroup group) {
                                weakMainActivity.get().finalGroup = group;
                            }
                        });
                        // Passing this receiver as the listener makes the answer land in
                        // onConnectionInfoAvailable, which chooses between sending and teardown.
                        manager.requestConnectionInfo(channel, this);
                    }

                    if (manager != null) {
                        // Refreshes the stored peers so their status fields match the new
                        // connection, which foundDevicesConnectFunc checks on the next tap.
                        manager.requestPeers(channel, weakMainActivity.get().peerListListener);
                    }

                } else {
                    Log.i("wifiDirect", "onSuccess: wifi p2p connection state changed  disconnecteddddd ");

                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                // Changes of this device are ignored
            } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {

                // A missing extra yields 10000, which is not DISCOVERY_STARTED, so it is handled
                // as stopped and sets isDiscoveryRemoved.
                int discoveryState = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, 10000);

                if (discoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED) {

                    Log.i("wifiDirect", " discovery started");
                    // The teardown methods read this flag to decide whether stopPeerDiscovery is
                    // still needed before they may finish the activity.
                    weakMainActivity.get().isDiscoveryRemoved = false;

                    if (manager != null) {
                        manager.requestPeers(channel, weakMainActivity.get().peerListListener);
                    }

                } else {
                    weakMainActivity.get().isDiscoveryRemoved = true;

                    Log.i("wifiDirect", " discovery stopped");
                }

            }
        }

        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info) {
            // Stored so the teardown methods remove the group only when this info says the device
            // owns a formed group.
            weakMainActivity.get().groupInfo = info;
            // Only the client branch has a remote group owner address to send to. When this device
            // owns the group instead, defaultGroupOwnerRemove tears everything down and closes the
            // screen.
            if (info.groupFormed && info.isGroupOwner) {
                Log.i("wifiDirect", "onSuccess: group owner 22222 " + info.groupOwnerAddress);
                weakMainActivity.get().defaultGroupOwnerRemove();
            } else {
                Log.i("wifiDirect", "onSuccess: client 22222 " + info.groupOwnerAddress.getHostAddress());
                // The owner's host address text is what the sending thread later passes to
                // loku_TestingSendindDataClient.connectionData.
                weakMainActivity.get().connectionSuccessfulInit(info.groupOwnerAddress.getHostAddress());
            }
        }
    }

    /**
     * Filled with the five Wi-Fi Direct actions only when permission is granted in onCreate.
     * onResume registers the receiver with it under the same permission check.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    WifiP2pManager manager;
    /**
     * Current peers in the order the framework reported them; slot N on screen is peers.get(N-1).
     * The list is replaced whenever a refresh returns a collection that is not equal to it.
     */
    private List<WifiP2pDevice> peers = new ArrayList();
    /**
     * Group reported by the last requestGroupInfo answer. defaultGroupOwnerRemove uses it to
     * delete the persistent record.
     */
    WifiP2pGroup finalGroup = null;
    /**
     * Counter explained where the receiver increments it. foundDevicesConnectFunc also increments
     * it on each connect request, and onDestroy resets it to 0.
     */
    private int alreadyConnected = 0;
    /**
     * isGroupRemoved and isDiscoveryRemoved are set once group removal or discovery stop has
     * completed, failed, been skipped or thrown. The teardown paths finish the activity when both
     * are true, whichever callback arrives last.
     */
    private boolean isGroupRemoved = false;
    private boolean isDiscoveryRemoved = false;
    private boolean isEnteredTransfer = false;
    WifiP2pInfo groupInfo;
    WiFiDirectBroadcastReceiver wifiDirectStatesReceiver;

    /**
     * Shown while back press waits for the asynchronous removal callbacks; onDestroy dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Background thread that runs send_file. onDestroy interrupts it and waits for it to end.
     */
    Thread thread;

    ScheduledExecutorService exec;

    /**
     * Registered with LocalBroadcastManager for the action "Progress" in onCreate and unregistered
     * in onDestroy. It therefore keeps updating the notification while the screen is paused.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int number = intent.getIntExtra("progress", 0);
                // Skips repeated values so the notification is rebuilt only on change. For
                // example, 40, 40, 41 posts 40 and 41; a missing extra reads as 0.
                if (number != prevprog) {
                    prevprog = number;
                    setProgressNotification(number);

                }
            }
        }
    };

    NotificationManager notificationManager;

    /**
     * Posts notification id 1, the same id setProgressNotification reposts, so progress updates
     * replace this notification rather than adding another.
     */
    public void showNotification(String title, String body) {
        // Below N the value stays 0, but it is only used from O onward, where the channel is
        // created.
        int notificationPriority = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationPriority = NotificationManager.IMPORTANCE_DEFAULT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Notification channels exist only from O; on older versions NotificationCompat
            // ignores the channel id given to the builder.
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name", notificationPriority);
            notificationManager.createNotificationChannel(mChannel);
        }

        // setOnlyAlertOnce keeps the frequent progress reposts from sounding or vibrating again.
        mBuilder = new NotificationCompat.Builder(loku_SenderActivitySec.this, "channel-01")
                    .setSmallIcon(R.drawable.loku_ic_launcher1)
                    .setContentTitle(title)
                    .setOnlyAlertOnce(true)
                    .setOngoing(false)
                    .setContentText(body);
            notificationManager.notify(1, mBuilder.build());

    }

    /**
     * Values under 100 show a determinate bar and make the notification ongoing. 100 or more
     * removes the bar (max 0) and makes it dismissible again. For example, 57 shows 57 of 100 with
     * the sending text, and 100 switches to the completed text.
     */
    private void setProgressNotification(int progress) {

        if (progress < 100) {
            mBuilder.setProgress(100, progress, false);
            mBuilder.setOngoing(true);
            mBuilder.setContentText("Sending files.");
        } else {
            mBuilder.setOngoing(false);
            mBuilder.setProgress(0, 0, false);
            mBuilder.setContentText("Files transfer completed.");
        }

        notificationManager.notify(1, mBuilder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {

                // From O_MR1 the activity turns the screen on and shows above the lock screen.
                setTurnScreenOn(true);
                setShowWhenLocked(true);

            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Closing connection. Please wait...");
            progressDialog.setCancelable(true);

            // Handed out by jzzSenderObject.
            loku_SenderActivitySecObj = this;

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Gives each sender screen an empty shared progress list; onDestroy replaces it again.
            loku_ProgressStatusSending.list = new ArrayList<>();

        }catch (Exception e){
            e.printStackTrace();
        }

        // Inflates the search screen and binds its views before the receiver is registered in
        // onResume, so peer callbacks find the slot views in place.
        initialization();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("Progress"));
        selectedfiles.clear();
        // Copies the shared Allfiles list into MediaItems at this point. Later changes to Allfiles
        // are only picked up when onResume re-reads it on a send-again.
        selectedfiles.addAll(queryExtrernalMedias());


        // Without the permission, manager and channel stay null, so later Wi-Fi Direct calls must
        // check them. The retry button does this before discovering. Once the user grants it,
        // onRequestPermissionsResult recreates the screen, which sets them up here.
        if (isAccessFineLocationGranted()) {

            manager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);

            if (manager != null) {
                // The channel delivers Wi-Fi Direct callbacks on the main looper, so the listeners
                // in this class may change views directly.
                channel = manager.initialize(this, getMainLooper(), null);

                // Delete persistent groups left over from earlier connections
                try {
                    // The method is absent from the public SDK, so it is looked up by name and
                    // invoked for network ids 0 to 31 with no listener. A single try surrounds
                    // both loops, so the first call that throws skips every remaining id.
                    for (Method method : WifiP2pManager.class.getMethods()) {
                        if (method.getName().equals("deletePersistentGroup")) {

                            // Delete any persistent group
                            for (int netId = 0; netId < 32; netId++) {
                                method.invoke(manager, channel, netId, null);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These three calls drop any pending connect, local services and service requests
                // left on the framework side before discovery starts; their results are ignored.
                manager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(int reason) {

                    }
                });
                manager.clearLocalServices(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(int reason) {

                    }
                });
                manager.clearServiceRequests(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(int reason) {

                    }
                });

            }

            // These actions feed WiFiDirectBroadcastReceiver once onResume registers it.
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);

            if (manager != null) {
                // Found peers arrive later as PEERS_CHANGED broadcasts, not in this listener,
                // which only logs whether the request was accepted.
                manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("wifiDirect", "onSuccess: discovery successful ");
                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.i("wifiDirect", "onSuccess: discovery failed ");
                    }
                });
            }

        } else {
            // The result returns in onRequestPermissionsResult with request code 3.
            requestAccessFinePermisson();
        }

    }


    /**
     * Inflates the search layout and rebinds every view field and listener from it. It is called
     * from onCreate, from onResume when sending again and from retryInit. Each call replaces the
     * previous view references, so a return to the search screen has to go through here for the
     * slot and radar fields to point at live views.
     */
    public void initialization() {

        setContentView(R.layout.loku_animation_main);
        searchingview = findViewById(R.id.searchingradarView);
        retrybutton = findViewById(R.id.button_retry);
        clickMeIcon = findViewById(R.id.clickMeIcon);
        clickMeText = findViewById(R.id.clickMeText);

        clickMeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickMeText.getVisibility() == View.VISIBLE) {
                    clickMeText.setVisibility(View.GONE);
                } else {
                    clickMeText.setVisibility(View.VISIBLE);
                }
            }
        });
        share_by_browser = findViewById(R.id.share_by_browser);
        share_by_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serves the chosen files to a browser instead of a Wi-Fi Direct receiver.
                files = new String[selectedfiles.size()];
                // Each selected item's mData is passed on; two selected items give a two-element
                // array under the extra "files".
                for (int i = 0; i < files.length; i++) {
                    files[i] = selectedfiles.get(i).mData;
                }
                startActivity(new Intent(loku_SenderActivitySec.this, loku_ShareByBrowser.class).putExtra("files", files));
            }
        });
        mobileimg = findViewById(R.id.centerImage_main);
        retrytxt = findViewById(R.id.retry_txt);
        mainreceivertxt = findViewById(R.id.searchingreceviers);
        foundDevice = findViewById(R.id.foundDevice);
        foundDevice2 = findViewById(R.id.foundDevice2);
        foundDevice3 = findViewById(R.id.foundDevice3);
        foundDevice4 = findViewById(R.id.foundDevice4);
        tv1 = findViewById(R.id.tvfoundDevice);
        tv2 = findViewById(R.id.textViewfoundDevice2);
        tv3 = findViewById(R.id.textViewfoundDevice3);
        tv4 = findViewById(R.id.textViewfoundDevice4);
        // The radar animates as soon as the search screen is shown, before any peer is found.
        searchingview.startAnimation();
        retryButtonListnerFunc();

        foundDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A slot tap swaps to the transfer layout and binds the views that
                // connectionSuccessfulInit and retryInit later read, and only then requests the
                // connection. The other three slots do the same for peers 1 to 3.
                setContentView(R.layout.loku_transfer_portal);
                progresWheel = findViewById(R.id.progresWheel);
                progresWheel.setVisibility(View.VISIBLE);

                toolbar = findViewById(R.id.toolbarRcv);
                tvItemSize = findViewById(R.id.tv_itemsize);
                tvAllItemSize = findViewById(R.id.tv_totalitemsize);
                tvTotalSize = findViewById(R.id.tv_totalSize);
                lvSendingReceivingData = findViewById(R.id.listView);
                pbTransfersFiles = findViewById(R.id.received_progress);
                pbToatlSize = findViewById(R.id.pb_total);
                sendMb = findViewById(R.id.sendMb);

                // This local shadows the rb field; the field itself is bound later in
                // connectionSuccessfulInit.
                RippleBackground rb = findViewById(R.id.Rcvcontent);
                rb.setVisibility(View.GONE);

                // Slot N maps to peers.get(N-1). A slot is visible only while the peer list has
                // at least that many entries.
                foundDevicesConnectFunc(peers.get(0));

            }
        });

        foundDevice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setContentView(R.layout.loku_transfer_portal);
                progresWheel = findViewById(R.id.progresWheel);
                progresWheel.setVisibility(View.VISIBLE);

                toolbar = findViewById(R.id.toolbarRcv);
                tvItemSize = findViewById(R.id.tv_itemsize);
                tvAllItemSize = findViewById(R.id.tv_totalitemsize);
                tvTotalSize = findViewById(R.id.tv_totalSize);
                lvSendingReceivingData = findViewById(R.id.listView);
                pbTransfersFiles = findViewById(R.id.received_progress);
                pbToatlSize = findViewById(R.id.pb_total);
                sendMb = findViewById(R.id.sendMb);

                RippleBackground rb = findViewById(R.id.Rcvcontent);
                rb.setVisibility(View.GONE);

                foundDevicesConnectFunc(peers.get(1));

            }
        });


        foundDevice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setContentView(R.layout.loku_transfer_portal);
                progresWheel = findViewById(R.id.progresWheel);
                progresWheel.setVisibility(View.VISIBLE);

                toolbar = findViewById(R.id.toolbarRcv);
                tvItemSize = findViewById(R.id.tv_itemsize);
                tvAllItemSize = findViewById(R.id.tv_totalitemsize);
                tvTotalSize = findViewById(R.id.tv_totalSize);
                lvSendingReceivingData = findViewById(R.id.listView);
                pbTransfersFiles = findViewById(R.id.received_progress);
                pbToatlSize = findViewById(R.id.pb_total);
                sendMb = findViewById(R.id.sendMb);

                RippleBackground rb = findViewById(R.id.Rcvcontent);
                rb.setVisibility(View.GONE);

                foundDevicesConnectFunc(peers.get(2));

            }
        });


        foundDevice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setContentView(R.layout.loku_transfer_portal);
                progresWheel = findViewById(R.id.progresWheel);
                progresWheel.setVisibility(View.VISIBLE);

                toolbar = findViewById(R.id.toolbarRcv);
                tvItemSize = findViewById(R.id.tv_itemsize);
                tvAllItemSize = findViewById(R.id.tv_totalitemsize);
                tvTotalSize = findViewById(R.id.tv_totalSize);
                lvSendingReceivingData = findViewById(R.id.listView);
                pbTransfersFiles = findViewById(R.id.received_progress);
                pbToatlSize = findViewById(R.id.pb_total);
                sendMb = findViewById(R.id.sendMb);

                RippleBackground rb = findViewById(R.id.Rcvcontent);
                rb.setVisibility(View.GONE);

                foundDevicesConnectFunc(peers.get(3));

            }
        });


    }


    /**
     * Retry needs location turned on (checkGps) and Wi-Fi enabled. It then resets the search
     * screen to its scanning state and starts discovery again.
     */
    private void retryButtonListnerFunc() {
        retrybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkGps()) {
                    try {
                        // setWifiEnabled is deprecated from Q, so on those versions the user is
                        // asked to turn Wi-Fi on. Older versions turn it on directly below.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

                            if (!isNetworkAvailable()) {
                                Toast.makeText(getApplicationContext(), "Please turn on your wifi first.", Toast.LENGTH_SHORT).show();
                            } else {
                                searchingview.setVisibility(View.VISIBLE);
                                searchingview.startAnimation();
                                retrybutton.setVisibility(View.INVISIBLE);
                                retrytxt.setVisibility(View.INVISIBLE);
                                mainreceivertxt.setText(R.string.searching);
                                // manager and channel stay null when permission was never granted,
                                // so in that case the screen changes but no scan starts.
                                if(manager != null && channel != null){
                                    manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                                        @Override
                                        public void onSuccess() {
                                            Log.i("wifiDirect", "onSuccess: discovery successful ");
                                        }

                                        @Override
                                        public void onFailure(int reason) {
                                            Log.i("wifiDirect", "onSuccess: discovery failed ");
                                        }
                                    });
                                }

                            }

                        }else{
                            if (!isNetworkAvailable()) { //check wifi on or off
                                wifiManager.setWifiEnabled(true);
                            }
                            searchingview.setVisibility(View.VISIBLE);
                            searchingview.startAnimation();
                            retrybutton.setVisibility(View.INVISIBLE);
                            retrytxt.setVisibility(View.INVISIBLE);
                            mainreceivertxt.setText(R.string.searching);
                            if(manager != null && channel != null){
                                manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i("wifiDirect", "onSuccess: discovery successful ");
                                    }

                                    @Override
                                    public void onFailure(int reason) {
                                        Log.i("wifiDirect", "onSuccess: discovery failed ");
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please turn on device location to start scan.", Toast.LENGTH_SHORT).show();
                }

            }

        });

    }


    /**
     * Wraps each File in Allfiles as a MediaItem. An exception part way returns the items built so
     * far, and an empty Allfiles gives an empty list.
     */
    private List<loku_MediaItem> queryExtrernalMedias() {

        List<loku_MediaItem> media_list = new ArrayList<>();

        try {
            media_list.clear();

            for (File file : loku_SendingMainActivity.Allfiles) {
                media_list.add(new loku_MediaItem(file, this));
                Log.i("iamin", "From Sender file.getAbsolutePath() = " + file.getAbsolutePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return media_list;
    }


    public loku_SenderActivitySec jzzSenderObject() {
        return loku_SenderActivitySecObj;
    }

    /**
     * Radar animation on the search screen, rebound by each initialization call.
     */
    public loku_RadarViewAnimation searchingview;


    /**
     * While the client reports a send in progress and isSendingDone is false, back only asks for
     * confirmation. Otherwise it signals the client to disconnect, clears the shared static lists
     * and counters, and closes the Wi-Fi Direct state.
     */
    @Override
    public void onBackPressed() {

        if (loku_TestingSendindDataClient.send_file && !isSendingDone) {
            showdataTrasnferingAlert();
            return;
        }
        try {
            loku_TestingSendindDataClient.disconnect = true;
            new loku_TestingSendindDataClient().destroyIt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loku_WifiApManagerMain.isSenderCalled = false;
        try {
            if (loku_SendingMainActivity.filecheck) {
                loku_SendingMainActivity.filecheck = false;
            }
            loku_LoadAllGetData.list_path.clear();
            count = selectedfiles.size() + 10;
            selectedfiles.clear();

            loku_ProgressStatusSending.list.removeAll(loku_ProgressStatusSending.list);
            loku_ProgressStatusSending.list.clear();
            loku_TestingSendindDataClient.isonresume = false;
            loku_SendingMainActivity.Allfiles.clear();
            loku_SendingMainActivity.Allfiles.removeAll(loku_SendingMainActivity.Allfiles);
            clear_size_variables();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a first press the flags are usually still false, so removal runs asynchronously and
        // the progress dialog stays up until a removal callback finishes the activity.
        if (isDiscoveryRemoved && isGroupRemoved) {
            finish();
        } else {

            groupNDiscoveryRemove(true);
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    }


    /**
     * Removes the group only if this device owns a formed one, stops peer discovery, then removes
     * whatever group the framework still reports. Each of the first two steps sets its flag on
     * success, failure, skip or exception, and with isOutDestroy true the step that lands second
     * calls finish. onDestroy passes false because the activity is already being destroyed.
     */
    private void groupNDiscoveryRemove(boolean isOutDestroy) {

        Log.i("wifiDirect", "onSuccess: 5555555555555555555555 ");

        try {
            if(manager != null && channel != null && groupInfo != null && groupInfo.groupFormed && groupInfo.isGroupOwner){
                manager.removeGroup(channel, new WifiP2pManager.ActionListener() {

                    @Override
                    public void onSuccess() {
                        Log.i("wifiDirect", "onSuccess: group removed ");
                        isGroupRemoved = true;
                        if(isDiscoveryRemoved && isOutDestroy){
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.i("wifiDirect", "onSuccess: group removed failed ");
                        isGroupRemoved = true;
                        if(isDiscoveryRemoved && isOutDestroy){
                            finish();
                        }
                    }
                });
            }else{
                isGroupRemoved = true;
                if(isDiscoveryRemoved && isOutDestroy){
                    finish();
                }
            }
        } catch (Exception e) {
            isGroupRemoved = true;
            if(isDiscoveryRemoved && isOutDestroy){
                finish();
            }
            e.printStackTrace();
        }


        try {

            if (manager != null && channel != null) {
                manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("wifiDirect", " discovery stopped on destroy ");
                        isDiscoveryRemoved = true;
                        if(isGroupRemoved && isOutDestroy){
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.i("wifiDirect", " discovery stopped on destroy failed ");
                        isDiscoveryRemoved = true;
                        if(isGroupRemoved && isOutDestroy){
                            finish();
                        }
                    }
                });
            }else{
                isDiscoveryRemoved = true;
                if(isGroupRemoved && isOutDestroy){
                    finish();
                }
            }

        } catch (Exception e) {
            isDiscoveryRemoved = true;
            if(isGroupRemoved && isOutDestroy){
                finish();
            }
            e.printStackTrace();
        }

        try {
            if(manager != null && channel != null){
                // This third step runs whatever groupInfo says and leaves both flags alone, so it
                // can remove a group that the ownership check above skipped.
                manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        if (group != null && manager!= null && channel != null) {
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
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        if (isAccessFineLocationGranted()) {
            unregisterReceiver(wifiDirectStatesReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAccessFineLocationGranted()) {
            // A new receiver is built each time so it carries the manager and channel set up in
            // onCreate.
            wifiDirectStatesReceiver = new WiFiDirectBroadcastReceiver(manager, channel, this);
            registerReceiver(wifiDirectStatesReceiver, intentFilter);
        }
        if (loku_GetVideosFiles.isSendingAgain) {
            selectedfiles.addAll(queryExtrernalMedias());
            loku_TestingSendindDataClient.isonresume = true;
            // The new transfer counts its sent bytes from 0; the batch total keeps the whole list.
            loku_TestingSendindDataClient.SingleTransferMb = 0L;
            loku_TestingSendindDataClient.TotaltransferSize = 0L;
            // Rebuilds the search screen so the user picks the receiver again. A peer that still
            // reports CONNECTED then goes through the already-connected branch of
            // foundDevicesConnectFunc instead of a new connect.
            initialization();
            // Handled once; the next tap on the receiver starts a new transfer.
            loku_GetVideosFiles.isSendingAgain = false;
            isEnteredTransfer = false;
        }
    }

    @Override
    protected void onDestroy() {
        isSendingDone = false;
        isGroupRemoved = false;
        isDiscoveryRemoved = false;
        alreadyConnected = 0;
        isEnteredTransfer = false;

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        try {

            // join blocks the main thread until the sending thread exits after the interrupt.
            if (thread != null && thread.isAlive()) {
                try {
                    thread.interrupt();
                    thread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Fresh shared lists mean the next sender screen starts empty.
        loku_ProgressStatusSending.list = new ArrayList<>();
        loku_LoadAllGetData.PrevListSending = new ArrayList<>();

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Both flags were cleared at the top, so this test always passes and removal always runs
        // here. isOutDestroy is false, so none of its callbacks calls finish.
        if (!isDiscoveryRemoved || !isGroupRemoved) {
            groupNDiscoveryRemove(false);
        }

        super.onDestroy();
    }

    /**
     * Resets the static byte totals shared with loku_MediaItem and the sending client; both
     * teardown paths call it.
     */
    public void clear_size_variables() {

        loku_MediaItem.setTotal_files_size(0L);
        loku_TestingSendindDataClient.SingleTransferMb = 0L;
        loku_TestingSendindDataClient.TotaltransferSize = 0L;

    }

    /**
     * Yes marks the client as disconnecting and not sending, then re-enters onBackPressed, which
     * now passes its guard and tears down. No leaves the transfer running.
     */
    private void showdataTrasnferingAlert() {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Data transfer is not completed yet. Still want to exit?");
            alert.setCancelable(true);

            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    loku_TestingSendindDataClient.disconnect = true;
                    loku_TestingSendindDataClient.send_file = false;
                    onBackPressed();
                }
            });
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //sending stuff here
    public void send_file(final String groupOwnerAddress) {
        // Runs on the background thread started by connectionSuccessfulInit. When there are at
        // least count files, it posts the notification, hides the send-again button, marks the
        // transfer as entered and not done, and hands this activity, the owner address and the
        // file list to a new sending client. Otherwise it only clears isSenderCalled, as after
        // teardown has raised count above the list size.
        if (count <= selectedfiles.size()) {
            boolean temp;
            temp = true;
            loku_WifiApManagerMain.isSenderCalled = true;
            sendcheck = true;
            if (temp) {
                sendcheck = false;
                showNotification("ShareAll", "Transferring files");
                // The button belongs to the UI, and this method runs off the main thread, so the
                // change is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnSendFileAain.setVisibility(View.GONE);
                    }
                });
                isEnteredTransfer = true;
                isSendingDone = false;
                new loku_TestingSendindDataClient().connectionData(this, groupOwnerAddress, selectedfiles, this);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } else {
            loku_WifiApManagerMain.isSenderCalled = false;
        }
    }

    /**
     * Runs from a connection-info callback once this device is the client. It relies on the
     * transfer layout from a slot tap being shown, because pbTransfersFiles, pbToatlSize and
     * progresWheel were bound there. It binds the remaining transfer views and starts the sending
     * thread.
     */
    private void connectionSuccessfulInit(String groupOwnerAddress) {
        relOops = findViewById(R.id.rel_oops);
        main_title = findViewById(R.id.main_title);
        name_progres = findViewById(R.id.item_name_progress);
        btnSendFileAain = findViewById(R.id.btn_sendfilesagain);
        btnSendFileAain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choosing screen's Send then finishes back here, and onResume appends Allfiles.
                loku_GetVideosFiles.isSendingAgain = true;
                loku_SendingMainActivity.Allfiles.clear();
                startActivity(new Intent(loku_SenderActivitySec.this, loku_SendingMainActivity.class));
            }
        });
        size_progres = findViewById(R.id.size_progress);
        rb = findViewById(R.id.Rcvcontent);
        mainLayout2 = findViewById(R.id.mainLayout2);

        main_title.setText("");
        // Both bars count in percent, 0 to 100.
        pbTransfersFiles.setMax(100);
        pbToatlSize.setMax(100);
        mainLayout2.setBackgroundResource(0);
        rb.setVisibility(View.GONE);
        pbTransfersFiles.setVisibility(View.VISIBLE);
        sendcheck = true;
        progresWheel.setVisibility(View.GONE);
        // isEnteredTransfer is set here, before the sending thread runs send_file, so repeated
        // connection callbacks for the same connection do not start a second sending thread. It is
        // cleared in onDestroy and when sending again.
        if (!isEnteredTransfer) {
            isEnteredTransfer = true;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Background priority keeps file sending from competing with the main thread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    send_file(groupOwnerAddress);
                }
            });
            thread.start();
        }
    }


    // wifi direct stuff

    private WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {

        @Override
        public void onPeersAvailable(WifiP2pDeviceList peerList) {

            // The slot tap handlers read the same list, so a tap made between refreshes uses the
            // order stored here.
            Collection<WifiP2pDevice> refreshedPeers = peerList.getDeviceList();
            if (!refreshedPeers.equals(peers)) {
                peers.clear();
                peers.addAll(refreshedPeers);
            }

            // Every slot is hidden first and the branches below show one per peer found now, so a
            // slot whose peer left, or any slot after an empty refresh, cannot be tapped.
            foundDevice.setVisibility(View.INVISIBLE);
            foundDevice2.setVisibility(View.INVISIBLE);
            foundDevice3.setVisibility(View.INVISIBLE);
            foundDevice4.setVisibility(View.INVISIBLE);
            tv1.setVisibility(View.INVISIBLE);
            tv2.setVisibility(View.INVISIBLE);
            tv3.setVisibility(View.INVISIBLE);
            tv4.setVisibility(View.INVISIBLE);
            if (peers.size() == 0) {
                Log.i("wifiDirect", "onSuccess: peer list nulll ");
                return;
            } else {
                Log.i("wifiDirect", "onSuccess: peer list good " + peers.size());
                if (peers != null) { // show the found devices
                    if (peers.size() > 0) {

                        // Four or more peers fill all four slots, and a fifth or later peer gets
                        // none. For example, 2 peers show slots 1 and 2 with their device names,
                        // and slots 3 and 4 stay hidden.
                        if (peers.size() >= 4) {
                            foundDevice.setVisibility(View.VISIBLE);
                            foundDevice2.setVisibility(View.VISIBLE);
                            foundDevice3.setVisibility(View.VISIBLE);
                            foundDevice4.setVisibility(View.VISIBLE);

                            tv1.setText(peers.get(0).deviceName);
                            tv2.setText(peers.get(1).deviceName);
                            tv3.setText(peers.get(2).deviceName);
                            tv4.setText(peers.get(3).deviceName);

                            tv1.setVisibility(View.VISIBLE);
                            tv2.setVisibility(View.VISIBLE);
                            tv3.setVisibility(View.VISIBLE);
                            tv4.setVisibility(View.VISIBLE);

                        } else if (peers.size() == 3) {
                            foundDevice.setVisibility(View.VISIBLE);
                            foundDevice2.setVisibility(View.VISIBLE);
                            foundDevice3.setVisibility(View.VISIBLE);

                            tv1.setText(peers.get(0).deviceName);
                            tv2.setText(peers.get(1).deviceName);
                            tv3.setText(peers.get(2).deviceName);

                            tv1.setVisibility(View.VISIBLE);
                            tv2.setVisibility(View.VISIBLE);
                            tv3.setVisibility(View.VISIBLE);

                        } else if (peers.size() == 2) {
                            foundDevice.setVisibility(View.VISIBLE);
                            foundDevice2.setVisibility(View.VISIBLE);

                            tv1.setText(peers.get(0).deviceName);
                            tv2.setText(peers.get(1).deviceName);

                            tv1.setVisibility(View.VISIBLE);
                            tv2.setVisibility(View.VISIBLE);

                        } else {
                            foundDevice.setVisibility(View.VISIBLE);

                            tv1.setText(peers.get(0).deviceName);

                            tv1.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }
    };

    /**
     * Before M, permissions are granted at install, so the check returns true.
     */
    private boolean isAccessFineLocationGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(
                    getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Runtime requests exist only from M; below that the permission is already held.
     */
    private void requestAccessFinePermisson() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    3);
        }
    }

    /**
     * A denial leaves the screen without Wi-Fi Direct. The request is made again only by a later
     * onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onCreate sets up Wi-Fi Direct only with the permission, so a grant recreates the screen.
        if (requestCode == 3 && isAccessFineLocationGranted()) {
            recreate();
        }
    }

    /**
     * Returns false and offers the location settings only when the GPS provider is off. A missing
     * LocationManager or any exception gives true, so scanning goes ahead.
     */
    private boolean checkGps() {
        try {
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (lm != null) {
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gps_enabled) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Requires device location turned ON to find receiver. Want to turn on location?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                dialog.cancel();
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();

                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Reports whether Wi-Fi is switched on, not whether a network is connected; returns false on
     * an exception.
     */
    private boolean isNetworkAvailable() { //CHECK WIFI IS ON OR OFF

        try {
            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void foundDevicesConnectFunc(WifiP2pDevice device) {

        // A connected device gets no new connect(). The existing
        // connection info decides between sending and tearing down, the same way the broadcast
        // path does. Both branches below behave the same and differ only in their log text.
        if(device.status == WifiP2pDevice.CONNECTED){
            Log.i("wifiDirect", "onSuccess: already connected");
            if(alreadyConnected == 1){
                manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        finalGroup = group;
                    }
                });
                manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(WifiP2pInfo info) {
                        groupInfo = info;
                        if (info.groupFormed && info.isGroupOwner) {
                            Log.i("wifiDirect", "onSuccess: group owner 22222 alreadyyyy");
                            defaultGroupOwnerRemove();
                        } else {
                            Log.i("wifiDirect", "onSuccess: clienttt 22222 alreadyyyy");
                            connectionSuccessfulInit(info.groupOwnerAddress.getHostAddress());
                        }
                    }
                });
            }else{
                Log.i("wifiDirect", "onSuccess: outtt of 1111 alreadyyyy");
                manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        finalGroup = group;
                    }
                });
                manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(WifiP2pInfo info) {
                        groupInfo = info;
                        if (info.groupFormed && info.isGroupOwner) {
                            Log.i("wifiDirect", "onSuccess: group owner outtt of 1111 22222 alreadyyyy");
                            defaultGroupOwnerRemove();
                        } else {
                            Log.i("wifiDirect", "onSuccess: clienttt outtt of 1111 22222 alreadyyyy");
                            connectionSuccessfulInit(info.groupOwnerAddress.getHostAddress());
                        }
                    }
                });
            }
        }else{
            alreadyConnected += 1;
            // Push-button setup needs no PIN. A groupOwnerIntent of 0, the lowest on the 0 to 15
            // scale, asks the framework to make this device the client, so the receiver owns the
            // group and its address is the one to send to. If this side still becomes the owner,
            // onConnectionInfoAvailable tears down.
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = device.deviceAddress;
            config.wps.setup = WpsInfo.PBC;
            config.groupOwnerIntent = 0;
            manager.connect(channel, config, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {
                    Log.i("wifiDirect", "onSuccess: connection successful 0000 " + config.deviceAddress);
                }

                @Override
                public void onFailure(int reason) {
                    Log.i("wifiDirect", "onSuccess: connection failed ");
                    // A rejected connect request puts the search screen back in its retry state.
                    // The listener runs on the main looper, so it changes views directly.
                    retryInit();
                    Toast.makeText(getApplicationContext(), "Connection failed. Try again", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Reads progresWheel while the transfer layout is still shown, then returns to the search
     * layout with the radar stopped, the retry controls visible and every slot hidden until a new
     * scan refreshes them.
     */
    private void retryInit() {
        progresWheel = findViewById(R.id.progresWheel);
        progresWheel.setVisibility(View.INVISIBLE);
        setContentView(R.layout.loku_animation_main);
        initialization();

        searchingview.stopAnimation();
        searchingview.setVisibility(View.INVISIBLE);
        retrybutton.setVisibility(View.VISIBLE);
        retrytxt.setVisibility(View.VISIBLE);
        mainreceivertxt.setText("No receiver found");
        mainreceivertxt.setVisibility(View.VISIBLE);
        foundDevice.setVisibility(View.INVISIBLE);
        foundDevice2.setVisibility(View.INVISIBLE);
        foundDevice3.setVisibility(View.INVISIBLE);
        foundDevice4.setVisibility(View.INVISIBLE);
    }

    /**
     * Abandons a connection in which this device became group owner. It does the same static reset
     * as onBackPressed, then removes the owned group and deletes its persistent record when
     * finalGroup is known. It stops discovery unless it is already stopped, and finishes once both
     * flags are true, on most paths with a "Could not connect" toast.
     */
    private void defaultGroupOwnerRemove() {

        try {
            loku_TestingSendindDataClient.disconnect = true;
            new loku_TestingSendindDataClient().destroyIt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loku_WifiApManagerMain.isSenderCalled = false;
        try {
            if (loku_SendingMainActivity.filecheck) {
                loku_SendingMainActivity.filecheck = false;
            }
            loku_LoadAllGetData.list_path.clear();
            count = selectedfiles.size() + 10;
            selectedfiles.clear();

            loku_ProgressStatusSending.list.removeAll(loku_ProgressStatusSending.list);
            loku_ProgressStatusSending.list.clear();
            loku_TestingSendindDataClient.isonresume = false;
            loku_SendingMainActivity.Allfiles.clear();
            loku_SendingMainActivity.Allfiles.removeAll(loku_SendingMainActivity.Allfiles);
            clear_size_variables();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(manager != null && channel != null && groupInfo != null && groupInfo.groupFormed && groupInfo.isGroupOwner){
                manager.removeGroup(channel, new WifiP2pManager.ActionListener() {

                    @Override
                    public void onSuccess() {

                        // finalGroup is set only when a group-info request answered before this
                        // point; without it no persistent record is deleted.
                        if (finalGroup != null) {
                            Log.i("persistantGroup", "onSuccess: yess group found ");
                            deletePersistentGroup(finalGroup);
                        } else {
                            Log.i("persistantGroup", "onSuccess: nooooo group found ");
                        }
                        isGroupRemoved = true;
                        if(isDiscoveryRemoved){
                            Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int reason) {
                        isGroupRemoved = true;
                        if(isDiscoveryRemoved){
                            Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }else{
                isGroupRemoved = true;
                if(isDiscoveryRemoved){
                    Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } catch (Exception e) {
            isGroupRemoved = true;
            if(isDiscoveryRemoved){
                Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                finish();
            }
            e.printStackTrace();
        }

        try {

            if (manager != null && channel != null) {

                // Discovery may already have been stopped by a DISCOVERY_CHANGED broadcast. Then
                // only the group flag decides, and finish runs here without a toast.
                if (isDiscoveryRemoved) {
                    Log.i("wifiDirect", "onSuccess: group removed 55555 insideee discover 22222 ");
                    if(isGroupRemoved){
                        finish();
                    }
                } else {
                    manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.i("wifiDirect", " discovery stopped on destroy ");
                            isDiscoveryRemoved = true;
                            if(isGroupRemoved){
                                Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(int reason) {
                            Log.i("wifiDirect", " discovery stopped on destroy failed ");
                            isDiscoveryRemoved = true;
                            if(isGroupRemoved){
                                Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });

                }

            }else{
                isDiscoveryRemoved = true;
                if(isGroupRemoved){
                    Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        } catch (Exception e) {
            isDiscoveryRemoved = true;
            if(isGroupRemoved){
                Toast.makeText(getApplicationContext(), "Could not connect at this time. Try again", Toast.LENGTH_SHORT).show();
                finish();
            }
            e.printStackTrace();
        }
    }

    /**
     * Reads the group's network id through getNetworkId and deletes that one record. Any
     * reflection failure is logged and nothing else happens.
     */
    private void deletePersistentGroup(final WifiP2pGroup group) {
        // Calls the hidden WifiP2pManager.deletePersistentGroup through reflection
        try {
            Integer networkId = (Integer) WifiP2pGroup.class.getMethod("getNetworkId").invoke(group);
            WifiP2pManager.class.getMethod("deletePersistentGroup",
                    WifiP2pManager.Channel.class, int.class, WifiP2pManager.ActionListener.class).invoke(manager,
                    channel, networkId, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                            Log.e("persistantGroup", "deletePersistentGroup onSuccess");
                        }

                        @Override
                        public void onFailure(int reason) {
                            Log.e("persistantGroup", "deletePersistentGroup failure: " + reason);
                        }
                    });
        } catch (NoSuchMethodException nsme) {
            Log.e("persistantGroup", "Could not delete persistent group", nsme);
        } catch (InvocationTargetException ite) {
            Log.e("persistantGroup", "Could not delete persistent group", ite);
        } catch (IllegalAccessException e) {
            Log.e("persistantGroup", "Could not delete persistent group", e);
        }
    }

}
