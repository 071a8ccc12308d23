// Stand-in for the remote servers' data: the stub server's catalogue (stubs/catalogue.json) and its look-ups.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Catalogue {
    static class Tag {
        String name;
        int count;
    }

    static class Song {
        String id, title, artist, album, yt, released;
        long sc;
        int seconds, plays;
        List<Tag> tags = new ArrayList<>();
    }

    static class Artist {
        String id, name, channel, top;
        int num;
        List<Tag> tags = new ArrayList<>();
    }

    static class Album {
        String id, title, artist;
    }

    static class Playlist {
        String id, title, source;
        List<String> tags = new ArrayList<>();
        List<String> songs = new ArrayList<>();
        int views;
        long updated;
    }

    static class Style {
        String name, vector;
    }

    static class Theme {
        String id, title, version;
        int type, bytes;
        boolean refused;
    }

    static class Account {
        String channelId, title;
        List<Playlist> playlists = new ArrayList<>();
    }

    int audioSeconds;
    String country, youtubeKey, lastfmKey;
    List<String> soundcloudClientIds, blacklist;
    List<Artist> artists;
    List<Album> albums;
    List<Song> songs;
    List<Playlist> playlists;
    List<Style> styles;
    Account youtubeAccount;
    List<Theme> skins, playShows;
    Map<String, Object> config;
    Map<String, List<String>> adPriority;

    static Catalogue load(String path) throws Exception {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Catalogue.class);
        }
    }

    /** A song by its id, YouTube video id or SoundCloud track id. */
    Song song(String key) {
        for (Song s : songs) {
            if (s.id.equals(key) || s.yt.equals(key) || String.valueOf(s.sc).equals(key)) {
                return s;
            }
        }
        return null;
    }

    /** An artist by id or (case-insensitive) name. */
    Artist artist(String key) {
        for (Artist a : artists) {
            if (a.id.equals(key) || a.name.equalsIgnoreCase(key == null ? "" : key.trim())) {
                return a;
            }
        }
        return null;
    }

    Album album(String id) {
        for (Album a : albums) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    List<Playlist> allPlaylists() {
        List<Playlist> all = new ArrayList<>(playlists);
        all.addAll(youtubeAccount.playlists);
        return all;
    }

    Playlist playlist(String id) {
        for (Playlist p : allPlaylists()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    List<Song> songsOfArtist(Artist a) {
        List<Song> list = new ArrayList<>();
        for (Song s : songs) {
            if (s.artist.equals(a.id)) {
                list.add(s);
            }
        }
        return list;
    }

    List<Album> albumsOfArtist(Artist a) {
        List<Album> list = new ArrayList<>();
        for (Album al : albums) {
            if (al.artist.equals(a.id)) {
                list.add(al);
            }
        }
        return list;
    }

    /**
     * The songs of any list the servers hand out by id: a playlist (the account's too), an album, an
     * artist's top tracks, or the day lists "-1" (daily, turning with the day of the year), "-2" (top:
     * most played) and "-3" (new: latest released). Null for an unknown id.
     */
    List<Song> songsOf(String id) {
        Playlist p = playlist(id);
        if (p != null) {
            List<Song> list = new ArrayList<>();
            for (String s : p.songs) {
                list.add(song(s));
            }
            return list;
        }
        if (album(id) != null) {
            List<Song> list = new ArrayList<>();
            for (Song s : songs) {
                if (id.equals(s.album)) {
                    list.add(s);
                }
            }
            return list;
        }
        for (Artist a : artists) {
            if (a.top.equals(id)) {
                return byPlays(songsOfArtist(a));
            }
        }
        List<Song> list = new ArrayList<>(songs);
        switch (id) {
            case "-1":
                Collections.rotate(list, -Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % list.size());
                return list;
            case "-2":
                return byPlays(list);
            case "-3":
                list.sort(Comparator.comparing((Song s) -> s.released).reversed());
                return list;
            default:
                return null;
        }
    }

    static List<Song> byPlays(List<Song> list) {
        list.sort(Comparator.comparingInt((Song s) -> s.plays).reversed());
        return list;
    }

    String titleOf(String id) {
        Playlist p = playlist(id);
        Album al = album(id);
        for (Artist a : artists) {
            if (a.top.equals(id)) {
                return a.name + " Top Tracks";
            }
        }
        return p != null ? p.title : al != null ? al.title : id;
    }

    String artistName(Song s) {
        return artist(s.artist).name;
    }

    String albumTitle(Song s) {
        return s.album == null ? s.title : album(s.album).title;
    }

    /** True when every word of the query is in one of the fields (case-insensitive); an empty query matches all. */
    static boolean matches(String query, String... fields) {
        String text = String.join(" ", fields).toLowerCase(Locale.ROOT);
        for (String word : (query == null ? "" : query).toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    List<Song> searchSongs(String query) {
        List<Song> list = new ArrayList<>();
        for (Song s : songs) {
            if (matches(query, s.title, artistName(s), albumTitle(s))) {
                list.add(s);
            }
        }
        return list;
    }

    /** Every id an image URL may name: songs (both ids), artists, albums, playlists, skins and play shows. */
    boolean knownId(String key) {
        if (song(key) != null || artist(key) != null || album(key) != null || playlist(key) != null) {
            return true;
        }
        for (Artist a : artists) {
            if (a.top.equals(key)) {
                return true;
            }
        }
        for (Theme t : themes()) {
            if (t.id.equals(key)) {
                return true;
            }
        }
        return false;
    }

    List<Theme> themes() {
        List<Theme> all = new ArrayList<>(skins);
        all.addAll(playShows);
        return all;
    }
}
