/*
 * Shows one native ad at a time in a non-cancelable dialog as wide as the screen, with two close
 * buttons. Only one close button is visible, chosen by which ad network's layout the AdController
 * callback reports. showAd hands the controller the content container and three layouts, then
 * stores it as the current controller and releases any earlier one. dismiss releases the stored
 * controller two seconds later. Ad clicks reported by any callback go through onAdClick, which
 * notifies the base listener and then dismisses.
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

public class AdDialog extends BaseAdDialog {
    /**
     * Pixel width of the default display, read once in the constructor and used as the dialog
     * window width.
     */
    private int screenWidth;
    private Activity activity;
    /**
     * Controller whose ad is on screen now; it is null before the first showAd and right after
     * dismiss.
     */
    private AdController adHelper = null;
    private View closeFbView;
    private View closeAdmobView;

    public AdDialog(Activity context) {
        super(context, R.style.dialog_ad);
        setContentView(R.layout.dialog_ad);
        this.activity = context;
        closeAdmobView = findViewById(R.id.close_admob);
        closeFbView = findViewById(R.id.close_fb);
        // Metrics are read through the WindowManager of the passed Activity, so the width is that
        // of the whole default display, not of a parent view.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.width = screenWidth;
        getWindow().setAttributes(layoutParams);

        // The back key and outside touches do not close the dialog; only the two close views or an
        // ad click call dismiss.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Releasing the ad is delayed two seconds after dismissal, so a click that opened the ad
        // is not cut short by finitAd. The controller is detached at once, so a showAd() call
        // within those two seconds keeps its new ad and finitAd is not called twice on one
        // controller.
        final AdController closedAd = adHelper;
        adHelper = null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closedAd != null) {
                    closedAd.finitAd();
                }
            }


        }, 2 * 1000);
    }

    @Override
    protected void onAdClick() {
        // The base listener runs first, then the dialog closes, which starts the delayed release
        // of the current controller.
        super.onAdClick();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One listener serves both close views, since either of them only dismisses.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        closeAdmobView.setOnClickListener(onClickListener);
        closeFbView.setOnClickListener(onClickListener);
    }

    @Override
    public void setCloseSize(int size) {
        // Sizes of zero or below keep the layout's own close size; otherwise the size goes through
        // DateUtils.dp2Px and the result is used for both width and height of both buttons.
        if (size > 0) {
            int sizePX = DateUtils.dp2Px(size);
            closeAdmobView.getLayoutParams().height = sizePX;
            closeAdmobView.getLayoutParams().width = sizePX;
            // setLayoutParams is called again after the params are edited in place, so the view
            // lays itself out with the new size.
            closeAdmobView.setLayoutParams(closeAdmobView.getLayoutParams());
            closeFbView.getLayoutParams().height = sizePX;
            closeFbView.getLayoutParams().width = sizePX;
            closeFbView.setLayoutParams(closeFbView.getLayoutParams());
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showAd(AdController adtoShow) {
        // 32 is converted through dp2Px and set as the picture margin before the ad is bound.
        adtoShow.setPicMarginPx(DateUtils.dp2Px(32));

        // Each *Show callback shows the close button that matches the layout in use and tells the
        // controller which layout to display. Each *Opened or clicked callback counts as an ad
        // click and closes the dialog.
        adtoShow.showAd(activity, findViewById(R.id.ad_content), R.layout.facebook_dialog_ad, R.layout.admob_dialog_ad, R.layout.mp_dialog_ad, new AdController.AdCallback() {

            @Override
            public void onAdmobBannerOpened() {
                onAdClick();
            }

            @Override
            public void onAdmobBannerShow(AdController adHelper) {
                // Admob-style layouts, banner and native alike, use close_admob; only the Facebook
                // layout uses close_fb.
                closeFbView.setVisibility(View.GONE);
                closeAdmobView.setVisibility(View.VISIBLE);
                adHelper.showAdmobBannerLayout();
            }

            @Override
            public void onAdmobOpened(AdKey priority) {
                onAdClick();
            }

            @Override
            public void onAdmobOtherOpened() {
                onAdClick();
            }

            @Override
            public void onAdmobOtherShow(AdController adHelper) {
                closeFbView.setVisibility(View.GONE);
                closeAdmobView.setVisibility(View.VISIBLE);
                adHelper.showAdmobLayout();
            }

            @Override
            public void onAdmobShow(AdKey priority, UnifiedNativeAd unifiedNativeAd, AdController adHelper) {
                closeFbView.setVisibility(View.GONE);
                closeAdmobView.setVisibility(View.VISIBLE);
                adHelper.showAdmobLayout();
            }

            @Override
            public void onFbClicked() {
                onAdClick();
            }

            @Override
            public void onFbShow(AdController adHelper) {
                closeFbView.setVisibility(View.VISIBLE);
                closeAdmobView.setVisibility(View.GONE);
                adHelper.showFbLayout();
            }
        }, true);
        // The earlier controller is released only after the new one has been asked to show, and
        // the field is replaced last, so each showAd releases the controller of the call before
        // it.
        if (adHelper != null) {
            adHelper.finitAd();
        }
        adHelper = adtoShow;
    }


}
