/*
 * Sorts a file into video, image or audio purely by the lowercased ending of its name, without
 * opening the file or checking that it exists. Each of the three static methods walks its own
 * chain of suffix tests and returns true at the first match, or false when none matches. The
 * loader in this package calls isVideoSupported twice per scan: first to decide which top-level
 * storage folders hold any video, then to pick which files inside those folders to list.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_Srchfiles;

import java.io.File;
import java.util.Locale;

/**
 * Holds only static checks and no state, so callers use the class name and never need an instance.
 */
public class VideoTypesLogic {


    /**
     * Returns true when the name ends with one of the video suffixes below. The file must not be
     * null, since getName is called on it. Only the name counts, so a folder named trip.mp4 also
     * passes. The dot is part of every suffix, so a bare name such as mp4 fails.
     */
    public static boolean isVideoSupported(File file) {

        // Lowercasing with the default locale makes each test case-insensitive: CLIP.MP4 becomes
        // clip.mp4 and matches this first branch.
        if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mp4")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mkv")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".3gp")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".webm")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mp2ts")) {

            return true;

        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".m2ts")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".avchd")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".avi")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".flv")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mov")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mp2")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mpg")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mpeg")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mpe")) {

            // endsWith needs the whole ending, so .mpe does not accept song.mpeg; that name
            // already returned true one branch earlier.
            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mpv")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".m4p")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".m4v")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".qt")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".swf")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".h264")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".hevc")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mpeg4")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mpeg2")) {

            return true;

        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".divx")) {

            return true;

        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".ts")) {

            // Names ending in .m2ts or .mp2ts also end with .ts, but earlier branches have already
            // returned true for them, so the result is the same either way.
            return true;

        }

        // Reached when no suffix matched, including names with no extension at all, such as README
        // or notes.
        return false;
    }

    /**
     * Applies the same suffix test to still and vector image formats. .tif and .tiff need separate
     * branches because a.tiff does not end with .tif.
     */
    public static boolean isImageSupported(File file) {

        if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".bmp")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".jpg")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".jpeg")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".gif")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".png")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".tif")) {

            return true;

        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".tiff")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".eps")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".raw")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".ico")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".webp")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".svg")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".ani")) {

            return true;
        }

        // No image suffix matched, for example photo.heic or a name with no dot.
        return false;
    }


    /**
     * Applies the same suffix test to audio formats, with the same null and case rules as
     * isVideoSupported.
     */
    public static boolean isAudioSupported(File file) {

        if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".pcm")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".wav")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".aiff")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mp3")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".aac")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".ogg")) {

            return true;

        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".wma")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".flac")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".alac")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".m4a")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".dsd")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".wave")) {

            // .wave needs its own branch because a.wave does not end with .wav.
            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".aiff")) {

            return true;

        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".m4r")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".xmf")) {

            return true;
        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mid")) {

            return true;
        }

        // No audio suffix matched, so the file is not treated as audio.
        return false;
    }
}
