/*
 * Builds the music tab from a single MediaStore audio query that fills one flat song list and a
 * sorted album map, then hangs two adapters on one song ListView: a fixed one over all songs and
 * one rebuilt for each album tapped. Which view shows, and whether an album is open, lives in
 * static flags of loku_LoadAllGetData, so they outlast this instance and steer it when it is built
 * again. Selection itself is held in the shared list_path; refresh copies it into each song's flag
 * and recomputes the select-all control, whose state isChecked mirrors.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles.loku_LoadAllGetData;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_fragments.loku_VideoFragment;
import com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles.loku_classes.loku_SongAll;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The music tab (position 3). It shows all songs from MediaStore, or their albums, where a tap on
 * an album opens its songs. A song is one loku_SongAll shared by both views, so a selection made
 * in one shows in the other. The view shown is kept in loku_LoadAllGetData's music_ flags, which
 * loku_SendingMainActivity reads on Back and when its search closes.
 */
public class loku_MusicActivity extends Fragment {

    private static final String ARG_POSITION = "position";
    /**
     * Set in onActivityCreated so the activity can reach the current instance.
     */
    private static loku_MusicActivity jzzMusicActivity_obj;
    public ListView lvSongs;
    public ListView lvAlbum;
    public RelativeLayout selectAllMusic;
    /**
     * Adapter over allSongs, built once per onActivityCreated and reattached whenever the
     * all-songs view is shown.
     */
    public loku_SongAdapter jzzSongAllAdapter_ob;
    /**
     * Adapter over the open album's songs, replaced on each album tap and null until the first
     * one.
     */
    public loku_SongAdapter jzzSongAdapter_obj;
    Button btnAllSongs, btnAlbums, check_boxSelectAllSongs;
    TextView text_SelectAllSongs;
    ArrayList<loku_SongAll> allSongs = new ArrayList<>();
    /**
     * Album name to its songs, in name order.
     */
    TreeMap<String, ArrayList<loku_SongAll>> albums = new TreeMap<>();
    ArrayList<String> albumNames = new ArrayList<>();
    /**
     * Mirrors what the select-all control shows; written only by setSelectAll, so the toggle below
     * reads the state on screen.
     */
    boolean isChecked = false;

    /**
     * The position is stored in the fragment's arguments so it survives re-creation by the
     * fragment manager.
     */
    public static loku_MusicActivity newInstance(int position) {
        loku_MusicActivity f = new loku_MusicActivity();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    public static loku_MusicActivity getJzzMusicActivity_obj() {
        return jzzMusicActivity_obj;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.loku_music_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set first, so the activity can reach this instance even while the rest of setup runs.
        jzzMusicActivity_obj = this;
        View view = getView();
        lvSongs = view.findViewById(R.id.lv_songs);
        lvAlbum = view.findViewById(R.id.lv_album);
        selectAllMusic = view.findViewById(R.id.rel_select_all_songs);
        btnAllSongs = view.findViewById(R.id.btn_all_songs);
        btnAlbums = view.findViewById(R.id.btn_albums);
        check_boxSelectAllSongs = view.findViewById(R.id.check_boxSelectAllSongs);
        text_SelectAllSongs = view.findViewById(R.id.text_SelectAllSongs);

        // Must run before the adapter and the album titles are built, since both read allSongs,
        // albums and albumNames.
        loadSongs();
        jzzSongAllAdapter_ob = new loku_SongAdapter(getActivity(), allSongs, this);
        List<String> albumTitles = new ArrayList<>();
        for (String album : albumNames) {
            // A row reads as the album name and its song count, for example an album with 3 songs
            // shows as "Rock  (3)".
            albumTitles.add(album + "  (" + albums.get(album).size() + ")");
        }
        // Rows follow albumNames order, which is what lets a tapped position index albumNames in
        // the click handler.
        lvAlbum.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, albumTitles));
        // Set only after the lists and their adapters exist.
        loku_LoadAllGetData.music_createview = true;

        // The static flag restores whichever view was last chosen, even across a new instance of
        // this fragment.
        if (loku_LoadAllGetData.music_isAllSong) {
            showAllSongs();
        } else {
            showAlbums();
        }

        btnAllSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllSongs();
            }
        });
        btnAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbums();
            }
        });

        lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album's list holds the same song objects as allSongs, so a tick set here
                // also shows in the all-songs view.
                jzzSongAdapter_obj = new loku_SongAdapter(getActivity(), albums.get(albumNames.get(position)), loku_MusicActivity.this);
                lvSongs.setAdapter(jzzSongAdapter_obj);
                lvAlbum.setVisibility(View.GONE);
                lvSongs.setVisibility(View.VISIBLE);
                selectAllMusic.setVisibility(View.VISIBLE);
                // Read by Back, which closes the album before anything else in this tab.
                loku_LoadAllGetData.music_isMusicAlbumOpen = true;
                loku_LoadAllGetData.music_isMusicFragment = true;
                // Must follow the adapter assignment above, since it refreshes jzzSongAdapter_obj.
                album_songs_refresh();
            }
        });

        check_boxSelectAllSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on whatever lvSongs shows, so in an open album only that album's songs
                // change, not all songs.
                loku_SongAdapter adapter = (loku_SongAdapter) lvSongs.getAdapter();
                if (isChecked) {
                    adapter.unselectAll();
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
                // isChecked is read before it is overwritten, so the control flips: pressed while
                // showing "Select All", it selects and then shows "Unselect All".
                setSelectAll(!isChecked);
            }
        });
    }

    /**
     * Reads every song that MediaStore lists and whose file still exists, and groups them by
     * album.
     */
    private void loadSongs() {
        // Clearing first keeps a repeated load from duplicating songs or album entries.
        allSongs.clear();
        albums.clear();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA};
        // Sorting by title in the query puts allSongs and every album's list in title order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Rows whose path is null or whose file no longer exists are skipped, so they show
                // in neither view.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                if (album == null) {
                    // Songs with no album name are grouped under one "Unknown" entry.
                    album = "Unknown";
                }
                loku_SongAll song = new loku_SongAll();
                song.setmSongName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                song.setSong_path(path);
                allSongs.add(song);
                if (!albums.containsKey(album)) {
                    albums.put(album, new ArrayList<loku_SongAll>());
                }
                albums.get(album).add(song);
            }
            cursor.close();
        }
        // A fresh list of the TreeMap keys, hence in sorted name order.
        albumNames = new ArrayList<>(albums.keySet());
    }

    private void showAllSongs() {
        loku_LoadAllGetData.music_isAllSong = true;
        // No album is shown in this view, so the album-open flag is cleared.
        loku_LoadAllGetData.music_isMusicAlbumOpen = false;
        markButton(btnAllSongs, btnAlbums);
        lvAlbum.setVisibility(View.GONE);
        lvSongs.setVisibility(View.VISIBLE);
        selectAllMusic.setVisibility(View.VISIBLE);
        // Replaces any album adapter that lvSongs was showing.
        lvSongs.setAdapter(jzzSongAllAdapter_ob);
        allsongs_refresh();
    }

    private void showAlbums() {
        loku_LoadAllGetData.music_isAllSong = false;
        loku_LoadAllGetData.music_isMusicAlbumOpen = false;
        markButton(btnAlbums, btnAllSongs);
        // The album adapter stays set on lvSongs; it is only hidden.
        lvSongs.setVisibility(View.GONE);
        selectAllMusic.setVisibility(View.GONE);
        lvAlbum.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen button gets the filled background and white text, the other the plain background
     * and primary color.
     */
    private void markButton(Button on, Button off) {
        on.setBackgroundResource(R.drawable.custom_backgound_button);
        on.setTextColor(getResources().getColor(R.color.white));
        off.setBackgroundResource(R.drawable.custom_backgound_button_simple);
        off.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Marks each song selected exactly when its path is in list_path, after list_path changed
     * elsewhere (for example in the search list), and recomputes the select-all control.
     */
    public void allsongs_refresh() {
        refresh(jzzSongAllAdapter_ob);
    }

    public void album_songs_refresh() {
        // Needs an album to have been opened first, since jzzSongAdapter_obj is set only by an
        // album tap.
        refresh(jzzSongAdapter_obj);
    }

    private void refresh(loku_SongAdapter adapter) {
        // Starts false on an empty list, so an empty album never shows as all selected; with three
        // songs of which two are in list_path, the result is false.
        boolean all = !adapter.getAudioItemlist().isEmpty();
        for (loku_SongAll song : adapter.getAudioItemlist()) {
            song.setIsMusicSel(loku_LoadAllGetData.list_path.contains(song.getSong_path()));
            all = all && song.isMusicSel();
        }
        adapter.notifyDataSetChanged();
        setSelectAll(all);
    }

    /**
     * Called on a single song tap, which may leave the list partly selected.
     */
    public void unselectOption() {
        // Changes only the control; no song's selection is touched.
        setSelectAll(false);
    }

    /**
     * The field, the drawable and the label are always set together, so the control never
     * disagrees with isChecked.
     */
    private void setSelectAll(boolean checked) {
        isChecked = checked;
        check_boxSelectAllSongs.setBackgroundResource(checked ? R.drawable.loku_cbchk_blue : R.drawable.loku_cbunchk_blue);
        text_SelectAllSongs.setText(checked ? "Unselect All" : "Select All");
    }

    /**
     * Menu visibility is the tab-shown signal, as in the other tabs: only music counts as the
     * active media type while this tab is shown.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Only the shown signal changes flags; touching only static state here means it works
        // before this tab's views exist.
        if (menuVisible) {
            loku_LoadAllGetData.music_isMusicFragment = true;
            loku_LoadAllGetData.isImageFragment = false;
            if (loku_VideoFragment.getJzzVideoFragment_obj() != null) {
                loku_VideoFragment.getJzzVideoFragment_obj().isVideoFragment = false;
            }
        }
    }
}
