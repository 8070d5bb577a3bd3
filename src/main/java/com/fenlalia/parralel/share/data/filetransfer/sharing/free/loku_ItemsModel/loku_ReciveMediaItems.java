package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel;

/**
 * The key names of the transfer header. The sender writes one "key:value" line per field, and the
 * receiver lower-cases each key before loku_MediaItem(Properties, Context) reads it.
 */
public class loku_ReciveMediaItems {
    public String mId = "Id";
    public String mData = "Data";
    public String mTitle = "Title";
    public String mSize = "Size";
    public String mTotalSize = "TotalSize";
}
