package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

import android.content.Context;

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
        for (File file : loku_GetPhotoFolders.imagesOnDisk(context)) {
            if (file.getParentFile().getName().equals(folderName)) {
                loku_ModelPhoto image = new loku_ModelPhoto();
                image.setFloder_name(folderName);
                image.setFolder_pic(file.getAbsolutePath());
                image.setImages_path(file.getAbsolutePath());
                image.setIsImageSel(false);
                images.add(image);
            }
        }
        return images;
    }
}
