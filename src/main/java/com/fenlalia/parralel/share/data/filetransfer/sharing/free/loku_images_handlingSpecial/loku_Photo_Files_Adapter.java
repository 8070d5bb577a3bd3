/*
 * Shows the images of one folder as a grid, each cell a Glide thumbnail with a tick for the
 * model's selected flag. A tap first calls the fragment's unselectFromAdapter, then flips the flag
 * and moves the shared select count, total size, path list and send-button text by the same
 * amount. selectAllPhotoFiles and UnselectAllPhotoFiles apply those changes in bulk to the images
 * not already in the target state. The photos list is held as passed, so the flags changed here
 * are seen by anyone holding it.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_images_handlingSpecial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_ImagesFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Grid of the images in an opened folder. A tap toggles one image in the shared selection.
 */
public class loku_Photo_Files_Adapter extends BaseAdapter {

    Context context;
    ArrayList<loku_ModelPhoto> photos;
    /**
     * Held weakly so this adapter does not keep the fragment from being collected; the tap checks
     * it for null before use.
     */
    WeakReference<loku_ImagesFragment> jzz_imagesFragmentWeakReference;

    public loku_Photo_Files_Adapter(Context context, ArrayList<loku_ModelPhoto> photos, loku_ImagesFragment fragment) {
        this.context = context;
        this.photos = photos;
        jzz_imagesFragmentWeakReference = new WeakReference<>(fragment);
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model; getPhotos gives the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new cell is inflated once and its views are cached in a ViewHolder tag; a recycled
        // cell reuses them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.loku_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.picture = convertView.findViewById(R.id.images_cell_pic);
            viewHolder.selectTick = convertView.findViewById(R.id.images_cell_tick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Fetched for this position on every bind, since a recycled cell may have shown another
        // image.
        final loku_ModelPhoto iData = photos.get(position);
        Glide.with(context).load(iData.getImages_path()).asBitmap().thumbnail(0.1f).centerCrop().into(viewHolder.picture);
        viewHolder.selectTick.setVisibility(iData.getisImageSel() ? View.VISIBLE : View.GONE);

        // Set anew on each bind, replacing the recycled cell's old listener, so a tap acts on the
        // image now shown and not on the one the cell held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A single tap resets the fragment's select-all box before the toggle.
                    if (jzz_imagesFragmentWeakReference.get() != null) {
                        jzz_imagesFragmentWeakReference.get().unselectFromAdapter();
                    }
                    // Read before toggling, so the same amount is added or taken back; it is 0
                    // when the file is missing.
                    long size = new File(iData.getImages_path()).length();
                    if (iData.getisImageSel()) {
                        iData.setIsImageSel(false);
                        viewHolder.selectTick.setVisibility(View.GONE);
                        loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() - 1);
                        loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - size);
                        loku_LoadAllGetData.list_path.remove(iData.getImages_path());
                    } else {
                        iData.setIsImageSel(true);
                        viewHolder.selectTick.setVisibility(View.VISIBLE);
                        loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);
                        loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + size);
                        loku_LoadAllGetData.list_path.add(iData.getImages_path());
                    }
                    // The label counts the whole shared path list, not just this folder.
                    loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList<loku_ModelPhoto> getPhotos() {
        return photos;
    }

    /**
     * Adds only the images not selected yet, so nothing is counted twice.
     */
    public void selectAllPhotoFiles() {
        for (loku_ModelPhoto iData : photos) {
            if (!iData.getisImageSel()) {
                iData.setIsImageSel(true);
                loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);
                loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + new File(iData.getImages_path()).length());
                loku_LoadAllGetData.list_path.add(iData.getImages_path());
            }
        }
        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
    }

    /**
     * Mirrors selectAllPhotoFiles: only selected images are taken back out.
     */
    public void UnselectAllPhotoFiles() {
        for (loku_ModelPhoto iData : photos) {
            if (iData.getisImageSel()) {
                iData.setIsImageSel(false);
                loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() - 1);
                loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - new File(iData.getImages_path()).length());
                loku_LoadAllGetData.list_path.remove(iData.getImages_path());
            }
        }
        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
    }

    /**
     * Caches the two image views so findViewById runs only when a cell is first inflated.
     */
    private static class ViewHolder {
        ImageView picture, selectTick;
    }
}
