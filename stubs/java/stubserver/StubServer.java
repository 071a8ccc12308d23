// Stand-in for the remote servers the app calls: one local HTTP (port 80) and HTTPS (port 443) server that
// computes each reply from the request and stubs/catalogue.json. stubs/hosts points the code's host names here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubserver.Catalogue.Album;
import stubserver.Catalogue.Artist;
import stubserver.Catalogue.Playlist;
import stubserver.Catalogue.Song;
import stubserver.Catalogue.Style;
import stubserver.Catalogue.Tag;
import stubserver.Catalogue.Theme;

public class StubServer {
    /** The salt of SignUtils and the SDK requests: sig = MD5(SALT + data). */
    static final String SALT = "SIG_SALT_PLACEHOLDER";
    /** The salt of the online-themes module's requests (ThemeNetwork): sig = MD5(THEME_SALT + data). */
    static final String THEME_SALT = "SIGNATURE_SALT";
    static final String SUGGEST_HOST = "search-mixerbox-search-suggester-v2-llbl5ctlycjcmtrggog6aev5qm.us-east-1.cloudsearch.amazonaws.com";
    static final String MUSIC = "music.api-host.example", MATERIAL = "material.api-host.example";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Which signed backend answers which action. */
    private static final Map<String, String> ACTIONS = new HashMap<>();

    static {
        for (String a : new String[]{"get_spotify_playlist", "get_music_detail", "get_spotify_playlists_of_tag", "get_recommend_playlist",
                "get_notification_list", "get_youtube_keys", "get_music_filter_keys", "get_real_url"}) {
            ACTIONS.put(a, MUSIC);
        }
        ACTIONS.put("search_manual_songs", MATERIAL);
        ACTIONS.put("get_topic_data", MATERIAL);
        ACTIONS.put("get_client_id", "service.example");
        ACTIONS.put("disable_client_id", "service.example");
        ACTIONS.put("get_hot_songs", "keywords.example");
        ACTIONS.put("notification_statistics", "stats.example");
    }

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Catalogue cat;
    // Robolectric loads this class anew in each sandbox of a test run: the log, the switches and the fact that a
    // server runs are kept JVM-wide in JDK types, so every sandbox talks to the one server that bound the ports.
    private static final List<String[]> log = shared("log", () -> Collections.synchronizedList(new ArrayList<>()));
    private static final Set<String> failing = shared("failing", ConcurrentHashMap::newKeySet);
    private static final Set<String> refusing = shared("refusing", ConcurrentHashMap::newKeySet);
    private static final Set<String> disabledClientIds = shared("disabledClientIds", ConcurrentHashMap::newKeySet);
    private static final Map<String, Object> configOverrides = shared("configOverrides", ConcurrentHashMap::new);

    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, java.util.function.Supplier<T> init) {
        return (T) System.getProperties().computeIfAbsent("stubserver." + key, k -> init.get());
    }

    /** One request as the server saw it; url is the full URL with the Host header's name. */
    public static class Request {
        public final String method, url, body;

        Request(String method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + url + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static class Reply {
        final int code;
        final String type;
        final byte[] body;
        boolean chunked;
        String location;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Starts the server once (stub.address, default 127.0.0.1, ports 80 and 443). The catalogue comes from system property
     * stub.catalogue (default ../../stubs/catalogue.json, from build/app), the HTTPS key from
     * stub.keystore (default target/stub-keystore.p12, password "changeit").
     */
    public static synchronized void start() {
        if (http != null || System.getProperties().containsKey("stubserver.running")) {
            return;
        }
        try {
            cat = Catalogue.load(System.getProperty("stub.catalogue", "../../stubs/catalogue.json"));
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            InetAddress loopback = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            // Started from a daemon thread, so that the servers' dispatcher threads are daemons too and never hold the JVM.
            Thread starter = new Thread(() -> {
                for (HttpServer s : new HttpServer[]{http, https}) {
                    s.createContext("/", StubServer::handle);
                    s.setExecutor(pool);
                    s.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.getProperties().put("stubserver.running", "true");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        if (http != null) {
            System.getProperties().remove("stubserver.running");
        }
        http = null;
        https = null;
        pool = null;
    }

    /** The requests received so far, oldest first. */
    public static List<Request> requests() {
        synchronized (log) {
            List<Request> list = new ArrayList<>();
            for (String[] r : log) {
                list.add(new Request(r[0], r[1], r[2]));
            }
            return list;
        }
    }

    /** Forgets the request log, failure modes, config overrides and disabled client ids. */
    public static void reset() {
        log.clear();
        failing.clear();
        refusing.clear();
        configOverrides.clear();
        disabledClientIds.clear();
    }

    /** While on, requests to this host (or whose path starts with, or URL contains, this text) get HTTP 503. */
    public static void setFailing(String hostOrPath, boolean on) {
        if (on) {
            failing.add(hostOrPath);
        } else {
            failing.remove(hostOrPath);
        }
    }

    /** While on, the com.common.sdk backend at this host answers as to a bad signature (a non-zero code). */
    public static void setRefusing(String host, boolean on) {
        if (on) {
            refusing.add(host);
        } else {
            refusing.remove(host);
        }
    }

    /** Server params the config reply carries on top of the catalogue's; null clears them. */
    public static void setConfig(Map<String, ?> overrides) {
        configOverrides.clear();
        if (overrides != null) {
            configOverrides.putAll(overrides);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on 127.0.0.1:80 (http) and :443 (https); Ctrl-C stops it");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/stub-keystore.p12")))) {
            ks.load(in, pass);
        }
        // SunJSSE by name, so that a provider a test installs first (Conscrypt) does not serve this side.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = (host == null ? "localhost" : host.replaceFirst(":\\d+$", "")).toLowerCase();
            String path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String url = (ex instanceof HttpsExchange ? "https://" : "http://") + host + ex.getRequestURI();
            log.add(new String[]{ex.getRequestMethod(), url, body});
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(params(body));
            Reply r;
            if (isFailing(host, path, url)) {
                r = status(503);
            } else {
                try {
                    r = route(host, path, p, ex.getRequestHeaders());
                } catch (Exception e) {
                    r = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (r.location != null) {
                ex.getResponseHeaders().set("Location", r.location);
            }
            ex.sendResponseHeaders(r.code, r.chunked ? 0 : r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        } catch (Exception e) {
            ex.close();
        }
    }

    private static boolean isFailing(String host, String path, String url) {
        for (String f : failing) {
            if (host.equals(f) || path.startsWith(f) || url.contains(f)) {
                return true;
            }
        }
        return false;
    }

    private static Reply route(String host, String path, Map<String, String> p, Headers h) throws Exception {
        switch (host) {
            case MUSIC:
                return path.startsWith("/stream/") ? audio(path) : api(host, path, p);
            case MATERIAL:
                return path.startsWith("/files/") ? file(path) : path.equals("/themes.php") ? themes(p) : api(host, path, p);
            case "service.example":
            case "keywords.example":
            case "stats.example":
                return api(host, path, p);
            case "server.playlist-host.example":
                return playlistHost(path, p);
            case "prod.mixerbox.com":
                return mixerbox(path, p);
            case SUGGEST_HOST:
                return suggest(path, p);
            case "api.soundcloud.com":
            case "api-v2.soundcloud.com":
                return soundcloud(host, path, p);
            case "www.googleapis.com":
                return youtube(path, p, h);
            case "ws.audioscrobbler.com":
                return lastfm(path, p);
            case "i.ytimg.com":
            case "i1.sndcdn.com":
            case "lastfm.freetls.fastly.net":
                return image(host, path);
            case "ad.sdk-backend.example":
            case "analysis.sdk-backend.example":
            case "parameter.tracking.example":
            case "event.tracking.example":
                return sdk(host, path, p);
            default:
                return status(404);
        }
    }

    // ---- the signed backends (music, material, service, keywords, stats): form data=JSON, sig=MD5(SALT+JSON)

    private static Reply api(String host, String path, Map<String, String> p) {
        if (!path.equals(host.equals("stats.example") ? "/view/portal/api.php" : "/api.php")) {
            return status(404);
        }
        String data = p.get("data");
        if (data == null || !md5(SALT + data).equals(p.get("sig"))) {
            return json(m("status", m("code", -1, "msg", "sig error")));
        }
        JsonObject d = new JsonParser().parse(data).getAsJsonObject();
        String action = str(d, "action");
        if (!host.equals(ACTIONS.get(action))) {
            return json(m("status", m("code", -2, "msg", "unknown action " + action)));
        }
        try {
            return json(m("status", m("code", 0, "msg", "ok"), "data", apiData(action, d)));
        } catch (ApiError e) {
            return json(m("status", m("code", e.code, "msg", e.getMessage())));
        }
    }

    private static Object apiData(String action, JsonObject d) throws ApiError {
        switch (action) {
            case "get_spotify_playlist":
                return homeList(num(d, "img_count", 1));
            case "get_music_detail":
                return songDetails(str(d, "p_id"));
            case "get_spotify_playlists_of_tag":
                return playlistsOfTag(str(d, "tag"), str(d, "music_source"), num(d, "pg", 1), num(d, "ps", 10));
            case "get_recommend_playlist":
                return recommend(num(d, "recommend_list_count", 3), num(d, "img_count", 1));
            case "get_notification_list":
                return windowSchedule();
            case "search_manual_songs":
                return page(cat.searchSongs(str(d, "search_key")), 0, num(d, "count", 10)).stream().map(s -> songDetail(s, true)).collect(Collectors.toList());
            case "get_youtube_keys":
                return b64(cat.youtubeKey);
            case "get_music_filter_keys":
                return cat.blacklist.stream().map(k -> m("title", k)).collect(Collectors.toList());
            case "get_topic_data":
                return topics(str(d, "topic_list"));
            case "get_real_url": {
                Matcher t = Pattern.compile("/tracks/(\\d+)").matcher(str(d, "url"));
                Song s = cat.song(t.find() ? t.group(1) : str(d, "url"));
                if (s == null) {
                    throw new ApiError(1, "track not found");
                }
                return m("url", audioUrl(s));
            }
            case "disable_client_id":
                disabledClientIds.add(str(d, "client_id"));
                return m("client_id", clientId());
            case "get_client_id":
                return m("client_id", clientId());
            case "get_hot_songs":
                return hotKeywords(num(d, "size", 10)).stream().map(k -> m("name", k[0], "type", Integer.parseInt(k[1]))).collect(Collectors.toList());
            default: // notification_statistics
                if (!d.has("counts")) {
                    throw new ApiError(1, "no counts");
                }
                return null;
        }
    }

    /** The home feed: top and new playlists (the daily list first among the new), the client's recent lists (category 2), moods by tag, styles, artists. */
    private static List<Object> homeList(int imgCount) {
        List<Playlist> top = new ArrayList<>(cat.playlists), fresh = new ArrayList<>(cat.playlists);
        top.sort(Comparator.comparingInt((Playlist pl) -> pl.views).reversed());
        fresh.sort(Comparator.comparingLong((Playlist pl) -> pl.updated).reversed());
        fresh.add(0, cat.daily);
        List<Object> moods = new ArrayList<>(), styles = new ArrayList<>(), artists = new ArrayList<>();
        for (Style st : cat.styles) {
            List<Playlist> tagged = tagged(st.name, "");
            if (!tagged.isEmpty()) {
                moods.add(m("playlist_name", st.name, "data", playlistsJson(tagged, imgCount)));
                Map<String, Object> style = m("img", yt(tagged.get(0).id, "hqdefault"), "name", st.name, "type", st.vector == null ? "spotify" : "mixerBox");
                if (st.vector != null) {
                    style.put("vector_id", st.vector);
                }
                styles.add(style);
            }
        }
        for (Artist a : cat.artists) {
            artists.add(m("img", yt(a.id, "hqdefault"), "name", a.name, "a_id", a.id));
        }
        return Arrays.asList(section("Top", 1, 1, "playlists", playlistsJson(top, imgCount)),
                section("New", 1, 1, "playlists", playlistsJson(fresh, imgCount)),
                section("Recently Played", 2, 1, "playlists", new ArrayList<>()),
                section("Moods", 1, 2, "playlist_category", moods),
                section("Genres", 1, 3, "style", styles),
                section("Artists", 1, 5, "artist_list", artists));
    }

    private static Map<String, Object> section(String name, int categoryType, int dataType, String key, Object list) {
        return m("name", name, "category_type", categoryType, "list_type", 1, "data_type", dataType, key, list);
    }

    private static List<Playlist> tagged(String tag, String source) {
        List<Playlist> list = new ArrayList<>();
        for (Playlist pl : cat.playlists) {
            boolean hasTag = false;
            for (String t : pl.tags) {
                hasTag |= t.equalsIgnoreCase(tag);
            }
            if (hasTag && (source.isEmpty() || source.equals(pl.source))) {
                list.add(pl);
            }
        }
        return list;
    }

    private static List<Object> playlistsJson(List<Playlist> list, int imgCount) {
        List<Object> out = new ArrayList<>();
        for (Playlist pl : list) {
            Map<String, Object> o = m("p_id", pl.id, "title", pl.title, "view_count", pl.views, "update_time", pl.updated,
                    "music_source", pl.source, "music_count", String.valueOf(pl.songs.size()));
            if (pl.type != 0) {
                o.put("type", pl.type);
            }
            if (imgCount <= 1) {
                o.put("img", yt(pl.id, "hqdefault"));
            } else {
                o.put("imgs", covers(cat.songsOf(pl.id), imgCount));
            }
            out.add(o);
        }
        return out;
    }

    private static List<Object> covers(List<Song> songs, int count) {
        return page(songs, 0, count).stream().map(s -> m("img_big", yt(s.yt, "hqdefault"), "img_small", yt(s.yt, "default"))).collect(Collectors.toList());
    }

    /** The songs of a list; a SoundCloud list gives SoundCloud track ids, any other the YouTube video ids. */
    private static List<Object> songDetails(String id) {
        List<Song> songs = cat.songsOf(id);
        Playlist pl = cat.playlist(id);
        boolean soundcloud = pl != null && "soundcloud".equals(pl.source);
        return songs == null ? new ArrayList<>() : songs.stream().map(s -> songDetail(s, soundcloud)).collect(Collectors.toList());
    }

    private static Map<String, Object> songDetail(Song s, boolean soundcloud) {
        Artist a = cat.artist(s.artist);
        return m("track_id", soundcloud ? (Object) s.sc : s.yt, "song_name", s.title, "orig_title", a.name + " - " + s.title,
                "artist_name", a.name, "user_name", a.channel, "duration", s.seconds * 1000,
                "img", soundcloud ? scArt(s.sc) : yt(s.yt, "default"), "img_big", yt(s.yt, "hqdefault"));
    }

    private static Map<String, Object> playlistsOfTag(String tag, String source, int pg, int ps) {
        List<Playlist> list = tagged(tag, source);
        return m("playlists", playlistsJson(page(list, (Math.max(pg, 1) - 1) * ps, ps), 1), "total", list.size(), "pg", pg, "ps", ps);
    }

    private static List<Object> recommend(int count, int imgCount) {
        List<Playlist> list = new ArrayList<>(cat.playlists);
        list.sort(Comparator.comparingInt((Playlist pl) -> pl.views).reversed());
        List<Object> out = new ArrayList<>();
        for (Playlist pl : page(list, 0, count)) {
            out.add(m("p_id", pl.id, "title", pl.title, "view_count", pl.views, "source", "soundcloud".equals(pl.source) ? "s" : "y",
                    "music_count", String.valueOf(pl.songs.size()), "imgs", covers(cat.songsOf(pl.id), imgCount)));
        }
        return out;
    }

    /**
     * The recommend-window schedule: one entry a weekday (Calendar.DAY_OF_WEEK) at 19:00, as the app keeps one day's
     * songs, turning through the YouTube playlists ("spotify", fetched with get_music_detail) and the albums ("mixerBox",
     * fetched by vector id).
     */
    private static List<Object> windowSchedule() {
        List<String[]> lists = new ArrayList<>();
        for (Playlist pl : cat.playlists) {
            if ("youtube".equals(pl.source)) {
                lists.add(new String[]{pl.id, pl.title, "spotify"});
            }
        }
        for (Album al : cat.albums) {
            lists.add(new String[]{al.id, al.title, "mixerBox"});
        }
        List<Object> out = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            String[] l = lists.get((day - 1) % lists.size());
            out.add(m("id", l[0], "imgUrl", yt(l[0], "hqdefault"), "weekDay", day, "hour", 19,
                    "description", "Picked for you: " + l[1], "playlistTitle", l[1], "type", l[2]));
        }
        return out;
    }

    /** topic_list is "Name,page,count"; Theme lists the skins, PlayShow the play shows. */
    private static Map<String, Object> topics(String topicList) {
        String[] t = topicList.split(",");
        boolean skins = "Theme".equals(t[0]);
        int count = t.length > 2 ? Integer.parseInt(t[2].trim()) : 10;
        int from = t.length > 1 ? (Math.max(Integer.parseInt(t[1].trim()), 1) - 1) * count : 0;
        List<Object> out = new ArrayList<>();
        for (Theme th : page(skins ? cat.skins : "PlayShow".equals(t[0]) ? cat.playShows : new ArrayList<Theme>(), from, count)) {
            Map<String, Object> o = m("id", th.id, "title", th.title, "url", fileUrl(th, skins),
                    "img_v", "https://" + MATERIAL + "/files/img/" + th.id + ".png", "img_h", "https://" + MATERIAL + "/files/img/" + th.id + ".png");
            if (skins) {
                o.put("type", th.type);
                o.put("download", th.version);
            }
            out.add(o);
        }
        return m(t[0], out);
    }

    /**
     * The online-themes module (ThemeNetwork, remote URL https://material.api-host.example/themes.php): get_show lists
     * every play show in one sort, get_show_type those whose type is the tag (ThemeTag: 1 new, 2 hot, 3 recommend).
     */
    private static Reply themes(Map<String, String> p) {
        String data = p.get("data");
        if (data == null || !md5(THEME_SALT + data).equals(p.get("sig"))) {
            return json(m("status", m("code", -1, "msg", "sig error")));
        }
        JsonObject d = new JsonParser().parse(data).getAsJsonObject();
        boolean all = "get_show".equals(str(d, "action"));
        if (!all && !"get_show_type".equals(str(d, "action"))) {
            return json(m("status", m("code", -2, "msg", "unknown action " + str(d, "action"))));
        }
        List<Object> list = new ArrayList<>();
        for (Theme t : cat.playShows) {
            if (all || String.valueOf(t.type).equals(str(d, "type"))) {
                String img = "https://" + MATERIAL + "/files/img/" + t.id + ".png";
                list.add(m("id", t.id, "title", t.title, "name", t.title, "url", fileUrl(t, false), "img_v", img, "img_h", img));
            }
        }
        return json(m("status", m("code", 0, "msg", "ok"), "data", all ? Collections.singletonList(m("sort_name", "All", "list", list)) : list));
    }

    private static String clientId() throws ApiError {
        for (String id : cat.soundcloudClientIds) {
            if (!disabledClientIds.contains(id)) {
                return id;
            }
        }
        throw new ApiError(1, "no client id left");
    }

    /** Popular search words: the artists (type 1), then the most played songs (type 2). */
    private static List<String[]> hotKeywords(int size) {
        List<String[]> list = new ArrayList<>();
        for (Artist a : cat.artists) {
            list.add(new String[]{a.name, "1"});
        }
        for (Song s : Catalogue.byPlays(new ArrayList<>(cat.songs))) {
            list.add(new String[]{s.title, "2"});
        }
        return page(list, 0, size);
    }

    // ---- server.playlist-host.example: artist best match and its playlist

    private static Reply playlistHost(String path, Map<String, String> p) {
        if (path.equals("/best_match/")) {
            Artist a = cat.artist(p.get("keyword"));
            for (Artist other : cat.artists) {
                a = a == null && Catalogue.matches(p.get("keyword"), other.name) ? other : a;
            }
            return json(m("data", m("best_match", a == null ? m() : m("artist_name", a.name, "playlist_id", a.num, "playlist_cover", yt(a.id, "hqdefault")))));
        }
        if (path.equals("/showplaylist/")) {
            List<Object> songs = new ArrayList<>();
            for (Artist a : cat.artists) {
                if (String.valueOf(a.num).equals(p.get("id"))) {
                    for (Song s : Catalogue.byPlays(cat.songsOfArtist(a))) {
                        songs.add(m("song_name", s.title, "youtube_id", s.yt, "artist_name", a.name, "length", s.seconds));
                    }
                }
            }
            return json(m("data", m("songs_info", songs)));
        }
        return status(404);
    }

    // ---- prod.mixerbox.com: getVector (artist page, playlist, genre, artist list), searchVideo, popular terms

    private static Reply mixerbox(String path, Map<String, String> p) {
        String fn = path.equals("/service") ? p.getOrDefault("funcs", "") : path.startsWith("/api/2/") ? path.substring(path.lastIndexOf('/') + 1) : "";
        int limit = num(p.get("limit"), 25), skip = num(p.get("skip"), 0);
        switch (fn) {
            case "getVector":
                Map<String, Object> vector = vector(p.get("type"), p.getOrDefault("vectorId", ""), "true".equals(p.get("reverse")), limit, skip);
                return vector == null ? status(404) : json(m("getVector", vector));
            case "searchVideo":
                return json(m("searchVideo", m("items", searchVideo(p.get("q"), p.get("category"), limit, skip))));
            case "getPopularSearchedTerms":
                return json(m("getPopularSearchedTerms", m("items", hotKeywords(limit).stream().map(k -> m("text", k[0])).collect(Collectors.toList()))));
            default:
                return status(404);
        }
    }

    private static Map<String, Object> vector(String type, String id, boolean reverse, int limit, int skip) {
        List<Object> items = new ArrayList<>();
        if ("dj".equals(type)) {
            Artist a = cat.artist(id);
            return a == null ? null : artistPage(a);
        } else if ("playlist".equals(type)) {
            List<Song> songs = cat.songsOf(id);
            if (songs == null) {
                return null;
            }
            if (reverse) {
                Collections.reverse(songs);
            }
            for (Song s : page(songs, skip, limit)) {
                items.add(musicItem(s));
            }
            return m("id", id, "name", cat.titleOf(id), "size", songs.size(), "items", items);
        } else if ("genre".equals(type)) {
            for (Style st : cat.styles) {
                if (id.equals(st.vector)) {
                    for (Playlist pl : page(tagged(st.name, ""), skip, limit)) {
                        items.add(playlistItem(pl.id, pl.title, "", false));
                    }
                    return m("id", id, "name", st.name, "items", items);
                }
            }
        } else if ("vector".equals(type) && id.startsWith("vector_artists_")) {
            for (Artist a : page(cat.artists, skip, limit)) {
                items.add(djItem(a));
            }
            return m("id", id, "name", "Artists", "size", cat.artists.size(), "items", items);
        }
        return null;
    }

    private static Map<String, Object> artistPage(Artist a) {
        List<Object> items = new ArrayList<>(), related = new ArrayList<>();
        List<Song> songs = Catalogue.byPlays(cat.songsOfArtist(a));
        items.add(m("type", "divider", "title", "Top Songs"));
        for (Song s : songs) {
            items.add(musicItem(s));
        }
        items.add(m("type", "general", "margin", false, "views", m("footer", m("bgColor", false, "links", Arrays.asList(
                m("type", "link", "action", "query", "title", "More songs", "pageTitle", a.name, "align", 0,
                        "apiInfo", m("funcName", "searchVideo", "method", "GET", "arguments", m("category", "Music", "q", a.name))))))));
        if (!cat.albumsOfArtist(a).isEmpty()) {
            items.add(m("type", "divider", "title", "Albums"));
        }
        for (Album al : cat.albumsOfArtist(a)) {
            items.add(playlistItem(al.id, al.title, a.name, true));
        }
        for (Artist other : cat.artists) {
            if (other != a) {
                related.add(djItem(other));
            }
        }
        items.add(m("type", "carousel", "title", "Related Artists", "items", related));
        return m("id", a.id, "_id", a.id, "userId", a.channel, "name", a.name, "artistName", a.name, "imageUrl", yt(a.id, "hqdefault"),
                "isArtist", true, "total", songs.size(), "items", items);
    }

    private static List<Object> searchVideo(String q, String category, int limit, int skip) {
        List<Object> items = new ArrayList<>(), artists = new ArrayList<>(), albums = new ArrayList<>(), playlists = new ArrayList<>();
        if (skip == 0 && category == null) {
            for (Artist a : cat.artists) {
                if (Catalogue.matches(q, a.name)) {
                    artists.add(djItem(a));
                }
            }
            for (Album al : cat.albums) {
                if (Catalogue.matches(q, al.title, cat.artist(al.artist).name)) {
                    albums.add(playlistItem(al.id, al.title, cat.artist(al.artist).name, true));
                }
            }
            for (Playlist pl : cat.playlists) {
                if (Catalogue.matches(q, pl.title)) {
                    playlists.add(playlistItem(pl.id, pl.title, "", false));
                }
            }
            for (Object[] c : new Object[][]{{"Artists", artists}, {"Albums", albums}, {"Playlists", playlists}}) {
                if (!((List<?>) c[1]).isEmpty()) {
                    items.add(m("type", "carousel", "title", c[0], "items", c[1]));
                }
            }
        }
        for (Song s : page(cat.searchSongs(q), skip, limit)) {
            items.add(musicItem(s));
        }
        return items;
    }

    private static Map<String, Object> musicItem(Song s) {
        String name = cat.artistName(s) + " - " + s.title;
        return m("type", "music", "id", s.yt, "f", s.yt, "tt", name, "t", s.title, "tm", s.seconds,
                "tmStr", s.seconds / 60 + ":" + String.format("%02d", s.seconds % 60), "views", String.valueOf(s.plays), "embed", true, "mobile", true);
    }

    private static Map<String, Object> djItem(Artist a) {
        int n = cat.songsOfArtist(a).size();
        return m("type", "dj", "ref", a.id, "title", a.name, "subText", n + " songs", "size", n, "isArtist", true,
                "thumbnail", yt(a.id, "default"), "thumbnailHQ", yt(a.id, "hqdefault"));
    }

    private static Map<String, Object> playlistItem(String id, String title, String owner, boolean album) {
        return m("type", "playlist", "ref", id, "title", title, "owner", owner, "isAlbum", album, "size", cat.songsOf(id).size(),
                "thumbnail", yt(id, "default"), "thumbnailHQ", yt(id, "hqdefault"));
    }

    // ---- CloudSearch suggester

    private static Reply suggest(String path, Map<String, String> p) {
        if (!path.equals("/2013-01-01/suggest")) {
            return status(404);
        }
        String q = p.getOrDefault("q", "").toLowerCase().trim();
        List<Object> list = new ArrayList<>();
        List<String> words = new ArrayList<>();
        for (Artist a : cat.artists) {
            words.add(a.name);
        }
        for (Song s : cat.songs) {
            words.add(s.title);
        }
        for (String w : words) {
            String l = w.toLowerCase();
            if (!q.isEmpty() && (l.startsWith(q) || l.contains(" " + q)) && list.size() < 10) {
                list.add(m("suggestion", w, "score", 0, "id", Integer.toHexString(w.hashCode())));
            }
        }
        return json(m("status", m("rid", "stub", "time-ms", 0), "suggest", m("query", q, "found", list.size(), "suggestions", list)));
    }

    // ---- SoundCloud (api.soundcloud.com over http and https, api-v2.soundcloud.com)

    private static Reply soundcloud(String host, String path, Map<String, String> p) {
        String cid = p.get("client_id");
        if (cid == null || !cat.soundcloudClientIds.contains(cid) || disabledClientIds.contains(cid)) {
            return json(401, m("errors", Arrays.asList(m("error_message", "401 - Unauthorized"))));
        }
        int limit = num(p.get("limit"), 50), offset = num(p.get("offset"), 0);
        boolean linked = "1".equals(p.get("linked_partitioning"));
        String q = p.getOrDefault("q", "");
        Matcher t;
        if (host.equals("api-v2.soundcloud.com") && path.equals("/search/playlists")) {
            List<Playlist> found = new ArrayList<>();
            for (Playlist pl : cat.playlists) {
                if ("soundcloud".equals(pl.source) && Catalogue.matches(q, pl.title, String.join(" ", pl.tags))) {
                    found.add(pl);
                }
            }
            List<Object> collection = new ArrayList<>();
            for (Playlist pl : page(found, offset, limit)) {
                List<Object> tracks = new ArrayList<>();
                for (Song s : cat.songsOf(pl.id)) {
                    tracks.add(track(s));
                }
                collection.add(m("kind", "playlist", "id", Long.parseLong(pl.id), "title", pl.title, "likes_count", pl.views,
                        "artwork_url", null, "track_count", tracks.size(), "tracks", tracks));
            }
            return json(m("collection", collection, "total_results", found.size(),
                    "next_href", next("https://" + host + path, found.size(), offset, limit, cid, q)));
        } else if (host.equals("api.soundcloud.com") && path.equals("/tracks")) {
            List<Song> found = cat.searchSongs(q);
            List<Object> collection = new ArrayList<>();
            for (Song s : page(found, offset, limit)) {
                collection.add(track(s));
            }
            return json(linked ? m("collection", collection, "next_href", next("https://" + host + path, found.size(), offset, limit, cid, q)) : collection);
        } else if ((t = Pattern.compile("/tracks/(\\d+)(/stream)?").matcher(path)).matches() && cat.song(t.group(1)) != null) {
            if (t.group(2) == null) {
                return json(track(cat.song(t.group(1))));
            }
            Reply r = new Reply(302, "text/plain", new byte[0]);
            r.location = audioUrl(cat.song(t.group(1)));
            return r;
        } else if ((t = Pattern.compile("/playlists/(\\d+)/tracks").matcher(path)).matches() && cat.playlist(t.group(1)) != null) {
            List<Object> list = new ArrayList<>();
            for (Song s : page(cat.songsOf(t.group(1)), offset, limit)) {
                list.add(track(s));
            }
            return json(list);
        }
        return json(404, m("errors", Arrays.asList(m("error_message", "404 - Not Found"))));
    }

    /** next_href with offset first and more parameters after it (the playlist search cuts the offset out that way). */
    private static String next(String base, int total, int offset, int limit, String cid, String q) {
        return offset + limit >= total ? null
                : base + "?offset=" + (offset + limit) + "&limit=" + limit + "&q=" + enc(q) + "&client_id=" + cid + "&linked_partitioning=1";
    }

    private static Map<String, Object> track(Song s) {
        Artist a = cat.artist(s.artist);
        return m("kind", "track", "id", s.sc, "title", s.title, "duration", s.seconds * 1000, "genre", s.tags.isEmpty() ? "" : s.tags.get(0).name,
                "artwork_url", scArt(s.sc), "stream_url", "https://api.soundcloud.com/tracks/" + s.sc + "/stream",
                "playback_count", s.plays, "likes_count", s.plays / 10, "original_content_size", Media.wav(cat.audioSeconds, 0).length,
                "user", m("id", a.num, "username", a.name, "avatar_url", "https://i1.sndcdn.com/avatars-" + a.id + "-large.jpg"));
    }

    // ---- YouTube Data API v3 (key, or OAuth bearer for the account's channel and playlists)

    private static Reply youtube(String path, Map<String, String> p, Headers h) {
        String auth = h.getFirst("Authorization");
        boolean oauth = auth != null && auth.startsWith("Bearer ") && auth.length() > 7;
        String key = p.get("key");
        if (!oauth && (key == null || !key.equals(cat.youtubeKey))) {
            return key == null ? ytError(403, "The request is missing a valid API key.", "forbidden")
                    : ytError(400, "API key not valid. Please pass a valid API key.", "keyInvalid");
        }
        String token = p.getOrDefault("pageToken", "");
        if (!token.isEmpty() && !token.matches("OFF\\d+")) {
            return ytError(400, "The request specifies an invalid page token.", "invalidPageToken");
        }
        List<Object> all = new ArrayList<>();
        switch (path) {
            case "/youtube/v3/search": {
                // Ranked as a web search is: each item holding any of the query's words, most words first.
                String q = p.get("q");
                List<Object[]> ranked = new ArrayList<>();
                if ("playlist".equals(p.get("type"))) {
                    for (Playlist pl : cat.playlists) {
                        if ("youtube".equals(pl.source)) {
                            ranked.add(new Object[]{Catalogue.hits(q, pl.title), ytResult("youtube#playlist", "playlistId", pl.id, pl.title, "Stub Music")});
                        }
                    }
                    for (Album al : cat.albums) {
                        ranked.add(new Object[]{Catalogue.hits(q, al.title, cat.artist(al.artist).name),
                                ytResult("youtube#playlist", "playlistId", al.id, al.title, cat.artist(al.artist).channel)});
                    }
                } else {
                    for (Song s : cat.songs) {
                        ranked.add(new Object[]{Catalogue.hits(q, s.title, cat.artistName(s), cat.albumTitle(s)),
                                ytResult("youtube#video", "videoId", s.yt, cat.artistName(s) + " - " + s.title, cat.artist(s.artist).channel)});
                    }
                }
                ranked.sort(Comparator.comparingInt((Object[] r) -> (Integer) r[0]).reversed());
                for (Object[] r : ranked) {
                    if ((Integer) r[0] > 0) {
                        all.add(r[1]);
                    }
                }
                return json(ytPage("youtube#searchListResponse", all, p));
            }
            case "/youtube/v3/playlistItems": {
                String id = p.getOrDefault("playlistId", "");
                List<Song> songs = cat.songsOf(id);
                if (songs == null) {
                    return ytError(404, "The playlist identified with the request's playlistId parameter cannot be found.", "playlistNotFound");
                }
                for (Song s : songs) {
                    Artist a = cat.artist(s.artist);
                    all.add(m("kind", "youtube#playlistItem", "etag", "stub", "id", id + "." + s.yt, "snippet", m("title", a.name + " - " + s.title,
                            "description", "", "thumbnails", thumbs(s.yt), "playlistId", id, "position", all.size(),
                            "resourceId", m("kind", "youtube#video", "videoId", s.yt), "videoOwnerChannelTitle", a.channel)));
                }
                return json(ytPage("youtube#playlistItemListResponse", all, p));
            }
            case "/youtube/v3/channels":
                if (!"true".equals(p.get("mine"))) {
                    return json(ytPage("youtube#channelListResponse", all, p));
                }
                if (!oauth) {
                    return ytError(401, "Login Required.", "required");
                }
                all.add(m("kind", "youtube#channel", "etag", "stub", "id", cat.youtubeAccount.channelId,
                        "snippet", m("title", cat.youtubeAccount.title, "description", "", "thumbnails", thumbs(cat.youtubeAccount.channelId))));
                return json(ytPage("youtube#channelListResponse", all, p));
            case "/youtube/v3/playlists":
                if (cat.youtubeAccount.channelId.equals(p.get("channelId")) || oauth && "true".equals(p.get("mine"))) {
                    for (Playlist pl : cat.youtubeAccount.playlists) {
                        all.add(m("kind", "youtube#playlist", "etag", "stub", "id", pl.id,
                                "snippet", m("channelId", cat.youtubeAccount.channelId, "title", pl.title, "description", "",
                                        "thumbnails", thumbs(pl.id), "channelTitle", cat.youtubeAccount.title),
                                "contentDetails", m("itemCount", pl.songs.size())));
                    }
                }
                return json(ytPage("youtube#playlistListResponse", all, p));
            default:
                return ytError(404, "Not Found", "notFound");
        }
    }

    private static Map<String, Object> ytResult(String kind, String idKey, String id, String title, String channel) {
        return m("kind", "youtube#searchResult", "etag", "stub", "id", m("kind", kind, idKey, id),
                "snippet", m("title", title, "description", "", "thumbnails", thumbs(id), "channelTitle", channel));
    }

    /** A page of a list response; pageToken is "OFF" and the offset, maxResults 5 unless given (at most 50). */
    private static Map<String, Object> ytPage(String kind, List<Object> all, Map<String, String> p) {
        String token = p.getOrDefault("pageToken", "");
        int offset = token.startsWith("OFF") ? num(token.substring(3), 0) : 0, size = Math.min(num(p.get("maxResults"), 5), 50);
        Map<String, Object> out = m("kind", kind, "etag", "stub");
        if (offset + size < all.size()) {
            out.put("nextPageToken", "OFF" + (offset + size));
        }
        if (offset > 0) {
            out.put("prevPageToken", "OFF" + Math.max(offset - size, 0));
        }
        out.put("pageInfo", m("totalResults", all.size(), "resultsPerPage", size));
        out.put("items", page(all, offset, size));
        return out;
    }

    private static Map<String, Object> thumbs(String key) {
        return m("default", m("url", yt(key, "default"), "width", 120, "height", 90), "medium", m("url", yt(key, "mqdefault"), "width", 320, "height", 180),
                "high", m("url", yt(key, "hqdefault"), "width", 480, "height", 360));
    }

    private static Reply ytError(int code, String message, String reason) {
        return json(code, m("error", m("code", code, "message", message, "errors", Arrays.asList(m("message", message, "domain", "global", "reason", reason)))));
    }

    // ---- Last.fm (ws.audioscrobbler.com/2.0/)

    private static Reply lastfm(String path, Map<String, String> p) {
        if (!path.startsWith("/2.0")) {
            return status(404);
        }
        if (!cat.lastfmKey.equals(p.get("api_key"))) {
            return json(403, m("error", 10, "message", "Invalid API key - You must be granted a valid key by last.fm"));
        }
        Artist a = cat.artist(p.get("artist"));
        switch (p.getOrDefault("method", "").toLowerCase()) {
            case "artist.getinfo":
                return a == null ? lastfmNotFound("artist") : json(m("artist", m("name", a.name, "mbid", "", "url", "https://www.last.fm/music/" + enc(a.name),
                        "image", fmImages(a.id, 5), "tags", m("tag", tags(a.tags)), "bio", m("summary", a.name + " on the stub catalogue."))));
            case "artist.gettoptags":
                return a == null ? lastfmNotFound("artist") : json(m("toptags", m("tag", tags(a.tags), "@attr", m("artist", a.name))));
            case "track.gettoptags":
                for (Song s : cat.songs) {
                    if (a != null && s.artist.equals(a.id) && s.title.equalsIgnoreCase(p.getOrDefault("track", "").trim())) {
                        return json(m("toptags", m("tag", tags(s.tags), "@attr", m("artist", a.name, "track", s.title))));
                    }
                }
                return lastfmNotFound("track");
            case "track.search": {
                List<Object> list = new ArrayList<>();
                for (Song s : cat.songs) {
                    if (Catalogue.matches(p.get("track"), s.title, cat.artistName(s))) {
                        list.add(m("name", s.title, "artist", cat.artistName(s), "url", "https://www.last.fm/music/" + enc(cat.artistName(s)) + "/_/" + enc(s.title),
                                "listeners", String.valueOf(s.plays), "mbid", "", "image", fmImages(s.yt, 4)));
                    }
                }
                return json(m("results", m("opensearch:totalResults", String.valueOf(list.size()), "trackmatches", m("track", list),
                        "@attr", m("for", p.getOrDefault("track", "")))));
            }
            default:
                return json(400, m("error", 3, "message", "Invalid Method - No method with that name in this package"));
        }
    }

    private static Reply lastfmNotFound(String what) {
        return json(m("error", 6, "message", what.equals("artist") ? "The artist you supplied could not be found" : "Track not found", "links", new ArrayList<>()));
    }

    private static List<Object> fmImages(String key, int count) {
        String[][] sizes = {{"small", "34s"}, {"medium", "64s"}, {"large", "174s"}, {"extralarge", "300x300"}, {"mega", "300x300"}};
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(m("#text", "https://lastfm.freetls.fastly.net/i/u/" + sizes[i][1] + "/" + key + ".png", "size", sizes[i][0]));
        }
        return list;
    }

    private static List<Object> tags(List<Tag> tags) {
        return tags.stream().map(t -> m("name", t.name, "count", t.count, "url", "https://www.last.fm/tag/" + enc(t.name))).collect(Collectors.toList());
    }

    // ---- files: images, audio, skins and play shows

    /** A plain PNG for any catalogue id the image URL names (i.ytimg.com/vi/ID/..., sndcdn artworks-ID-large, Last.fm .../ID.png). */
    private static Reply image(String host, String path) {
        String key;
        if (host.equals("i.ytimg.com")) {
            String[] seg = path.split("/");
            key = seg.length > 2 && seg[1].equals("vi") ? seg[2] : "";
        } else {
            key = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
            if (host.equals("i1.sndcdn.com")) {
                key = key.replaceFirst("^[a-z]+-", "").replaceFirst("-[a-z0-9]+$", "");
            }
        }
        return cat.knownId(key) ? new Reply(200, "image/png", Media.png(key)) : status(404);
    }

    private static Reply audio(String path) {
        Song s = cat.song(path.substring("/stream/".length()).replaceFirst("\\.wav$", ""));
        return s == null ? status(404) : new Reply(200, "audio/wav", Media.wav(cat.audioSeconds, 220 + 55 * (s.sc % 8)));
    }

    /** Skin and play-show files; a refused skin is missing (404), a refused play show comes without its length. */
    private static Reply file(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z0-9]+$", "");
        if (path.startsWith("/files/img/")) {
            return image(MATERIAL, path);
        }
        boolean skin = path.startsWith("/files/skin/");
        for (Theme t : skin ? cat.skins : cat.playShows) {
            if (t.id.equals(name) && path.equals(fileUrl(t, skin).substring(("https://" + MATERIAL).length()))) {
                if (skin) {
                    return t.refused ? status(404) : new Reply(200, "application/octet-stream", Media.skin(t.id, t.bytes));
                }
                Reply r = new Reply(200, "video/mp4", Media.mp4(t.bytes));
                r.chunked = t.refused;
                return r;
            }
        }
        return status(404);
    }

    private static String fileUrl(Theme t, boolean skin) {
        return "https://" + MATERIAL + (skin ? "/files/skin/" + t.id + ".skin" : "/files/show/" + t.id + ".mp4");
    }

    private static String audioUrl(Song s) {
        return "https://" + MUSIC + "/stream/" + s.yt + ".wav";
    }

    private static String yt(String key, String kind) {
        return "https://i.ytimg.com/vi/" + key + "/" + kind + ".jpg";
    }

    private static String scArt(long sc) {
        return "https://i1.sndcdn.com/artworks-" + sc + "-large.jpg";
    }

    // ---- com.common.sdk: ad priority, base/channel, config, events (data=JSON, sig=MD5(SALT+JSON))

    private static Reply sdk(String host, String path, Map<String, String> p) {
        Map<String, String> paths = Map.of("ad.sdk-backend.example", "/app_return.php", "analysis.sdk-backend.example", "/app_api.php",
                "parameter.tracking.example", "/app_return.php", "event.tracking.example", "/app_entry.php");
        if (!path.equals(paths.get(host))) {
            return status(404);
        }
        long now = System.currentTimeMillis() / 1000;
        String data = p.get("data");
        boolean signed = !refusing.contains(host) && data != null && md5(SALT + data).equals(p.get("sig"));
        JsonObject d = signed ? new JsonParser().parse(data).getAsJsonObject() : new JsonObject();
        String action = str(d, "action");
        switch (host) {
            case "ad.sdk-backend.example":
                return !action.equals("native_ads_priority") ? json(m("code", 1, "msg", "sig error", "timestamp", now))
                        : json(m("code", 0, "timestamp", now, "data", b64(GSON.toJson(cat.adPriority))));
            case "analysis.sdk-backend.example":
                if (action.equals("base")) {
                    return json(m("code", 0, "timestamp", now, "msg", "ok"));
                } else if (action.equals("channel")) {
                    Map<String, String> ref = params(str(d, "referrer"));
                    boolean own = ref.containsKey("channel");
                    return json(m("code", 0, "timestamp", now, "msg", m("ch", own ? ref.get("channel") : str(d, "ch"),
                            "sub_ch", own ? ref.getOrDefault("sub_ch", "") : str(d, "sub_ch"))));
                }
                return json(m("code", 1, "msg", "sig error", "timestamp", now));
            case "parameter.tracking.example": {
                if (!action.equals("config")) {
                    return json(m("status", m("code", 1, "msg", "sig error", "timestamp", now, "country_code", cat.country)));
                }
                JsonObject config = cat.config.deepCopy();
                for (Map.Entry<String, Object> e : configOverrides.entrySet()) {
                    config.add(e.getKey(), GSON.toJsonTree(e.getValue()));
                }
                return json(m("status", m("code", 0, "timestamp", now, "country_code", cat.country, "encrypt", 1), "data", b64(GSON.toJson(config))));
            }
            default:
                return json(m("status", m("code", action.equals("event") && d.has("events") ? 0 : 1, "timestamp", now)));
        }
    }

    // ---- helpers

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static <T> List<T> page(List<T> list, int from, int count) {
        from = Math.min(Math.max(from, 0), list.size());
        return new ArrayList<>(list.subList(from, count <= 0 ? list.size() : Math.min(list.size(), from + count)));
    }

    private static Reply json(Object o) {
        return json(200, o);
    }

    private static Reply json(int code, Object o) {
        return new Reply(code, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply status(int code) {
        return new Reply(code, "text/plain", new byte[0]);
    }

    /** Query or form text to a map; a name without "=" maps to "". */
    private static Map<String, String> params(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    map.put(pair, "");
                }
            }
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        return num(str(o, key), def);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
