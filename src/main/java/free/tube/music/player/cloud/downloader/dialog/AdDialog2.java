/*
 * Shows a full-screen-width, non-cancelable dialog that hosts one native ad at a time, supplied by
 * an AdController. A controller passed to showAd() renders into the ad_layout container through
 * one of three layouts. Its callbacks decide which of the two close buttons is visible and route
 * every ad click or open to onAdClick(), which closes the dialog. The dialog keeps the current
 * controller in a field: showAd() releases the previous one when replacing it, and dismiss()
 * detaches it and releases it after a delay.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

public class AdDialog2 extends BaseAdDialog {
    private View closeAdmobView;
    private View closeFbView;
    private int screenWidth;
    private Activity activity;
    private AdController adManager = null;

    /**
     * The window width is set to the display's full pixel width. Because the dialog is not
     * cancelable, the back key does not close it. It closes only through the two close buttons or
     * through an ad click or open.
     */
    public AdDialog2(Activity activity) {
        super(activity, R.style.dialog_ad);
        setContentView(R.layout.dialog_sch_ad);
        this.activity = activity;

        closeAdmobView = findViewById(R.id.close_admob);
        closeFbView = findViewById(R.id.close_fb);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = screenWidth;
        getWindow().setAttributes(attrs);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The ad is released 2 s after the dialog closes rather than at once. The controller is
        // detached at once, so a showAd() call within those 2 s keeps its new ad.
        final AdController closedAd = adManager;
        adManager = null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // closedAd is null when showAd() never stored a controller, or on a second
                // dismiss(), because the first call already cleared the field.
                if (closedAd != null) {
                    closedAd.finitAd();
                }
            }
        }, 2000);
    }

    @Override
    protected void onAdClick() {
        super.onAdClick();
        // Closing here means every click or open callback from the ad also schedules the delayed
        // release in dismiss().
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the close buttons work only once the dialog has been
        // shown. Both buttons share this one listener.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        closeAdmobView.setOnClickListener(closeListener);
        closeFbView.setOnClickListener(closeListener);
    }

    @Override
    public void setCloseSize(int sizeDp) {
        // A size of zero or less leaves the close buttons at the size the layout gives them.
        if (sizeDp > 0) {
            int sizePx = DateUtils.dp2Px(sizeDp);
            closeAdmobView.getLayoutParams().height = sizePx;
            closeAdmobView.getLayoutParams().width = sizePx;
            // Setting the same params object again makes the view request a new layout. Changing
            // its width and height fields alone does not.
            closeAdmobView.setLayoutParams(closeAdmobView.getLayoutParams());

            closeFbView.getLayoutParams().height = sizePx;
            closeFbView.getLayoutParams().width = sizePx;
            closeFbView.setLayoutParams(closeFbView.getLayoutParams());
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showAd(AdController adManager) {
        // The target width and the 32 dp picture margin are set before showAd so the controller
        // can use them when it builds the ad view.
        adManager.setTargetWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp270));
        adManager.setPicMarginPx(DateUtils.dp2Px(32));

        adManager.showAd(activity, findViewById(R.id.ad_layout), R.layout.facebook_dialog_sch_ad, R.layout.admob_dialog_sch_ad, R.layout.mp_dialog_ad, new AdController.AdCallback() {
            @Override
            public void onFbShow(AdController adManager) {
                // Each show callback makes visible only the close button that fits the ad type,
                // then tells the controller which layout to display.
                closeFbView.setVisibility(View.VISIBLE);
                closeAdmobView.setVisibility(View.GONE);
                adManager.showFbLayout();
            }

            @Override
            public void onFbClicked() {
                onAdClick();
            }

            @Override
            public void onAdmobShow(AdKey adKey, UnifiedNativeAd unifiedNativeAd, AdController adManager) {
                closeFbView.setVisibility(View.GONE);
                closeAdmobView.setVisibility(View.VISIBLE);
                adManager.showAdmobLayout();
            }

            @Override
            public void onAdmobBannerShow(AdController adManager) {
                closeFbView.setVisibility(View.GONE);
                closeAdmobView.setVisibility(View.VISIBLE);
                adManager.showAdmobBannerLayout();
            }

            @Override
            public void onAdmobOpened(AdKey adKey) {
                onAdClick();
            }

            @Override
            public void onAdmobBannerOpened() {
                onAdClick();
            }

            @Override
            public void onAdmobOtherShow(AdController adManager) {
                closeFbView.setVisibility(View.GONE);
                closeAdmobView.setVisibility(View.VISIBLE);
                adManager.showAdmobLayout();
            }

            @Override
            public void onAdmobOtherOpened() {
                onAdClick();
            }
        }, true);
        // The old controller is released only after the new one has started showing. A second
        // showAd() without a dismiss() in between therefore does not keep the earlier ad alive.
        if (this.adManager != null) {
            this.adManager.finitAd();
        }
        this.adManager = adManager;
    }
}
