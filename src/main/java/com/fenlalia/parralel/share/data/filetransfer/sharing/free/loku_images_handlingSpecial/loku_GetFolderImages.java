package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the images of one folder, newest first.
 */
public class loku_GetFolderImages {

    /**
     * Every MediaStore image still on disk whose folder has the given name, unselected.
     */
    public static ArrayList<loku_ModelPhoto> photo_folder_path(Context context, String folderName) {
        ArrayList<loku_ModelPhoto> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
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
                if (parent != null && parent.getName().equals(folderName) && file.exists()) {
                    loku_ModelPhoto image = new loku_ModelPhoto();
                    image.setFloder_name(folderName);
                    image.setFolder_pic(file.getAbsolutePath());
                    image.setImages_path(file.getAbsolutePath());
                    image.setIsImageSel(false);
                    images.add(image);
                }
            }
            cursor.close();
        }
        return images;
    }
}
