/*
 * Base for a screen or floating panel that is added straight to the system WindowManager instead
 * of to an activity. showView checks the MIUI or Huawei popup permission, inflates the subclass
 * layout and builds full-screen or wrap-content window parameters. It then registers with
 * EventBus, adds the view and calls initView, wires the optional back button and calls onShow.
 * removeView reverses this: onClose, immediate removal, clearing the shown flag and unregistering.
 * While registered, a posted FinishEvent reaches onHomePress on the main thread.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.event.FinishEvent;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.RomUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 窗口添加
 */

public abstract class BaseFloatView implements View.OnKeyListener {
    protected static String addViewTag = "ADD_VIEW";
    /**
     * Read when the object is constructed and used both to inflate the layout and to get the
     * window service.
     */
    protected Context context = ApplicationEx.getInstance();
    protected ViewGroup rootView;
    private WindowManager windowManager;
    /**
     * Guards against adding the same view twice. It is set only after addView and initView both
     * return and cleared in removeView's finally block.
     */
    private AtomicBoolean shown = new AtomicBoolean(false);
    private boolean removing;
    /**
     * Both flags are refreshed on every showView call just before canAddView reads them.
     */
    private boolean miuiRom = false;
    private boolean huaweiRom = false;
    private int layoutId;

    /**
     * miui / 华为 悬浮窗权限判断
     */
    private boolean canAddView() {
        // Only MIUI and Huawei get a popup-permission check; any other ROM returns true.
        if (miuiRom) {
            return RomUtils.isMiuiPopupAllowed(ApplicationEx.getInstance());
        } else if (huaweiRom) {
            return RomUtils.checkHuaWeiFloatWindowPermission(ApplicationEx.getInstance());
        } else {
            return true;
        }
    }

    protected final View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected boolean removeViewAnimation() {
        return true;
    }

    /**
     * 返回按键
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every key event is reported as consumed except a back-key release. That release calls
        // onBackPressed(false), where false separates the hardware key from the on-screen back
        // button, which passes true.
        boolean consume = true;
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            consume = false;
            onBackPressed(false);
        }
        return consume;
    }

    protected abstract void onBackPressed(boolean byReturnBtn);

    /**
     * 获取布局view
     */
    protected ViewGroup getLayoutView(Context context) {
        // The layout is inflated with no parent, and its root must be a ViewGroup; otherwise the
        // cast throws inside showView and ends in onError.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ViewGroup) inflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    /**
     * The default false gives the full-screen window branch in showView.
     */
    protected boolean isFloatWindow() {
        return false;
    }

    protected abstract void initView();


    protected abstract void onClose();

    protected abstract void onShow();

    /**
     * When true, the layout must contain R.id.layout_root with FrameLayout params, or showView
     * fails through onError.
     */
    protected boolean needSetStatusBarMargin() {
        return true;
    }

    protected abstract void onError(Throwable throwable);

    /**
     * 添加视图
     */
    public final void showView() {
        if (shown.get()) {
            return;
        }
        try {
            miuiRom = RomUtils.isMiui();
            huaweiRom = RomUtils.checkIsHuaweiRom();
            // On refusal nothing is inflated and shown stays false, so a later showView call tries
            // again.
            if (!canAddView()) {
                onError(new Exception("add view is disable by system compatibility."));
                return;
            }
            layoutId = getLayoutId();
            rootView = getLayoutView(context);
            //处理返回键按下的事件
            rootView.setOnKeyListener(this);
            //设置该属性,焦点才能获得
            rootView.setFocusableInTouchMode(true);
            rootView.setFocusable(true);
            if (needSetStatusBarMargin()) {
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) rootView.findViewById(R.id.layout_root).getLayoutParams();
                // Pushes layout_root down 24 dp, converted to pixels, when a status-bar margin is
                // requested.
                layoutParams.topMargin = DateUtils.dp2Px(24);
            }
            WindowManager.LayoutParams layoutParams;
            // A floating window wraps its content, and FLAG_NOT_TOUCH_MODAL lets touches outside
            // it reach the windows behind. Otherwise the window fills the screen, in full-screen
            // mode with a translucent format.
            if (isFloatWindow()) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = DateUtils.getWindowType(context);
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        DateUtils.getWindowType(context),
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            }
            layoutParams.gravity = Gravity.TOP;
            // 竖屏模式
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (removeViewAnimation()) {
                // 弹出和移除时的动画
                layoutParams.windowAnimations = R.style.page_anim;
            }
            // The check avoids a second registration, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // 设置一个浮动窗口并显示
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // If the window type is not permitted, addView throws, and the catch hands the
            // exception to onError.
            windowManager.addView(rootView, layoutParams);
            initView();
            shown.set(true);
        } catch (Exception e) {
            onError(e);
            return;
        }

        // 返回按钮
        if (findViewById(R.id.back) != null) {
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed(true);
                }
            });
        }
        onShow();
    }

    /**
     * 移除view
     */
    public final void removeView() {
        // onClose runs before the view is detached, so subclasses can still reach their views.
        removing = true;
        onClose();
        try {
            // On a second removeView call rootView is null, so this throws a NullPointerException.
            // The empty catch swallows it, and shown is still cleared and EventBus still
            // unregistered.
            if (rootView.getParent() != null) {
                windowManager.removeViewImmediate(rootView);
                rootView.removeAllViews();
                // Dropping the reference makes the next showView inflate a fresh layout.
                rootView = null;
            }
        } catch (Exception e) {
        } finally {
            shown.set(false);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered only between registration in showView and unregistration in removeView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        Logger.e("RedTube", "on EventOnHomeClick");
        onHomePress();
    }

    protected abstract void onHomePress();
}
