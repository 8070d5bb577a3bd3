/*
 * A single button drives the flow: each tap requests all three permissions at once, and the result
 * callback decides whether to move on. A partial or full refusal leaves the screen as it is, so
 * the user can tap again.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;

/**
 * Asks for the storage and location permissions that UserConsentActivity checks, and opens the
 * splash once all of them are granted. A refusal keeps this screen, whose button asks again.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Matches a result to this screen's own request; results carrying any other code are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loku_activity_permission);

        findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(PermissionActivity.this, PERMISSIONS, REQUEST_PERMISSIONS);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty result array when the permission dialog is interrupted, which
        // is treated like a refusal.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // A single denial among the three is enough to stay on this screen.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startActivity(new Intent(this, loku_Splash.class));
        // Finishing removes this screen from the back stack, so Back from the splash does not
        // return here.
        finish();
    }
}
