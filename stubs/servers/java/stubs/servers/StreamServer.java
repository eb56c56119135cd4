// Stands in for the station's icecast stream server: /<channel>/hq (128 kbps) and /<channel>/lq
// (64 kbps) send an endless MP3 stream of silent MPEG-1 Layer III frames (44.1 kHz, mono) at
// real-time pace, with ICY StreamTitle metadata from the channel's rotation when asked for.
package stubs.servers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/** A plain socket server, like icecast: exact lower-case icy-* header names, body ends at close. */
final class StreamServer implements Runnable {
    static final int METAINT = 16000;
    private static final long FRAME_NS = 1152 * 1_000_000_000L / 44100;
    private static final int PREROLL = 77; // ~2 s of frames sent at once
    private final RadioData data;
    private final ServerSocket server;
    private final Executor pool;

    StreamServer(RadioData data, Executor pool) throws IOException {
        this.data = data;
        this.pool = pool;
        server = new ServerSocket(18082, 50, InetAddress.getByName("127.0.0.1"));
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] req = String.valueOf(in.readLine()).split(" ");
            boolean icy = false;
            for (String l; (l = in.readLine()) != null && !l.isEmpty(); ) {
                icy |= l.toLowerCase().replace(" ", "").equals("icy-metadata:1");
            }
            String[] seg = (req.length > 1 ? req[1].replaceAll("\\?.*", "") : "").split("/");
            OutputStream out = socket.getOutputStream();
            if (seg.length != 3 || !data.channels.containsKey(seg[1]) || !seg[2].matches("hq|lq")) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: 10\r\n\r\nno stream\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String channel = seg[1];
            int kbps = seg[2].equals("hq") ? 128 : 64;
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: " + data.labels.get(channel) + "\r\nicy-br: " + kbps
                    + (icy ? "\r\nicy-metaint: " + METAINT : "") + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            if (req[0].equals("HEAD")) return;
            stream(out, channel, kbps, icy);
        } catch (IOException e) {
            // client went away
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void stream(OutputStream out, String channel, int kbps, boolean icy) throws IOException, InterruptedException {
        byte[] frame = new byte[1 + 144 * kbps * 1000 / 44100];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
        frame[3] = (byte) 0xC0; // mono
        int rest = 144 * kbps * 1000 % 44100, acc = 0, toMeta = METAINT;
        String sent = null;
        long t0 = System.nanoTime();
        for (long n = 0; ; n++) {
            acc += rest;
            int pad = acc >= 44100 ? 1 : 0;
            acc -= pad * 44100;
            frame[2] = (byte) ((kbps == 128 ? 0x90 : 0x50) | pad << 1); // bitrate index 9 or 5, 44.1 kHz
            int len = frame.length - 1 + pad;
            for (int off = 0; off < len; ) {
                int k = icy ? Math.min(len - off, toMeta) : len - off;
                out.write(frame, off, k);
                off += k;
                if (icy && (toMeta -= k) == 0) {
                    RadioData.Play p = data.now(channel);
                    String title = "StreamTitle='" + (p == null ? "" : p.song.artist + " - " + p.song.title) + "';";
                    out.write(title.equals(sent) ? new byte[1] : meta(title));
                    sent = title;
                    toMeta = METAINT;
                }
            }
            long wait = t0 + (n - PREROLL) * FRAME_NS - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
        }
    }

    private static byte[] meta(String title) {
        byte[] t = title.getBytes(StandardCharsets.UTF_8);
        int blocks = Math.min(255, (t.length + 15) / 16);
        byte[] m = new byte[1 + blocks * 16];
        m[0] = (byte) blocks;
        System.arraycopy(t, 0, m, 1, Math.min(t.length, blocks * 16));
        return m;
    }
}
