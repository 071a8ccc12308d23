/*
 * Plays a video muted and looping through ijkplayer on a SurfaceView added to this layout. The
 * first setVideoPath stores the path and adds the surface; each surfaceChanged builds a fresh
 * player, sets source and display and prepares asynchronously, while later setVideoPath calls
 * reopen at once. Other public methods forward to the current player, or do nothing, return 0 or
 * report paused when there is none.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayShowPlayer extends FrameLayout {
    private Context context;
    private String videoPath = "";
    private SurfaceView surfaceView;
    private PlayShowPlayerListener listener;
    private IMediaPlayer player = null;
    /**
     * Saved when the surface is destroyed; only read by getPosition.
     */
    private long position;

    public PlayShowPlayer(Context context) {
        super(context);
        init(context);
    }

    public PlayShowPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayShowPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void createSurfaceView() {
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(lp);
        addView(surfaceView);
    }

    private void init(Context context) {
        this.context = context;
        this.setFocusable(true);
    }

    private void openVideo() {
        createPlayer();
        try {
            // A failed setDataSource is only logged; preparation still goes ahead.
            player.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setDisplay(surfaceView.getHolder());
        player.prepareAsync();
    }

    private void createPlayer() {
        // The previous player is stopped, detached and released before replacement, so each open
        // starts from the beginning.
        if (player != null) {
            player.stop();
            player.setDisplay(null);
            player.release();
        }
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(3);
        player = ijkMediaPlayer;
        player.setVolume(0, 0);
        player.setLooping(true);
        // Listeners attach only if set beforehand; five of the seven callbacks are registered, not
        // completion or video size.
        if (listener != null) {
            player.setOnPreparedListener(listener);
            player.setOnInfoListener(listener);
            player.setOnSeekCompleteListener(listener);
            player.setOnBufferingUpdateListener(listener);
            player.setOnErrorListener(listener);
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public long getPosition() {
        return position;
    }

    public boolean isPause() {
        return player == null || !player.isPlaying();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            // After release the getters report 0 and isPause true until a new player is opened.
            player.reset();
            player.release();
            player = null;
        }
    }

    public void seekTo(long p) {
        if (player != null) {
            player.seekTo(p);
        }
    }

    public void setListener(PlayShowPlayerListener listener) {
        this.listener = listener;
        // An existing player gets only the new prepared callback; its others stay with the old
        // listener.
        if (player != null) {
            player.setOnPreparedListener(listener);
        }
    }

    public void setVideoPath(String videoPath) {
        // openVideo dereferences surfaceView, which exists only after this branch, so the first
        // open waits for surfaceChanged.
        if (TextUtils.equals("", this.videoPath)) {
            this.videoPath = videoPath;
            createSurfaceView();
        } else {
            this.videoPath = videoPath;
            openVideo();
        }
    }

    public void start() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Fires after creation and on every size or format change, each time rebuilding the
            // player and restarting the video.
            PlayShowPlayer.this.openVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            PlayShowPlayer.this.position = PlayShowPlayer.this.getCurrentPosition();
        }
    }

    /**
     * Abstract, so concrete listeners must implement every callback of all seven interfaces.
     */
    public static abstract class PlayShowPlayerListener implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
    }
}
