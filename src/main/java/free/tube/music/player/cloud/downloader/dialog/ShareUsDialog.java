/*
 * Shows a share prompt for one track, with its album art, title and artist, plus a button that
 * shares a short text and closes the dialog. The constructor first inflates the layout and wires
 * the share button, then fills the views from the MusicInfo. A tap outside the window also closes
 * it, because canceling on outside touch is enabled.
 */
package free.tube.music.player.cloud.downloader.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.remote.util.ShareUtils;

public class ShareUsDialog extends OutsideTouchDialog implements View.OnClickListener,
        OutSideClick.OutSideClickListener {

    private Context context;
    private MusicInfo track;

    public ShareUsDialog(Context context, MusicInfo track) {
        super(context, R.style.alert_dialog);
        this.context = context;
        this.track = track;
        // Inflates the content view; it must run before bindData(), which
        // looks up its views.
        setupContentView();

        bindData();
    }

    private void setupContentView() {
        ViewGroup.LayoutParams layoutParams = buildLayoutParams();
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_share_us, null), layoutParams);
        findViewById(R.id.share_right_now).setOnClickListener(this);
        setCanceledOnTouchOutside(true);

    }

    private void bindData() {
        String suggestion = context.getResources().getString(R.string.share_us_sug);

        // The image is loaded only when the track has an album URL. loadImage receives the whole
        // track, with music_default as the placeholder.
        if(!TextUtils.isEmpty(track.getAlbumUrl())) {
            ImageView albumImg = (ImageView) findViewById(R.id.img_album);
            ImageLoader.loadImage(context, track,R.drawable.music_default,albumImg);
        }

        String title = null;
        // The album name serves as the title unless it is empty or exactly "download"; in those
        // cases the track title is used.
        if(!TextUtils.isEmpty(track.getAlbumName()) && !track.getAlbumName().equals("download") ){
            title = track.getAlbumName() ;
        }else{
            title = track.getTitle();
        }

        //set title to dialog
        if(!TextUtils.isEmpty(title)) {
            TextView mTitle= (TextView) findViewById(R.id.tv_title);
            mTitle.setText(title);
        }

        //set artist to dialog
        if(!TextUtils.isEmpty(track.getArtistName())) {
            // An empty title or artist leaves the matching TextView with whatever text the layout
            // already holds.
            TextView mArtist= (TextView) findViewById(R.id.tv_artist);
            mArtist.setText(track.getArtistName());
        }

    }

    private ViewGroup.LayoutParams buildLayoutParams() {
        ViewGroup.LayoutParams layoutParams;
        Window win = getWindow();
        if (win != null) {
            win.setBackgroundDrawableResource(android.R.color.transparent);

            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Same sizing as the permission dialog: the screen width less 16 dp per side, using
            // WRAP_CONTENT height and a transparent background.
            int width = dm.widthPixels - DateUtils.dp2Px(16) * 2;

            win.setWindowAnimations(R.style.dialog_top_bottom);
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // This case runs only if a view with the cancel id is given this listener; the setup
            // here registers only the share button.
            case R.id.cancel:
                // Dialog.onBackPressed cancels the dialog when it is cancelable, which then
                // dismisses it.
                onBackPressed();
                break;

            case R.id.share_right_now:
                FlurryAgent.logEvent("点击收藏-分享");
                // The shared text is always album name, a hyphen, then artist name, even when the
                // title shown above fell back to the track title.
                ShareUtils.shareText(context, track.getAlbumName()+"-"+track.getArtistName());
                onBackPressed();
                break;

        }
    }

    @Override
    public void onOutSideClick() {
        // An outside click closes the dialog the same way as the back key, through onBackPressed.
        onBackPressed();
    }
}
