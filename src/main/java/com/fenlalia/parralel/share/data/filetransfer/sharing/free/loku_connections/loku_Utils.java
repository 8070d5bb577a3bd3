package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections;

import java.io.File;

/**
 * Helpers of the transfer: finding the end of the header and naming received files.
 */
public class loku_Utils {

    /**
     * Index of the first byte after the first "\r\n\r\n" at or after offset, or -1 when the
     * buffer holds none.
     */
    public static int locationAfterCRLFCRLF(byte[] buffer, int offset) {
        for (int i = offset; i + 3 < buffer.length; i++) {
            if (buffer[i] == '\r' && buffer[i + 1] == '\n' && buffer[i + 2] == '\r' && buffer[i + 3] == '\n') {
                return i + 4;
            }
        }
        return -1;
    }

    /**
     * Replaces path separators, characters that file systems refuse and control characters with
     * replacement, and drops leading dots, so the name stays a plain file inside its folder. An
     * empty result becomes "file".
     */
    public static String genValidateFileName(String fileName, String replacement) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);
            if (c < 32 || "/\\:*?\"<>|".indexOf(c) >= 0) {
                sb.append(replacement);
            } else {
                sb.append(c);
            }
        }
        String name = sb.toString().trim();
        while (name.startsWith(".")) {
            name = name.substring(1);
        }
        return name.isEmpty() ? "file" : name;
    }

    /**
     * The path itself when no file exists there, else the first free "name (n).ext" beside it.
     */
    public static String genUniqueFilePath(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return filePath;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File candidate;
        int n = 1;
        do {
            candidate = new File(file.getParentFile(), base + " (" + n + ")" + ext);
            n++;
        } while (candidate.exists());
        return candidate.getPath();
    }

    /**
     * The text after the last dot of the file name, or "" when it has none.
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }
}
