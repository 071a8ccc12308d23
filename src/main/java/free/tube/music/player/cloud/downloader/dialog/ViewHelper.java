/*
 * Wraps a dialog's content view and sets texts, images, visibility, sizes, colors and click
 * handlers on its children by id. Every setter finds the child through getView, which caches views
 * in weak references and falls back to findViewById. Each setter does nothing when no view has
 * that id.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class ViewHelper {
    private SparseArray<WeakReference<View>> viewCache;//缓存控件 弱引用
    private View contentView = null;

    public ViewHelper() {
        viewCache = new SparseArray<>();
    }

    public ViewHelper(Context context, int layoutId) {
        this();
        //创建contentView
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getContentView(){
        return contentView;
    }


    public <T extends View> T getView(int viewId) {
        View view;
        // A cache hit can still yield null if the view was collected; then the view is searched
        // again and cached anew.
        if (viewCache.get(viewId) != null) {
            view = viewCache.get(viewId).get();
        } else {
            view = null;
        }
        if (view == null) {
            // contentView must already be set, by the inflating constructor or by setContentView,
            // before any lookup.
            view = contentView.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, new WeakReference<View>(view));
            }
        }
        // Unchecked cast: asking for the wrong type, such as an ImageView for a TextView id,
        // throws ClassCastException in the caller at assignment.
        return (T) view;
    }

    //传入 contentView
    public void setContentView(View view) {
        contentView = view;
    }

    //设置图片
    public void setImage(int viewId, int resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    //传入 AlertDialog 操作
    public void setOnClickListener(int viewsId, View.OnClickListener listener) {
        View view = getView(viewsId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
    //传入 AlertDialog2 操作

     public void setOnClickListener(int viewsId, final AlertDialog2.OnDialogClickListener listener) {
        View view = getView(viewsId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog passed is the static last-created AlertDialog2, read at click
                    // time rather than when the listener is attached.
                    listener.onClick(v,AlertDialog2.getAlertDialog());
                }
            });
        }
    }

    //设置 文字
    public void setText(int viewId, int textId) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(textId);
        }
    }

    //设置 文字
    public void setText(int viewId, CharSequence str) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(str);
        }
    }

    //设置文字颜色
    public void setTextColor(int viewId,int textColor){
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    //设置文字大小
    public void setTextSize(int viewId,int textSize){
        TextView textView = getView(viewId);
        if (textView != null) {
            // The value is read as scaled pixels.
            textView.setTextSize(textSize);
        }
    }

    //设置可见性
    public void setVisibility(int viewId,int visibility){
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
