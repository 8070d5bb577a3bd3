/*
 * Shows a list of audio files, one row per song with its name and on-disk size, and lets the user
 * toggle each song for sending. A song's selection lives in its own flag and is mirrored into the
 * shared static path list loku_LoadAllGetData.list_path and the running byte total in
 * loku_MediaItem. The send button label always shows the path list's current size. selectAll and
 * unselectAll do the same bookkeeping in bulk. The owning fragment is held weakly and told through
 * SelectAllButtonControl before each tap's toggle.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter;

import android.annotation.SuppressLint;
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

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_FileFragment;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles.loku_classes.loku_SongAll;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class loku_FilesAdapter extends BaseAdapter {

    Context context;

    /**
     * Weak so the adapter does not keep the fragment alive; the click handler checks for null
     * before each call.
     */
    WeakReference<loku_FileFragment> fileFragmentWeakReference;
    /**
     * The same list object the caller passed in, so the selection flags set here are seen by
     * anyone holding that list.
     */
    List<loku_SongAll> AudioItem = new ArrayList<>();

    public loku_FilesAdapter(Context context, List<loku_SongAll> mAudioItem, loku_FileFragment fragment) {
        this.context = context;
        this.AudioItem = mAudioItem;
        fileFragmentWeakReference = new WeakReference<>(fragment);

    }

    @Override
    public int getCount() {
        // If the list is null the size call throws; the trace is printed and the list shows as
        // empty.
        try{
            return AudioItem.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the song; use getAudioItemlist to reach the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;


        // Rows are inflated and their child views looked up only once; a recycled row carries its
        // ViewHolder in the tag.
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.loku_adapter_files_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = convertView
                    .findViewById(R.id.audio_names);
            viewHolder.rlMusic = convertView
                    .findViewById(R.id.rel_music);
            viewHolder.btnMusic = convertView
                    .findViewById(R.id.btn_selectedmusic);
            viewHolder.size = convertView.findViewById(R.id.audio_sizes);
            viewHolder.ivAudio = convertView.findViewById(R.id.audio_icons);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }


        final loku_SongAll iData = AudioItem.get(position);

        viewHolder.name.setText(iData.getmSongName());
        // The size is read from the file on every bind; File.length gives 0 for a missing file,
        // which lands in the bytes branch.
        long songSize = new java.io.File(iData.getSong_path()).length();

        viewHolder.size.setText("(" + getHumanReadableSize(context, songSize) + ")");

        // Visibility is set both ways because a recycled row may still show the previous song's
        // tick.
        if (iData.isMusicSel()) {
            viewHolder.btnMusic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnMusic.setVisibility(View.GONE);
        }


        // Each bind replaces the row's listener, so a recycled row always acts on its current
        // position.
        viewHolder.rlMusic
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fileFragmentWeakReference.get()!=null)
                            fileFragmentWeakReference.get().SelectAllButtonControl();

                        // Deselect rolls back all three shared values; the total drops by the
                        // file's length as read now.
                        if (AudioItem.get(position).isMusicSel()) {
                            AudioItem.get(position).setIsMusicSel(false);
                            viewHolder.btnMusic.setVisibility(View.GONE);


                            loku_LoadAllGetData.list_path.remove(iData.getSong_path());
                            // The count covers every path in the shared list, including ones added
                            // by the video adapters; three paths give "Send Files  (3)".
                            loku_SendingMainActivity.btnMorph1.setText(
                                    "Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                            loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() -
                                    new java.io.File(iData.getSong_path()).length());
                        } else {
                            AudioItem.get(position).setIsMusicSel(true);
                            viewHolder.btnMusic.setVisibility(View.VISIBLE);

                            // Select adds the path and grows the total by the file's current
                            // length.
                            loku_LoadAllGetData.list_path.add(iData.getSong_path());
                            loku_SendingMainActivity.btnMorph1.setText(
                                    "Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                            loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() +
                                    new java.io.File(iData.getSong_path()).length());
                        }



                    }
                });


        return convertView;

    }

    /**
     * Same bookkeeping as a tap, but already selected songs are skipped so no path or size is
     * added twice. Row ticks are not touched here; they follow the flags the next time each row is
     * bound.
     */
    public void selectAll() {
        for (int i = 0; AudioItem.size() > i; i++) {
            final loku_SongAll iData = AudioItem.get(i);

            if (!iData.isMusicSel()) {
                long songSize = new java.io.File(iData.getSong_path()).length();

                loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + songSize);

                loku_LoadAllGetData.list_path.add(iData.getSong_path());

                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                Log.i("iamina", " Audio = Select All");
                iData.setIsMusicSel(true);
            }
        }

    }

    /**
     * Mirror of selectAll: only selected songs are rolled back, each removing one occurrence of
     * its path and its current file length from the total.
     */
    public void unselectAll() {

        for (int i = 0; AudioItem.size() > i; i++) {
            final loku_SongAll iData = AudioItem.get(i);

            if (iData.isMusicSel()) {

                long songSize = new java.io.File(iData.getSong_path()).length();

                loku_LoadAllGetData.list_path.remove(iData.getSong_path());

                loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - songSize);


                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
                Log.i("iamina", " Audio = Select All");
                iData.setIsMusicSel(false);

            }
        }
    }
    /**
     * Binary units with cut-offs at 1024, 1024² and 1024³. Each format resource receives one
     * double, so its pattern needs a floating-point or %s conversion. For example, 1536 bytes
     * gives 1.5 in the KiB branch, and 1572864 bytes gives 1.5 in the MiB branch.
     */
    @SuppressLint("StringFormatInvalid")
    public static String getHumanReadableSize(Context context, long bytes) {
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
     * Returns the live list, not a copy, so flag changes made through it show on the next bind.
     */
    public List<loku_SongAll> getAudioItemlist(){
        return AudioItem;
    }



    /**
     * Child views found once per inflated row and reused through the view's tag.
     */
    private class ViewHolder {
        TextView name,size;
        RelativeLayout rlMusic;
        Button btnMusic;
        ImageView ivAudio;
    }
}
