/*
 * Receives files pushed over a socket and writes them to local storage, reporting progress to a
 * receiving activity. The socket server calls onReceive once per incoming stream. The first read
 * holds a text header of name: value lines that ends in a blank line, and parseHead turns it into
 * a media item. Bytes after that blank line, plus the rest of the stream, become the file body. UI
 * work is posted with runOnUiThread, and the byte counters are static, so all instances share
 * them.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_ReceivingActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_SocketServer;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_Utils;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working.loku_ReceivingProgressStatus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

public class loku_DataReceiver implements loku_SocketServer.SocketListener {
    /**
     * Static and shared by every instance; onReceive adds the previous TotaltransferSize into
     * SingleTransferMb before it starts a new stream.
     */
    public static long SingleTransferMb = 0;
    public static long TotaltransferSize = 0;
    private static final String LOG_TAG = "loku_DataReceiver";
    /**
     * Set when onReceive starts; cleared once the whole batch is counted and when a call reaches
     * the end of the method.
     */
    public boolean file_transfering = false;

    private loku_SocketServer mServer;
    private String mStoreDir;
    private loku_DataTransferListener mJzzDataTransferListener;
    private Context mContect = null;
    private loku_ReceivingActivity jzzReceivingActivityActual;
    private loku_ReceivingProgressStatus receivingProgressStatusShow;
    /**
     * Running sum of the declared sizes of every file announced so far; it is compared with the
     * header's total size to spot the last file, then reset to 0.
     */
    private long actualTotal = 0;

    /**
     * Any exception here, including the storeDir checks, is caught and printed, so construction
     * completes with whatever fields were already set.
     */
    public loku_DataReceiver(Context context, String storeDir,
                             loku_DataTransferListener jzzDataTransferListener, loku_ReceivingActivity loku_receivingActivity) {

        loku_receivingActivity.showNotification("ShareAll", "Ready to receive data");


        try {
            this.mContect = context;
            this.jzzReceivingActivityActual = loku_receivingActivity;
            mServer = new loku_SocketServer(this);
            mStoreDir = storeDir;
            mJzzDataTransferListener = jzzDataTransferListener;
            receivingProgressStatusShow = new loku_ReceivingProgressStatus();
            // Resets the static end-of-session flag that onReceive raises when the zHelo file
            // arrives.
            loku_ReceivingActivity.endfile = false;
            Log.i("ContentValues", "loku_DataReceiver: called");
            if (TextUtils.isEmpty(storeDir)) {
                throw new IllegalArgumentException("storeDir must be valid");
            }
            File f = new File(storeDir);
            // mkdirs returns false when the folder already exists, so the isDirectory check keeps
            // an existing folder acceptable.
            if (!f.mkdirs() && !f.isDirectory()) {
                throw new IllegalArgumentException("storeDir must be valid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles one stream: it reads up to 64 KiB, parses the header from that chunk and checks free
     * space. It then either skips a file that already exists in the shared folder or writes the
     * body to a unique path under mStoreDir. Example: if the body starts at offset 100 of a
     * 65536-byte first read, 65436 body bytes are written before the loop.
     */
    @Override
    public void onReceive(final InputStream in) {
        SingleTransferMb += TotaltransferSize;
        file_transfering = true;
        // The header must fit within this first read, since only that chunk is parsed.
        byte[] buffer = new byte[0x10000];
        FileOutputStream fileOut = null;
        try {
            int readedlen = in.read(buffer, 0, buffer.length);
            if (readedlen <= 0) {
                // This runs on the server's thread, so the toast is posted to the UI thread.
                jzzReceivingActivityActual.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContect, "Memory Full...Not Enough Space Available", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Header parsing works on a copy of the first chunk, so it reads nothing more from the
            // socket.
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer, 0, readedlen);
            final loku_MediaItem jzzMediaItem = parseHead(new BufferedReader(new InputStreamReader(bais)));
            jzzReceivingActivityActual.receivingFileTitle = jzzMediaItem.mTitle;
            // Added before any check, so files that are skipped or refused still count toward the
            // batch total.
            actualTotal += jzzMediaItem.mSize;
            File filesDir = new File(jzzReceivingActivityActual.getExternalFilesDir(null).toString());
            // Free space is taken from the volume of the app's external files folder and compared
            // with the size given in the header.
            if (filesDir.getFreeSpace() < jzzMediaItem.mSize) {
                jzzReceivingActivityActual.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(mContect, "Memory Full.............''''Not Enough Space Available", Toast.LENGTH_SHORT).show();

                        new SweetAlertDialog(jzzReceivingActivityActual, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Memory Full...")
                                .setContentText("Not Enough Space Available!")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        jzzReceivingActivityActual.finish();
                                    }
                                })
                                .show();
                    }
                });
                mJzzDataTransferListener.onEnd(jzzReceivingActivityActual, jzzMediaItem);

                return;
            }

            final String path = Environment.getExternalStorageDirectory() + "/lokuSHAREALL/" + jzzMediaItem.mTitle;
            final File shareAllDir = new File(Environment.getExternalStorageDirectory(), "lokuSHAREALL");

            if (mJzzDataTransferListener != null) {

                jzzReceivingActivityActual.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receivingProgressStatusShow.onBegin(jzzReceivingActivityActual, jzzMediaItem);
                    }
                });
            }
            // isInsideDir compares canonical paths, so a title whose .. segments resolve outside
            // the folder is not treated as an existing copy. When a copy exists, no body is read;
            // progress is reported as complete, and the file is touched in the background.
            if (isInsideDir(shareAllDir, new File(path)) && new File(path).exists()) {
                TotaltransferSize = jzzMediaItem.mSize;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        changeModificationFile(path);
                    }
                });
                // Runs on this thread, unlike onBegin and onTotalProgress, which are posted to the
                // UI thread.
                receivingProgressStatusShow.onProgress(jzzReceivingActivityActual, jzzMediaItem, jzzMediaItem.mSize, jzzMediaItem.mSize);

                jzzReceivingActivityActual.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receivingProgressStatusShow.onTotalProgress(jzzReceivingActivityActual, jzzMediaItem, jzzMediaItem.mSize, jzzMediaItem.total_size);
                    }
                });
                return;
            } else {
                // Offset just past the header's blank line; the bytes from there up to readedlen
                // are the start of the body.
                int fileContentBegin = loku_Utils.locationAfterCRLFCRLF(buffer, 0);
                // Clamps to 0 when the body start lies beyond the bytes read.
                int firstContentLength = readedlen < fileContentBegin ? 0 : readedlen - fileContentBegin;
                String localFileName;
                String title = jzzMediaItem.mTitle;
                localFileName = loku_Utils.genValidateFileName(jzzMediaItem.mTitle.trim(), "");
                // A title of base.apk, matched ignoring case, is saved as the receiving activity's
                // app name plus .apk.
                if (title.equalsIgnoreCase("base.apk")) {
                    localFileName = loku_ReceivingActivity.appName + ".apk";
                }

                String realFilePath;
                // Avoids a doubled separator when mStoreDir already ends with one.
                if (mStoreDir.endsWith(File.separator)) {
                    realFilePath = mStoreDir + localFileName;
                } else {
                    realFilePath = mStoreDir + File.separatorChar + localFileName;
                }
                realFilePath = loku_Utils.genUniqueFilePath(realFilePath);
                fileOut = new FileOutputStream(realFilePath);
                fileOut.write(buffer, fileContentBegin, firstContentLength);
                fileOut.flush();
                // The body bytes that came with the header count toward this file's size, also
                // when they are the whole file and the loop below reads nothing more.
                long parsedTototalLength = firstContentLength;
                TotaltransferSize = parsedTototalLength;
                // Reads until the sender closes the stream; the size in the header does not limit
                // the loop.
                while ((readedlen = in.read(buffer)) > 0) {
                    fileOut.write(buffer, 0, readedlen);
                    parsedTototalLength += readedlen;
                    if (mJzzDataTransferListener != null) {

                        TotaltransferSize = parsedTototalLength;
                        receivingProgressStatusShow.onProgress(jzzReceivingActivityActual, jzzMediaItem, parsedTototalLength, jzzMediaItem.mSize);

                        // Copied into a final local because the Runnable can only capture final
                        // variables.
                        final long finalParsedTotalLength = parsedTototalLength;
                        jzzReceivingActivityActual.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                receivingProgressStatusShow.onTotalProgress(jzzReceivingActivityActual, jzzMediaItem, finalParsedTotalLength, jzzMediaItem.total_size);
                            }
                        });
                    }

                }
                // Asks the media scanner to index the new file.
                refreshGallery(mContect, new File(realFilePath));
                Log.i("doneReceiveTransfer", "onReceive: doneTransfer " + realFilePath);
                fileOut.flush();
                fileOut.close();
                bais.close();
                in.close();

                // Compares the text forms of both numbers; when they are equal, every announced
                // file has been counted, so the total bar is set to full and the running sum
                // restarts.
                if (String.valueOf(actualTotal).equals(String.valueOf(jzzMediaItem.total_size))) {
                    file_transfering = false;
                    Log.i("ContentValues", "onReceive: worked");
                    actualTotal = 0;
                    jzzReceivingActivityActual.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            receivingProgressStatusShow.onTotalProgress(jzzReceivingActivityActual, jzzMediaItem, jzzMediaItem.total_size, jzzMediaItem.total_size);
                        }
                    });

                }


            }
            // A file titled zHelo marks the end of the session; endfile is raised here, or in the
            // catch below if an exception cut the transfer short.
            if (jzzReceivingActivityActual.receivingFileTitle.equalsIgnoreCase("zHelo")) {
                try {
                    loku_ReceivingActivity.endfile = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    loku_ReceivingActivity.endfile = true;
                }
            }
        } catch (Exception e) {
            if (jzzReceivingActivityActual.receivingFileTitle.equalsIgnoreCase("zHelo")) {
                try {
                    loku_ReceivingActivity.endfile = true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    loku_ReceivingActivity.endfile = true;
                }
            }
            e.printStackTrace();
        } finally {
            // A read or write that throws mid-file skips the close above.
            try {
                if (fileOut != null) fileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        file_transfering = false;
    }

    /**
     * Fills a Properties map from header lines until the first blank line or end of input. Each
     * line is split at its first colon, and the key is trimmed and lowercased. For example,
     * "Title: a.mp3" gives the key title and the value a.mp3. Lines without a colon are skipped,
     * and on a read error whatever was parsed so far is used.
     */
    private loku_MediaItem parseHead(BufferedReader bis) throws IOException {
        Properties props = new Properties();
        String line;
        try {
            for (line = bis.readLine(); line != null && line.trim().length() > 0; line = bis.readLine()) {
                int p = line.indexOf(':');

                if (p >= 0)
                    props.put(line.substring(0, p).trim().toLowerCase(), line.substring(p + 1).trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new loku_MediaItem(props, mContect);
    }

    /**
     * Stops the socket server, then drops the references to the activity, progress view, listener
     * and context.
     */
    public void destroy() {

        jzzReceivingActivityActual = null;
        receivingProgressStatusShow = null;
        mServer.exit();
        mServer = null;
        mJzzDataTransferListener = null;
        mContect = null;
    }

    @Override
    public void onSend(OutputStream out) {

    }

    /**
     * On KitKat and later, asks the scanner to scan only this file; earlier versions broadcast a
     * media-mounted intent for all of external storage. Failures are printed and ignored.
     */
    private void refreshGallery(Context context, File f) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(f));
                context.sendBroadcast(mediaScanIntent);

            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when file lies strictly under base. The appended separator stops siblings from
     * matching: with base /sd/x, the path /sd/xy/f fails startsWith("/sd/x/"), and base itself
     * also fails. A canonical path error gives false.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Grows the file by one byte, then truncates it back, so its content ends as before while the
     * writes update its modification time.
     */
    private void changeModificationFile(String path) {
        File file = new File(path);
        Log.i("ContentValues", "changeModificationFile: " + file.lastModified());
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");

            long length = raf.length();

            raf.setLength(length + 1);  // appends one byte to file

            raf.setLength(length);
            raf.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
