package com.fenlalia.parralel.share.data.filetransfer.sharing.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_ReceivedFolder;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_ReceivingActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;

/**
 * Main screen: Send, Receive and Received files. Each button offers an ad on AdCount's turns and
 * opens its screen itself when no ad is shown.
 */
public class lokuj_MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loku_activity_main);

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(loku_SendingMainActivity.class, false);
            }
        });
        findViewById(R.id.btn_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(loku_ReceivingActivity.class, true);
            }
        });
        findViewById(R.id.btn_received_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(loku_ReceivedFolder.class, false);
            }
        });
    }

    /**
     * When showAd returns false nothing was started, so the screen is opened here with the same
     * extra that the ad's close handler would put.
     */
    private void openScreen(Class screen, boolean isReceiver) {
        if (AdCount.showAd() && Luko_AdMobUtil.showAd(this, screen, false, isReceiver)) {
            return;
        }
        Intent intent = new Intent(this, screen);
        if (isReceiver)
            intent.putExtra("user", "receiver");
        startActivity(intent);
    }
}
