// Stands in for the station's "radio core" API server: the signed read API (/read: onair,
// hitfinder, poll, gcm_categories), the write API (/write/login-token, /write/poll-update,
// /write/gcm-update) and the cover image and shop pages the song data links to.
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static stubs.servers.StubServers.json;
import static stubs.servers.StubServers.quote;

final class RadioCoreServer implements HttpHandler {
    static final String BASE = "http://127.0.0.1:18081";
    private final RadioData data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    RadioCoreServer(RadioData data) { this.data = data; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/read") || path.equals("/read/")) read(ex);
        else if (path.startsWith("/write/")) write(ex, path.substring(7));
        else if (path.startsWith("/cover/")) StubServers.send(ex, 200, "image/png", png(path.substring(7)));
        else if (path.startsWith("/shop/")) StubServers.send(ex, 200, "text/html; charset=utf-8",
                ("<html><body>Shop: " + path.substring(6) + "</body></html>").getBytes(StandardCharsets.UTF_8));
        else json(ex, 404, "{\"error\":\"not found\"}");
    }

    private void read(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServers.query(ex);
        if (!"phoneapp".equals(p.get("appid")) || !sha512("phoneapp" + p.get("ts") + "stubsecret").equals(p.get("token"))) {
            json(ex, 403, "{\"error\":\"invalid token\"}");
            return;
        }
        String id = p.get("identifier");
        long now = System.currentTimeMillis();
        switch (String.valueOf(p.get("action"))) {
            case "onair":
                json(ex, 200, songs(data.history(p.get("channel"), now, 1)));
                break;
            case "hitfinder":
                long t = id == null || id.equals("0") ? now : Math.min(now, RadioData.parseTs(id));
                json(ex, 200, songs(data.history(p.get("channel"), t, 20)));
                break;
            case "poll":
                json(ex, 200, "app".equals(id) && StubServers.pollShown && data.pollId != 0 ? poll() : "{\"data\":[]}");
                break;
            case "gcm_categories":
                StringBuilder b = new StringBuilder();
                data.categories.forEach((k, v) -> b.append(b.length() == 0 ? "" : ",").append(quote(k)).append(':').append(quote(v)));
                json(ex, 200, "{\"data\":{" + b + "}}");
                break;
            default:
                json(ex, 404, "{\"error\":\"unknown action\"}");
        }
    }

    private static String songs(List<RadioData.Play> plays) {
        StringBuilder b = new StringBuilder("{\"data\":[");
        for (RadioData.Play p : plays) {
            RadioData.Song s = p.song;
            String cover = s.cover == null ? null : BASE + "/cover/" + s.cover + ".png";
            b.append(b.charAt(b.length() - 1) == '[' ? "" : ",")
                    .append("{\"artist\":").append(quote(s.artist)).append(",\"song\":").append(quote(s.title))
                    .append(",\"ts\":").append(quote(RadioData.TS.format(java.time.Instant.ofEpochMilli(p.start))))
                    .append(",\"meta\":{\"song\":{\"aws\":{").append(s.shop == null ? "" : "\"info\":" + quote(s.shop))
                    .append(cover == null ? "" : (s.shop == null ? "" : ",") + "\"images\":{\"LargeImage\":" + quote(cover) + ",\"MediumImage\":" + quote(cover) + "}")
                    .append("}}}}");
        }
        return b.append("]}").toString();
    }

    private String poll() {
        int[] votes = data.votes();
        StringBuilder a = new StringBuilder(), r = new StringBuilder();
        for (int i = 0; i < votes.length; i++) {
            a.append(i == 0 ? "" : ",").append(quote(data.answers.get(i)));
            r.append(i == 0 ? "" : ",").append(votes[i]);
        }
        return "{\"data\":{\"poll_id\":" + data.pollId + ",\"title\":" + quote(data.question) + ",\"active\":" + quote(data.active)
                + ",\"answers\":[" + a + "],\"answers_result\":[" + r + "]"
                + (data.created == null ? "" : ",\"created\":" + quote(data.created))
                + (data.expired == null ? "" : ",\"expired\":" + quote(data.expired)) + "}}";
    }

    private void write(HttpExchange ex, String action) throws IOException {
        if (action.equals("login-token")) {
            String basic = "Basic " + Base64.getEncoder().encodeToString("phoneuser:stubpass".getBytes(StandardCharsets.UTF_8));
            if (!basic.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                json(ex, 401, "{\"error\":\"invalid credentials\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            json(ex, 200, "{\"access_token\":" + quote(token) + ",\"expires_in\":3600}");
            return;
        }
        String token = ex.getRequestHeaders().getFirst("access_token");
        if (token == null || !tokens.contains(token)) {
            json(ex, 403, "{\"error\":\"invalid access token\"}");
            return;
        }
        String body = StubServers.body(ex);
        switch (action) {
            case "poll-update":
                if (data.vote(intField(body, "poll_id"), intField(body, "answer_id"))) json(ex, 200, "{\"status\":\"ok\"}");
                else json(ex, 400, "{\"error\":\"unknown poll or answer\"}");
                break;
            case "gcm-update":
                StubServers.lastGcmUpdate = body;
                json(ex, 200, "{\"status\":\"ok\"}");
                break;
            default:
                json(ex, 404, "{\"error\":\"unknown action\"}");
        }
    }

    private static int intField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?(-?\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    static String sha512(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%0128x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 200x200 placeholder in one colour picked from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
