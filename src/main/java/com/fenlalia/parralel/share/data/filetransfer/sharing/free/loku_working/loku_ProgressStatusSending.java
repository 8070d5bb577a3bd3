/*
 * Drives the sender screen while items are sent and keeps a static list of finished items that
 * backs its list view. For each item, onBegin shows the progress widgets and tries to find an
 * installed app from the item's path. It then merges the entries in
 * loku_LoadAllGetData.PrevListSending and calls onComplete to add a row for the item. onProgress
 * and onTotalProgress move the per-file and overall bars. Rows are deduplicated by their first
 * text through the shared isExist2 flag, and each add goes through updateList, which rebuilds the
 * adapter on the UI thread.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_recevingModel;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SenderActivitySec;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_FileSizesGetting;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_CustomAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_Utils;

import java.io.File;
import java.util.ArrayList;

public class loku_ProgressStatusSending {



    /**
     * Static, so every instance reads and adds to the same rows and they outlive this object. A
     * row whose first text matches one already here is never added again, even by a later
     * transfer.
     */
    public static ArrayList<loku_recevingModel> list = new ArrayList<>();
    /**
     * Replaced by a new adapter on every updateList call rather than updated in place.
     */
    loku_CustomAdapter adapter;
    /**
     * Set while scanning list when a row with the same first text is found. It must be false
     * before each scan or the next item would be skipped, so it is cleared at the start of
     * onBegin, after each merged entry and inside updateList.
     */
    boolean isExist2 = false;





    /**
     * Called once per item as its transfer starts. The item's row is added right away through
     * onComplete at the end, while the bars move separately through the progress callbacks.
     */
    public void onBegin(final Context context, final loku_MediaItem item, final loku_SenderActivitySec senderActivity) {
        isExist2 = false;
        senderActivity.rb.setVisibility(View.GONE);
        Log.i(TAG, "onBegin2: called");
            senderActivity.toolbar.setVisibility(View.VISIBLE);
            senderActivity.pbTransfersFiles.setVisibility(View.VISIBLE);
            senderActivity.lvSendingReceivingData.setVisibility(View.VISIBLE);
            senderActivity.pbToatlSize.setVisibility(View.VISIBLE);
            senderActivity.sendMb.setText(R.string.mbsent);
            senderActivity.sendMb.setVisibility(View.VISIBLE);
            senderActivity.tvTotalSize.setVisibility(View.VISIBLE);
            senderActivity.tvAllItemSize.setVisibility(View.VISIBLE);
            senderActivity.tvAllItemSize.setText(loku_FileSizesGetting.getHumanReadableSize2(loku_MediaItem.total_files_size, context));
            senderActivity.tvTotalSize.setText(loku_FileSizesGetting.getHumanReadableSizeSimple(loku_MediaItem.getTotal_files_size(), context));

            try {
               // The fourth path segment is split on '-' and its first piece is used as a package
               // name. For /a/b/com.x.y-1/base.apk the segments are '', a, b and com.x.y-1, so the
               // name is com.x.y. A path with fewer than four segments throws here, and the outer
               // catch skips the whole lookup.
               String[] PathArray = (item.mData).split("/");
                String[] name_Array=PathArray[3].split("-");
                senderActivity.size_progres.setText(Formatter.formatFileSize(context, item.mSize));
                senderActivity.name_progres.setText(item.mTitle);
                String packageName=name_Array[0];
                PackageManager packageManager = context.getPackageManager();
                // On NameNotFoundException, appName and appIcon keep their earlier values.
                // onComplete clears both after each APK, so a failed lookup leaves them null, and
                // onComplete then reads the APK file itself.
                try {
                        loku_SenderActivitySec.appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
                        senderActivity.appIcon=context.getPackageManager().getApplicationIcon(name_Array[0]);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

            }catch (Exception e){
                e.printStackTrace();
            }


        try {


            // Entries already in PrevListSending are copied into fresh models. Each one is added
            // unless a row with the same first text exists, so each earlier item appears once.
            if (!loku_LoadAllGetData.PrevListSending.isEmpty()) {

                for (loku_recevingModel send : loku_LoadAllGetData.PrevListSending) {
                    loku_recevingModel model = new loku_recevingModel();
                    model.setText2(send.getText2());
                    model.setText1(send.getText1());
                    model.setText3(send.getText3());
                    model.setImg(send.getImg());
                    for (loku_recevingModel exist2 : list) {
                        if (exist2.getText1().equals(model.getText1())) {
                            isExist2 = true;
                            Log.i(TAG, "OnComplete list: true");
                        }
                    }
                    if (!isExist2) {
                        list.add(model);
                        updateList(context,senderActivity);
                        isExist2 = false;
                    }
                    // Cleared after every entry so that a match on one entry does not block the
                    // entries after it.
                    isExist2 = false;
                }
                isExist2 = false;
            }

            // onComplete runs inside this try, so an exception there, such as a null archive info,
            // is caught here and no row is added.
            onComplete(loku_Utils.getFileExtension(item.mData), item, context, 100, senderActivity);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sets the per-file bar to doneSize*100/totalSize, so 512 of 2048 bytes gives 25. A zero
     * totalSize throws ArithmeticException, which is caught and leaves the bar unchanged. The
     * local broadcast carries the overall bar's current value, not this file's percentage.
     */
    public void onProgress(final Context context, loku_MediaItem item, long doneSize, long totalSize, loku_SenderActivitySec senderActivity) {
        try {

            senderActivity.jzzSenderObject().pbTransfersFiles.setProgress((int) (doneSize * 100 / totalSize));
            Intent intent = new Intent("Progress");
            intent.putExtra("progress", senderActivity.jzzSenderObject().pbToatlSize.getProgress());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }






    }

    private File getLatestFilefromDir(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File lastModifiedFile = files[0];
        for (int i = 1; i < files.length; i++) {
            if (lastModifiedFile.lastModified() < files[i].lastModified()) {
                lastModifiedFile = files[i];
            }
        }
        return lastModifiedFile;
    }





    /**
     * Builds one row for the finished item and adds it unless its first text already exists. The
     * apk extension is tested first, then the image, audio and video checks on the file. Video and
     * any other type share the same icon.
     */
    private void onComplete(String extension, loku_MediaItem media, final Context context, int statusCode, loku_SenderActivitySec senderActivity) {
        final  String  path= Environment.getExternalStorageDirectory()+"/lokuSHAREALL";

       File file=new File(media.mData);
        if (extension.equalsIgnoreCase("apk")) {

            // Both values null means the onBegin lookup found no installed package. Label and icon
            // then come from the APK file being sent.
            if (senderActivity.appIcon == null && loku_SenderActivitySec.appName==null){


                String[] PathArray = (media.mData).split("/");
                String[] name_Array=PathArray[3].split("-");
                String PATH=media.mData;
                PackageManager pm = context.getPackageManager();
                // getPackageArchiveInfo reads the APK at the sent path. The row uses the archive's
                // label as its first text, so two APKs with the same label produce only one row.
                PackageInfo pi = pm.getPackageArchiveInfo(PATH, 0);
                // point the archive info at the file so its icon and label can be loaded
                pi.applicationInfo.sourceDir = PATH;
                pi.applicationInfo.publicSourceDir = PATH;
                senderActivity.APKicon = pi.applicationInfo.loadIcon(pm);
                String appName = (String) pi.applicationInfo.loadLabel(pm);
                loku_recevingModel model3 = new loku_recevingModel();
                model3.setText2(Formatter.formatFileSize(context, media.mSize));
                model3.setText1(appName);
                model3.setText3(media.mData);
                model3.setImg(senderActivity.APKicon);
                for (loku_recevingModel exist : list) {
                    if (exist.getText1().equals(model3.getText1())) {
                        isExist2 = true;
                    }
                }
                if (!isExist2) {
                    list.add(model3);
                    updateList(context, senderActivity);
                    isExist2 = false;
                }




            }else {
                // onBegin set at least one of appIcon and appName here, and the row uses both as
                // they stand.
                Log.i("iaminsz", "when app name not === null seprated = ");

                loku_recevingModel model3 = new loku_recevingModel();
                model3.setText2(Formatter.formatFileSize(context, media.mSize));
                model3.setText1(loku_SenderActivitySec.appName);
                model3.setText3(media.mData);

                model3.setImg(senderActivity.appIcon);
                for (loku_recevingModel exist : list) {
                    if (exist.getText1().equals(model3.getText1())) {
                        isExist2 = true;
                    }
                }
                if (!isExist2) {
                    list.add(model3);
                    updateList(context, senderActivity);
                    isExist2 = false;
                }

            }

            // Cleared after every APK so the next item's onBegin starts from null. A failed lookup
            // then falls through to the archive branch instead of reusing this app's label and
            // icon.
            senderActivity.appIcon=null;
            loku_SenderActivitySec.appName=null;

        }

        else if (VideoTypesLogic.isImageSupported(file)) {


                Log.i("iaminsz", "ext =  jpeg ");
                loku_recevingModel model = new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(context, media.mSize));
                model.setText1(media.mTitle);
                model.setImg(context.getResources().getDrawable(R.drawable.loku_image_icon));
                model.setText3(media.mData);
                for (loku_recevingModel send : list) {
                    if (send.getText1().equals(model.getText1())) {
                        isExist2 = true;
                    }
                }
                if (!isExist2) {
                    list.add(model);
                    updateList(context,senderActivity);
                    isExist2 = false;
                }
            }

        else     if (VideoTypesLogic.isAudioSupported(file)) {


                Log.i("iaminsz", "ext =  falc ");
                loku_recevingModel model = new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(context, media.mSize));
                model.setText1(media.mTitle);
                model.setText3(media.mData);
                model.setImg(context.getResources().getDrawable(R.drawable.loku_audio));
                for (loku_recevingModel send : list) {
                    if (send.getText1().equals(model.getText1())) {
                        isExist2 = true;
                    }
                }
                if (!isExist2) {
                    list.add(model);
                    updateList(context, senderActivity);
                    isExist2 = false;
                }
            }

       else if (VideoTypesLogic.isVideoSupported(file)) {


                loku_recevingModel model = new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(context, media.mSize));
                model.setText1(media.mTitle);
                model.setImg(context.getResources().getDrawable(R.drawable.loku_audio_list_icon));
                model.setText3(media.mData);
                for (loku_recevingModel send : list) {
                    if (send.getText1().equals(model.getText1())) {
                        isExist2 = true;
                    }
                }
                if (!isExist2) {

                    list.add(model);
                    updateList(context,senderActivity);
                    isExist2 = false;

                }
            }
            else{

                loku_recevingModel model = new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(context, media.mSize));
                model.setText1(media.mTitle);
                model.setImg(context.getResources().getDrawable(R.drawable.loku_audio_list_icon));
                model.setText3(media.mData);
                for (loku_recevingModel send : list) {
                    if (send.getText1().equals(model.getText1())) {
                        isExist2 = true;
                    }
                }
                if (!isExist2) {
                    list.add(model);
                    updateList(context,senderActivity);
                    isExist2 = false;

                }
            }





        }






    /**
     * Creates a new adapter over the whole static list and attaches it on the UI thread, so the
     * list view is only touched there. It then selects the last row so the newest item is visible.
     * isExist2 is cleared first so the next add starts from a fresh test.
     */
    private void updateList(Context context,  loku_SenderActivitySec jzzSenderActivity) {
        isExist2 = false;

        jzzSenderActivity.runOnUiThread(new Runnable() {
            public void run() {

                adapter = new loku_CustomAdapter(context, list);
                jzzSenderActivity.lvSendingReceivingData.setAdapter(adapter);
                jzzSenderActivity.lvSendingReceivingData.setSmoothScrollbarEnabled(true);
                jzzSenderActivity.lvSendingReceivingData.setSelection(adapter.getCount() - 1);
            }
        });
    }


    /**
     * Does nothing when totalSize is 0. The overall bar uses
     * loku_TestingSendindDataClient.SingleTransferMb plus doneSize over totalSize: 3,145,728 plus
     * 1,048,576 is 4,194,304, which over 8,388,608 gives 50. The text shows the same sum in MiB
     * with one decimal: 4,194,304 / 1024² gives 4.0.
     */
    public void onTotalProgress( final loku_SenderActivitySec senderActivity, loku_MediaItem item, long doneSize, long totalSize) {

        if (totalSize > 0) {
            try {
                senderActivity.pbToatlSize.setProgress((int) ((loku_TestingSendindDataClient.SingleTransferMb + doneSize) * 100 / totalSize));
                senderActivity.tvItemSize.setText(String.format("%.1f", (loku_TestingSendindDataClient.SingleTransferMb + doneSize) / Math.pow(1024, 2)));

            }catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
}
