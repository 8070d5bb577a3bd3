/*
 * Sends a list of media files to a peer at a given IP address, one file per socket connection, and
 * reports progress to the sender screen. connectionData stores the target, context and list, then
 * starts a background task. Each task opens a client, writes a text header of key:value lines
 * followed by the raw file bytes, closes the client, advances nextItemIndex and, unless disconnect
 * is set, starts the next task. A task that finds no items left clears send_file, and its
 * completion step broadcasts full progress and switches the screen to its finished state.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_ReciveMediaItems;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SenderActivitySec;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_FileSizesGetting;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_SocketClient;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_SocketServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.SocketException;
import java.util.List;

public class loku_TestingSendindDataClient implements loku_SocketServer.SocketListener {
    public static final String END_SYMBOL = "\r\n";
    public static boolean isonresume = false;

    /**
     * Static, so it is shared by every instance; destroyIt sets it and each finished transfer
     * checks it before starting the next task.
     */
    public static boolean disconnect = false;
    loku_SenderActivitySec jzzSenderActivity;
    private loku_SocketClient jzzSocketClient;
    List<loku_MediaItem> jzzMediaItemList;
    loku_ProgressStatusSending progressStatusShow;
    String ipAddress;
    private Context mContect;
    /**
     * Must be called before any task runs, since the tasks read the list, address and activity
     * stored here; nextItemIndex is not reset, so a reused instance resumes from where it stopped.
     */
    public void connectionData(Context mContect, String ipAddress, List<loku_MediaItem> mediaItemList, loku_SenderActivitySec jzzSenderActivity) {
        this.mContect = mContect;
        this.ipAddress = ipAddress;
        disconnect = false;
        this.jzzSenderActivity = jzzSenderActivity;
        progressStatusShow = new loku_ProgressStatusSending();
        this.jzzMediaItemList = mediaItemList;

        if (!disconnect)
            new LoadAllData().execute();
    }


    /**
     * Holds the bytes written so far for the file being sent, because sendBody restarts its count
     * at zero for each file.
     */
    public static long TotaltransferSize = 0;

    public static long SingleTransferMb = 0;

    /**
     * Incoming data is ignored; this client only writes.
     */
    @Override
    public void onReceive(InputStream inputStream) {


    }

    /**
     * Index of the next item to send; it advances after each file whether or not the body was
     * fully written.
     */
    int nextItemIndex = 0;
    /**
     * Exceptions are only printed, so sendBody still runs even if the header could not be written.
     */
    private void sendHead(OutputStream outputStream,
                          loku_MediaItem JzzMediaItem) {

        try {
            // A fresh instance supplies the key names written before each colon.
            loku_ReciveMediaItems recivedItems = new loku_ReciveMediaItems();
            jzzSenderActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressStatusShow.onBegin(mContect, JzzMediaItem, jzzSenderActivity);
                    Log.i("runReceiver", "runReceiver: " + JzzMediaItem.total_size);
                }
            });

            PrintWriter printWriter = new PrintWriter(outputStream);
            printWriter.print(recivedItems.mId + ":" + JzzMediaItem.mId + "\r\n");
            printWriter.print(recivedItems.mData + ":" + JzzMediaItem.mData + "\r\n");
            printWriter.print(recivedItems.mTitle + ":" + JzzMediaItem.mTitle + "\r\n");
            printWriter.print(recivedItems.mSize + ":" + JzzMediaItem.mSize + "\r\n");
            // The fifth line carries the size of the whole batch, not of this file.
            printWriter.print(recivedItems.mTotalSize + ":" + loku_MediaItem.getTotal_files_size() + "\r\n");
            // The empty line ends the header, so the bytes that follow belong to the file body.
            printWriter.print("\r\n");
            printWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void sendBody(final OutputStream outputStream, loku_MediaItem JzzMediaItem) {
        FileInputStream fis = null;
        try {
            SingleTransferMb += TotaltransferSize;
            // Copies the file in 64 KiB chunks: a 150000-byte file goes out as 65536, 65536 and
            // 18928 bytes, with totalSize reaching 65536, 131072 and 150000.
            byte[] b = new byte[65536];
            long dataSize = 0;
            fis = new FileInputStream(JzzMediaItem.mData);
            long totalSize = 0;
            while ((dataSize = fis.read(b)) > 0) {
                outputStream.write(b, 0, (int) dataSize);
                totalSize = totalSize + dataSize;
                // This progress call runs on the worker thread, while the total-progress update
                // below is posted to the UI thread.
                progressStatusShow.onProgress(mContect, JzzMediaItem, totalSize, JzzMediaItem.mSize, jzzSenderActivity);
                TotaltransferSize = totalSize;
                // The running count is copied into a final local because the Runnable can only
                // capture effectively final values.
                final long finalTotalSize = totalSize;

                jzzSenderActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressStatusShow.onTotalProgress(jzzSenderActivity, JzzMediaItem, finalTotalSize, loku_MediaItem.getTotal_files_size());
                    }
                });
            }


            outputStream.flush();
            // Closing the stream here ends this connection's body, so each file needs a new
            // client.
            outputStream.close();
            fis.close();
        }  catch (SocketException e){
            // The receiver hangs up early on a file name that it already holds, so the chain goes
            // on with the next file.
        }catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                // Closes the file even when the copy failed part way.
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public static boolean send_file;

    @Override
    public void onSend(OutputStream outputStream) {

    }

    /**
     * Setting disconnect stops a finished transfer from starting another task; closing the client
     * acts on the most recently created one.
     */
    public void destroyIt() {
        disconnect = true;
        if (jzzSocketClient != null) {
            jzzSocketClient.close();
        }
        try {
            new LoadAllData().cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // A new client per task replaces the previous reference.
            jzzSocketClient = new loku_SocketClient(ipAddress);
            if (nextItemIndex < jzzMediaItemList.size()) {
                // While items remain, send_file stays true; it becomes false only when
                // nextItemIndex reaches the list size.
                send_file = true;
                // Each file goes over its own connection; the next task is started once this one is sent.
                jzzSocketClient.send(new loku_SocketClient.SendCallback() {
                    @Override
                    public void send(OutputStream outputStream) {
                        sendHead(outputStream, jzzMediaItemList.get(nextItemIndex));
                        sendBody(outputStream, jzzMediaItemList.get(nextItemIndex));
                        // Each file's connection is closed before the index moves on.
                        jzzSocketClient.close();
                        nextItemIndex++;
                        try {
                            // Waits half a second between files before opening the next
                            // connection.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (!disconnect) {
                            new LoadAllData().execute();
                        }

                    }
                });
            } else
                send_file = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // onPostExecute runs on the UI thread, so the views can be changed directly; only
                // the task that found nothing left to send shows the finished state.
                if (!send_file) {
                    // Local broadcast with action "Progress" and progress 100 tells listeners in
                    // the app that the transfer is complete.
                    Intent recycleIntent = new Intent("Progress");
                    recycleIntent.putExtra("progress", 100);
                    LocalBroadcastManager.getInstance(mContect).sendBroadcast(recycleIntent);
                    jzzSenderActivity.btnSendFileAain.setVisibility(View.VISIBLE);
                    jzzSenderActivity.tvAllItemSize.setVisibility(View.GONE);
                    jzzSenderActivity.tvTotalSize.setText(loku_FileSizesGetting.getHumanReadableSizeSent(loku_MediaItem.getTotal_files_size(), jzzSenderActivity));
                    jzzSenderActivity.pbTransfersFiles.setVisibility(View.GONE);
                    jzzSenderActivity.sendMb.setVisibility(View.GONE);
                    jzzSenderActivity.tvItemSize.setText(jzzSenderActivity.tvAllItemSize.getText());
                    jzzSenderActivity.pbToatlSize.setProgress(100);
                    jzzSenderActivity.isSendingDone = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
