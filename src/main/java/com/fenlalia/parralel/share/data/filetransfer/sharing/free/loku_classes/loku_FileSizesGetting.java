/*
 * Turns byte counts into display text from string resources, choosing the unit with thresholds at
 * 1024, 1024² and 1024³. Two methods format the scaled number into a resource format string. The
 * other three return only a unit label, in plain, sent and received variants.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_classes;

import android.content.Context;

import com.fenlalia.parralel.share.data.filetransfer.sharing.free.R;

public class loku_FileSizesGetting {
    /**
     * Negative sizes fall in the bytes branch. For example, 5000000 bytes is at least 1024² but
     * below 1024³, so 5000000 / 1048576 ≈ 4.77 goes to the MiB format.
     */
    public static String getHumanReadableSize(long size, final Context context) {
        final String readableSize;

        if (size < 1024) {
            readableSize = String.format(context.getString(R.string.app_size_b),
                    (double) size);
        } else if (size < Math.pow(1024, 2)) {
            readableSize = String.format(context.getString(R.string.app_size_kib),
                    (double) size / 1024);
        } else if (size < Math.pow(1024, 3)) {
            readableSize = String.format(context.getString(R.string.app_size_mib),
                    (double) size / Math.pow(1024, 2));
        } else {
            readableSize = String.format(context.getString(R.string.app_size_gib),
                    (double) size / Math.pow(1024, 3));
        }

        return (readableSize);
    }
    /**
     * Uses the same scaling as getHumanReadableSize but passes every range to the single
     * app_size_all format; for example, 2048 bytes passes 2.0.
     */
    public static String getHumanReadableSize2(long size, final Context context) {
        final String readableSize;

        if (size < 1024) {
            readableSize = String.format(context.getString(R.string.app_size_all),
                    (double) size);
        } else if (size < Math.pow(1024, 2)) {
            readableSize = String.format(context.getString(R.string.app_size_all),
                    (double) size / 1024);
        } else if (size < Math.pow(1024, 3)) {
            readableSize = String.format(context.getString(R.string.app_size_all),
                    (double) size / Math.pow(1024, 2));
        } else {
            readableSize = String.format(context.getString(R.string.app_size_all),
                    (double) size / Math.pow(1024, 3));
        }

        return (readableSize);
    }
    /**
     * Returns only the unit label, with the same thresholds as the scaling above, so it matches
     * the number from getHumanReadableSize2; 1023 gives the bytes label and 1024 the KB label.
     */
    public static String getHumanReadableSizeSimple(long size, final Context context) {
        final String readableSize;

        if (size < 1024) {
            readableSize = context.getString(R.string.str_b);
        } else if (size < Math.pow(1024, 2)) {
            readableSize = context.getString(R.string.str_kb);
        } else if (size < Math.pow(1024, 3)) {
            readableSize = context.getString(R.string.str_mb);
        } else {
            readableSize = context.getString(R.string.str_gib);
        }

        return (readableSize);
    }

    /**
     * Same thresholds as getHumanReadableSizeSimple, returning the sent-variant labels.
     */
    public static String getHumanReadableSizeSent(long size, final Context context) {
        final String readableSize;

        if (size < 1024) {
            readableSize = context.getString(R.string.str_b_sent);
        } else if (size < Math.pow(1024, 2)) {
            readableSize = context.getString(R.string.str_kb_sent);
        } else if (size < Math.pow(1024, 3)) {
            readableSize = context.getString(R.string.str_mb_sent);
        } else {
            readableSize = context.getString(R.string.str_gib_sent);
        }

        return (readableSize);
    }

    /**
     * Same thresholds again, returning the received-variant labels.
     */
    public static String getHumanReadableSizeReceived(long size, final Context context) {
        final String readableSize;

        if (size < 1024) {
            readableSize = context.getString(R.string.str_b_recv);
        } else if (size < Math.pow(1024, 2)) {
            readableSize = context.getString(R.string.str_kb_recv);
        } else if (size < Math.pow(1024, 3)) {
            readableSize = context.getString(R.string.str_mb_recv);
        } else {
            readableSize = context.getString(R.string.str_gib_recv);
        }

        return (readableSize);
    }
}
