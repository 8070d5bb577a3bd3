package com.fenlalia.parralel.share.data.filetransfer.sharing.free.Server;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the chosen files to a browser on the same network: "/" is a page listing each file with
 * its size and a link, "/<position in the list>/<file name>" is that file's bytes (two chosen
 * files may share a name), and any other path is answered 404.
 * The port is the starting screen's "port" extra, 55221 when it has none.
 */
public class WebMainServer extends NanoHTTPD {

    private static final int DEFAULT_PORT = 55221;

    private final Context context;
    private final FileTransferStatusListener listener;
    private final String[] files;

    public WebMainServer(Context context, FileTransferStatusListener listener, String[] files) {
        super(((Activity) context).getIntent().getIntExtra("port", DEFAULT_PORT));
        this.context = context;
        this.listener = listener;
        this.files = files;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.equals("/")) {
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML, listingPage());
        }
        File file = findFile(uri.substring(1));
        if (file != null) {
            try {
                String host = session.getRemoteIpAddress();
                Response response = newFixedLengthResponse(Response.Status.OK,
                        getMimeTypeForFile(file.getName()), new ReportingStream(file, host), file.length());
                response.addHeader("Content-Disposition", "attachment; filename=\""
                        + file.getName().replace("\"", "") + "\"; filename*=UTF-8''" + encode(file.getName()));
                listener.onBytesTransferStarted(host, file.getName());
                return response;
            } catch (IOException e) {
                // The file went away after it was found: answered like an unknown name.
                e.printStackTrace();
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "File not found: " + uri);
    }

    /**
     * A file keeps its Content-Length: NanoHTTPD would otherwise gzip text types for browsers.
     */
    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    /** The listed file that "<position>/<name>" links to, or null. */
    private File findFile(String link) {
        int slash = link.indexOf('/');
        try {
            File file = new File(files[Integer.parseInt(link.substring(0, Math.max(slash, 0)))]);
            return file.isFile() && file.getName().equals(link.substring(slash + 1)) ? file : null;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    private String listingPage() {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Shared files</title>"
                + "</head><body><h2>Shared files</h2><ul>");
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            if (!file.isFile()) {
                continue;
            }
            String name = escape(file.getName());
            page.append("<li><a href=\"/").append(i).append('/').append(encode(file.getName())).append("\">").append(name)
                    .append("</a> (").append(Formatter.formatFileSize(context, file.length())).append(")</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20").replace("*", "%2A");
        } catch (UnsupportedEncodingException e) {
            return name;
        }
    }

    /**
     * This device's IPv4 address on its Wi-Fi or hotspot interface (wlan, ap, swlan), else on any
     * other interface that is up, else the loopback address.
     */
    public String getHostAddress() {
        String other = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!(address instanceof Inet4Address)) {
                        continue;
                    }
                    String name = ni.getName();
                    if (name.startsWith("wlan") || name.startsWith("ap") || name.startsWith("swlan")) {
                        return address.getHostAddress();
                    }
                    if (other == null) {
                        other = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return other != null ? other : InetAddress.getLoopbackAddress().getHostAddress();
    }

    /**
     * The file's bytes as NanoHTTPD sends them, telling the listener how far the download got.
     * NanoHTTPD closes it after the last byte or when the browser goes away.
     */
    private class ReportingStream extends FilterInputStream {
        private final String host;
        private final String name;
        private final long total;
        private final long startTime = System.currentTimeMillis();
        private long done;
        private int lastProgress = -1;
        private boolean finished;

        ReportingStream(File file, String host) throws IOException {
            super(new FileInputStream(file));
            this.host = host;
            this.name = file.getName();
            this.total = file.length();
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                sent(1);
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            if (n > 0) {
                sent(n);
            }
            return n;
        }

        private void sent(int n) {
            done += n;
            int progress = total > 0 ? (int) (done * 100 / total) : 100;
            if (progress != lastProgress) {
                lastProgress = progress;
                long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                long remaining = (total - done) * elapsed / Math.max(1, done) / 1000;
                listener.onBytesTransferProgress(host, name, done, remaining + " s", total, progress);
            }
        }

        @Override
        public void close() throws IOException {
            super.close();
            if (finished) {
                return;
            }
            finished = true;
            if (done >= total) {
                listener.onBytesTransferCompleted(name, host);
            } else {
                listener.onBytesTransferCancelled(name, host, "Stopped after " + done + " of " + total + " bytes");
            }
        }
    }
}
