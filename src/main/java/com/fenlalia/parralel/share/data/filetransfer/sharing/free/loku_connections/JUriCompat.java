package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris that other apps may open, and whether an app is installed.
 */
public class JUriCompat {

    /**
     * A content Uri through the app's FileProvider (authority: package name + ".provider", paths in
     * res/xml/provider_paths.xml), as Android 7+ refuses file Uris passed to other apps.
     */
    public static Uri fromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
