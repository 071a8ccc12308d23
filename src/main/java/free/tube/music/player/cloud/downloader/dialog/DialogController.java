/*
 * Holds a dialog, its window and the ViewHelper of its content, and carries Params, the builder
 * state that AlertDialog2.AlertBuilder fills. Params.apply makes the ViewHelper from a layout id
 * or a custom view and sets it as the dialog content. It then pushes every stored text, size,
 * color, image, visibility and listener into the views, and sets gravity, animation and size on
 * the window. After apply, the controller's setOnClickListener reaches views through that same
 * ViewHelper.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class DialogController {
    private AlertDialog2 dialog;
    private Window window;
    /**
     * Null until Params.apply calls setViewHelper.
     */
    private ViewHelper viewHelper;

    public DialogController(AlertDialog2 dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    public AlertDialog2 getDialog() {
        return dialog;
    }

    public Window getWindow() {
        return window;
    }

    public void setOnClickListener(int viewsId, View.OnClickListener listener) {
        viewHelper.setOnClickListener(viewsId, listener);
    }

    public void setViewHelper(ViewHelper viewHelper){
        this.viewHelper=viewHelper;
    }

    public static class Params {
        public Context context;
        public int theme;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;
        public int contentLayoutId ;
        public View customView ;
        /**
         * Each SparseArray is keyed by view id; apply walks them in index order, one map after
         * another, so a later map overrides an earlier one for the same view.
         */
        public SparseArray<CharSequence> textStrings = new SparseArray<>();
        //string 资源id
        public SparseArray<Integer> textResIds = new SparseArray<>();
        public SparseArray<Integer> textSizes = new SparseArray<>();
        /**
         * Values are color resource ids, resolved through Resources.getColor at apply time.
         */
        public SparseArray<Integer> textColors = new SparseArray<>();
        public SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
        public SparseArray<AlertDialog2.OnDialogClickListener> typedClickListeners = new SparseArray<>();
        public SparseArray<Integer> imageResIds = new SparseArray<>();
        public SparseArray<Integer> visibilities = new SparseArray<>();
        //dialog的宽高
        public int width = WindowManager.LayoutParams.WRAP_CONTENT;
        public int height = WindowManager.LayoutParams.WRAP_CONTENT;
        //最大宽度
        public int maxWidth = 0;
        //左右margin
        public int marginLeft;
        public int marginRight;
        /**
         * Gravity of the whole window; CENTER unless changed.
         */
        public int gravity = Gravity.CENTER;
        public int yOffset;
        /**
         * Window animation style resource; 0 keeps the theme's animation.
         */
        public int animations = 0;
        //点击外部回调
        public OutSideClick.OutSideClickListener outSideClickListener;


        public Params(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public void apply(DialogController mAlert) {
            ViewHelper viewHelper=null;
            // contentLayoutId 0 means no layout was chosen.
            if (contentLayoutId != 0) {
                viewHelper=new ViewHelper(context,contentLayoutId);
            }
            // Checked after the layout, so when both are set the custom view replaces the inflated
            // layout.
            if (customView != null) {
                viewHelper=new ViewHelper();
                viewHelper.setContentView(customView);
            }
            // With neither a layout id nor a custom view, apply throws before the dialog content
            // is touched.
            if(viewHelper==null){
                throw new IllegalArgumentException("not setContentView()");
            }
            mAlert.getDialog().setContentView(viewHelper.getContentView());
            mAlert.setViewHelper(viewHelper);
            //设置点击外部回调
            if(outSideClickListener!=null){
                mAlert.getDialog().setOutSideClickListener(outSideClickListener);
            }

            int n = textStrings.size();
            for (int i = 0; i < n; i++) {
                int key = textStrings.keyAt(i);
                CharSequence value = textStrings.valueAt(i);
                viewHelper.setText(key, value);
            }

            // Runs after textStrings, so a resource text overrides a plain string set for the same
            // view.
            n = textResIds.size();
            for (int i = 0; i < n; i++) {
                int key = textResIds.keyAt(i);
                int value = textResIds.valueAt(i);
                viewHelper.setText(key, value);
            }

            n = textSizes.size();
            for (int i = 0; i < n; i++) {
                int key = textSizes.keyAt(i);
                int value = textSizes.valueAt(i);
                viewHelper.setTextSize(key, value);
            }

            n = textColors.size();
            for (int i = 0; i < n; i++) {
                int key = textColors.keyAt(i);
                int value = textColors.valueAt(i);
                viewHelper.setTextColor(key,context.getResources().getColor( value));
            }

            n = imageResIds.size();
            for (int i = 0; i < n; i++) {
                int key = imageResIds.keyAt(i);
                int value = imageResIds.valueAt(i);
                viewHelper.setImage(key, value);
            }

            n = visibilities.size();
            for (int i = 0; i < n; i++) {
                int key = visibilities.keyAt(i);
                int value = visibilities.valueAt(i);
                viewHelper.setVisibility(key, value);
            }

            n = clickListeners.size();
            for (int i = 0; i < n; i++) {
                int key = clickListeners.keyAt(i);
                View.OnClickListener value = clickListeners.valueAt(i);
                viewHelper.setOnClickListener(key, value);
            }

            // Typed listeners run after plain ones, so for a shared view id the typed listener
            // replaces the plain one.
            n = typedClickListeners.size();
            for (int i = 0; i < n; i++) {
                int key = typedClickListeners.keyAt(i);
                AlertDialog2.OnDialogClickListener value = typedClickListeners.valueAt(i);
                viewHelper.setOnClickListener(key, value);
            }

            Window window = mAlert.getWindow();
            window.setGravity(gravity);
            if (animations != 0) {
                window.setWindowAnimations(animations);
            }

            // 左右marginz转换
            if (marginLeft != 0 || marginRight != 0) {
                // Example: a display 1080 pixels wide with margins 40 and 60 gives a width of 980,
                // replacing any explicit width.
                width = context.getResources().getDisplayMetrics().widthPixels - marginLeft - marginRight;
            }

            //最大宽度设计
            if (maxWidth != 0) {
                // The cap applies after the margins. A width of 980 with maxWidth 800 gives 800,
                // and with maxWidth 1200 it stays 980. While width is still WRAP_CONTENT (-2), any
                // positive maxWidth is larger, so the width stays -2.
                width = maxWidth > width ? width : maxWidth;
            }

            //重新设置window宽高
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = width;
            attr.height = height;
            //Y轴偏移量
            attr.y = yOffset;
            window.setAttributes(attr);

        }
    }
}
