/*
 * Shows a result screen with an ad from AdCacheManager and a one-time intro animation. The image
 * block is first centred over the title layout. After the first resume, a posted runnable starts a
 * 3.5-second animation that fades in the image, then the background, then slides the block left,
 * then fades in the title. The ad callbacks retry showing whenever an AdMob or Facebook ad loads,
 * and for a Facebook ad they let its close icon hide the ad layout. The back button is ignored
 * once while the animation runs and finishes the activity otherwise.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.animation.TypeEvaluator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.helper.AdCacheManager;
import free.tube.music.player.cloud.downloader.remote.AnimationUtils2;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

public class PlayShowResultActivity extends BaseActivity implements View.OnClickListener {


    private View adLayout;

    private TextView titleText;
    private View backButton;
    private View imageLayout;
    private ImageView imageView;
    private ImageView bgImageView;
    private View titleLayout;
    private void findViews() {
        adLayout = findViewById(R.id.ad_layout);
        titleText = (TextView) findViewById(R.id.tv_result_title);
        backButton = findViewById(R.id.font_icon_back);
        backButton.setOnClickListener(this);
        imageLayout = findViewById(R.id.img_layout);
        bgImageView = (ImageView) findViewById(R.id.bg_img);
        imageView = (ImageView) findViewById(R.id.img);
        titleLayout = findViewById(R.id.title_layout);
    }

    private void initViews() {
        AdCacheManager.getInstance().tryShow(this, adLayout, adCallback);

        // measure(0, 0) passes UNSPECIFIED specs, so measured widths exist before layout. Centring
        // sets x to half the title width minus half the image width; for example, a 600px title
        // and a 200px image give x = 200.
        imageLayout.measure(0,0);
        titleLayout.measure(0,0);
        imageLayout.setX(titleLayout.getMeasuredWidth() / 2 - imageLayout.getMeasuredWidth() / 2);
    }

    /**
     * Counts back taps swallowed during the animation; it is never reset, so at most one tap is
     * ever swallowed.
     */
    int clickCount = 0;
    boolean animStarted = false;
    boolean animating = false;

    private void startIntroAnimation() {
        // animStarted stops the animation from replaying on later resumes of the same instance.
        if (!animStarted) {
            animStarted = true;
            animating = true;
            
            imageLayout.measure(0,0);
            titleLayout.measure(0,0);

            final int w = imageLayout.getMeasuredWidth();
            final int wm = titleLayout.getMeasuredWidth() / 2 - w / 2;
            // The evaluator is used only for side effects and returns null. Its fraction is split
            // into four quarters of 875ms each: the image alpha goes 0→1, then the background
            // alpha, then x = wm*(3-4f), which moves from wm at 0.5 to 0 at 0.75, then the title
            // alpha.
            AnimationUtils2.newValueAnimator(3500, new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    if (fraction < 0.25) {
                        imageView.setAlpha(fraction * 4);
                    } else if (fraction < 0.5) {
                        bgImageView.setAlpha((fraction - 0.25f) * 4);
                    } else if (fraction < 0.75) {
                        imageLayout.setX(wm * (3 - 4 * fraction));
                    } else {
                        titleText.setAlpha((fraction - 0.75f) * 4);
                    }
                    return null;
                }
            }, new AnimationUtils2.AnimatorEndListener() {
                @Override
                public void onAnimatorEnd() {
                    animating = false;
                }
            }).start();
        }
    }

    Handler handler = new Handler();

    private void tryShowAd() {
        AdCacheManager.getInstance().tryShow(this, adLayout, adCallback);
    }

    Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the animation if the activity was paused before the posted runnable ran; the
            // next resume posts it again.
            if (resumed) {
                startIntroAnimation();
            }
        }
    };

    AdController.AdCallback adCallback = new AdController.AdCallback() {
        @Override
        public void onAdmobLoaded() {
            tryShowAd();
        }

        @Override
        public void onAdmobShow(AdKey key, UnifiedNativeAd admobNativeAd, AdController adController) {
            adController.showAdmobLayout();
        }

        @Override
        public void onAdmobOtherShow(AdController adController) {
            adController.showAdmobLayout();
        }

        @Override
        public void onFbLoaded() {
            tryShowAd();
        }

        // For a Facebook ad, the close icon inside the ad layout, if present, hides the whole ad
        // layout.
        @Override
        public void onFbShow(AdController adController) {
            if (adLayout != null) {
                View view = adLayout.findViewById(R.id.font_icon_close);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
            adController.showFbLayout();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_icon_back:
                // The first tap during the animation only increments clickCount; a second tap
                // during the animation, or any tap after it ends, finishes the activity.
                if (animating && clickCount == 0) {
                    clickCount++;
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_result);

        DateUtils.translateStatusBar(this);
        findViews();
        initViews();
    }

    boolean resumed = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Removing before posting keeps at most one pending slideRunnable across quick resume
        // cycles.
        handler.removeCallbacks(slideRunnable);
        handler.post(slideRunnable);
    }
}
