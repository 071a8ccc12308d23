/*
 * Base for dialogs that display an AdController ad: subclasses size their close control, bind the
 * ad, and call onAdClick when the ad is clicked, which forwards to an optional listener.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;

import free.tube.music.player.cloud.downloader.ads.AdController;

public abstract class BaseAdDialog extends OutsideTouchDialog {
    private AdClickListener listener;

    public BaseAdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract void setCloseSize(int size);

    public abstract void showAd(AdController adHelper);


    /**
     * Does nothing while no listener is set.
     */
    protected void onAdClick(){
        if(listener!=null){
            listener.onAdClick();
        }
    }

    public interface AdClickListener{
        void onAdClick();
    }
}
