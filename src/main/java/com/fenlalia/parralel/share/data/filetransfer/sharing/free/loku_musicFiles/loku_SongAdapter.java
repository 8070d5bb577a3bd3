/*
 * Reuses loku_FilesAdapter's row building, then swaps the click listener on each row for one that
 * toggles the song's selection. The toggle updates the song's flag and tick, adds or removes its
 * path in the shared list_path, moves loku_MediaItem's total size and count by that file, and
 * rewrites the send button's label. The music fragment is reached through a weak reference only to
 * reset its select-all control.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel.loku_MediaItem;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_activities.loku_SendingMainActivity;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_adapter.loku_FilesAdapter;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles.loku_classes.loku_SongAll;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The song rows of the music tab: loku_FilesAdapter's rows, select-all and unselect-all, with a
 * tap that resets the music tab's select-all control rather than the files tab's.
 */
public class loku_SongAdapter extends loku_FilesAdapter {

    /**
     * Weak, so a row listener held by the list does not keep the fragment alive.
     */
    WeakReference<loku_MusicActivity> musicActivityWeakReference;

    public loku_SongAdapter(Context context, List<loku_SongAll> songs, loku_MusicActivity fragment) {
        super(context, songs, null);
        musicActivityWeakReference = new WeakReference<>(fragment);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The superclass builds or recycles the row, including its tick view.
        View row = super.getView(position, convertView, parent);
        final View tick = row.findViewById(R.id.btn_selectedmusic);
        // The song is fixed when the row is bound; a recycled row gets a fresh listener on its
        // next getView.
        final loku_SongAll song = getAudioItemlist().get(position);

        // Replaces the row listener that loku_FilesAdapter set; the toggle is the same.
        row.findViewById(R.id.rel_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap clears the select-all control, even one that selects the last unselected
                // song.
                if (musicActivityWeakReference.get() != null)
                    musicActivityWeakReference.get().unselectOption();

                // The size is read at tap time; File.length gives 0 for a file that has gone, so
                // the totals then move by 0.
                long size = new File(song.getSong_path()).length();
                // The toggle follows the song's own flag, which refresh keeps in step with
                // list_path.
                if (song.isMusicSel()) {
                    song.setIsMusicSel(false);
                    tick.setVisibility(View.GONE);
                    loku_LoadAllGetData.list_path.remove(song.getSong_path());
                    loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() - size);
                    loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() - 1);
                } else {
                    song.setIsMusicSel(true);
                    tick.setVisibility(View.VISIBLE);
                    loku_LoadAllGetData.list_path.add(song.getSong_path());
                    loku_MediaItem.setTotal_files_size(loku_MediaItem.getTotal_files_size() + size);
                    loku_MediaItem.setSelectCount(loku_MediaItem.getSelectCount() + 1);
                }
                // The label shows the size of list_path, for example "Send Files  (4)" after four
                // songs are ticked.
                loku_SendingMainActivity.btnMorph1.setText("Send Files  (" + loku_LoadAllGetData.list_path.size() + ")");
            }
        });
        return row;
    }
}
