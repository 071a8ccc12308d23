/*
 * Hosts a cached interstitial ad inside this activity's layout and closes as soon as no cached ad
 * is available. When the ad controller reports a Facebook ad, the skip control is hidden.
 * Otherwise the skip control closes the screen. The cached ad is released in onDestroy.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.ads.InterstitialAdManager;

public class NativeIntersActivity extends BaseActivity {
    @Override
    protected boolean isPassSplash() {
        return false;
    }

    /**
     * Left empty so the back key cannot dismiss the ad; the screen closes only through the skip
     * control or when no ad is available.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_intersad);
        View skipButtonView = findViewById(R.id.fl_skip);
        AdController adController
                = InterstitialAdManager.getInstance()
                .showCachedAd(
                        this,
                        findViewById(R.id.ll_ad_root),
                        skipButtonView
                );
        // A null controller means no cached ad could be shown, so the activity closes immediately.
        if (adController == null) {
            finish();
        } else {
            if (adController.isFbShowing()) {
                skipButtonView.setVisibility(View.GONE);
            } else {
                skipButtonView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }
                );
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy on every exit path, including the early finish when no ad was
        // available.
        InterstitialAdManager.getInstance().recycleShowingCacheAd();
    }
}
