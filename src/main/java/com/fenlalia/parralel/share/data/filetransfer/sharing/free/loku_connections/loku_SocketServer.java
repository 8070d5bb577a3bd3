package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_connections;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on PORT from construction until exit(). Connections are taken one after another, one
 * file each: the listener reads the stream in onReceive, may answer in onSend, and the connection
 * is then closed.
 */
public class loku_SocketServer {
    /** The port the receiver listens on and the sender connects to. */
    public static final int PORT = 8988;
    private static final String TAG = "loku_SocketServer";

    public interface SocketListener {
        void onReceive(InputStream inputStream);

        void onSend(OutputStream outputStream);
    }

    private final SocketListener mListener;
    private volatile ServerSocket mServerSocket;
    private volatile boolean mRunning = true;

    public loku_SocketServer(SocketListener listener) {
        mListener = listener;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, TAG);
        thread.start();
    }

    private void listen() {
        try {
            ServerSocket serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(PORT));
            mServerSocket = serverSocket;
            // exit() may have run while the socket was being bound.
            if (!mRunning) {
                serverSocket.close();
                return;
            }
            while (mRunning) {
                Socket socket = serverSocket.accept();
                try {
                    OutputStream out = socket.getOutputStream();
                    mListener.onReceive(socket.getInputStream());
                    if (!socket.isClosed()) {
                        mListener.onSend(out);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "connection failed", e);
                } finally {
                    socket.close();
                }
            }
        } catch (IOException e) {
            // accept() ends this way once exit() closes the socket.
            if (mRunning) {
                Log.e(TAG, "server stopped", e);
            }
        }
    }

    public void exit() {
        mRunning = false;
        ServerSocket serverSocket = mServerSocket;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
