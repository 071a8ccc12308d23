/*
 * Drives the first-run terms screen and the initialisation progress bar that follows it. The
 * inflated view starts with both containers hidden, and showTerms reveals the terms text, whose
 * terms-of-service phrase is a browser link. Tapping start records agreement and asks
 * SplashCache.tryLoadFirst to load the first ad with this object as callback. It then runs a
 * main-thread handler that advances the bar every 100 ms until it reaches 100 and calls
 * onInitialEnd. Ad load callbacks enlarge the step, so the bar finishes sooner once an ad has
 * loaded.
 */
package free.tube.music.player.cloud.downloader.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.helper.SplashCache;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

public class TermsOfServiceController extends AdController.AdCallback implements View.OnClickListener {
    final Activity activity;
    final View view;
    final View progressContainer;
    final View termsContainer;
    final ProgressBar progressBar;

    private boolean started = false;
    private int progress = 0;
    /**
     * With the initial step of 1 and no ad loaded, the bar needs 100 ticks, about 10 s.
     */
    private int progressStep = 1;

    private Handler handler = null;

    private final OnInitialEndListener listener;

    public TermsOfServiceController(Activity activity, OnInitialEndListener listener) {
        this.activity = activity;
        this.listener = listener;

        view = ((ViewStub) activity.findViewById(R.id.vstub_terms_of_serivce)).inflate();


        TextView termsText = view.findViewById(R.id.tv_terms_of_service);
        termsText.setText(buildTermsText(activity));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.btn_start).setOnClickListener(this);

        progressContainer = view.findViewById(R.id.ll_init_progress);
        progressBar = view.findViewById(R.id.pb_init);
        termsContainer = view.findViewById(R.id.ll_terms);

        progressContainer.setVisibility(View.GONE);
        termsContainer.setVisibility(View.GONE);


    }

    private SpannableString buildTermsText(final Context context) {
        final String termsOfService = context.getString(R.string.splash_terms_of_service);
        String hint = context.getString(R.string.splash_first_use_hint, termsOfService);

        SpannableString termsText = new SpannableString(hint);
        // The formatted hint must contain the terms string; all three spans cover exactly that
        // substring.
        int start = hint.indexOf(termsOfService);
        int end = start + termsOfService.length();
        termsText.setSpan(new UnderlineSpan(), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A failure to open the browser is only printed, so tapping the link cannot crash
                // the screen.
                try {
                    ActivityNavigator.toBrowser(context, DateUtils.getFinalPrivacyUrl(), termsOfService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_splash_Highlight)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return termsText;
    }

    private void startInit() {
        // Guards against repeated taps on start; the load and the ticking begin once.
        if (!started) {
            started = true;
            SplashCache.getInstance().tryLoadFirst(activity, this);

            progress = 0;
            progressBar.setProgress(progress);

            progressContainer.setVisibility(View.VISIBLE);
            termsContainer.setVisibility(View.GONE);

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message mess) {
                        // The check runs before the increment, so onInitialEnd comes on the tick
                        // after progress reaches 100, and no further message is queued after it.
                        if (progress >= 100) {
                            if (listener != null) {
                                listener.onInitialEnd();
                            }
                        } else {
                            sendEmptyMessageDelayed(0, 100);
                        }

                        progress += progressStep;
                        progressBar.setProgress(progress);
                    }
                };

            }

            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    private void updateStepSize() {
        // Makes the remaining distance take about five ticks, and the step only grows. Example: at
        // progress 40 the step becomes 60 / 5 = 12, so 100 is reached after five ticks, about 0.5
        // s.
        int step = (100 - progress) / 5;
        if (step > progressStep) {
            progressStep = step;
        }
    }

    public void destroy() {
        if (handler != null) {
            // Drops the pending tick, which stops the bar and the onInitialEnd call.
            handler.removeMessages(0);
        }
    }

    public boolean isBackable() {
        // Back is allowed while the terms are shown or before start is tapped, but not while the
        // bar is running.
        return termsContainer.getVisibility() == View.VISIBLE || !started;
    }

    public boolean isProgressStarted() {
        return started;
    }

    @Override
    public void onAdmobLoaded() {
        updateStepSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                FlurryAgent.logEvent("启动页-点击Start");
                // Agreement is saved before initialisation starts.
                PrefStore.getInstance().setTermsServiceAgree(true);
                startInit();
                break;
        }
    }

    @Override
    public void onFbLoaded() {
        updateStepSize();
    }

    public void showTerms() {
        progressContainer.setVisibility(View.GONE);
        termsContainer.setVisibility(View.VISIBLE);
    }

    public static interface OnInitialEndListener {
        public void onInitialEnd();
    }
}
