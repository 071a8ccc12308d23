package free.tube.music.player.cloud.downloader.popup;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.helper.BaseFloatView;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

/**
 * Overlay offered when a headset is plugged in while nothing plays: a tap opens the app the way
 * the headset notification does, the close button or the configured timeout dismisses it.
 */
public class HeadSetWindow extends BaseFloatView {
    private static HeadSetWindow instance;
    private DismissCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public interface DismissCallback {
        void onDismiss();
    }

    public static HeadSetWindow getInstance() {
        if (instance == null) {
            instance = new HeadSetWindow();
        }
        return instance;
    }

    public HeadSetWindow addHeadSetCallBack(DismissCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        showView();
    }

    public void dismiss() {
        if (rootView != null) {
            removeView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.window_head_set;
    }

    @Override
    protected boolean isFloatWindow() {
        return true;
    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ActivityNavigator.getMainIntentFromToolsbar(context, 7);
                intent.putExtra("NOTIFICATION_FLAG", "click_notification_head_set");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        handler.postDelayed(autoClose, RemoteConfig.getInstance().getNtfHeadsetAtCloseTimeSecond() * 1000L);
    }

    @Override
    protected void onClose() {
        handler.removeCallbacks(autoClose);
        if (callback != null) {
            callback.onDismiss();
            callback = null;
        }
    }

    @Override
    protected void onBackPressed(boolean byReturnBtn) {
        dismiss();
    }

    @Override
    protected void onHomePress() {
        dismiss();
    }

    @Override
    protected void onError(Throwable throwable) {
    }
}
