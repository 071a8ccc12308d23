/*
 * Builds the settings screen. It has switch rows whose on/off icons mirror PrefStore flags, rows
 * that open other setting screens or the privacy page, and a dialog for choosing a skin. initViews
 * finds the rows and routes all their clicks to onClick, which dispatches by view id. Each toggle
 * flips the stored flag, draws the matching icon and writes the flag back. refreshSwitches redraws
 * all five switches from PrefStore on every resume. RemoteConfig decides the recommend row's label
 * and whether the mobile-data download row is shown.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.event.SkinChangedEvent;
import free.tube.music.player.cloud.downloader.skin.SkinNames;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.SettingItemView;
import free.tube.music.player.cloud.downloader.view.SettingMoreItemView;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;

public class SettingFragment extends StayTimeFragment implements View.OnClickListener {
    @Override
    protected String getStatisticStayName() {
        return "Me";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated anew on each call, and initViews rebinds every row field to it.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        initViews(view);
        return view;
    }

    /**
     * Rows whose icon or label changes after creation. The privacy and theme rows are only wired
     * up by id.
     */
    private SettingItemView playlockItem;
    private SettingMoreItemView recommendPlaylistItem;
    private SettingItemView mobileDataPlayItem;
    private SettingItemView mobileDataDownloadItem;
    private SettingItemView shakeSongItem;
    private SettingItemView notificationItem;
    private SettingMoreItemView headSetItem;

    /**
     * Runs from onResume, after initViews has set the fields. A switch shows ic_switch_on when its
     * flag is true and ic_switch_off otherwise.
     */
    private void refreshSwitches() {
        if (PrefStore.getInstance().isPlaylockOpen()) {
            playlockItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            playlockItem.setImageRight(R.drawable.ic_switch_off);
        }

        if (PrefStore.getInstance().isMobileDataPlay()) {
            mobileDataPlayItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            mobileDataPlayItem.setImageRight(R.drawable.ic_switch_off);
        }

        if (PrefStore.getInstance().isMobileDataDownload()) {
            mobileDataDownloadItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            mobileDataDownloadItem.setImageRight(R.drawable.ic_switch_off);
        }

        if (PrefStore.getInstance().isShakeSong()) {
            shakeSongItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            shakeSongItem.setImageRight(R.drawable.ic_switch_off);
        }

        if (PrefStore.getInstance().getNotification()) {
            notificationItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            notificationItem.setImageRight(R.drawable.ic_switch_off);
        }
    }


    private void initViews(View view) {
        playlockItem = view.findViewById(R.id.setting_playlock);
        playlockItem.setOnClickListener(this);

        recommendPlaylistItem = view.findViewById(R.id.setting_recommend_playlist_lock);
        recommendPlaylistItem.setOnClickListener(this);
        // The label depends on enableRcmdWM, but the click opens the same screen either way.
        if (!RemoteConfig.getInstance().enableRcmdWM()) {
            recommendPlaylistItem.setText(R.string.recommend_playlist_screen);
        } else {
            recommendPlaylistItem.setText(R.string.recommend_playlist_wm);
        }

        mobileDataPlayItem = view.findViewById(R.id.setting_mobile_data_play);
        mobileDataPlayItem.setOnClickListener(this);
        mobileDataDownloadItem = view.findViewById(R.id.setting_mobile_data_download);
        mobileDataDownloadItem.setOnClickListener(this);
        // When enableSoundCloudDL() is false the row is set to GONE. Its listener stays attached,
        // but a gone view cannot be tapped.
        if (!RemoteConfig.getInstance().enableSoundCloudDL()){
            mobileDataDownloadItem.setVisibility(View.GONE);
        }
        shakeSongItem = view.findViewById(R.id.setting_shake_song);
        shakeSongItem.setOnClickListener(this);
        notificationItem = view.findViewById(R.id.setting_notification);
        notificationItem.setOnClickListener(this);
        headSetItem = view.findViewById(R.id.setting_head_set);
        headSetItem.setOnClickListener(this);
        view.findViewById(R.id.setting_privacy).setOnClickListener(this);
        view.findViewById(R.id.setting_theme2).setOnClickListener(this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FlurryAgent.logEvent("ME-展示");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen event is logged only while in the foreground. The switches are refreshed
        // either way.
        if (isForeground()) {
            FlurryAgent.logEvent("ME-展示");
        }
        refreshSwitches();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.setting_head_set:
                // The head-set row and the recommend row open the same screen, with index 0 and
                // index 1 respectively.
                ActivityNavigator.toSettingMoreItem(getActivity(), false, 0);
                break;
            case R.id.setting_playlock:
                togglePlaylock();
                break;
            case R.id.setting_notification:
                toggleNotification();
                break;
            case R.id.setting_mobile_data_play:
                toggleMobileDataPlay();
                break;
            case R.id.setting_mobile_data_download:
                toggleMobileDataDownload();
                break;
            case R.id.setting_shake_song:
                toggleShakeSong();
                break;
            case R.id.setting_recommend_playlist_lock:
                ActivityNavigator.toSettingMoreItem(getActivity(), false, 1);
                break;
            case R.id.setting_privacy:
                //隐私政策
                FlurryAgent.logEvent("设置-点击隐私政策");
                // Any exception while building the privacy URL or starting the browser is printed
                // and swallowed, so the tap does nothing instead of crashing.
                try {
                    ActivityNavigator.toBrowser(getActivity(), DateUtils.getFinalPrivacyUrl(), getString(R.string.about_privacy));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setting_theme2:
                showThemeDialog();
                break;
        }
    }

    /**
     * 切换Playlock
     */
    private void togglePlaylock() {
        // The new value is the inverse of the stored flag. For example, stored false gives true,
        // which logs the enable event, draws the on icon and stores true.
        boolean openPlayLock = !PrefStore.getInstance().isPlaylockOpen();
        if (openPlayLock) {
            FlurryAgent.logEvent("设置-开启Playlock");
            playlockItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            FlurryAgent.logEvent("设置-关闭Playlock");
            playlockItem.setImageRight(R.drawable.ic_switch_off);
        }
        PrefStore.getInstance().setPlaylockOpen(openPlayLock);
    }


    private void toggleMobileDataPlay() {
        // Same flip pattern as Playlock, but without an analytics event.
        boolean mobileDataPlay = !PrefStore.getInstance().isMobileDataPlay();
        if (mobileDataPlay) {
            mobileDataPlayItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            mobileDataPlayItem.setImageRight(R.drawable.ic_switch_off);
        }
        PrefStore.getInstance().setMobileDataPlay(mobileDataPlay);
    }

    private void toggleMobileDataDownload() {
        boolean mobileDataDownload = !PrefStore.getInstance().isMobileDataDownload();
        if (mobileDataDownload) {
            mobileDataDownloadItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            mobileDataDownloadItem.setImageRight(R.drawable.ic_switch_off);
        }
        PrefStore.getInstance().setMobileDataDownload(mobileDataDownload);
    }

    private void toggleShakeSong() {
        // The stored value is read without flipping, so the branches are reversed: true draws the
        // off icon and stores false. Only turning the setting on is logged.
        boolean shakeSong = PrefStore.getInstance().isShakeSong();
        if (shakeSong) {
            shakeSongItem.setImageRight(R.drawable.ic_switch_off);
        } else {
            FlurryAgent.logEvent("设置-开启摇一摇切歌");
            shakeSongItem.setImageRight(R.drawable.ic_switch_on);
        }
        PrefStore.getInstance().setShakeSong(!shakeSong);
    }

    /**
     * 切换notification
     */
    private void toggleNotification() {

        // Reads the unflipped flag like toggleShakeSong and logs nothing in either direction.
        boolean notification = PrefStore.getInstance().getNotification();
        if (notification) {
            notificationItem.setImageRight(R.drawable.ic_switch_off);
        } else {
            notificationItem.setImageRight(R.drawable.ic_switch_on);
        }
        PrefStore.getInstance().setNotification(!notification);
    }


    /**
     * Holds the dialog's selection between the single-choice click and OK. It is reset to the
     * active skin each time the dialog opens.
     */
    private int themeIndex = 0;

    /**
     * 显示主题对话框
     */
    private void showThemeDialog() {
        // Finds the active skin's index in SkinNames.skinNames. If none matches, themeIndex keeps
        // its previous value, which is 0 before any dialog is used. If two entries match, the
        // later one wins.
        String curSkin = SkinCompatManager.getInstance().getCurSkinName();
        for (int i = 0; i < SkinNames.skinNames.length; i++) {
            if (SkinNames.skinNames[i].equals(curSkin)) {
                themeIndex = i;
            }
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.theme)
                .setIcon(R.mipmap.ic_launcher)
                .setSingleChoiceItems(SkinNames.displayNames, themeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This only records the choice. The skin is applied when OK is pressed.
                        themeIndex = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String skinName = SkinNames.skinNames[themeIndex];
                        // Choosing the skin that is already active closes the dialog without
                        // reloading.
                        if (skinName.equals(SkinCompatManager.getInstance().getCurSkinName())) {
                            return;
                        }
                        // loadSkin reports start, success and failure through this listener, each
                        // shown as a toast.
                        SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
                            @Override
                            public void onFailed(String errMsg) {
                                ToastUtils.showToast(getActivity(), errMsg);
                            }

                            @Override
                            public void onStart() {
                                ToastUtils.showToast(getActivity(), "开始换肤");
                            }

                            @Override
                            public void onSuccess() {
                                ToastUtils.showToast(getActivity(), "换肤成功");
                                // Posting SkinChangedEvent after a successful load lets other
                                // subscribers react to the new skin.
                                EventBus.getDefault().post(new SkinChangedEvent());
                            }
                        }, 0);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
