package free.tube.music.player.cloud.downloader.remote;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    public static AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }
}
