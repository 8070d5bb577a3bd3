package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the folders that hold images known to MediaStore.
 */
public class loku_GetPhotoFolders {

    /**
     * True when the row being read belongs to a folder already listed.
     */
    public static boolean folderAlreadyListed = false;

    /**
     * One entry per folder name, pictured by its newest image. Folders are told apart by name,
     * as loku_GetFolderImages opens them by name. Rows whose file is gone are skipped.
     */
    public ArrayList<loku_ModelPhoto> allimages_path(Context context) {
        ArrayList<loku_ModelPhoto> folders = new ArrayList<>();
        for (File file : imagesOnDisk(context)) {
            File parent = file.getParentFile();
            folderAlreadyListed = false;
            for (loku_ModelPhoto folder : folders) {
                if (folder.getFloder_name().equals(parent.getName())) {
                    folderAlreadyListed = true;
                    break;
                }
            }
            if (!folderAlreadyListed) {
                loku_ModelPhoto folder = new loku_ModelPhoto();
                folder.setFloder_name(parent.getName());
                folder.setFolder_pic(file.getAbsolutePath());
                folder.setIsImageSel(false);
                folders.add(folder);
            }
        }
        return folders;
    }

    /**
     * The MediaStore images, newest first, that are still on disk in a folder.
     */
    static ArrayList<File> imagesOnDisk(Context context) {
        ArrayList<File> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null && new File(path).getParentFile() != null && new File(path).exists()) {
                    images.add(new File(path));
                }
            }
            cursor.close();
        }
        return images;
    }
}
