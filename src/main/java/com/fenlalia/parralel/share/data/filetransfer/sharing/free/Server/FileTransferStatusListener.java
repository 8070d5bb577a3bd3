package com.fenlalia.parralel.share.data.filetransfer.sharing.free.Server;

/**
 * Told by WebMainServer about each file download a browser makes. The calls come from the server's
 * own threads, not the UI thread.
 */
public interface FileTransferStatusListener {

    void onBytesTransferStarted(String host, String fileName);

    /**
     * size is the bytes sent so far, totalTransferSize the file's length, progress a percentage
     * from 0 to 100 and timeRemaining an estimate such as "12 s".
     */
    void onBytesTransferProgress(String host, String fileName, long size, String timeRemaining,
                                 long totalTransferSize, int progress);

    void onBytesTransferCompleted(String fileName, String host);

    /**
     * The browser went away or the file could not be read before every byte was sent.
     */
    void onBytesTransferCancelled(String fileName, String host, String message);
}
