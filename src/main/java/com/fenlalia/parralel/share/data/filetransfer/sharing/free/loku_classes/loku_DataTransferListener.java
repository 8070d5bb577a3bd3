/*
 * Callbacks for transfer events; loku_DataReceiver calls only onEnd, passing the activity and
 * item, when a file is refused for lack of space.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_ReceivingActivity;

public interface loku_DataTransferListener{
    void onBegin();
    void onProgress();
    void onEnd(loku_ReceivingActivity receiving_activity_actual,loku_MediaItem jzzMediaItem);

}
