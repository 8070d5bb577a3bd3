package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.content.Context;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_ReceivingActivity;

import java.util.List;

/**
 * The receiver's transfer listener. Begin and progress are shown by loku_ReceivingProgressStatus,
 * so only onEnd does work here: a file refused for lack of space ends the transfer.
 */
public class loku_MediaListAdapter implements loku_DataTransferListener {

    public loku_MediaListAdapter(Context context, List<loku_MediaItem> items, boolean sending) {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onProgress() {
    }

    /**
     * loku_DataReceiver returns before it clears its flag, so the refusal ends the transfer here.
     */
    @Override
    public void onEnd(loku_ReceivingActivity receiving_activity_actual, loku_MediaItem jzzMediaItem) {
        receiving_activity_actual.mJzzDataReceiver.file_transfering = false;
    }
}
