/*
 * Drives a bottom play bar. After onCreate binds its child views and registers with EventBus, the
 * bar shows the current track's title and a play or pause icon, and hides itself when no track is
 * loaded. Player events delivered on the main thread toggle visibility and the icon, and skin
 * changes recompute how far the background image overhangs the bar and report it through
 * PlayBarCallback. Taps on the bar, the play button or the next button log a Flurry event chosen
 * by the hosting activity's class, then open the player screen, toggle playback or skip ahead.
 * onDestroy undoes the EventBus registration.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.activity.OnlineMusicListDetailActivity;
import free.tube.music.player.cloud.downloader.activity.SearchNewActivity;
import free.tube.music.player.cloud.downloader.activity.SoundCloudActivity;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaybackState;
import free.tube.music.player.cloud.downloader.event.NullFlag;
import free.tube.music.player.cloud.downloader.event.SkinChangedEvent;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayBarView implements View.OnClickListener {

    private Context context;

    private View playBar;

    private View realView;

    private TextView musicInfoText;

    private TextView playButton;

    private TextView nextButton;

    private ImageView backgroundImage;
    /**
     * Pixels by which the skin background drawable is taller than realView. It stays 0 until
     * updateBarHeight finds a taller drawable, and otherwise keeps its previous value.
     */
    private int playBarHeight = 0;

    /**
     * Optional listener: every click notifies it first, and each skin change passes it
     * playBarHeight.
     */
    private PlayBarCallback callback;

    /**
     * Hides the bar when there is no playback state or no current track; otherwise shows it with
     * the title and an icon that follows MusicPlayStatusUtil's playing flag.
     */
    private void refreshPlayBar() {
        PlaybackState infos = PlayerManager.getInstance().getMusicPlayMessage();
        if (infos != null) {
            MusicInfo musicInfo = infos.getCurrentPlayMusicInfo();
            if (musicInfo == null) {
                playBar.setVisibility(View.GONE);
            } else {
                playBar.setVisibility(View.VISIBLE);
                updateTitle(musicInfo);
                if (MusicPlayStatusUtil.isMusicPlaying()) {
                    playButton.setText(R.string.icon_pause);
                } else {
                    playButton.setText(R.string.icon_play);
                }
            }
        } else {
            playBar.setVisibility(View.GONE);
        }
    }

    /**
     * Gives "title - artist", or the title alone when the artist is null or empty; e.g. title Song
     * with artist Band shows Song - Band.
     */
    private void updateTitle(MusicInfo info) {
        if (TextUtils.isEmpty(info.getArtistName())) {
            musicInfoText.setText(info.getTitle());
        } else {
            musicInfoText.setText(info.getTitle() + " - " + info.getArtistName());
        }

    }

    /**
     * Sizes the background image to the skin drawable's intrinsic height and records the overhang,
     * e.g. a 60 px drawable over a 48 px realView gives 12. Before layout getHeight returns 0, so
     * the whole drawable height becomes playBarHeight.
     */
    private void updateBarHeight() {
        if (backgroundImage != null) {
            Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, R.drawable.play_bar_bg);
            int height = drawable.getIntrinsicHeight();
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) backgroundImage.getLayoutParams();
            p.height = height;
            int realHeight = realView.getHeight();
            if (height > realHeight) {
                playBarHeight = height - realHeight;
            }
            Logger.d("TAG_VALUE", height + "---" + DateUtils.px2Dp(height));
        }

    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.playBarActionClick();
        }
        // SoundCloudActivity and SearchNewActivity share the search events; any other activity
        // logs nothing but the action still runs.
        String flag = context.getClass().getName();
        switch (v.getId()) {
            case R.id.play_bar_layout:
                if (SoundCloudActivity.class.getName().equals(flag) || SearchNewActivity.class.getName().equals(flag)) {
                    FlurryAgent.logEvent("Search-点击工具条");
                } else {
                    if (OnlineMusicListDetailActivity.class.getName().equals(flag)) {
                        FlurryAgent.logEvent("OnlineList-点击工具条");
                    } else if (MainActivity.class.getName().equals(flag)) {
                        FlurryAgent.logEvent("主页-点击播放条");
                    }
                }
                ActivityNavigator.toMusicPlayDetailActivity(context);
                break;
            case R.id.music_action_play:
                if (SoundCloudActivity.class.getName().equals(flag) || SearchNewActivity.class.getName().equals(flag)) {
                    FlurryAgent.logEvent("Search-点击工具条播放/暂停");
                } else {
                    if (OnlineMusicListDetailActivity.class.getName().equals(flag)) {
                        FlurryAgent.logEvent("OnlineList-点击工具条播放/暂停");
                    } else if (MainActivity.class.getName().equals(flag)) {
                        FlurryAgent.logEvent("主页-点击播放/暂停");
                    }
                }
                PlayerController.getInstance().playOrPause(true);
                break;
            case R.id.music_action_next:
                if (SoundCloudActivity.class.getName().equals(flag) || SearchNewActivity.class.getName().equals(flag)) {
                    FlurryAgent.logEvent("Search-playNext");
                } else {
                    if (OnlineMusicListDetailActivity.class.getName().equals(flag)) {
                        FlurryAgent.logEvent("OnlineList-playNext");
                    } else if (MainActivity.class.getName().equals(flag)) {
                        FlurryAgent.logEvent("主页-点击下一首");
                    }
                }
                PlayerController.getInstance().next();
                break;
            default:
                break;
        }
    }

    /**
     * Must run before any event arrives, because the handlers use playBar and playButton without
     * null checks; registering last means handlers see fully bound views. Calling it twice without
     * onDestroy would register twice, which EventBus rejects with an exception.
     */
    public void onCreate(Context c, View playBar) {
        context = c;
        this.playBar = playBar;
        musicInfoText = (TextView) playBar.findViewById(R.id.music_info);
        musicInfoText.requestFocus();
        playButton = (TextView) playBar.findViewById(R.id.music_action_play);
        nextButton = (TextView) playBar.findViewById(R.id.music_action_next);
        backgroundImage = (ImageView) playBar.findViewById(R.id.iv_playBar_bg);
        realView = playBar.findViewById(R.id.playBar_realView);
        updateBarHeight();
        refreshPlayBar();
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playBar.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NullFlag nullFlag) {
        if (nullFlag.isNull()) {
            playBar.setVisibility(View.GONE);
        } else {
            playBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(StateInit playerInit) {
        if (playerInit.isInit()) {
            playBar.setVisibility(View.VISIBLE);
            refreshPlayBar();
        } else {
            switch (playerInit.getState()) {
                case 0:
                case 3:
                    playButton.setText(R.string.icon_pause);
                    break;
                case 1:
                case 2:
                    playButton.setText(R.string.icon_play);
                    break;
                case 4:
                    playBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 皮肤更换及改变，需要改变播放条高度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChangeEvent(SkinChangedEvent msg) {
        // Height is recomputed before the callback so it gets the new overhang; if the new
        // drawable is no taller than realView, the previous value is sent again.
        updateBarHeight();
        if (callback != null){
            callback.playBarHeightChange(playBarHeight);
        }
    }

    public void setPlayBarCallBack(PlayBarCallback callBack) {
        this.callback = callBack;
    }

    public interface PlayBarCallback {

        void playBarActionClick();

        void playBarHeightChange(int height);
    }
}
