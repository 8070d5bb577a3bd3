/*
 * Holds one entry for the sharing lists: its path, name, byte size, a type tag, an optional icon
 * and photo path, and whether the user has selected it. The loader in this package sets name,
 * path, type and selection through the setters. It sets size for videos and songs but not for
 * images, so image entries keep size 0.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles;

import android.graphics.drawable.Drawable;

public class loku_GetSetAllFiles {


    /**
     * These are the tags the loader passes to setType. Compare getType() against these fields
     * rather than literals, because the audio tag's text is loku_audio, not audio.
     */
    public static String t_audio = "loku_audio";
    public static String t_video = "video";
    public static String t_photo = "photo";
    public static String t_apps = "apps";

    String allfiles_path;
    String type;
    Drawable icon;
    long allfiles_size;
    String allfiles_name;
    /**
     * Starts false by default, and the loader also sets it to false explicitly on each new entry.
     */
    boolean isallfilesSelected;
    String photo_path;


    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isallfilesSelected() {
        return isallfilesSelected;
    }

    public void setIsallfilesSelected(boolean isallfilesSelected) {
        this.isallfilesSelected = isallfilesSelected;
    }

    public String getAllfiles_path() {
        return allfiles_path;
    }

    public void setAllfiles_path(String allfiles_path) {
        this.allfiles_path = allfiles_path;
    }

    public long getAllfiles_size() {
        return allfiles_size;
    }

    public void setAllfiles_size(long allfiles_size) {
        this.allfiles_size = allfiles_size;
    }

    public String getAllfiles_name() {
        return allfiles_name;
    }

    public void setAllfiles_name(String allfiles_name) {
        this.allfiles_name = allfiles_name;
    }
}
