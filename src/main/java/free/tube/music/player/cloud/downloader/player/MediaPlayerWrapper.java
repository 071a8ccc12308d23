/*
 * Wraps one IjkMediaPlayer for audio playback and forwards its native events to the single
 * PlayerCallback set through addCallBack. play tears down the current player, builds a new one,
 * sets the source and prepares it asynchronously, with onPrepared reporting the duration when it
 * is ready. start, pause, seekTo, setVolume and stop then act on that player, and most of them
 * also report to the callback. After releasePlayer the calls that need a player do nothing until
 * the next play.
 */
package free.tube.music.player.cloud.downloader.player;

import android.media.AudioManager;
import android.os.Bundle;

import free.tube.music.player.cloud.downloader.ApplicationEx;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerWrapper {
    private IjkMediaPlayer player;
    /**
     * Only one callback is kept; addCallBack replaces the previous one, and null silences all
     * events.
     */
    private PlayerCallback callback;
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (callback != null) {
                callback.onPrepared(mp.getDuration());
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (callback != null) {
                callback.onCompletion();
            }
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (callback != null) {
                // The native what and extra codes are not passed on, so callers always get code 0;
                // returning true marks the error as handled here.
                callback.onError(0);
            }
            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (callback != null) {
                callback.onSeekComplete();
            }
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (callback != null) {
                // Duration falls back to 0 if the player cannot report it, so the buffering
                // percent is still delivered.
                long time = 0;
                try {
                    time = mp.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onBuffering(time, percent);
            }
        }
    };

    private IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        @Override
        public boolean onNativeInvoke(int i, Bundle bundle) {
            return true;
        }
    };

    public MediaPlayerWrapper() {
        initPlayer();
    }

    private void initPlayer() {
        player = new IjkMediaPlayer();
        player.setLooping(false);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);
        player.setOnNativeInvokeListener(nativeInvokeListener);
        // Sets FFmpeg's format-level reconnect option for network streams; it has to be set on
        // every new player because play rebuilds it.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

    }

    /**
     * Same teardown as releasePlayer without System.gc. play runs it right before initPlayer so
     * each source gets a fresh player, with the old listeners detached before release.
     */
    private void resetPlayer() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.resetListeners();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCallBack(PlayerCallback callback) {
        this.callback = callback;
    }

    public long getPlayPosition() {
        // -1 means no player exists, for example after releasePlayer.
        return player != null ? player.getCurrentPosition() : -1;
    }

    public IjkMediaPlayer getmMediaPlayer() {
        return player;
    }

    public void pause() {
        try {
            if (null != player && player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onPause is reported even when nothing was playing, no player exists or pause threw.
        if (callback != null) {
            callback.onPause();
        }
    }


    public void play(String url, int sourceType) {
        try {
            if (callback != null) {
                // Reported before teardown, so the listener hears of the new load even when
                // setting the source fails; in that case onError(0) follows.
                callback.starPrepared(sourceType);
            }
            resetPlayer();
            initPlayer();
            // Source type 2 goes through the app's proxy server: the proxy URL gets the
            // ijkhttphook: prefix, which IjkPlayer opens through its HTTP hook protocol.
            if (sourceType == 2) {
                String ijkurl = ApplicationEx.getInstance().proxyServer.getProxyUrl(url);
                url = "ijkhttphook:" + ijkurl;
                player.setDataSource(url);
            } else {
                player.setDataSource(url);
            }
            // Returns at once; preparedListener reports the duration through onPrepared once the
            // source is ready.
            player.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(0);
            }
        }
    }

    public void releasePlayer() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.resetListeners();
                player.release();
                player = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long millis) {
        // Negative positions are ignored with no callback; startSeekTo comes before the seek and
        // onSeekComplete after it finishes.
        if (player != null && millis >= 0) {
            if (callback != null) {
                callback.startSeekTo(millis);
            }
            player.seekTo(millis);
        }
    }

    public void setVolume(float vLeft) {
        if (player != null) {
            player.setVolume(vLeft, vLeft);
        }
    }

    public void start() {
        try {
            if (player != null) {
                player.start();
                if (callback != null) {
                    callback.onPlay();
                }
            }
        } catch (Exception e) {
            // A failed start is reported as onPause instead of onPlay.
            if (callback != null) {
                callback.onPause();
            }
        }
    }


    public void stop() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Like pause, onStop is reported whether or not the player was playing.
        if (callback != null) {
            callback.onStop();
        }
    }
}
