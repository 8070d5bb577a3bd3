/*
 * Shows image folders as cards with a name, a Glide thumbnail of the folder's picture image, and a
 * tick that is visible only for a selected folder. Tapping the tick deselects the folder. It lists
 * the folder on disk, takes each supported image file out of the shared path list, and subtracts
 * the size of each file it actually removed. It then clears the flag and redraws. setPhotoFolders
 * swaps in a new list.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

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
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.VideoTypesLogic;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of image folders. A long press in the fragment selects a whole folder; its tick, shown
 * only while the folder is selected, deselects every image file in it.
 */
public class loku_Photo_Folder_Adapter extends BaseAdapter {

    Context context;
    /**
     * May be null until a list is supplied; getCount guards this.
     */
    ArrayList<loku_ModelPhoto> photoFolders;

    public loku_Photo_Folder_Adapter(Context context, ArrayList<loku_ModelPhoto> photoFolders) {
        this.context = context;
        this.photoFolders = photoFolders;
    }

    /**
     * Zero while the folder scan has not delivered a list yet.
     */
    @Override
    public int getCount() {
        return photoFolders == null ? 0 : photoFolders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the folder model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.loku_images_folder_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = convertView.findViewById(R.id.images_folder_name);
            viewHolder.picture = convertView.findViewById(R.id.images_folder_pic);
            viewHolder.selectTick = convertView.findViewById(R.id.images_folder_tick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final loku_ModelPhoto iData = photoFolders.get(position);
        viewHolder.name.setText(iData.getFloder_name());
        Glide.with(context).load(iData.getFolder_pic()).asBitmap().thumbnail(0.1f).centerCrop().into(viewHolder.picture);
        viewHolder.selectTick.setVisibility(iData.getisImageSel() ? View.VISIBLE : View.GONE);

        // Set on each bind so that a recycled card's tick acts on the folder shown now.
        viewHolder.selectTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unselected folder has nothing to undo, so the tap changes nothing.
                if (!iData.getisImageSel()) {
                    return;
                }
                // The same files the long press added: the image files directly in the folder.
                File folder = new File(iData.getFolder_pic()).getParentFile();
                // folder is null when the picture path has no parent, and listFiles returns null
                // when the path is not a readable directory; both cases skip the loop.
                File[] files = folder == null ? null : folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Size is subtracted only when remove reports that the path was present,
                        // so a file that was never added, or was already taken out by a single
                        // tap, leaves the total alone.
                        if (VideoTypesLogic.isImageSupported(file) && loku_LoadAllGetData.list_path.remove(file.getAbsolutePath())) {
                            loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - file.length());
                        }
                    }
                }
                iData.setIsImageSel(false);
                // Skipped when the button is null.
                if (loku_SendingMainActivity.btnMorph1 != null) {
                    loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                }
                // Redraws so that the tick hides for the folder that is now unselected.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Replaces the list without refreshing; call notifyDataSetChanged afterwards.
     */
    public void setPhotoFolders(ArrayList<loku_ModelPhoto> photoItems) {
        this.photoFolders = photoItems;
    }

    /**
     * Caches the card's views so findViewById runs only when a card is first inflated.
     */
    private static class ViewHolder {
        TextView name;
        ImageView picture, selectTick;
    }
}
