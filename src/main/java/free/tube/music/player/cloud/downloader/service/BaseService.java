package free.tube.music.player.cloud.downloader.service;

import android.app.Service;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers the service's @Subscribe methods with EventBus for its lifetime.
 */
public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
