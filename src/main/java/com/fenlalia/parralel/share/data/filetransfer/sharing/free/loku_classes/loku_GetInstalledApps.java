/*
 * Builds the list of apps offered for sharing. It asks the PackageManager for every activity that
 * answers a MAIN/LAUNCHER intent, then keeps those whose APK sits under /data/app/ and whose
 * package is not com.google.android.gms. Each kept entry carries the app label, icon, package
 * name, APK path and the APK file's byte size.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_AppList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class loku_GetInstalledApps {

    public ArrayList<loku_AppList> GetInstalledAppList(Context context) {

        ArrayList<loku_AppList> appListArrayList = new ArrayList<>();

        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // There is one ResolveInfo per launcher activity, so an app with two launcher activities
        // yields two entries, and nothing here removes the duplicate.
        List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo resolveInfo : info) {

            Drawable icon = context.getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
            String apkPath = resolveInfo.activityInfo.applicationInfo.publicSourceDir;
            String PackageName = resolveInfo.activityInfo.applicationInfo.packageName;

            String name = resolveInfo != null ? (String) context.getPackageManager().getApplicationLabel(
                    resolveInfo.activityInfo.applicationInfo)
                    : "???";
            // Size is only the base APK file's length, and File.length returns 0 if the path can't
            // be read.
            long size = new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir).length();

            // Only user-installed apps, excluding Google Play services
            if (apkPath.startsWith("/data/app/")) {
                try {
                    if (!PackageName.equals("com.google.android.gms")) {
                        appListArrayList.add(new loku_AppList(name, icon, PackageName, size, false, apkPath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return appListArrayList;

    }


}
