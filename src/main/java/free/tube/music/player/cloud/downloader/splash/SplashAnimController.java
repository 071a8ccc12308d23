/*
 * Runs the splash intro as a chain of view animations and reports when it finishes through
 * OnAnimEndListener. The constructor hides the logo, the app name and both bubbles. startAnim
 * posts the logo slide-up after 500 ms, and 500 ms into it the left bubble starts fading in. The
 * end of that fade starts the right bubble's fade; its end schedules the app-name slide 300 ms
 * later, and that slide's end calls onAnimEnd after 200 ms. showAllFirst bypasses the chain, and
 * the shared started flag stops startAnim from running it once either entry point has been used.
 */
package free.tube.music.player.cloud.downloader.splash;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.SplashActivity;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class SplashAnimController {
    final SplashActivity activity;

    private final ImageView logoView;
    private final TextView appNameView;
    private final ImageView leftBubble;
    private final ImageView rightBubble;

    /**
     * Set by startAnim or showAllFirst; once true, startAnim returns without posting anything.
     */
    public boolean started = false;
    final Handler handler;
    final OnAnimEndListener listener;


    public SplashAnimController(SplashActivity activity, Handler handler, OnAnimEndListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.handler = handler;

        logoView = this.activity.findViewById(R.id.iv_logo);
        appNameView = this.activity.findViewById(R.id.tv_app_name);
        leftBubble = this.activity.findViewById(R.id.iv_left_bubble);
        rightBubble = this.activity.findViewById(R.id.iv_right_bubble);

        // A parent still draws a child that has an Animation attached, so each view shows while
        // its animation runs; setting VISIBLE in onAnimationEnd keeps it shown afterwards.
        logoView.setVisibility(View.INVISIBLE);
        appNameView.setVisibility(View.INVISIBLE);
        leftBubble.setVisibility(View.INVISIBLE);
        rightBubble.setVisibility(View.INVISIBLE);
    }

    private void animateLogo() {
        // Moves the logo from one measured height below its layout position up to it over 700 ms;
        // an unmeasured view has height 0 and shows no movement.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                logoView.getMeasuredHeight(), 0);
        animation.setDuration(700);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        logoView.startAnimation(animation);

        // The left bubble starts 500 ms into the 700 ms logo slide, so the two overlap by 200 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLeftBubble(1200);
            }
        }, 500);
    }

    private void animateLeftBubble(int duration) {
        Logger.e("RedTube", "SplashAnimController - runLeftIconAnim:");
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                leftBubble.setVisibility(View.VISIBLE);
                // The two 1200 ms bubble fades run back to back, because the right one starts only
                // when the left one ends.
                animateRightBubble(1200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        leftBubble.startAnimation(animation);
    }

    private void animateAppName() {
        // Same slide as the logo, but offset by the app name's own measured height.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                appNameView.getMeasuredHeight(), 0);
        animation.setDuration(700);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                appNameView.setVisibility(View.VISIBLE);

                Logger.e("RedTube", "SplashAnimController - onAnimEnd");
                if (listener != null) {
                    // Timeline from startAnim: logo at 500 ms, left bubble at 1000, right bubble
                    // at 2200, app name at 3700, and this call at 4400 + 200 = 4600 ms.
                    handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onAnimEnd();
                                            }
                                        },
                            200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        appNameView.startAnimation(animation);
    }

    private void animateRightBubble(int duration) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rightBubble.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateAppName();
                    }
                }, 300);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rightBubble.startAnimation(animation);
    }

    /**
     * Marks the intro as started, so a later startAnim does nothing. Only the logo and name are
     * revealed, and the bubbles stay invisible. The listener is called synchronously, without the
     * handler.
     */
    public void showAllFirst() {
        started = true;
        logoView.setVisibility(View.VISIBLE);
        appNameView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAnimEnd();
        }
    }

    public void startAnim() {
        if (!started) {
            Logger.e("RedTube", "SplashAnimController - startAnim");
            started = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogo();
                }
            }, 500);
        }
    }

    /**
     * Notified when the intro is done, either at the end of the animation chain or directly from
     * showAllFirst.
     */
    public interface OnAnimEndListener {
        void onAnimEnd();
    }
}
