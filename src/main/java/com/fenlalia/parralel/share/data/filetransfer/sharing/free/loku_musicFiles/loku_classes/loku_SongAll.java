package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_musicFiles.loku_classes;

/**
 * One song of the music tab, or one document of the files tab: its name, its path and whether it
 * is in the selection.
 */
public class loku_SongAll {

    private String song_path;
    private String mSongName;
    private boolean isMusicSel;

    public String getSong_path() {
        return song_path;
    }

    public void setSong_path(String song_path) {
        this.song_path = song_path;
    }

    public String getmSongName() {
        return mSongName;
    }

    public void setmSongName(String mSongName) {
        this.mSongName = mSongName;
    }

    public boolean isMusicSel() {
        return isMusicSel;
    }

    public void setIsMusicSel(boolean musicSel) {
        this.isMusicSel = musicSel;
    }
}
