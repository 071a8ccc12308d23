/*
 * Asks the user to confirm going to the download screen for one MusicInfo. Confirming opens that
 * screen through ActivityNavigator. Showing, confirming and cancelling are each logged as a Flurry
 * event, and both buttons close the dialog.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;

public class DownloadHintDialog extends OutsideTouchDialog implements DialogInterface.OnShowListener, View.OnClickListener {


    private MusicInfo video;

    public DownloadHintDialog(Context context, MusicInfo video) {
        super(context, R.style.alert_dialog);
        this.video = video;
        // Touches outside do not cancel it.
        setCanceledOnTouchOutside(false);
        // The dialog is its own show listener, so each display logs one event.
        setOnShowListener(this);
        setContentView(R.layout.dialog_enter_dl_hint);
    }


    @Override
    public void onClick(View v) {
        // Only these two views get this listener, and any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_confirm:
                ActivityNavigator.toDownloadActivityWithVideo(getContext(), video);
                FlurryAgent.logEvent("Dl视频广告对话框-点击观看");
                dismiss();
                break;
            case R.id.tv_cancel:
                FlurryAgent.logEvent("Dl视频广告对话框-点击取消");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached in onCreate, after the constructor's setContentView, so both
        // views exist by then.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        FlurryAgent.logEvent("Dl视频广告对话框-展示");
    }

}
