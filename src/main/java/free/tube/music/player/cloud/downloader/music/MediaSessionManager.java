/*
 * Keeps one process-wide media session for MusicPlayService and routes media button presses into
 * MediaButtonReceiver. initMediaSession registers that receiver for the becoming-noisy broadcast.
 * It then creates and activates a platform MediaSession on Lollipop and later, or a
 * MediaSessionCompat on older releases. Both session callbacks pass each button intent to the same
 * receiver, with the service as context. The fields survive between calls, so a later init reuses
 * the existing sessions and re-registers the receiver only after onDestory has cleared it.
 */
package free.tube.music.player.cloud.downloader.music;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.receiver.MediaButtonReceiver;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;

/**
 * 媒体会话及媒体按键管理类
 */
public class MediaSessionManager {
    private static MediaSessionManager instance;
    private MediaSession mediaSession;
    private MediaButtonReceiver buttonReceiver;//接收Media_Session的Receiver的指针，用于按键接收用
    private MediaSessionCompat compatSession;//用于支持低版本的session兼容性

    /**
     * Created on the first call and then held in the static field for the rest of the process.
     */
    public static MediaSessionManager getInstance() {
        if (instance == null) {
            synchronized (MediaSessionManager.class) {
                instance = new MediaSessionManager();
            }
        }
        return instance;
    }

    /**
     * 初始化MediaSession,还有设置处理播放按钮事件的类
     */
    public void initMediaSession(final MusicPlayService service) {
        if (service != null) {
            // 注册耳机拔出（AUDIO_BECOMING_NOISY）广播接收器
            if (buttonReceiver == null) {
                buttonReceiver = new MediaButtonReceiver();
                IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                service.registerReceiver(buttonReceiver, intentFilter);
            }

            //5.0版本以上的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mediaSession == null) {
                    mediaSession = new MediaSession(service, service.getString(R.string.app_name));
                    mediaSession.setCallback(new MediaSession.Callback() {
                        @Override
                        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                            // Returning true marks every button event as handled, even after the
                            // receiver has been released and the intent is dropped.
                            if (buttonReceiver != null) {
                                buttonReceiver.onReceive(service, mediaButtonIntent);
                            }
                            return true;
                        }
                    });
                    mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
                }
                // A session that onDestory deactivated is switched back on here instead of being
                // created again.
                if (!mediaSession.isActive()) {
                    mediaSession.setActive(true);
                }
            } else {
                //小于5.0的版本
                try {
                    if (compatSession == null) {
                        compatSession = new MediaSessionCompat(service, service.getString(R.string.app_name));
                        // The Handler is bound to the calling thread's Looper, so compat callbacks
                        // run on that thread; if that thread has no Looper the constructor throws,
                        // and the catch below only prints the error, leaving the session unset.
                        compatSession.setCallback(new MediaSessionCompat.Callback() {
                            @Override
                            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                                if (buttonReceiver != null) {
                                    buttonReceiver.onReceive(service, mediaButtonIntent);
                                }
                                return true;
                            }
                        }, new android.os.Handler());
                        //设置媒体按钮和传输控制标志
                        compatSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
                    }
                    if (!compatSession.isActive()) {
                        compatSession.setActive(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停用会话并注销接收器
     */
    public void onDestory(MusicPlayService player) {
        // The compat session is deactivated without an SDK check because it exists only if it was
        // created on an older device.
        if(compatSession != null){
            compatSession.setActive(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaSession != null) {
            mediaSession.setActive(false);
        }
        try {
            // Clearing the field after unregistering lets the next initMediaSession register a new
            // receiver; if unregisterReceiver throws, the error is printed and the field stays
            // set.
            if (player != null && buttonReceiver != null) {
                player.unregisterReceiver(buttonReceiver);
                buttonReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
