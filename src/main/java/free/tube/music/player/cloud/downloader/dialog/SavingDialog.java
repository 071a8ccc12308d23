/*
 * Shows a non-cancelable "saving" dialog with a running loading animation. Once shown, it waits a
 * delay and then moves on to the play result screen, finishing the host activity with RESULT_OK.
 * The wait is 2000 ms when a cached ad is already valid. Otherwise it uses the remotely configured
 * time and starts loading an ad meanwhile.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.helper.AdCacheManager;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.LoadingPointView;

public class SavingDialog extends OutsideTouchDialog implements DialogInterface.OnShowListener {

    private final Activity activity;
    private LoadingPointView loadingView;

    public SavingDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        this.activity = activity;

        initView(activity);
    }

    private void initView(Context context) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnShowListener(this);
        // requestWindowFeature must be called before setContentView; Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Unlike the other dialogs, only 16 dp in total is subtracted from the screen width. For
        // example, 1080 px at density 3 gives 1080 - 48 = 1032 px, with full height.
        int screenWidth = (int) (dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16, dm));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_show_save, null), params);
        loadingView = (LoadingPointView) findViewById(R.id.load_point_view);
        // The loading animation starts at construction, before show(), and runs until dismiss() or
        // the finishing check below stops it.
        loadingView.startLoading();
    }

    @Override
    public void dismiss() {
        // Stopping the loading view before the window is removed keeps the animation from running
        // on after the dialog closes.
        loadingView.endLoading();
        super.dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        long savingShowTime = RemoteConfig.getInstance().getShowSavingTime();
        // With a valid cached ad, the wait is a fixed 2000 ms and no new load is started.
        // Otherwise tryLoad gets the remote-configured wait to fetch an ad.
        if (AdCacheManager.getInstance().isCachedAdValid()) {
            savingShowTime = 2000;
        } else {
            AdCacheManager.getInstance().tryLoad(activity);
        }
        // If the activity was finished or is being recreated meanwhile, the runnable only stops the
        // loading animation, so dismiss() never runs on a window that may be gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isChangingConfigurations()) {
                    loadingView.endLoading();
                    return;
                }
                dismiss();
                ActivityNavigator.toPlayShowResult(activity);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }, savingShowTime);
    }
}
