/*
 * Shows a dialog asking the user to grant usage access, with two tap targets: the usage row and a
 * close icon. Views are inflated and click handlers bound in the constructor, so the dialog is
 * ready to show at once. Callers attach a GrantListener and a CloseListener through the chaining
 * setters, and the dialog only notifies them; granting the access is left to the listener.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

public class PermissionDialog extends OutsideTouchDialog implements View.OnClickListener, OutSideClick.OutSideClickListener {

    private Context context;
    private View closeView;
    private View usageLayout;

    private GrantListener grantListener;
    private CloseListener closeListener;

    public PermissionDialog(Context context) {
        super(context);
        this.context = context;

        // Builds the window layout params; it must run before
        // setContentView.
        ViewGroup.LayoutParams layoutParams = buildLayoutParams();
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_spcial_permission, null), layoutParams);

        findViews();
        setupCancel();
        bindClicks();

    }

    /**
     * The width is the screen width less 16 dp on each side. For example, if dp2Px(16) gives 48
     * px, a 1080 px screen yields 1080 - 96 = 984 px.
     */
    private ViewGroup.LayoutParams buildLayoutParams() {
        ViewGroup.LayoutParams layoutParams;
        Window win = getWindow();
        if (win != null) {
            // A transparent window background leaves only the inflated layout's own drawable
            // visible around the content.
            win.setBackgroundDrawableResource(android.R.color.transparent);

            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int width = dm.widthPixels - DateUtils.dp2Px(16) * 2;

            win.setWindowAnimations(R.style.dialog_top_bottom);
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // With no window, both sizes fall back to WRAP_CONTENT and no animation style is
            // applied.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    private void findViews() {
        closeView = findViewById(R.id.font_close);
        usageLayout = findViewById(R.id.layout_permi_usage);
    }

    private void setupCancel() {
        setCanceledOnTouchOutside(false);
    }

    private void bindClicks() {
        closeView.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
        setOutSideClickListener(this);
    }

    /**
     * This setter and setOnCloseCallBack return the dialog so calls can be chained before
     * tryShow().
     */
    public PermissionDialog addPermissionCallBack(GrantListener callBack) {
        grantListener = callBack;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_permi_usage:
                // A tap on the usage row does not dismiss the dialog. It stays open until the
                // close icon is tapped.
                if(grantListener != null){
                    grantListener.grantUsageAccess();
                }
                break;

            case R.id.font_close:
                // The close icon dismisses the dialog first and only then calls onClose.
                dismiss();
                if(closeListener != null){
                    closeListener.onClose();
                }
                break;

        }
    }

    @Override
    public void onOutSideClick() {
        // Canceling on outside touch is turned off, and this callback does not dismiss the dialog;
        // it only tells the close listener.
        if(closeListener != null){
            closeListener.onClose();
        }
    }

    public PermissionDialog setOnCloseCallBack(CloseListener callBack){
        this.closeListener = callBack;
        return this;
    }

    public void tryShow() {
        show();
    }

    public interface GrantListener{
        void grantUsageAccess();
    }

    public interface CloseListener{
        void onClose();
    }
}
