package free.tube.music.player.cloud.downloader.lastfm;

import d.ad;

import f.c.f_2;
import f.c.t;

import free.tube.music.player.cloud.downloader.response.ArtistInfo;

public interface LastFmService {

    /**
     * The key and format are fixed in the path; only the artist query parameter varies.
     */
    @f_2("?method=artist.getinfo&api_key=YOUR_LASTFM_API_KEY&format=json")
    c.a.f_2<ArtistInfo> getArtistPicInfo(@t("artist") String val);

    @f_2("?method=artist.gettoptags&api_key=YOUR_LASTFM_API_KEY&format=json")
    c.a.f_2<ad> getTopTagsInfoByArtist(@t("artist") String val);


    @f_2("?method=track.gettoptags&api_key=YOUR_LASTFM_API_KEY&format=json")
    c.a.f_2<ad> getTopTagsInfoByMusic(@t("artist") String artist, @t("track") String track);


    /**
     * Searches by track name alone, with no artist filter.
     */
    @f_2("?method=track.search&api_key=YOUR_LASTFM_API_KEY&format=json")
    c.a.f_2<ad> getProbaMusicInfo(@t("track") String track);


}
