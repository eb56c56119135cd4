package de.braronor.android.icecast;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Local HTTP proxy for one Icecast stream: it fetches the stream with ICY metadata, hands every
 * new StreamTitle to the listener and serves the pure audio on http://127.0.0.1:port/ to the
 * client that connected last. The stream is read from start() on, whether or not a client is
 * connected; audio nobody listens to is dropped.
 */
public class IcecastProxy {

    public interface Listener {
        /** called on the proxy's thread with the stream's "Artist - Title" */
        void onTitle(IcecastProxy source, String title);

        /** called on the proxy's thread when the stream cannot be read (any more) */
        void onStreamEnded(IcecastProxy source);
    }

    private static final String TAG = "IcecastProxy";

    private final URL streamURL;
    private final Listener listener;
    private ServerSocket serverSocket;
    /**
     * running, contentType and connection are written and read by different threads.
     */
    private volatile boolean running;
    private volatile String contentType = "audio/mpeg";
    private volatile HttpURLConnection connection;
    private Socket client;
    private OutputStream clientOut;

    public IcecastProxy(URL streamURL, Listener listener) {
        this.streamURL = streamURL;
        this.listener = listener;
    }

    /**
     * @return the local port the audio is served on
     */
    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // This is set before the threads start, or their loops would exit at once.
        running = true;
        startThread("icecast-proxy-accept", new Runnable() {
            @Override
            public void run() {
                acceptClients();
            }
        });
        startThread("icecast-proxy-stream", new Runnable() {
            @Override
            public void run() {
                readStream();
            }
        });
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            // Closing the socket makes the blocked accept() throw, and that is not logged once
            // running is false.
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        setClient(null, null);
        HttpURLConnection conn = connection;
        if (conn != null) {
            // Disconnecting unblocks the read thread. If the connection is not assigned yet,
            // readStream checks running after connecting.
            conn.disconnect();
        }
    }

    private static void startThread(String name, Runnable job) {
        Thread t = new Thread(job, name);
        // Daemon threads do not keep the process alive.
        t.setDaemon(true);
        t.start();
    }

    private void acceptClients() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                // read the request head up to its empty line; any request gets the stream
                InputStream in = socket.getInputStream();
                int matched = 0;
                int c;
                while (matched < 4 && (c = in.read()) != -1) {
                    // matched counts how much of "\r\n\r\n" has been seen in a row: even steps
                    // expect '\r' and odd steps '\n'. A stray '\r' restarts at 1, so
                    // "\r\n\r\r\n\r\n" still reaches 4.
                    matched = (c == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (c == '\r' ? 1 : 0);
                }
                OutputStream out = socket.getOutputStream();
                // A client that connects before the upstream answers gets the default audio/mpeg.
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + contentType
                        + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                out.flush();
                // A newer client replaces the previous one, whose socket is closed.
                setClient(socket, out);
            } catch (IOException e) {
                if (running) {
                    Log.w(TAG, "accept failed", e);
                }
            }
        }
    }

    /**
     * The lock keeps writeAudio from writing to a client that is being swapped or closed.
     */
    private synchronized void setClient(Socket socket, OutputStream out) {
        closeQuietly(client);
        client = socket;
        clientOut = out;
    }

    private synchronized void writeAudio(byte[] buf, int len) {
        if (clientOut == null) {
            return;
        }
        try {
            clientOut.write(buf, 0, len);
        } catch (IOException e) {
            // the player went away; it may connect again
            closeQuietly(client);
            client = null;
            clientOut = null;
        }
    }

    private void readStream() {
        try {
            connection = (HttpURLConnection) streamURL.openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            // stop() may have run before connection was assigned and could not disconnect it.
            if (!running) {
                connection.disconnect();
                return;
            }
            if (connection.getContentType() != null) {
                contentType = connection.getContentType();
            }
            int metaint = 0;
            String metaintHeader = connection.getHeaderField("icy-metaint");
            if (metaintHeader != null) {
                // A malformed header throws NumberFormatException, which ends the stream below.
                metaint = Integer.parseInt(metaintHeader.trim());
            }

            byte[] buf = new byte[8192];
            String lastTitle = null;
            while (running) {
                // audio: metaint bytes between two metadata blocks (all of it without metadata)
                int audioLeft = metaint > 0 ? metaint : Integer.MAX_VALUE;
                // Reads never cross the next metadata block. For example, metaint 16000 is read as
                // 8192 and then 7808 bytes.
                while (audioLeft > 0 && running) {
                    int n = in.read(buf, 0, Math.min(buf.length, audioLeft));
                    if (n < 0) {
                        throw new IOException("end of stream");
                    }
                    writeAudio(buf, n);
                    audioLeft -= n;
                }
                // metadata: one length byte (times 16), then e.g. StreamTitle='Artist - Title';
                int metaLength = in.read();
                if (metaLength < 0) {
                    throw new IOException("end of stream");
                }
                // The length byte is 0..255, so a block is 0..4080 bytes. A length of 0 carries no
                // title.
                byte[] meta = new byte[metaLength * 16];
                int got = 0;
                while (got < meta.length) {
                    int n = in.read(meta, got, meta.length - got);
                    if (n < 0) {
                        throw new IOException("end of stream");
                    }
                    got += n;
                }
                String title = parseTitle(new String(meta, "UTF-8"));
                if (title != null && !title.equals(lastTitle)) {
                    lastTitle = title;
                    listener.onTitle(this, title);
                }
            }
        } catch (IOException | RuntimeException e) {
            // running is false after an outside stop(), so neither a log nor a callback follows
            // then. Otherwise the proxy stops itself and reports once.
            if (running) {
                Log.w(TAG, "stream ended: " + e.getMessage());
                running = false;
                stop();
                listener.onStreamEnded(this);
            }
        }
    }

    static String parseTitle(String metadata) {
        String start = "StreamTitle='";
        int from = metadata.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        // For "StreamTitle='A - B';StreamUrl='';" this returns "A - B". Without "';" it ends at
        // the last quote. If that is the opening quote, to < from gives null.
        int to = metadata.indexOf("';", from);
        if (to < 0) {
            to = metadata.lastIndexOf('\'');
        }
        return to < from ? null : metadata.substring(from, to);
    }

    private static void closeQuietly(Socket c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
