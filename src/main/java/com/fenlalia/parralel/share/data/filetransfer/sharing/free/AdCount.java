/*
 * Decides which calls get an ad using a shared static counter: showAd returns true on every third
 * call, starting with the first.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free;

public class AdCount {
    public static int i = 2;
    public static boolean changeWifi;

    public static boolean showAd() {

        switch (i) {
            case 0:
                i = 1;
                return false;
            case 1:
                i = 2;
                return false;
            case 2:
                i = 0;
                return true;
            // Any out-of-range value resets the cycle without showing.
            default:
                i = 2;
                return false;
        }

    }
}
