package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One connection to the receiver's loku_SocketServer, at the address the connection info gave.
 */
public class loku_SocketClient {
    private static final String TAG = "loku_SocketClient";
    /** The receiver starts its server when its own connection broadcast comes, so it may lag. */
    private static final int ATTEMPTS = 20;
    private static final int RETRY_DELAY_MS = 500;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public interface SendCallback {
        void send(OutputStream outputStream);
    }

    private final String mIpAddress;
    private volatile Socket mSocket;

    public loku_SocketClient(String ipAddress) {
        mIpAddress = ipAddress;
    }

    /**
     * Connects, retrying while the receiver is not listening yet, and hands the stream to the
     * callback. Nothing is called when no connection could be made.
     */
    public void send(SendCallback callback) {
        for (int attempt = 1; attempt <= ATTEMPTS; attempt++) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(mIpAddress, loku_SocketServer.PORT), CONNECT_TIMEOUT_MS);
                mSocket = socket;
                callback.send(socket.getOutputStream());
                return;
            } catch (IOException e) {
                Log.i(TAG, "connect attempt " + attempt + " failed: " + e);
                closeQuietly(socket);
            }
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void close() {
        closeQuietly(mSocket);
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
