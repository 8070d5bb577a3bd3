package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel;

import android.content.Context;

import java.io.File;
import java.util.Properties;

/**
 * A file of a transfer. The sender builds it from a chosen file, the receiver from the parsed
 * header. The statics hold the current selection of the file-choosing tabs: its byte total, which
 * the sender puts in every header as the batch total, and its count.
 */
public class loku_MediaItem {
    public static long total_files_size = 0;
    private static int selectCount = 0;

    public long mId;
    public String mData;
    public String mTitle;
    public long mSize;
    /** Byte total of the whole batch this file belongs to. */
    public long total_size;

    public loku_MediaItem() {
    }

    public loku_MediaItem(File file, Context context) {
        mData = file.getAbsolutePath();
        // The path identifies the file on the sending side.
        mId = mData.hashCode();
        mTitle = file.getName();
        mSize = file.length();
        total_size = total_files_size;
    }

    /**
     * The keys are the lower-cased names of loku_ReciveMediaItems. A missing or malformed number
     * reads as 0.
     */
    public loku_MediaItem(Properties props, Context context) {
        loku_ReciveMediaItems keys = new loku_ReciveMediaItems();
        mId = toLong(props.getProperty(keys.mId.toLowerCase()));
        mData = props.getProperty(keys.mData.toLowerCase(), "");
        mTitle = props.getProperty(keys.mTitle.toLowerCase(), "");
        mSize = toLong(props.getProperty(keys.mSize.toLowerCase()));
        total_size = toLong(props.getProperty(keys.mTotalSize.toLowerCase()));
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getTotal_files_size() {
        return total_files_size;
    }

    public static void setTotal_files_size(long size) {
        total_files_size = size;
    }

    public static int getSelectCount() {
        return selectCount;
    }

    public static void setSelectCount(int count) {
        selectCount = count;
    }
}
