// Stand-in for the remote servers' data: the stub server's catalogue (stubs/catalogue.json) and its look-ups.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
import java.util.stream.Collectors;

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
        int views, type;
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
    /** The home feed's daily list (type 9), whose songs are the day list "-1". */
    Playlist daily;
    List<Style> styles;
    Account youtubeAccount;
    List<Theme> skins, playShows;
    JsonObject config, adPriority;

    static Catalogue load(String path) throws Exception {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Catalogue.class);
        }
    }

    /** A song by its id, YouTube video id or SoundCloud track id. */
    Song song(String key) {
        return songs.stream().filter(s -> s.id.equals(key) || s.yt.equals(key) || String.valueOf(s.sc).equals(key)).findFirst().orElse(null);
    }

    /** An artist by id or (case-insensitive) name. */
    Artist artist(String key) {
        String name = key == null ? "" : key.trim();
        return artists.stream().filter(a -> a.id.equals(key) || a.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    Album album(String id) {
        return albums.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
    }

    List<Playlist> allPlaylists() {
        List<Playlist> all = new ArrayList<>(playlists);
        all.addAll(youtubeAccount.playlists);
        return all;
    }

    Playlist playlist(String id) {
        return allPlaylists().stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    Artist artistWithTop(String id) {
        return artists.stream().filter(a -> a.top.equals(id)).findFirst().orElse(null);
    }

    List<Song> songsOfArtist(Artist a) {
        return songs.stream().filter(s -> s.artist.equals(a.id)).collect(Collectors.toList());
    }

    List<Album> albumsOfArtist(Artist a) {
        return albums.stream().filter(al -> al.artist.equals(a.id)).collect(Collectors.toList());
    }

    /**
     * The songs of any list the servers hand out by id: a playlist (the account's too), an album, an
     * artist's top tracks, or the day lists "-1" (daily, turning with the day of the year), "-2" (top:
     * most played) and "-3" (new: latest released). Null for an unknown id.
     */
    List<Song> songsOf(String id) {
        Playlist p = playlist(id);
        if (p != null) {
            return p.songs.stream().map(this::song).collect(Collectors.toList());
        } else if (album(id) != null) {
            return songs.stream().filter(s -> id.equals(s.album)).collect(Collectors.toList());
        } else if (artistWithTop(id) != null) {
            return byPlays(songsOfArtist(artistWithTop(id)));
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
        Artist a = artistWithTop(id);
        return p != null ? p.title : al != null ? al.title : a != null ? a.name + " Top Tracks" : id;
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

    /** How many of the query's words (split at anything not a letter or digit, as a web search does) are in one of the fields. */
    static int hits(String query, String... fields) {
        String text = String.join(" ", fields).toLowerCase(Locale.ROOT);
        int n = 0;
        for (String word : (query == null ? "" : query).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            n += !word.isEmpty() && text.contains(word) ? 1 : 0;
        }
        return n;
    }

    List<Song> searchSongs(String query) {
        return songs.stream().filter(s -> matches(query, s.title, artistName(s), albumTitle(s))).collect(Collectors.toList());
    }

    /** Every id an image URL may name: songs (both ids), artists, albums, playlists, skins and play shows. */
    boolean knownId(String key) {
        return song(key) != null || artist(key) != null || album(key) != null || playlist(key) != null || artistWithTop(key) != null
                || themes().stream().anyMatch(t -> t.id.equals(key));
    }

    List<Theme> themes() {
        List<Theme> all = new ArrayList<>(skins);
        all.addAll(playShows);
        return all;
    }
}
