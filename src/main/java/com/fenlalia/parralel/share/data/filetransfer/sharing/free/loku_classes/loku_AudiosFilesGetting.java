/*
 * Builds lists of audio items from external storage and formats byte counts for display.
 * getAudioFolders scans each top-level folder of external storage. When a folder holds at least
 * one supported audio file directly inside it, getAudioFiles appends every supported audio file of
 * that folder to a shared list, which is passed in and returned. That search is non-recursive,
 * while countVideoFiles walks a whole tree. All type checks go through VideoTypesLogic.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.content.Context;
import android.os.Environment;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_AudioItems;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;

import java.io.File;
import java.util.ArrayList;

public class loku_AudiosFilesGetting {
    public static ArrayList<loku_AudioItems> getAudioFolders() {
        File storageRoot = new File(Environment.getExternalStorageDirectory().toString(), "");
        Environment.getExternalStorageDirectory();
        ArrayList<loku_AudioItems> audioItemsArrayList = new ArrayList<loku_AudioItems>();
        File[] list = storageRoot.listFiles();
        // listFiles returns null when the root can't be read, which gives an empty list.
        if (list == null) {
            return audioItemsArrayList;
        }
        for (int ab = 0; ab < list.length; ab++) {

            if (list[ab].isDirectory()) {
                File audioFolder = new File(storageRoot, list[ab].getName());
                File[] folderFiles = audioFolder.listFiles();

                if (folderFiles != null) {
                    for (int bb = 0; bb < folderFiles.length; bb++) {

                        // One supported audio file is enough to pull the whole folder in, and the
                        // break makes sure that folder is added only once.
                        if (VideoTypesLogic.isAudioSupported(folderFiles[bb])) {
                            // Only files directly inside this top-level folder are added; deeper
                            // subfolders and files in the storage root itself are not collected.
                            audioItemsArrayList = getAudioFiles(audioItemsArrayList, list[ab].getAbsolutePath());
                            break;

                        }
                    }
                }
            }


        }
        return audioItemsArrayList;


    }


    /**
     * Counts supported video files under dir, descending into every subfolder; a missing or
     * unreadable dir counts 0.
     */
    public static int countVideoFiles(String dir) {
        File f = new File(dir);
        File[] innerFileList = f.listFiles();
        int count = 0;
        if (innerFileList != null) {
            for (int i = 0; i < innerFileList.length; i++) {
                File file = innerFileList[i];
                if (file.isDirectory()) {
                    count += countVideoFiles(file.getAbsolutePath());
                } else if (VideoTypesLogic.isVideoSupported(file)) {
                    count += 1;
                }
            }
        }

        return count;
    }

    /**
     * Appends one unselected item per supported audio file directly in dir, storing its name, byte
     * length and absolute path, and returns the same list it was given.
     */
    public static ArrayList<loku_AudioItems> getAudioFiles(ArrayList<loku_AudioItems> audioItemsArrayList, String dir) {
        File f = new File(dir);
        File[] innerFileList = f.listFiles();
        if (innerFileList != null) {
            for (int i = 0; i < innerFileList.length; i++) {
                if (VideoTypesLogic.isAudioSupported(innerFileList[i])) {
                    loku_AudioItems audioItems = new loku_AudioItems();
                    audioItems.setAudio_video_name(innerFileList[i].getName());
                    audioItems.setAudio_video_size(innerFileList[i].length());
                    audioItems.setAudio_video_icon_path(innerFileList[i].getAbsolutePath());
                    audioItems.setIsAudioSelected(false);
                    audioItemsArrayList.add(audioItems);

                }

            }
        }
        return audioItemsArrayList;
    }


    /**
     * Picks a unit by powers of 1024 and passes the scaled value as a double to the matching
     * string resource format. For example, 1536 bytes is below 1024² and becomes 1.5 in the KiB
     * format.
     */
    public static String getHumanReadableSize(final Context context, final long size) {
        final String readableSize;

        if (size < 1024) {
            readableSize = String.format(context.getString(R.string.app_size_b),
                    (double) size);
        } else if (size < Math.pow(1024, 2)) {
            readableSize = String.format(context.getString(R.string.app_size_kib),
                    (double) size / 1024);
        } else if (size < Math.pow(1024, 3)) {
            readableSize = String.format(context.getString(R.string.app_size_mib),
                    (double) size / Math.pow(1024, 2));
        } else {
            readableSize = String.format(context.getString(R.string.app_size_gib),
                    (double) size / Math.pow(1024, 3));
        }

        return (readableSize);
    }
}
