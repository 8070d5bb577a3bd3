package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Collects the camera images known to MediaStore: those whose folder is named like
 * loku_LoadAllGetData.CameraFolder, newest first.
 */
public class loku_CameraImagesGetting {

    /**
     * Parallel lists, index for index: an image path and the day it was taken, as the images
     * fragment groups them under date headers.
     */
    public static ArrayList<String> arrayList_images = new ArrayList<>();
    public static ArrayList<String> arrayList_date = new ArrayList<>();
    /**
     * True while the row being read lies in the camera folder.
     */
    public static boolean inCameraFolder = false;

    /**
     * Rows whose file is gone from disk are skipped. An image with no date taken is dated by its
     * file's last change. Both static lists are replaced at the end, so a reader never sees them
     * half filled.
     */
    public static ArrayList<loku_ModelCamera> fn_imagespath(Context context) {
        ArrayList<loku_ModelCamera> cameraList = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                File parent = file.getParentFile();
                inCameraFolder = parent != null && parent.getName().equalsIgnoreCase(loku_LoadAllGetData.CameraFolder);
                if (inCameraFolder && file.exists()) {
                    long taken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                    if (taken <= 0) {
                        taken = file.lastModified();
                    }
                    images.add(file.getAbsolutePath());
                    dates.add(dateFormat.format(new Date(taken)));
                    cameraList.add(new loku_ModelCamera(file.getAbsolutePath(), false));
                }
            }
            cursor.close();
        }
        arrayList_images = images;
        arrayList_date = dates;
        return cameraList;
    }
}
