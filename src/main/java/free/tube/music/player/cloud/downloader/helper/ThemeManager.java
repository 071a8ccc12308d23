/*
 * Keeps app skins in step with a server list, the local theme table and the stored current-theme
 * id, and applies them through SkinCompatManager. Construction resets any theme left in state 1 to
 * 0, so a theme whose download was interrupted can be started again. updateFromServer merges the
 * server list with local rows and keeps their state, save time and local version. updateTheme also
 * re-downloads the current theme when its versions differ. setTheme chooses between downloading
 * and applying a theme, and each change is announced with ThemeChangedEvent or SkinChangedEvent.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.database.ThemeQuery;
import free.tube.music.player.cloud.downloader.database2.ThemeStore;
import free.tube.music.player.cloud.downloader.event.SkinChangedEvent;
import free.tube.music.player.cloud.downloader.event.ThemeChangedEvent;
import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.SkinCompatManager;

/**
 * Theme states: 0 not downloaded, 1 downloading, 2 downloaded,
 * 3 downloaded and current, 4 downloaded but outdated.
 */
public class ThemeManager {
    private static ThemeManager instance;
    private Context context;
    private Handler handler;
    /** The current theme before a download started from setTheme; restored if it fails. */
    private String previousThemeId;

    private ThemeManager(Application application) {
        context = application;
        List<ThemeInfo> themeInfos = ThemeQuery.getThemeList(context);
        // Uses the same lock as the server merge in updateFromServer, so this reset and a merge
        // cannot interleave.
        synchronized (ThemeManager.class) {
            for (ThemeInfo themeInfo : themeInfos) {
                if (themeInfo.getState() == 1) {
                    themeInfo.setState(0);
                    ThemeStore.update(context, themeInfo);
                }
            }
        }

        // new Handler() binds to the constructing thread's Looper, so results of finished
        // downloads are posted to the thread that first called getInstance.
        handler = new Handler();
    }

    /**
     * Finds the first stored theme that matches the current id and whose local and server versions
     * differ, and re-downloads it silently. Only that first match is handled.
     */
    private void checkCurrentTheme() {
        List<ThemeInfo> themeInfos = ThemeQuery.getThemeList(context);
        PrefStore prefStore = PrefStore.getInstance();
        String currentId = prefStore.getCurrentThemeId();
        for (ThemeInfo themeInfo : themeInfos) {
            if (currentId.equals(themeInfo.getSkin_id())
                    && !themeInfo.getLocal_version().equals(themeInfo.getServer_version())) {
                downloadTheme(themeInfo, true);
                break;
            }
        }
    }

    /**
     * Marks the theme as downloading (state 1), saves it and broadcasts before the download
     * starts. On success, which runs on the handler's thread, the local version catches up with
     * the server version and the state becomes 2. The skin is applied only if the theme is still
     * the current id, so a theme picked in the meantime is not overridden. silent suppresses the
     * success toast and the rollback on failure.
     */
    private void downloadTheme(final ThemeInfo theme, final boolean silent) {
        theme.setState(1);
        ThemeStore.update(context, theme);
        EventBus.getDefault().post(new ThemeChangedEvent());
        DownloadPaths.downloadTheme(context, theme, new DownloadPaths.ThemeDownloadListener2() {
            @Override
            public void onDownloaded() {
                FlurryAgent.logEvent("Theme—下载皮肤成功");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once the versions match, getThemeList no longer shows this theme as
                        // outdated (state 4).
                        theme.setLocal_version(theme.getServer_version());
                        theme.setState(2);
                        ThemeStore.update(context, theme);
                        PrefStore prefStore = PrefStore.getInstance();
                        if (prefStore.getCurrentThemeId().equals(theme.getSkin_id())) {
                            applySkin(theme, silent);
                        }
                        EventBus.getDefault().post(new ThemeChangedEvent());
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                FlurryAgent.logEvent("Theme—下载皮肤失败");
                ToastUtils.showToast(context, R.string.theme_download_fail);
                theme.setState(0);
                // Repeats the update until ThemeStore.update returns true, so the reset to 0 is
                // saved before the event is posted.
                while (!ThemeStore.update(context, theme))
                    ;
                // The skin still applied stays the current one.
                if (!silent && theme.getSkin_id().equals(PrefStore.getInstance().getCurrentThemeId())) {
                    // Only a user-started download is rolled back, to the previousThemeId saved by
                    // setTheme.
                    PrefStore.getInstance().setCurrentThemeId(previousThemeId);
                }
                EventBus.getDefault().post(new ThemeChangedEvent());
            }
        });
    }

    /**
     * Loads the skin file named by PicUrlUtils. An empty path means the built-in skin and switches
     * strategy from Integer.MAX_VALUE to 0. The current id is saved only in onSuccess, so a failed
     * load changes nothing but the log.
     */
    private void applySkin(final ThemeInfo theme, final boolean silent) {
        String externalPath = PicUrlUtils.getThemeFileName(theme);
        int strategy = Integer.MAX_VALUE;
        if (TextUtils.isEmpty(externalPath)) {
            strategy = 0;
        }
        SkinCompatManager.getInstance().loadSkin(externalPath, new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onStart() {
                FlurryAgent.logEvent("Theme—开始换肤");
            }

            @Override
            public void onSuccess() {
                FlurryAgent.logEvent("Theme—换肤成功");

                PrefStore.getInstance().setCurrentThemeId(theme.getSkin_id());
                // Theme "0" gets no row update here; getThemeList builds it itself rather than
                // reading it from ThemeQuery.
                if (!"0".equals(theme.getSkin_id())) {
                    theme.setState(2);
                    ThemeStore.update(context, theme);
                }

                EventBus.getDefault().post(new SkinChangedEvent());
                if (!silent) {
                    ToastUtils.showToast(context, R.string.theme_success);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                FlurryAgent.logEvent("Theme—换肤失败");
            }
        }, strategy);
    }

    /**
     * Double-checked lazy creation. The first caller's Application fixes the context, and later
     * arguments are ignored.
     */
    public static ThemeManager getInstance(Application application) {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the display list: a synthetic root "0" first, then the stored themes in their natural
     * sort order. The states set here are for display and are not saved. A downloaded theme (2)
     * whose versions differ becomes 4, and a downloaded or root theme that matches the current id
     * becomes 3. Example: with current id "5", theme 5 at state 2 with equal versions shows 3;
     * with differing versions it shows 4 and is not marked current.
     */
    public List<ThemeInfo> getThemeList(Context context) {
        List<ThemeInfo> themeInfos = new ArrayList<>();
        ThemeInfo root = new ThemeInfo();
        root.setSkin_id("0");
        themeInfos.add(root);
        List<ThemeInfo> innerList = ThemeQuery.getThemeList(context);
        String currentThemeId = PrefStore.getInstance().getCurrentThemeId();
        Collections.sort(innerList);
        themeInfos.addAll(innerList);
        for (ThemeInfo themeInfo : themeInfos) {
            if (themeInfo.getState() == 2
                    && !themeInfo.getServer_version().equals(themeInfo.getLocal_version())) {
                themeInfo.setState(4);
            }
            if (themeInfo.getSkin_id() == "0"
                    || themeInfo.getState() == 2) {
                if (currentThemeId.equals(themeInfo.getSkin_id())) {
                    themeInfo.setState(3);
                }
            }
        }
        return themeInfos;
    }

    /**
     * Acts on a displayed state. State 0 or 4 downloads the theme, though root "0" is applied
     * directly. State 3 (already current) and state 1 (in progress) are ignored, and any other
     * state, such as 2, applies the theme. Before a download the current id is switched to the new
     * theme, so the finished download applies it. The old id is kept for rollback if the download
     * fails.
     */
    public void setTheme(ThemeInfo themeInfo) {
        if (themeInfo.getState() == 0
                || themeInfo.getState() == 4) {
            if ("0".equals(themeInfo.getSkin_id())) {
                applySkin(themeInfo, false);
            } else {
                FlurryAgent.logEvent("Theme—开始下载皮肤");
                previousThemeId = PrefStore.getInstance().getCurrentThemeId();
                PrefStore.getInstance().setCurrentThemeId(themeInfo.getSkin_id());
                downloadTheme(themeInfo, false);
                ToastUtils.showToast(context, R.string.theme_download);
            }
        } else if (themeInfo.getState() != 3
                && themeInfo.getState() != 1) {
            applySkin(themeInfo, false);
        }
    }

    public void updateFromServer() {
        updateFromServer(false);
    }

    /**
     * Snapshots local themes by id before the request, so the callback can carry their state over
     * to the matching server entries. Server themes with no local row are flagged as new, and the
     * merged list is passed to ThemeStore.resetAll. An error reply is ignored and nothing is
     * written.
     */
    public void updateFromServer(final boolean checkTheme) {
        final Map<String, ThemeInfo> localThemes = new HashMap<String, ThemeInfo>();
        List<ThemeInfo> themeInfos = ThemeQuery.getThemeList(context);
        for (ThemeInfo themeInfo : themeInfos) {
            localThemes.put(themeInfo.getSkin_id(), themeInfo);
        }
        PlaylistLoader.getThemeListFromServer(context, new PlaylistLoader.ResultCallback() {
            @Override
            public void onBack(String json) {
                synchronized (ThemeManager.class) {
                    List<ThemeInfo> themes = PlaylistLoader.jsonToThemeList(json);
                    for (ThemeInfo theme : themes) {
                        if (localThemes.containsKey(theme.getSkin_id())) {
                            ThemeInfo localTheme = localThemes
                                    .get((theme.getSkin_id()));
                            theme.setState(localTheme.getState());
                            theme.setSave_time(localTheme.getSave_time());
                            theme.setLocal_version(localTheme.getLocal_version());
                            theme.setIs_new(false);
                        } else {
                            theme.setIs_new(true);
                        }
                    }
                    ThemeStore.resetAll(context, themes);
                    EventBus.getDefault().post(new ThemeChangedEvent());
                    if (checkTheme) {
                        checkCurrentTheme();
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Refreshes from the server and then runs checkCurrentTheme, which silently re-downloads the
     * current theme if it is outdated.
     */
    public void updateTheme() {
        updateFromServer(true);
    }
}
