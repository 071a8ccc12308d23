/*
 * Singleton that fetches play-show theme data through PlaylistLoader, turns the "data" →
 * "PlayShow" JSON array into OnlineTheme entries after a fixed default entry, marks the entry at
 * the stored position, and passes the list to a callback. It also acts as a theme download
 * listener, forwarding progress and success as EventBus events.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Application;
import android.content.Context;

import com.ixsavo.onlinethemes.callback.ThemeDownloadListener;
import com.ixsavo.onlinethemes.theme.OnlineTheme;

import free.tube.music.player.cloud.downloader.event.NameCount;
import free.tube.music.player.cloud.downloader.event.FileEntry;
import free.tube.music.player.cloud.downloader.remote.JsonHelper;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineThemeLoader implements ThemeDownloadListener {

    private static OnlineThemeLoader instance = null;

    private Context context;

    private OnlineThemeLoader() {
    }

    private OnlineThemeLoader(Context context) {
        this.context = context;
    }

    /**
     * Only the application passed on the first call is stored; arguments on later calls are
     * ignored.
     */
    public static OnlineThemeLoader getInstance(Application application) {
        if (instance == null) {
            synchronized (OnlineThemeLoader.class) {
                if (instance == null) {
                    instance = new OnlineThemeLoader(application);
                }
            }
        }
        return instance;
    }

    public void getAllPlayShowList(ThemeListCallback callback) {
        PlaylistLoader.getPlayShowDataList(context, new PlaylistLoader.ResultCallback() {
            @Override
            public void onBack(String result) {
                // The default entry, with state 100, always comes first, so server items start at
                // index 1. If parsing fails partway, the entries added so far stay and the list is
                // still delivered.
                List<OnlineTheme> playShowList = new ArrayList<>();
                OnlineTheme defOnlineTheme = new OnlineTheme();
                defOnlineTheme.id = "default_play_show_id";
                defOnlineTheme.setOnlineThemeState(100);
                playShowList.add(defOnlineTheme);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray
                            ("PlayShow");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        OnlineTheme onlineTheme = new OnlineTheme();
                        // Missing fields become empty strings, not errors.
                        String img_v = JsonHelper.getString(obj, "img_v", "");
                        String url = JsonHelper.getString(obj, "url", "");
                        String id = JsonHelper.getString(obj, "id", "");
                        onlineTheme.img_v = img_v;
                        onlineTheme.url = url;
                        onlineTheme.id = id;
                        playShowList.add(onlineTheme);
                    }
                } catch (Exception e) {
                    onError();
                }
                // The stored position indexes the combined list, default entry included; a
                // position past the end leaves no entry marked with state 104.
                int index = PrefStore.getInstance().getPlayShowCurrentPosition();
                if (index < playShowList.size()) {
                    playShowList.get(index).setOnlineThemeState(104);
                }
                if (callback != null) {
                    callback.onListLoad(playShowList);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onDownloading(String themeId, int progress) {
        // Progress is forwarded as given, paired with the theme id.
        EventBus.getDefault().post(new NameCount(themeId, progress));
    }

    @Override
    public void onDownloadFailed(String themeId) {
    }

    @Override
    public void onDownloadSuccess(String themeId, File file) {
        EventBus.getDefault().post(new FileEntry(themeId, file));
    }

    public interface ThemeListCallback {
        void onListLoad(List<OnlineTheme> onlineThemeList);
    }
}
