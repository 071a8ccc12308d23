/*
 * Full-screen music visualizer screen whose close button slides in and out over the animated view,
 * driven by a Handler message queue. Message 1 slides the button into view and message 2 slides it
 * out. Taps on the visual re-arm a 3-second hide timer. A PlayerHolder event binds an
 * AudioVisualizer to the player's audio session and feeds it to the NeonView. Pause and resume
 * stop and restart both the capture and the animation. Creation and destruction post
 * BoolValue(true) and BoolValue(false) on the EventBus, so the pair brackets this screen's
 * lifetime.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.animation.TypeEvaluator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.event.BoolValue;
import free.tube.music.player.cloud.downloader.event.PlayerHolder;
import free.tube.music.player.cloud.downloader.remote.AnimationUtils2;
import free.tube.music.player.cloud.downloader.remote.AudioVisualizer;
import free.tube.music.player.cloud.downloader.view.NeonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicAnimationActivity extends BaseActivity implements View.OnClickListener {
    private NeonView neonView;
    private View closeButton;

    private Handler handler;
    /**
     * Starts true because the close button is on screen at launch; onCreate queues the first hide
     * 2 seconds later.
     */
    private boolean panelShown = true;
    private AudioVisualizer audioVisualizer;

    private void hideCloseButton() {
        panelShown = false;
        // The evaluator is used only for its per-frame side effect and its return value is
        // ignored. Y moves from 0 to minus the button height, so with a height of 80 and a
        // fraction of 0.5 the button sits at -40.
        AnimationUtils2.newValueAnimator(500, new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                closeButton.setY(-fraction * closeButton.getMeasuredHeight());
                return null;
            }
        }).start();
    }

    private void showCloseButton() {
        panelShown = true;
        AnimationUtils2.newValueAnimator(500, new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // Mirror of the hide path: (fraction - 1) runs from -1 to 0, so Y goes from minus
                // the height back to 0.
                closeButton.setY((fraction - 1.0f) * closeButton.getMeasuredHeight());
                return null;
            }
        }).start();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_empty, R.anim.pop_down_out);
    }

    @Override
    protected boolean isPassSplash() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_music_animation);
        neonView = (NeonView) findViewById(R.id.neon_view);
        closeButton = findViewById(R.id.close);
        // message 1 slides the close button in, message 2 slides it out
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        showCloseButton();
                        break;
                    case 2:
                        hideCloseButton();
                        break;
                }
            }
        };
        neonView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Measuring with unspecified specs gives the button a measured height before layout, so
        // the slide animations have a nonzero distance.
        closeButton.measure(0, 0);
        handler.sendEmptyMessageDelayed(2, 2000);
        registerEvent();
        // Paired with the false value posted in onDestroy, so subscribers can tell whether this
        // screen is open.
        EventBus.getDefault().post(new BoolValue(true));
    }

    @Override
    protected void onDestroy() {
        unregisterEvent();
        EventBus.getDefault().post(new BoolValue(false));
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.neon_view:
                // While the button is visible, a tap only pushes the pending hide back to 3
                // seconds from now. While hidden, a tap shows it at once and queues a hide 3
                // seconds later.
                if (panelShown) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 3000);
                } else {
                    handler.sendEmptyMessage(1);
                    handler.sendEmptyMessageDelayed(2, 3000);
                }
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerHolder playerHolder) {
        // The previous visualizer is stopped before it is replaced, so only the newest one runs
        // against the latest player session.
        if (audioVisualizer != null) {
            audioVisualizer.stop();
        }
        audioVisualizer = new AudioVisualizer(0, 1024, playerHolder.player.getAudioSessionId());
        audioVisualizer.start();
        neonView.setAudioCapture(audioVisualizer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The visualizer stays null until the first PlayerHolder event arrives, hence the guard
        // here and in onResume.
        if (audioVisualizer != null) {
            audioVisualizer.stop();
        }
        neonView.stopAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (audioVisualizer != null) {
            audioVisualizer.start();
        }
        neonView.startAnimation();
    }
}
