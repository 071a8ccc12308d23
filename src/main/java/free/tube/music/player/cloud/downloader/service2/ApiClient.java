/*
 * Builds the app's HTTP services on one shared OkHttpClient with a 5-second connect timeout,
 * 10-second read and write timeouts and retry on connection failure. Each service getter creates a
 * new Retrofit instance on that client with a Gson converter; only the Last.fm one adds the
 * RxJava2 adapter its Observable methods need. httpGet issues a plain asynchronous GET.
 */
package free.tube.music.player.cloud.downloader.service2;

import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import free.tube.music.player.cloud.downloader.lastfm.LastFmService;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static OkHttpClient client;

    static {
        // Runs once when the class loads, so client exists before any static method uses it.
        initClient();
    }

    private static void initClient() {
        if (client == null) {
            synchronized (ApiClient.class) {
                if (client == null) {
                    client = new OkHttpClient
                            .Builder().retryOnConnectionFailure(true).connectTimeout(5, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }


    public static PortalService getAppUrlService(String url) {

        // Retrofit rejects a base URL that does not end in a slash, so url must end with one; no
        // call adapter is added because PortalService returns plain Calls.
        return new Retrofit
                .Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
                .create(PortalService.class);
    }

    public static PortalService getNotifiStatisticUrlService() {
        return getAppUrlService("https://stats.example/");
    }

    public static LastFmService getLastFmApiService() {

        return new Retrofit
                .Builder()
                .baseUrl("https://ws.audioscrobbler.com/2.0/")
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(LastFmService.class);
    }


    public static void httpGet(String url, Callback callback){
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }


}
