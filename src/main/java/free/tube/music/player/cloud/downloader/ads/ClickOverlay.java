package free.tube.music.player.cloud.downloader.ads;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

/**
 * After an ad click, an invisible overlay window that takes the back key for a given time.
 * Touches pass through it. Needs the overlay permission; without it addView throws to the caller.
 */
public class ClickOverlay {

    private static ClickOverlay instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View overlay;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (overlay != null) {
                View view = overlay;
                overlay = null;
                getWindowManager().removeView(view);
            }
        }
    };

    public static synchronized ClickOverlay getInstance() {
        if (instance == null) {
            instance = new ClickOverlay();
        }
        return instance;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) ApplicationEx.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Shows the overlay, or keeps it, until durationMs from now.
     */
    public void showAdClickView(long durationMs) {
        if (overlay == null) {
            Context context = ApplicationEx.getInstance();
            View view = new View(context);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    DateUtils.getWindowType(context),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            getWindowManager().addView(view, lp);
            overlay = view;
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, durationMs);
    }
}
