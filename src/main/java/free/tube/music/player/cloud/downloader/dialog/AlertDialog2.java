/*
 * A builder-made dialog whose content, texts, visibilities and click handlers are gathered in
 * DialogController.Params and applied all at once when create() runs. create() builds the dialog
 * and stores it in the static currentDialog. Params then inflates the layout and fills a
 * ViewHelper, which the dialog's controller keeps for later setOnClickListener calls. The static
 * field is shared by every instance, so getAlertDialog returns whichever dialog was created last,
 * and typed click listeners receive that dialog.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;

public class AlertDialog2 extends OutsideTouchDialog{
    /**
     * Built during field initialisation with this dialog's window. Its ViewHelper stays null until
     * Params.apply runs in create(), so setOnClickListener needs a dialog made by create().
     */
    private DialogController controller = new DialogController(this, getWindow());
    /**
     * Set by every create() call and never cleared.
     */
    private static AlertDialog2 currentDialog;
    public AlertDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static AlertDialog2 getAlertDialog(){
        return currentDialog;
    }

    public void setOnClickListener(int viewsId, View.OnClickListener listener) {
        controller.setOnClickListener(viewsId, listener);
    }

    public interface OnDialogClickListener {
        void onClick(View v, AlertDialog2 dialog);
    }

    public static class AlertBuilder {

        private final DialogController.Params params;

        public AlertBuilder(Context context) {
            // R.style.alert_dialog is the default theme.
            this(context, R.style.alert_dialog);
        }

        public AlertBuilder(Context context, int themeResId) {
            params = new DialogController.Params(context, themeResId);
        }

        //创建dialog
        public AlertDialog2 create() {
            currentDialog = new AlertDialog2(params.context, params.theme);
            //设置window
            params.apply(currentDialog.controller);
            //dialog样式设置
            currentDialog.setCancelable(params.cancelable);
            // Outside-touch cancel is switched on only for cancelable dialogs; otherwise it is
            // left as the theme sets it.
            if (params.cancelable) {
                currentDialog.setCanceledOnTouchOutside(true);
            }
            currentDialog.setOnCancelListener(params.cancelListener);
            currentDialog.setOnDismissListener(params.dismissListener);
            // A null key listener is skipped, whereas the cancel and dismiss listeners are set
            // even when null.
            if (params.keyListener != null) {
                currentDialog.setOnKeyListener(params.keyListener);
            }
            return currentDialog;
        }

        //设置contentView
        public AlertBuilder setContentView(int layoutId) {
            // Choosing a layout clears any custom view set on these Params.
            params.customView = null;
            params.contentLayoutId = layoutId;
            return this;
        }

        //左右margin 像素
        public AlertBuilder setMarginLeftAndRight(int marginLeft, int marginRight) {
            // Values are pixels; any non-zero margin makes apply derive the width as display width
            // minus both margins.
            params.marginLeft = marginLeft;
            params.marginRight = marginRight;
            return this;
        }

        //点击外部事件
        public AlertBuilder setOnOutSideListener(OutSideClick.OutSideClickListener outSideClickListener){
            params.outSideClickListener = outSideClickListener;
            return this;
        }

        //取消监听
        public AlertBuilder setOncancelListener(DialogInterface.OnCancelListener onCancelListener) {
            params.cancelListener = onCancelListener;
            return this;
        }

        //传入 AlertDialog 操作
        public AlertBuilder setOnclickListener(int viewId, OnDialogClickListener listener) {
            // Keys are view ids; a second call with the same id replaces the earlier listener, as
            // SparseArray.put does.
            params.typedClickListeners.put(viewId, listener);
            return this;
        }

        //设置 文字
        public AlertBuilder setText(int viewId, int textId) {
            // Resource texts are applied after plain strings in apply, so if one view id gets
            // both, the resource text wins.
            params.textResIds.put(viewId, textId);
            return this;
        }

        //设置 文字
        public AlertBuilder setText(int viewId, CharSequence str) {
            params.textStrings.put(viewId, str);
            return this;
        }

        //设置文字大小
        public AlertBuilder setTextSize(int viewId,int textSize){
            // Passed to TextView.setTextSize(float), which reads the value as scaled pixels.
            params.textSizes.put(viewId,textSize);
            return this;
        }

        //设置可见性
        public AlertBuilder setVisibility(int viewId,int visibility){
            // visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
            params.visibilities.put(viewId,visibility);
            return this;
        }

    }
}
