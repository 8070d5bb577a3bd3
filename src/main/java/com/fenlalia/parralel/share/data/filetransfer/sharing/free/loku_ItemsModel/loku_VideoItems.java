/*
 * A mutable holder with no logic of its own: every field starts at its Java default (0, null or
 * false) and changes only through its setter. One instance serves either as a single video,
 * through the name, size and icon path, or as a folder, through the folder name, path and item
 * count.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel;

import android.graphics.Bitmap;

/**
 * A video file or a folder of videos in the video tab. For a folder, video_icon_path is the video
 * whose thumbnail stands for it and folder_itemsSize the number of videos, as text.
 */
public class loku_VideoItems {

    private long video_id;
    /**
     * The setter keeps the caller's Bitmap itself, not a copy, so changes made to that Bitmap
     * elsewhere show here too.
     */
    private Bitmap video_image;
    private String video_name;
    private long video_size;
    private String video_icon_path;
    /**
     * Starts false, so a new item is unselected until setIsVideoSelected(true) is called.
     */
    private boolean isVideoSelected;
    private String folder_name;
    private String folder_path;
    private String folder_itemsSize;

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public void setVideo_image(Bitmap video_image) {
        this.video_image = video_image;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public long getVideo_size() {
        return video_size;
    }

    public void setVideo_size(long video_size) {
        this.video_size = video_size;
    }

    public String getVideo_icon_path() {
        return video_icon_path;
    }

    public void setVideo_icon_path(String video_icon_path) {
        this.video_icon_path = video_icon_path;
    }

    public boolean getIsVideoSelected() {
        return isVideoSelected;
    }

    public void setIsVideoSelected(boolean videoSelected) {
        this.isVideoSelected = videoSelected;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getFolder_path() {
        return folder_path;
    }

    public void setFolder_path(String folder_path) {
        this.folder_path = folder_path;
    }

    public String getFolder_itemsSize() {
        return folder_itemsSize;
    }

    public void setFolder_itemsSize(String folder_itemsSize) {
        this.folder_itemsSize = folder_itemsSize;
    }
}
