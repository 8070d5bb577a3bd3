/*
 * Drives the receiving screen for each incoming item and keeps a static list of received items
 * behind its list view. onBegin switches the screen from its waiting ripple to the progress layout
 * and tries to find an installed app named in the item's path. It then calls OnComplete to add the
 * item's row. onProgress and onTotalProgress move the bars, and when the total reaches 100 the
 * screen switches to its finished state and loku_DataReceiver's counters are zeroed. Rows are
 * deduplicated by title through the isExist flag, and every add passes through updateList on the
 * UI thread.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_working;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_recevingModel;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_ReceivingActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_DataReceiver;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes.loku_FileSizesGetting;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_CustomAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections.loku_Utils;

import java.io.File;
import java.util.ArrayList;

public class loku_ReceivingProgressStatus {


    public loku_ReceivingProgressStatus() {
    }

    /**
     * Recreated around the whole list on each updateList call.
     */
    private loku_CustomAdapter adapter;
    /**
     * Static, so it is shared by every instance and kept across transfers. A new row is skipped
     * when its first text equals a row already here.
     */
    public static ArrayList<loku_recevingModel> list = new ArrayList<>();



    /**
     * Set by the title scan in OnComplete. onBegin clears it before calling OnComplete, so each
     * item starts from false.
     */
    boolean isExist = false;

    /**
     * Called as an item starts arriving. Its row is added at once by OnComplete, before any
     * progress arrives.
     */
    public void onBegin(loku_ReceivingActivity mContext, loku_MediaItem item) {

        isExist = false;
        mContext.getWifi_obj().rb.stopRippleAnimation();
        mContext.getWifi_obj().rb.setVisibility(View.GONE);
        mContext.getWifi_obj().toolbar.setVisibility(View.VISIBLE);
        mContext.getWifi_obj().receiving_progress.setVisibility(View.VISIBLE);
        mContext.getWifi_obj().main.setBackgroundResource(0);
        mContext.getWifi_obj().pbToatlSize.setVisibility(View.VISIBLE);
        mContext.getWifi_obj().sendMb.setText(R.string.mb_received);
        mContext.getWifi_obj().sendMb.setVisibility(View.VISIBLE);
        mContext.getWifi_obj().tvItemSize.setVisibility(View.VISIBLE);
        mContext.getWifi_obj().tvTotalSize.setVisibility(View.VISIBLE);
        mContext.getWifi_obj().tvAllItemSize.setVisibility(View.VISIBLE);
        mContext.getWifi_obj().lv.setVisibility(View.VISIBLE);
        mContext.name_progres.setVisibility(View.VISIBLE);
        mContext.size_progres.setVisibility(View.VISIBLE);
        // The same total size, shown in two formats from loku_FileSizesGetting.
        mContext.getWifi_obj().tvAllItemSize.setText(loku_FileSizesGetting.getHumanReadableSize2(item.total_size, mContext));
        mContext.getWifi_obj().tvTotalSize.setText(loku_FileSizesGetting.getHumanReadableSizeSimple(item.total_size, mContext));
        String[] PathArray = (item.mData).split("/");
        // Paths with three or fewer segments skip the lookup. Otherwise the fourth segment's text
        // before the first '-' is used as a package name, so /a/b/com.x.y-2/f.apk gives com.x.y.
        // The name and size labels are only set inside this branch.
        if (PathArray.length >3)
        {
            String[] name_Array=PathArray[3].split("-");
            mContext.size_progres.setText(Formatter.formatFileSize(mContext, item.mSize));
            mContext.name_progres.setText(item.mTitle);
            String packageName = name_Array[0];
            PackageManager packageManager = mContext.getPackageManager();
            // A missing package leaves the activity's static appName and appIcon as they were,
            // normally null after the last APK. That null pair makes OnComplete read the received
            // file instead.
            try {
                loku_ReceivingActivity.appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
                loku_ReceivingActivity.appIcon = mContext.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
        }
        OnComplete(loku_Utils.getFileExtension(item.mData), item, mContext, 100);

    }

    /**
     * The per-file bar is doneSize*100/totalSize, so 300 of 1200 gives 25; a zero totalSize throws
     * and is caught. Unlike the sender, this goes out through the context's sendBroadcast rather
     * than a local broadcast, and it carries the overall bar's value.
     */
    public void onProgress(loku_ReceivingActivity mContext, loku_MediaItem item, long doneSize, long totalSize) {
        try {
            mContext.receiving_progress.setProgress((int) (doneSize * 100 / totalSize));
            Intent intent=new Intent("progressRecv");
            intent.putExtra("progressRecv", mContext.pbToatlSize.getProgress());
           mContext.sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }





    }


    /**
     * Builds a new adapter over the full static list on the UI thread and selects the last row so
     * the newest item is in view. It is only called right after an add, so the count is at least
     * one.
     */
    private void updateList(final loku_ReceivingActivity receivingActivity) {

        receivingActivity.runOnUiThread(new Runnable() {
            public void run() {

                adapter = new loku_CustomAdapter(receivingActivity, list);
                receivingActivity.lv.setAdapter(adapter);
                receivingActivity.lv.setSmoothScrollbarEnabled(true);
                receivingActivity.lv.setSelection(adapter.getCount() - 1);

            }
        });

    }

    /**
     * Does nothing when totalSize is 0. Overall progress is loku_DataReceiver.SingleTransferMb
     * plus doneSize over totalSize: 6,291,456 plus 2,097,152 over 16,777,216 gives 50. The text
     * shows 8,388,608 / 1024² as 8.0.
     */
    public void onTotalProgress( final loku_ReceivingActivity mContext, loku_MediaItem item, long doneSize, long totalSize) {
        if (totalSize > 0) {

            mContext.pbToatlSize.setProgress((int) ((loku_DataReceiver.SingleTransferMb + doneSize) * 100 / totalSize));

            mContext.tvItemSize.setText(" " + String.format("%.1f", (loku_DataReceiver.SingleTransferMb + doneSize) / Math.pow(1024, 2)));
            // Computed in long arithmetic before it is widened to double, so the fraction is
            // dropped: 99,900 / 1000 gives 99, not 99.9. The finish branch therefore runs only
            // once the sum reaches totalSize.
            double progress=( ((loku_DataReceiver.SingleTransferMb + doneSize) * 100 / totalSize));
            if (progress >=100) {
                Log.i("checkEnd", "run: the endddddd receiver progresss status "+progress);

                // On finish, a broadcast of exactly 100 goes out and the shared counters return to
                // 0 so the next transfer starts from nothing. The per-item views are hidden in
                // favour of the received total, and isSendingDone marks the activity as finished.
                Intent intent = new Intent("progressRecv");
                intent.putExtra("progressRecv", 100);
                mContext.sendBroadcast(intent);
                loku_DataReceiver.SingleTransferMb=0;
                loku_DataReceiver.TotaltransferSize=0;
                mContext.pbToatlSize.setProgress(100);
                mContext.tvTotalSize.setVisibility(View.VISIBLE);
                mContext.tvTotalSize.setText(loku_FileSizesGetting.getHumanReadableSizeReceived(item.total_size, mContext));
                mContext.tvAllItemSize.setVisibility(View.VISIBLE);
                mContext.tvItemSize.setVisibility(View.GONE);
                mContext.sendMb.setVisibility(View.GONE);
                mContext.receiving_progress.setProgress(100);
                mContext.receiving_progress.setVisibility(View.GONE);
                mContext.name_progres.setVisibility(View.GONE);
                mContext.size_progres.setVisibility(View.GONE);
                mContext.isSendingDone =true;
            }
        }
    }


    /**
     * Adds one row for the item unless a row with the same title exists. The third text is the
     * destination built from external storage, lokuSHAREALL and the title, not the item's own
     * path. The apk extension is tested first, then the image, audio and video checks on the file.
     */
    private void OnComplete(String extension, final loku_MediaItem media, final loku_ReceivingActivity mContext, int statusCode) {

        final  String  path= Environment.getExternalStorageDirectory()+"/lokuSHAREALL/"+media.mTitle;

        File file=new File(media.mData);
        Log.i("checkUrlFileReceive", "OnComplete: receive "+file);
        if (extension.equalsIgnoreCase("apk")) {
            // When onBegin found nothing, the label and icon are read from the received APK on a
            // background thread. The row below is built without waiting, so it reads appIcon as it
            // is at that moment and uses ic_launcher while it is still null.
            if(loku_ReceivingActivity.appIcon==null && loku_ReceivingActivity.appName==null) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                                PackageManager pm = mContext.getApplicationContext().getPackageManager();
                                String apkPath = new File(path).getAbsolutePath();
                                // Reads the APK at the destination path. A null result or an
                                // unreadable file throws inside the runnable and is caught there,
                                // leaving the statics unchanged.
                                PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);
                                // point the archive info at the file so its icon and label can be loaded
                                pi.applicationInfo.sourceDir = apkPath;
                                pi.applicationInfo.publicSourceDir = apkPath;
                                // application name
                                final CharSequence name = pm.getApplicationLabel(pi.applicationInfo);
                                // application icon
                               Drawable icon = pi.applicationInfo.loadIcon(pm);
                               loku_ReceivingActivity.appName=name.toString();
                               loku_ReceivingActivity.appIcon= icon;



                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                loku_recevingModel model = new loku_recevingModel();
                    model.setText2(Formatter.formatFileSize(mContext, media.mSize));
                    if (loku_ReceivingActivity.appIcon == null) {
                        model.setImg(mContext.getResources().getDrawable(R.drawable.ic_launcher));

                    } else {
                        model.setImg(loku_ReceivingActivity.appIcon);
                    }
                // The title, not the resolved label, is the first text, so deduplication goes by
                // file title.
                model.setText1(media.mTitle);
                model.setText3(path);
                for (loku_recevingModel exist : list) {
                    if (exist.getText1().equals(model.getText1())) {
                        isExist = true;
                        Log.i(TAG, "OnComplete list: true");
                    }
                }
                if (!isExist) {
                    list.add(model);
                    updateList(mContext);

                }

            }

            else{

                // onBegin resolved at least one value here. Only the icon is used, and the title
                // again becomes the first text.
                loku_recevingModel model= new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(mContext, media.mSize));
                model.setText1(media.mTitle);
                model.setText3(path);
                model.setImg(loku_ReceivingActivity.appIcon);
                for (loku_recevingModel exist : list) {
                    if (exist.getText1().equals(model.getText1())) {
                        isExist = true;
                        Log.i(TAG, "OnComplete list: true");
                    }
                }
                if (!isExist) {
                    list.add(model);
                    updateList(mContext);

                }


            }

            // Cleared after each APK so the next item's lookup starts from null and cannot reuse
            // this app's icon.
            loku_ReceivingActivity.appIcon=null;
            loku_ReceivingActivity.appName=null;
        }

        else if (VideoTypesLogic.isImageSupported(file)) {


                // Image, audio, video and other rows differ only in icon, and video and any other
                // type share loku_audio_list_icon.
                Log.i("iaminsz", "ext =  jpeg "+" modified Path = "+path);

                loku_recevingModel model = new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(mContext, media.mSize));
                model.setText1(media.mTitle);
                model.setImg(mContext.getResources().getDrawable(R.drawable.loku_image_icon));
                model.setText3(path);
                for (loku_recevingModel exist : list) {
                    if (exist.getText1().equals(model.getText1())) {
                        isExist = true;
                        Log.i(TAG, "OnComplete list: true");
                    }
                }
                if (!isExist) {
                    list.add(model);
                    updateList(mContext);

                }

            } else     if (VideoTypesLogic.isAudioSupported(file)) {


                Log.i("iaminsz", "ext =  falc "+" modified Path = "+path);
                loku_recevingModel model = new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(mContext, media.mSize));
                model.setText1(media.mTitle);
                model.setText3(path);
                model.setImg(mContext.getResources().getDrawable(R.drawable.loku_audio));
                for (loku_recevingModel exist : list) {
                    if (exist.getText1().equals(model.getText1())) {
                        isExist = true;
                        Log.i(TAG, "OnComplete list: true");
                    }
                }
                if (!isExist) {
                    list.add(model);
                    updateList(mContext);

                }
            }

        else if (VideoTypesLogic.isVideoSupported(file)) {


                Log.i("iaminsz", "ext =  3gp "+" modified Path = "+path);

                loku_recevingModel model = new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(mContext, media.mSize));
                model.setText1(media.mTitle);
                model.setImg(mContext.getResources().getDrawable(R.drawable.loku_audio_list_icon));
                model.setText3(path);
                for (loku_recevingModel exist : list) {
                    if (exist.getText1().equals(model.getText1())) {
                        isExist = true;
                        Log.i(TAG, "OnComplete list: true");
                    }
                }
                if (!isExist) {
                    list.add(model);
                    updateList(mContext);

                }
            }
            else{

                Log.i("iaminsz", "ext =  3gp "+" modified Path = "+path);


                loku_recevingModel model = new loku_recevingModel();
                model.setText2(Formatter.formatFileSize(mContext, media.mSize));
                model.setText1(media.mTitle);
                model.setImg(mContext.getResources().getDrawable(R.drawable.loku_audio_list_icon));
                model.setText3(path);
                for (loku_recevingModel exist : list) {
                    if (exist.getText1().equals(model.getText1())) {
                        isExist = true;
                        Log.i(TAG, "OnComplete list: true");
                    }
                }
                if (!isExist) {
                    list.add(model);
                    updateList(mContext);

                }
            }








        }






    }
