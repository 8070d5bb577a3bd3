/*
 * Shows video folders as rows with a thumbnail, the folder name and its item count, plus a tick on
 * folders whose flag is set. Tapping the tick of a selected folder deselects it. It walks the
 * folder's direct files and, for each supported video, subtracts its length from the shared byte
 * total and removes its absolute path from the shared path list. It then clears the flag, updates
 * the send button label and refreshes every row. The click handler does nothing for a folder whose
 * flag is clear.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_VideoItems;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class loku_VideoFoldAdapter extends BaseAdapter {

    /**
     * A field rather than a local; getView reassigns it on every bind, so it names the holder of
     * the row bound most recently.
     */
    ViewHolder viewHolder;
    Context context;
    /**
     * The list passed to the constructor or to setVideoFolders, not a copy.
     */
    List<loku_VideoItems> videoFolders = new ArrayList<>();

    public loku_VideoFoldAdapter(Context context, List<loku_VideoItems> videoFolders) {
        this.context = context;
        this.videoFolders = videoFolders;
    }

    @Override
    public int getCount() {
        // If the list is null the size call throws; the trace is printed and the list shows as
        // empty.
        try{
            return videoFolders.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {



        // Rows are inflated and looked up once; recycled rows carry their ViewHolder in the tag.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.loku_adapter_videofolder_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = convertView
                    .findViewById(R.id.audio_name);
            viewHolder.audio_icon = convertView
                    .findViewById(R.id.audio_icon);
            viewHolder.size = convertView
                    .findViewById(R.id.audio_size);
            viewHolder.selectTick = convertView.findViewById(R.id.selectTick);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }


        final loku_VideoItems iData = videoFolders.get(position);

        // Set both ways because a recycled row may still show the previous folder's tick.
        if (iData.getIsVideoSelected()) {
            viewHolder.selectTick.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectTick.setVisibility(View.GONE);
        }

        // Glide shows a copy at three tenths of the full size first, then the full bitmap cropped
        // to fill the icon.
        Glide.with(context).load(iData.getVideo_icon_path())
                .asBitmap().thumbnail(0.3f).centerCrop().into(viewHolder.audio_icon);

        viewHolder.name.setText(iData.getFolder_name());
        // A count of 4 shows as "4 File(s)".
        viewHolder.size.setText(iData.getFolder_itemsSize() + " File(s)");

        viewHolder.selectTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselect every supported video inside the selected folder
                if (iData.getIsVideoSelected()) {
                    // listFiles gives null when the path is not a readable directory, and lists
                    // only direct children, so subfolders are not walked.
                    File[] files = new File(iData.getFolder_path()).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // Only files passing the same video check are rolled back, one length
                            // and one path occurrence each.
                            if (VideoTypesLogic.isVideoSupported(file)) {
                                loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - file.length());
                                loku_LoadAllGetData.list_path.remove(file.getAbsolutePath());
                            }
                        }
                    }

                    // Clears the flag on the list element at this position, the same item the row
                    // was bound to.
                    videoFolders.get(position).setIsVideoSelected(false);
                    loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                    viewHolder.selectTick.setVisibility(View.GONE);
                    // Rebinds all rows so each tick follows its folder's flag, whatever row the
                    // shared viewHolder field last named.
                    notifyDataSetChanged();
                }

            }
        });

        return convertView;

    }
    public List<loku_VideoItems> getFolderItemlist(){
        return videoFolders;
    }

    /**
     * Only swaps the list reference; the rows change once the list is told to refresh, for example
     * through notifyDataSetChanged.
     */
    public void setVideoFolders(List<loku_VideoItems> videoFolders){
        this.videoFolders =videoFolders;
    }
    private class ViewHolder {
        TextView name,size;
        RoundedImageView audio_icon;
        ImageView selectTick;
    }
}
