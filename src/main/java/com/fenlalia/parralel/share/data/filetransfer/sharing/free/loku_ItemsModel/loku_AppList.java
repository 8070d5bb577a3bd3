package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the apps tab. The app is sent as its APK, so its path and size are those of
 * the APK file.
 */
public class loku_AppList {

    private String name;
    private Drawable icon;
    private String packageName;
    private long app_size;
    private boolean isAppSelected;
    private String app_path;

    public loku_AppList(String name, Drawable icon, String packageName, long size, boolean selected, String apkPath) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.app_size = size;
        this.isAppSelected = selected;
        this.app_path = apkPath;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getApp_path() {
        return app_path;
    }

    public long getApp_size() {
        return app_size;
    }

    public boolean isAppSelected() {
        return isAppSelected;
    }

    public void setIsAppSelected(boolean appSelected) {
        this.isAppSelected = appSelected;
    }
}
