/*
 * Defines the contract for splash ad controllers: show a cached ad, release it, and report clicks,
 * skips, show end and back permission to a listener.
 */
package free.tube.music.player.cloud.downloader.splash;

public abstract class SplashAdController2 {
    public interface SplashAdListener {
        void onAdsClick();

        void onAdShowEnd();

        void onSkipClick();
        
        void setBackable(boolean canBack);
    }

    protected SplashAdListener listener;

    /**
     * @return 如果显示了广告，返回true。否则返回false;
     */
    abstract public boolean showCachedAd(boolean animate);

    abstract public void destroy();
}
