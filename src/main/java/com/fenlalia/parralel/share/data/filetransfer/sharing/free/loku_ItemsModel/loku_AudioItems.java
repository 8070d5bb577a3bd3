package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_ItemsModel;

/**
 * An audio file found by the folder scans of loku_classes: its name, size in bytes and path.
 */
public class loku_AudioItems {

    private String audio_video_name;
    private long audio_video_size;
    private String audio_video_icon_path;
    private boolean isAudioSelected;

    public void setAudio_video_name(String audio_video_name) {
        this.audio_video_name = audio_video_name;
    }

    public void setAudio_video_size(long audio_video_size) {
        this.audio_video_size = audio_video_size;
    }

    public void setAudio_video_icon_path(String audio_video_icon_path) {
        this.audio_video_icon_path = audio_video_icon_path;
    }

    public void setIsAudioSelected(boolean audioSelected) {
        this.isAudioSelected = audioSelected;
    }
}
