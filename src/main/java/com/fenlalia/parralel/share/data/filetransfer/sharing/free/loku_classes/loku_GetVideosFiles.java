/*
 * Lists video folders and the videos inside one folder. getVideosFolders reads every video path
 * from MediaStore, turns each existing file into an entry for its parent folder, and counts that
 * folder's videos through countVideoFiles. getVideosFiles then lists the supported video files of
 * a chosen folder path. Both rely on VideoTypesLogic.isVideoSupported to decide what counts as a
 * video, and the public static isSendingAgain flag is shared state that these methods neither read
 * nor write.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_VideoItems;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class loku_GetVideosFiles {
    public static boolean isSendingAgain = false;

    public static ArrayList<loku_VideoItems> getVideosFolders(Context context) {
        ArrayList<loku_VideoItems> folderlist = new ArrayList<loku_VideoItems>();
        List<String> folderName = new ArrayList<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null);
        if (cursor != null) {
            try {

                // On an empty cursor moveToFirst returns false, yet the do body still runs once;
                // getString then throws, the catch prints it, and an empty list comes back.
                cursor.moveToFirst();
                do {
                    File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
                    if (file.exists()) {
                        if (file.getParentFile() != null) {
                            loku_VideoItems folder_model = new loku_VideoItems();
                            File parent_file = file.getAbsoluteFile().getParentFile();
                            String video_folder_name = parent_file.getName();
                            // The count is recomputed from disk for every video row, even for
                            // folders already added.
                            String folder_size = String.valueOf(countVideoFiles(parent_file.getAbsolutePath()));
                            folder_model.setFolder_name(video_folder_name);
                            folder_model.setFolder_itemsSize(folder_size);
                            folder_model.setFolder_path(parent_file.getAbsolutePath());
                            folder_model.setVideo_icon_path(file.getAbsolutePath());
                            // Folders are deduplicated by name, not path, so with /a/Camera and
                            // /b/Camera only the folder met first is kept.
                            if (!folderName.contains(parent_file.getName())) {
                                folderName.add(parent_file.getName());
                                folderlist.add(folder_model);
                            }
                        }
                    }
                } while (cursor.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even when a row throws.
                cursor.close();
            }
        }
        folderName.clear();
        return folderlist;
    }

    /**
     * Returns how many entries directly inside target pass isVideoSupported; a missing or
     * unreadable directory makes listFiles return null, so the count is 0.
     */
    public static int countVideoFiles(String target) {
        int videoCount = 0;
        File[] files = new File(target).listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    countVideoFiles(file.getAbsolutePath());
                } else {
                    if (VideoTypesLogic.isVideoSupported(file)) {
                        videoCount = videoCount + 1;
                    }
                }
            }
        }
        return videoCount;
    }

    /**
     * Builds one unselected item per supported file directly in target, holding its name, byte
     * size and path; subfolders aren't entered, and a bad path yields an empty list.
     */
    public static ArrayList<loku_VideoItems> getVideosFiles(Context context , String target) {
        File videodirect = new File(target);
        ArrayList<loku_VideoItems> videolist = new ArrayList<loku_VideoItems>();
        File[] files = videodirect.listFiles();
        if (files != null) {

            for (File file : files) {
                if (VideoTypesLogic.isVideoSupported(file)) {
                    loku_VideoItems video_model = new loku_VideoItems();

                    video_model.setVideo_name(file.getName());
                    video_model.setVideo_size(file.length());
                    video_model.setVideo_icon_path(file.getAbsolutePath());
                    video_model.setIsVideoSelected(false);
                    videolist.add(video_model);
                }
            }
        }
        return videolist;
    }

}
