package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_ReceivingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files whose transfer ended early. The receiver reports begin and progress through
 * loku_ReceivingProgressStatus, so only onEnd does work here: a file refused for lack of space is
 * listed, the transfer is marked as no longer running, and the notification says so.
 */
public class loku_MediaListAdapter extends BaseAdapter implements loku_DataTransferListener {
    private final Context mContext;
    private final List<loku_MediaItem> mItems;
    /** True on the sending side, false on the receiving side; chooses the row text. */
    private final boolean mSending;

    public loku_MediaListAdapter(Context context, List<loku_MediaItem> items, boolean sending) {
        mContext = context;
        mItems = items != null ? items : new ArrayList<loku_MediaItem>();
        mSending = sending;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onProgress() {
    }

    /**
     * Runs on the receiving thread, right after the file was refused.
     */
    @Override
    public void onEnd(final loku_ReceivingActivity receiving_activity_actual, final loku_MediaItem jzzMediaItem) {
        // loku_DataReceiver returns before it clears the flag, so the refusal ends the transfer here.
        if (receiving_activity_actual.mJzzDataReceiver != null) {
            receiving_activity_actual.mJzzDataReceiver.file_transfering = false;
        }
        receiving_activity_actual.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mItems.add(jzzMediaItem);
                notifyDataSetChanged();
                receiving_activity_actual.showNotification("ShareAll", "Not enough space for " + jzzMediaItem.mTitle);
            }
        });
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public loku_MediaItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).mId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        loku_MediaItem item = mItems.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.mTitle);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                Formatter.formatFileSize(mContext, item.mSize) + (mSending ? " not sent" : " not received"));
        return convertView;
    }
}
