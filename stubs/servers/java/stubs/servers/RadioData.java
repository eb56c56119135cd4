// Stands in for the radio station's programme database behind the radio core API and the stream
// server: reads data/radio.txt (channels with song rotation, the poll, push categories) and
// computes from the clock what plays when. Keeps the live poll vote counts.
package stubs.servers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RadioData {
    static final long EPOCH = 1704067200000L; // 2024-01-01T00:00:00Z, start of every rotation
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.of("Europe/Berlin"));

    static final class Song {
        String artist, title, cover, shop;
        long ms;
    }

    static final class Play {
        final Song song;
        final long start;
        Play(Song song, long start) { this.song = song; this.start = start; }
    }

    final Map<String, List<Song>> channels = new LinkedHashMap<>();
    final Map<String, String> labels = new LinkedHashMap<>();
    final Map<String, String> categories = new LinkedHashMap<>();
    final List<String> answers = new ArrayList<>();
    int pollId;
    String question, active, created, expired;
    int[] votes;

    RadioData(Path file) throws IOException {
        List<Song> songs = null;
        List<Integer> counts = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            String[] f = line.substring(sp + 1).split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (line.substring(0, sp)) {
                case "channel":
                    channels.put(f[0], songs = new ArrayList<>());
                    labels.put(f[0], opt(f, 1) != null ? f[1] : f[0]);
                    break;
                case "song":
                    Song s = new Song();
                    s.artist = f[0];
                    s.title = f[1];
                    s.ms = Long.parseLong(f[2]) * 1000;
                    s.cover = opt(f, 3);
                    s.shop = opt(f, 4);
                    songs.add(s);
                    break;
                case "poll":
                    pollId = Integer.parseInt(f[0]);
                    question = f[1];
                    active = f[2];
                    created = date(opt(f, 3));
                    expired = date(opt(f, 4));
                    break;
                case "answer":
                    answers.add(f[0]);
                    counts.add(Integer.parseInt(f[1]));
                    break;
                case "category":
                    categories.put(f[0], f[1]);
                    break;
                default:
                    throw new IOException("unknown record: " + line);
            }
        }
        votes = counts.stream().mapToInt(Integer::intValue).toArray();
    }

    private static String opt(String[] f, int i) {
        return i < f.length && !f[i].isEmpty() ? f[i] : null;
    }

    /** Absolute yyyyMMddHHmmss kept; "+5d", "-2d", "+6h" taken relative to now. */
    private static String date(String v) {
        if (v == null || !(v.startsWith("+") || v.startsWith("-"))) return v;
        long n = Long.parseLong(v.substring(0, v.length() - 1)) * (v.endsWith("d") ? 86400000L : 3600000L);
        return TS.format(Instant.ofEpochMilli(System.currentTimeMillis() + n));
    }

    static long parseTs(String ts) {
        return LocalDateTime.parse(ts, TS).atZone(TS.getZone()).toInstant().toEpochMilli();
    }

    /** Plays on the channel that started at or before time t, newest first, at most n. */
    List<Play> history(String channel, long t, int n) {
        List<Play> out = new ArrayList<>();
        List<Song> songs = channels.get(channel);
        if (songs == null || t < EPOCH) return out;
        long cycle = songs.stream().mapToLong(s -> s.ms).sum();
        long start = t - (t - EPOCH) % cycle;
        int i = 0;
        while (start + songs.get(i).ms <= t) start += songs.get(i++).ms;
        while (out.size() < n && start >= EPOCH) {
            out.add(new Play(songs.get(i), start));
            i = (i + songs.size() - 1) % songs.size();
            start -= songs.get(i).ms;
        }
        return out;
    }

    Play now(String channel) {
        List<Play> h = history(channel, System.currentTimeMillis(), 1);
        return h.isEmpty() ? null : h.get(0);
    }

    synchronized boolean vote(int poll, int answer) {
        if (poll != pollId || answer < 0 || answer >= votes.length) return false;
        votes[answer]++;
        return true;
    }

    synchronized int[] votes() {
        return votes.clone();
    }
}
