/*
 * Gates the app behind a one-time consent screen, using a boolean flag kept in private shared
 * preferences. On a later launch, once the flag has been cleared, it starts the ads SDK and the ad
 * loader at once. It then forwards to the splash activity if all three storage and location
 * permissions are granted, or to the permission screen otherwise, and closes itself. On the first
 * launch it shows the consent layout instead. One button opens the privacy policy in a viewer when
 * a network is up, and the other starts the ads, clears the flag and moves to the permission
 * screen.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.Luko_AdMobUtil;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;

public class UserConsentActivity extends AppCompatActivity {

    private SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPref = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // The flag defaults to true, so a fresh install with no stored value takes the consent
        // branch below.
        boolean firstTime = sharedPref.getBoolean("firstTimeInside", true);
        if (!firstTime) {
            MobileAds.initialize(this, 
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {}
                    });

            Luko_AdMobUtil.loadAd(this); //load mobile ads

            if (isAllPermGiven()){
                this.startActivity(new Intent(this, loku_Splash.class));
            }else {
                this.startActivity(new Intent(this, PermissionActivity.class));
            }
            // Finishing here takes this activity off the back stack, so Back from the next screen
            // does not return to it.
            finish();
        }else {
            setContentView(R.layout.activity_user_consent);

            findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The connectivity check runs first; with no network a toast is shown
                        // instead of launching a viewer.
                        if (isNetworkAvailable()) {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://privacy-policy.example/privacypolicy.html"));
                            startActivity(myIntent);
                        } else
                            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();

                    } catch (ActivityNotFoundException anfe) {
                        // An ActivityNotFoundException from startActivity, raised when no app
                        // handles the view intent, is only logged.
                        anfe.printStackTrace();
                    }
                }
            });

            findViewById(R.id.acceptTerms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MobileAds.initialize(UserConsentActivity.this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {}
                        });

                        Luko_AdMobUtil.loadAd(UserConsentActivity.this); //load mobile ads

                        // The flag is written before moving on, so the next launch skips this
                        // screen; apply() stores it asynchronously.
                        sharedPref.edit().putBoolean("firstTimeInside", false).apply();
                        startActivity(new Intent(UserConsentActivity.this, PermissionActivity.class));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A null ConnectivityManager or no active network gives false, but any exception during the
     * lookup falls through to true.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
            return activeNetwork != null && activeNetwork.isConnected();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True only when all three permissions are granted; a single missing one sends the user to the
     * permission screen.
     */
    private boolean isAllPermGiven() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
