/*
 * Retrofit description of Last.fm web-service calls. Each path is a query string resolved against
 * ApiClient's base URL that fixes the method, API key and JSON format, and the @Query arguments
 * add the artist or track. Only artist.getinfo is parsed, into ArtistInfo; the others return raw
 * bodies.
 */
package free.tube.music.player.cloud.downloader.lastfm;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import free.tube.music.player.cloud.downloader.response.ArtistInfo;

public interface LastFmService {

    @GET("?method=artist.getinfo&api_key=YOUR_LASTFM_API_KEY&format=json")
    io.reactivex.Observable<ArtistInfo> getArtistPicInfo(@Query("artist") String val);

    @GET("?method=artist.gettoptags&api_key=YOUR_LASTFM_API_KEY&format=json")
    io.reactivex.Observable<ResponseBody> getTopTagsInfoByArtist(@Query("artist") String val);


    @GET("?method=track.gettoptags&api_key=YOUR_LASTFM_API_KEY&format=json")
    io.reactivex.Observable<ResponseBody> getTopTagsInfoByMusic(@Query("artist") String artist, @Query("track") String track);


    @GET("?method=track.search&api_key=YOUR_LASTFM_API_KEY&format=json")
    io.reactivex.Observable<ResponseBody> getProbaMusicInfo(@Query("track") String track);


}
