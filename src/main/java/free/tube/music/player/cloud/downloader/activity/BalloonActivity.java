/*
 * Plays a short guided animation that shows a finger turning on a switch, then leads to a
 * permission request. startBalloon schedules the recommend layout to slide in from the left after
 * one second. moveFingerToSwitch then records when and in which version the window was shown and
 * moves the finger image onto the switch. After a 500 ms pause, slideFingerAcrossSwitch drags the
 * finger across the switch and swaps in the switched-on image. Closing posts BalloonDismissEvent
 * through onBackPressed, while the OK button posts PermissionRequestEvent and finishes.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.event.BalloonDismissEvent;
import free.tube.music.player.cloud.downloader.event.PermissionRequestEvent;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.view.BalloonView;

import org.greenrobot.eventbus.EventBus;

public class BalloonActivity extends BaseActivity implements View.OnClickListener {

    BalloonView balloonView;
    /**
     * Main-thread handler used for the one-second start delay and for the pause between the two
     * finger moves.
     */
    Handler handler = new Handler();
    private View fingerView;
    private View checkView;

    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            startSlideIn();
        }
    };

    View musicRecommendLayout;

    private void findViews() {
        balloonView = (BalloonView) findViewById(R.id.view_balloon);
        musicRecommendLayout = findViewById(R.id.music_recommend_layout);
        fingerView = findViewById(R.id.iv_finger);
        checkView = findViewById(R.id.check);

        // Hidden until startSlideIn makes it visible, so it does not appear at its final spot
        // before the slide.
        musicRecommendLayout.setVisibility(View.GONE);
    }

    private void setListeners() {
        findViewById(R.id.rl_balloon).setOnClickListener(this);
        findViewById(R.id.music_recommend_layout).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.font_icon_close).setOnClickListener(this);
    }

    private void scheduleSlideIn() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSlideIn();
            }
        }, 1000);
    }

    /**
     * Starts the recommend layout off screen to the left and slides it to its own position in 500
     * ms; its end listener starts the finger animation.
     */
    private void startSlideIn() {
        balloonView.closeFactory();

        // Integer halves of the display width and the balloon width; e.g. a 1080 px display and a
        // 200 px balloon give -540 - 100 = -640, so the layout starts 640 px left of its place.
        float fromXDelta = -getWindowManager().getDefaultDisplay().getWidth() / 2
                - balloonView.getWidth() / 2;
        float toXDelta = 0;
        float fromYDelta = 0;
        float toYDelta = 0;
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta,
                fromYDelta, toYDelta);
        // Fill-after is off, so when the animation ends the layout simply stays at its laid-out
        // position.
        translateAnimation.setFillAfter(false);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        musicRecommendLayout.setVisibility(View.VISIBLE);
        musicRecommendLayout.startAnimation(translateAnimation);

        translateAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        moveFingerToSwitch();
                    }
                });
    }

    private void moveFingerToSwitch() {
        // This and the next method skip their work when the activity is finishing, because they
        // are reached from animation and handler callbacks that can fire after a delay.
        if (!isFinishing()) {
            //存储显示时间和版本
            PrefStore.getInstance().setLastShowFloatWindowTime(System.currentTimeMillis());
            PrefStore.getInstance().setLastShowFloatWindowVersion(DateUtils.getPkgVersionName(this));

            int[] location = new int[2];
            int[] end = new int[2];

            fingerView.getLocationOnScreen(location);
            checkView.getLocationOnScreen(end);

            float fromXDelta = 0;//开始位置
            // The deltas point from the finger's screen position to the switch's, plus dp2Px(10)
            // on each axis; e.g. a finger at (100, 800) and a switch at (600, 400) give a move of
            // 500 right and 400 up, each plus that offset.
            float toXDelta = end[0] - location[0] + DateUtils.dp2Px(10);//结束位置
            float fromYDelta = 0;
            float toYDelta = end[1] - location[1] + DateUtils.dp2Px(10);
            TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta,
                    fromYDelta, toYDelta);
            // Fill after keeps the finger at its end point, which slideFingerAcrossSwitch() takes as
            // its starting point.
            translateAnimation.setFillAfter(true);
            translateAnimation.setFillEnabled(true);
            translateAnimation.setDuration(500);
            fingerView.startAnimation(translateAnimation);

            translateAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    slideFingerAcrossSwitch();
                                }
                            }, 500);
                        }
                    });
        }
    }

    private void slideFingerAcrossSwitch() {
        if (!isFinishing()) {
            int[] location = new int[2];
            int[] end = new int[2];

            // TranslateAnimation does not move the view's layout, so these screen positions match
            // the ones read in moveFingerToSwitch, and the same deltas give the starting point.
            fingerView.getLocationOnScreen(location);
            checkView.getLocationOnScreen(end);

            float fromXDelta = end[0] - location[0] + DateUtils.dp2Px(10);//开始位置
            // The end point moves a further checkView.getRight() / 2 pixels to the right, so the
            // finger drags sideways across the switch.
            float toXDelta = end[0] - location[0] + DateUtils.dp2Px(10) + checkView.getRight() / 2;//结束位置
            float fromYDelta = end[1] - location[1] + DateUtils.dp2Px(10);
            float toYDelta = end[1] - location[1] + DateUtils.dp2Px(10);
            TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta,
                    fromYDelta, toYDelta);
            translateAnimation.setFillAfter(true);

            translateAnimation.setDuration(500);
            fingerView.startAnimation(translateAnimation);

            translateAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Shows the switch as turned on once the drag finishes.
                            checkView.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_on_img));
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Every close, whether by the back key or by the close icon (which calls this method),
        // posts BalloonDismissEvent after the activity starts finishing.
        super.onBackPressed();
        EventBus.getDefault().post(new BalloonDismissEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_icon_close:
                FlurryAgent.logEvent("浮窗页面-关闭浮窗");
                onBackPressed();
                break;
            case R.id.ok_button:
                // Posts the permission request and finishes without going through onBackPressed,
                // so no BalloonDismissEvent is sent on this path.
                EventBus.getDefault().post(new PermissionRequestEvent());
                FlurryAgent.logEvent("浮窗页面-跳转权限");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balloon);
        DateUtils.translateStatusBar(this);
        findViews();
        setListeners();
        startBalloon();
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the balloon view's own resources after the base teardown.
        balloonView.destroy();
        unregisterEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("浮窗页面-展示");
    }

    public void startBalloon() {
        handler.removeCallbacks(startRunnable);
        scheduleSlideIn();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
