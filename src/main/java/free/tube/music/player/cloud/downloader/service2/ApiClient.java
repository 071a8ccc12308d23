package free.tube.music.player.cloud.downloader.service2;

import d.aa;
import d.f_2;
import d.x;

import f.a.a.h;
import f.n;

import free.tube.music.player.cloud.downloader.lastfm.LastFmService;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static x client;

    static {
        // The client is built when the class loads, so it exists before any static method runs.
        initClient();
    }

    private static void initClient() {
        if (client == null) {
            synchronized (ApiClient.class) {
                if (client == null) {
                    // One shared OkHttp client is reused for every Retrofit service and for
                    // httpGet; the double check inside the lock keeps it single.
                    client = new x
                            .a_2().retryOnConnectionFailure(true).connectTimeout(5, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }


    public static PortalService getAppUrlService(String url) {

        // A new Retrofit instance is built on each call; only the OkHttp client beneath it is
        // shared.
        return new n
                .a_2()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(f.b.a.a_2.create())
                .build()
                .create(PortalService.class);
    }

    public static PortalService getNotifiStatisticUrlService() {
        return getAppUrlService("https://stats.example/");
    }

    public static LastFmService getLastFmApiService() {

        return new n
                .a_2()
                .baseUrl("https://ws.audioscrobbler.com/2.0/")
                .client(client)
                .addConverterFactory(f.b.a.a_2.create())
                .addCallAdapterFactory(h.create())
                .build()
                .create(LastFmService.class);
    }


    public static void httpGet(String url, f_2 callback){
        aa request = new aa.a_2().url(url).build();
        // Asynchronous call; the callback runs on an OkHttp worker thread, not the UI thread.
        client.newCall(request).enqueue(callback);
    }


}
