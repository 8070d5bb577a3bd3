/*
 * Shows a list of videos with a thumbnail, name and stored size, and toggles each video for
 * sending on tap. Every toggle updates five things together: the item's flag, the static
 * selectedVideos list, the select count and byte total on jzzMediaItem, the shared static path
 * list loku_LoadAllGetData.list_path, and the send button label. SendData turns selectedVideos
 * into File objects, but only while the video fragment reports itself shown. selectAll and
 * unSelectAll apply the same bookkeeping to every item not already in the target state. The
 * fragment is held weakly and told through unseletOption before each tap's toggle.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_VideoItems;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_VideoFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class loku_VideoFilesAdapter extends BaseAdapter {


    /**
     * Static, but each constructor call replaces it with an empty list, so SendData sees only
     * selections made through the newest adapter, while item flags and list_path keep older ones.
     */
    public static ArrayList<loku_VideoItems> selectedVideos;
    Context context;
    /**
     * After SendData runs this names the same list object as selectedVideoFiles.
     */
    public static List<File> mSelectedfiles = new ArrayList<>();
    public static List<File> selectedVideoFiles = new ArrayList<>();
    /**
     * Per adapter, so its select count and byte total start from whatever a new loku_MediaItem
     * holds for each adapter instance.
     */
    loku_MediaItem jzzMediaItem = new loku_MediaItem();
    /**
     * Weak so the adapter does not keep the fragment alive; the click handler checks for null
     * first.
     */
    WeakReference<loku_VideoFragment> jzz_videoFragmentWeakReference;
    List<loku_VideoItems> videos = new ArrayList<>();

    public loku_VideoFilesAdapter(Context context, List<loku_VideoItems> videos, loku_VideoFragment fragment) {
        this.context = context;
        this.videos = videos;
        selectedVideos = new ArrayList<>();
        jzz_videoFragmentWeakReference = new WeakReference<>(fragment);
    }


    /**
     * Returns null unless the video fragment is shown and a selection list exists. The result is
     * the static selectedVideoFiles itself, which the next call clears and refills.
     */
    public static List<File> SendData() {


        // Static flag on the fragment; while it is false SendData returns null even if videos are
        // selected.
        if (loku_VideoFragment.video_onActivityShown) {
            if(selectedVideos!=null) {

                // Cleared and refilled on every call, so a list returned earlier changes under its
                // holder.
                selectedVideoFiles.clear();
                for (int i = 0; i < selectedVideos.size(); i++) {
                    // The icon path is the same string loaded as the thumbnail and added to
                    // list_path, so it is used as the video file's path.
                    selectedVideoFiles.add(new File(selectedVideos.get(i).getVideo_icon_path()));

                }
                mSelectedfiles = selectedVideoFiles;
                return mSelectedfiles;
            }else
                return null;
        } else
            return null;
    }

    @Override
    public int getCount() {
        try{
            // If the list is null the size call throws; the trace is printed and the list shows as
            // empty.
            return videos.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the video item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // Rows are inflated and looked up once; recycled rows carry their ViewHolder in the tag.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.loku_adapter_videofiles_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = convertView
                    .findViewById(R.id.audio_name);
            viewHolder.btnSelected = convertView.findViewById(R.id.btn_selectedvideo);
            viewHolder.size = convertView
                    .findViewById(R.id.audio_size);
            viewHolder.ivVideoIcon = convertView
                    .findViewById(R.id.audio_icon);
            viewHolder.relVideso = convertView.findViewById(R.id.rel_videos);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final loku_VideoItems iData = videos.get(position);

        viewHolder.name.setText(iData.getVideo_name());
        // Uses the size stored on the item, not the file's length on disk.
        viewHolder.size.setText(getHumanReadableSize(iData.getVideo_size()));


        // Glide first shows a copy at one tenth of the full size while the full bitmap loads, then
        // crops it to fill the icon.
        Glide.with(context).load(iData.getVideo_icon_path()).asBitmap().thumbnail(0.1f)
                .centerCrop().into(viewHolder.ivVideoIcon);


        // Set both ways because a recycled row may still show the previous video's tick.
        if (iData.getIsVideoSelected()) {
            viewHolder.btnSelected.setVisibility(View.VISIBLE);;
        } else {
            viewHolder.btnSelected.setVisibility(View.GONE);;
        }

        // Each bind replaces the row's listener, so a recycled row acts on its current position.
        viewHolder.relVideso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A NullPointerException from any step is printed, and the steps after it in that
                // branch are skipped.
                try {
                    if(jzz_videoFragmentWeakReference.get()!=null)
                        jzz_videoFragmentWeakReference.get().unseletOption();

                    // Deselect reverses each of the five updates made on select, using the same
                    // stored size.
                    if (videos.get(position).getIsVideoSelected()) {
                        jzzMediaItem.setSelectCount(jzzMediaItem.getSelectCount() - 1);
                        Log.i("onClick", "onClick: " + jzzMediaItem.getSelectCount());
                        viewHolder.btnSelected.setVisibility(View.GONE);

                        videos.get(position).setIsVideoSelected(false);

                        // remove(Object) takes out the first element equal to this item, by the
                        // item class's equals.
                        selectedVideos.remove(videos.get(position));

                        jzzMediaItem.setTotal_files_size(jzzMediaItem.getTotal_files_size() - iData.getVideo_size());

                        loku_LoadAllGetData.list_path.remove(videos.get(position).getVideo_icon_path());
                        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");

                    } else {

                        // Select: one more in the count, and the stored size added to the total.
                        jzzMediaItem.setSelectCount(jzzMediaItem.getSelectCount() + 1);

                        jzzMediaItem.setTotal_files_size(jzzMediaItem.getTotal_files_size() + iData.getVideo_size());

                        viewHolder.btnSelected.setVisibility(View.VISIBLE);

                        videos.get(position).setIsVideoSelected(true);

                        selectedVideos.add(videos.get(position));

                        loku_LoadAllGetData.list_path.add(videos.get(position).getVideo_icon_path());
                        loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });

        return convertView;

    }

    /**
     * Same cut-offs and format rules as loku_FilesAdapter.getHumanReadableSize.
     */
    private String getHumanReadableSize(long bytes) {
        String formattedFileSize;
        if (bytes < 1024) {
            formattedFileSize = String.format(context.getString(R.string.app_size_b), (double) bytes);
        } else if (bytes < Math.pow(1024, 2)) {
            formattedFileSize = String.format(context.getString(R.string.app_size_kib), (double) bytes / 1024);
        } else if (bytes < Math.pow(1024, 3)) {
            formattedFileSize = String.format(context.getString(R.string.app_size_mib), bytes / Math.pow(1024, 2));
        } else {
            formattedFileSize = String.format(context.getString(R.string.app_size_gib), bytes / Math.pow(1024, 3));
        }
        return formattedFileSize;
    }


    /**
     * Like a tap, this adds to the selected list and the select count, so SendData includes the
     * videos selected here. Already selected videos are skipped, so nothing is counted twice.
     */
    public void selectAll() {
        for (int i = 0; videos.size() > i; i++) {
            final loku_VideoItems iData = videos.get(i);

            if (!iData.getIsVideoSelected()) {

                jzzMediaItem.setSelectCount(jzzMediaItem.getSelectCount() + 1);
                selectedVideos.add(iData);
                loku_LoadAllGetData.list_path.add(iData.getVideo_icon_path());


                jzzMediaItem.setTotal_files_size(jzzMediaItem.getTotal_files_size() + iData.getVideo_size());

                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                Log.i("iamina", " Audio = Select All");
                iData.setIsVideoSelected(true);
            }
        }

    }

    /**
     * Only selected videos are cleared; each is also taken out of the selected list and the select
     * count.
     */
    public void unSelectAll() {

        for (int i = 0; videos.size() > i; i++) {
            final loku_VideoItems iData = videos.get(i);

            if (iData.getIsVideoSelected()) {

                jzzMediaItem.setSelectCount(jzzMediaItem.getSelectCount() - 1);
                selectedVideos.remove(iData);
                jzzMediaItem.setTotal_files_size(jzzMediaItem.getTotal_files_size() - iData.getVideo_size());

                loku_LoadAllGetData.list_path.remove(iData.getVideo_icon_path());
                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                Log.i("iamina", " Audio = Select All");
                iData.setIsVideoSelected(false);
            }
        }
    }
    /**
     * Child views found once per inflated row and reused through the view's tag.
     */
    private class ViewHolder {
        TextView name, size;
        Button btnSelected;
        ImageView ivVideoIcon;
        RelativeLayout relVideso;
    }

}
