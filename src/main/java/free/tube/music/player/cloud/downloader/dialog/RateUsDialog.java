/*
 * Shows a rating prompt whose button sends the user to the app's store page and then dismisses the
 * dialog. Once the dialog is both shown and focused, a hand view slides from the third star to the
 * fifth over 1500 ms. In step with the slide, a background thread fills star four and then star
 * five at 750 ms steps. show() and onWindowFocusChanged() each record their half of the condition,
 * and whichever comes second starts the animation.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.remote.util.MarketUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

public class RateUsDialog extends OutsideTouchDialog {
    Context context;
    boolean shown = false;
    boolean hasFocus = false;
    boolean animationStarted = false;
    private View rateUsView;
    private View handView;
    private View cancelButton;
    private ImageView starThree;
    private ImageView starFour;
    private ImageView starFive;

    /**
     * The Handler is bound to the thread that constructs the dialog, so star updates posted from
     * starThread run back on that thread.
     */
    private Handler handler =new Handler();

    /**
     * Two 750 ms sleeps, each followed by one post, fill star four at about 750 ms and star five
     * at about 1500 ms, matching the 1500 ms slide of the hand.
     */
    private Thread starThread=new Thread(new Runnable() {
        @Override
        public void run() {
            for(int i=0;i<=1;i++){
                try {
                    Thread.sleep(750);
                } catch (InterruptedException e) {
                    // An interrupt only cuts that sleep short; the loop still posts the star and
                    // carries on.
                    e.printStackTrace();
                }
                if(i==0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            starFour.setImageDrawable(ContextCompat.getDrawable(context,
                                    R.drawable.full_star));
                        }
                    });
                } else if(i==1)
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            starFive.setImageDrawable(ContextCompat.getDrawable(context,
                                    R.drawable.full_star));
                        }
                    });
                }

            }
        }
    });

    public RateUsDialog(final Context context) {
        super(context, R.style.alert_dialog);
        initView(context);
    }

    private void setListeners() {
        rateUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("GP评分-跳转");
                // The preference is recorded before the store is opened, whether or not either
                // intent succeeds.
                PrefStore.getInstance().setGotoGpFromRate(true);
                try {
                    String marketPkg = context.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, MarketUtils.getGooglePlay(marketPkg));
                    // The intent first targets the store app's activity by explicit class. If that
                    // throws, the catch falls back to a plain ACTION_VIEW on the same store URI
                    // and lets the system choose a handler.
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    getContext().startActivity(intent);
                    System.gc();
                } catch (Exception e) {
                    final String packageName = getContext().getPackageName();
                    final Intent intent = new Intent(Intent.ACTION_VIEW, MarketUtils.getGooglePlay(packageName));
                    getContext().startActivity(intent);
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_rate_us);
        starThree = (ImageView) findViewById(R.id.star_three);
        starFour = (ImageView) findViewById(R.id.star_four);
        starFive = (ImageView) findViewById(R.id.star_five);
        handView = findViewById(R.id.hand_view);
        rateUsView = findViewById(R.id.rate_us_view);
        cancelButton = findViewById(R.id.cancel);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
        setListeners();
    }

    private void startAnimation() {
        // A Thread can be started only once, so this flag limits the animation and starThread to a
        // single run per dialog instance.
        if (!animationStarted) {
            animationStarted = true;
            // getLeft() returns 0 before layout, so the distance is measured only after the window
            // has focus and the stars are laid out.
            int distance = starFive.getLeft() - starThree.getLeft();
            TranslateAnimation animation = new TranslateAnimation(0, distance, 0, 0);
            // fillAfter keeps the hand at the fifth star after the slide ends instead of snapping
            // back.
            animation.setFillAfter(true);
            animation.setDuration(1500);
            handView.startAnimation(animation);
            starThread.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        // Focus can arrive before or after show(). Checking both flags here and in show() starts
        // the animation on whichever event comes second.
        if (shown && hasFocus) {
            startAnimation();
        }
    }

    @Override
    public void show() {
        super.show();
        shown = true;
        if (hasFocus) {
            startAnimation();
        }
    }
}
