/*
 * Shows a shimmering splash screen for 4.5 seconds, then moves to the main screen. onCreate starts
 * the shimmer, makes sure an app folder exists on external storage and starts loku_LoadAllGetData
 * with the application context. It then schedules the hand-off, which first tries to show an ad.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.Luko_AdMobUtil;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.lokuj_MainActivity;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;

public class loku_Splash extends AppCompatActivity {
    ShimmerTextView tv;
    /**
     * Public and static, so other classes can reach the running shimmer; each splash replaces it.
     */
    public static Shimmer shimmer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.luko_splash);

        // A failure finding the view, starting the shimmer or creating the folder is only printed;
        // the splash still starts loading and moves on.
        try {
            tv = findViewById(R.id.shimmer_tv);

            shimmer = new Shimmer();

            shimmer.start(tv);

            File appFolder = new File(Environment.getExternalStorageDirectory(), "lokuSHAREALL");

            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Given the application context rather than this activity, which finishes soon after.
        new loku_LoadAllGetData(getApplicationContext(), getContentResolver()).startAll();
        // The Handler is bound to the looper of the thread running onCreate, the main thread, so
        // the runnable runs on the UI thread 4500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean adShown = Luko_AdMobUtil.showAd(loku_Splash.this, lokuj_MainActivity.class, true, false);
                // When showAd returns false, the splash opens the main screen itself and finishes.
                // When it returns true, the next step is left to the ad helper, which was given
                // the main activity's class.
                if (!adShown) {
                    Intent intent = new Intent(loku_Splash.this, lokuj_MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 4500);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
