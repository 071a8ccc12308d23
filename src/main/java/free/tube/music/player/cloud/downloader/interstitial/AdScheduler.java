/*
 * Keeps the ordered list of placement configs parsed from remote config and one AdContainer per
 * placement id, created on first load. tryLoadAll asks each container to load with that config's
 * own interval, always with the sequential loader. tryShow walks the same order and shows the
 * first container with a ready ad. Both collections are read and changed only while holding the
 * priorities lock.
 */
package free.tube.music.player.cloud.downloader.interstitial;

import android.content.Context;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.AdConfigBean;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdScheduler {
    private final List<AdConfigBean> priorities = new ArrayList<>();
    private final Map<String, AdContainer> loaders = new HashMap<>();


    private void loadPriorities(Context context) {
        synchronized (priorities) {
            // The list is cleared before parsing, so a parse failure leaves it empty, and later
            // load and show calls then do nothing.
            priorities.clear();

            try {
                priorities.addAll(AdConfigBean.parseJson(RemoteConfig.getInstance().getIntersAdMainPriority()));
            } catch (Exception e) {
            }
        }
    }

    private static AdScheduler instance;

    private AdScheduler() {
        loadPriorities(ApplicationEx.getInstance());
    }

    public static AdScheduler getInstance() {
        synchronized (AdScheduler.class) {
            if (instance == null) {
                instance = new AdScheduler();
            }
        }
        return instance;
    }

    /**
     * This only refreshes an existing instance. Containers already in loaders stay in the map even
     * when their id leaves the list; they are just no longer visited.
     */
    public static void reloadParams(Context context){
        if(instance != null){
            instance.loadPriorities(context);
        }
    }


    public void tryLoadAll(Context context) {
        synchronized (priorities) {
            for (AdConfigBean configBean : priorities) {
                AdContainer container = loaders.get(configBean.getPrId());
                if (container == null) {
                    container = new AdContainer(configBean.getPrId());
                    loaders.put(configBean.getPrId(), container);
                }

                container.tryLoadAds(context, configBean.getTimeout(), false);
            }
        }
    }

    public AdContainer tryShow(InterstitialAdBase.InterstitialAdCallback callback) {
        AdContainer container = null;
        synchronized (priorities) {
            for (AdConfigBean configBean : priorities) {
                container = loaders.get(configBean.getPrId());
                if(container == null){
                    continue;
                }
                // The callback is attached before show so that open and close events reach the
                // caller. If nothing is shown, the callback is cleared so that an unused container
                // does not report to it.
                container.setCallback(callback);
                if (container.show()) {
                    return container;
                }

                container.setCallback(null);
                container = null;
            }
        }
        return container;
    }
}
