/*
 * Dialog base that reports touches outside its window to an optional listener and swallows
 * exceptions from show and dismiss. onTouchEvent checks each event's coordinates against the decor
 * view bounds, widened by the window touch slop, before passing the event on to Dialog's own
 * handling.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchDialog extends Dialog {

    private OutSideClick.OutSideClickListener outSideClickListener;

    public OutsideTouchDialog(Context context) {
        super(context);
    }

    public OutsideTouchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    //点击外部回调
    private void notifyOutSideClick(){
        if(outSideClickListener!=null) {
            outSideClickListener.onOutSideClick();
        }
    }


    private boolean isOutSideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, so outside means beyond the decor view by more
        // than the slop. With slop 16 and width 800, x = -20 or x = 820 counts, while x = 810 does
        // not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void show() {
        // Any exception from show is dropped, so callers get no sign that the dialog failed to
        // appear.
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public void setOutSideClickListener(OutSideClick.OutSideClickListener listener) {
        outSideClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener fires before Dialog's own handling, and for every action alike, down, move
        // or up.
        if (isOutSideTouch(getContext(), event)) {
            notifyOutSideClick();
        }
        return super.onTouchEvent(event);
    }
}
