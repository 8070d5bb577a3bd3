/*
 * Collects audio items from external storage and formats sizes. getAudioFolders lists each entry
 * of the storage root and checks it for a supported audio file. For any entry that has one, it
 * hands the entry's path to getAudioFiles, which appends that folder's supported audio files,
 * without recursion, to the list passed along. countVideoFiles separately counts supported video
 * files through a whole tree.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.content.Context;
import android.os.Environment;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_AudioItems;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;

import java.io.File;
import java.util.ArrayList;

public class loku_GetAudiosFiles {

    public static ArrayList<loku_AudioItems> getAudioFolders() {
        File storageRoot = new File(Environment.getExternalStorageDirectory().toString(), "");
        Environment.getExternalStorageDirectory();
        ArrayList<loku_AudioItems> audioItemsArrayList = new ArrayList<loku_AudioItems>();
        File[] list = storageRoot.listFiles();
        // An unreadable root yields an empty list.
        if (list != null) {
            for (int ab = 0; ab < list.length; ab++) {

                // There is no isDirectory check here: plain files are tried too, their listFiles
                // returns null, and the next test skips them.
                File audioFolder = new File(storageRoot, list[ab].getName());
                File[] folderFiles = audioFolder.listFiles();

                if (folderFiles != null) {
                    for (int bb = 0; bb < folderFiles.length; bb++) {

                        // The first supported audio file triggers one call for the whole entry;
                        // the break keeps the folder from being added again.
                        if (VideoTypesLogic.isAudioSupported(folderFiles[bb])) {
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
     * Recursive count of supported video files under dir; folders that can't be listed add 0. For
     * example, a folder with one video and a subfolder holding two gives 3.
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
     * dir must be a listable directory, because its listing is iterated directly. Each supported
     * audio file adds an unselected item with its name, byte length and absolute path.
     */
    public static ArrayList<loku_AudioItems> getAudioFiles(ArrayList<loku_AudioItems> audioItemsArrayList, String dir) {
        File f = new File(dir);
        File[] innerFileList = f.listFiles();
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


        return audioItemsArrayList;
    }


    /**
     * Scales by powers of 1024 and formats with the B, KiB, MiB or GiB resource; for example,
     * 4294967296 bytes reaches the last branch and passes 4.0.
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
