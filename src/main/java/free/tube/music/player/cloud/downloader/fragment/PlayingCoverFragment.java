/*
 * Shows the album cover of one song, taken from the serializable musicPlayInfo argument, and spins
 * the cover while music plays. Rotation starts on view creation, and whenever the fragment becomes
 * visible, if music is playing. StateInit events also control it: an init event starts it when
 * this song has a title and otherwise falls back to visibility, states 0 and 3 start it, and 1, 2
 * and 4 stop it. Hiding the fragment or destroying its view cancels the animator. The animator
 * does not animate a real value; its evaluator adds 0.1 degree to rotation on each call and
 * applies the new angle to the cover.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingCoverFragment extends StayTimeFragment {
    private View rootView;
    private ImageView albumView;
    /**
     * Current angle in degrees. It is kept across animator restarts, so a restarted spin continues
     * from the last angle.
     */
    private float rotation;
    private ValueAnimator rotateAnimator;
    private MusicInfo musicInfo;
    private Target albumTarget;

    /**
     * Starts rotation with no song, which falls back to the visibility check.
     */
    private void startRotation() {
        startRotationForSong(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflation, the image target and the cover load run only on the first call; a reused
            // rootView keeps the loaded cover.
            rootView = inflater.inflate(R.layout.item_change_song, null);
            albumView = (ImageView) rootView.findViewById(R.id.img_album);
            albumTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    albumView.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // With no arguments, musicInfo stays null and the image view keeps whatever the layout
            // gives it.
            if (getArguments() != null) {
                musicInfo = (MusicInfo) getArguments().getSerializable("musicPlayInfo");
                if (musicInfo != null && !TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
                    if (musicInfo != null && !TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
                        // Loads into albumTarget. A failed load leaves the image view as it is,
                        // because onBitmapFailed is empty.
                        ImageLoader.loadImage(getActivity(), musicInfo, R.drawable.music_playing_default, albumTarget);
                    } else {
                        albumView.setImageResource(R.drawable.music_playing_default);
                    }
                } else {
                    albumView.setImageResource(R.drawable.music_playing_default);
                }
            }

        }

        if (MusicPlayStatusUtil.isMusicPlaying()) {
            startRotation();
        }
        // Registered on every onCreateView and matched by the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        stopRotation();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(StateInit musicPlayStatusEvent) {
        if (musicPlayStatusEvent.isInit()) {
            // data here is this fragment's own musicInfo, so the title comparison always matches
            // when the title is present. Without a title, the visibility hint decides.
            startRotationForSong(musicInfo);
        } else {
            switch (musicPlayStatusEvent.getState()) {
                case 0:
                case 3:
                    startRotation();
                    break;
                case 1:
                case 2:
                case 4:
                    stopRotation();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only once the view exists. Becoming hidden stops the spin, and becoming visible
        // restarts it if music is playing.
        if (albumView != null) {
            if (!isVisibleToUser) {
                stopRotation();
            } else {
                if (MusicPlayStatusUtil.isMusicPlaying()) {
                    startRotation();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void startRotationForSong(MusicInfo data) {
        // The ternary binds loosest. When data, its title and musicInfo are all present, the
        // titles must match; otherwise getUserVisibleHint decides. E.g. startRotation passes null,
        // so it spins only a visible fragment.
        if (data != null && !TextUtils.isEmpty(data.getTitle()) && musicInfo != null ? data.getTitle().equals(musicInfo.getTitle())
                : getUserVisibleHint()) {
            if (rotateAnimator != null) {
                // Any running animator is cancelled first, so two evaluators never advance
                // rotation at the same time.
                rotateAnimator.cancel();
            }
            if (albumView != null) {
                rotateAnimator = new ValueAnimator();
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setDuration(10000);
                // A single empty-string value gives the animator something to evaluate each frame;
                // the null the evaluator returns is not used.
                rotateAnimator.setObjectValues("");
                rotateAnimator.setInterpolator(new LinearInterpolator());
                // 借助求值回调逐帧旋转封面
                rotateAnimator.setEvaluator(new TypeEvaluator() {
                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        albumView.setRotation(rotation);
                        // The angle grows by 0.1 on each evaluator call and wraps at 360. Spin
                        // speed therefore follows the frame rate, and the 10000 ms duration only
                        // sets how often the animation repeats.
                        rotation = (rotation + 0.1f) % 360;
                        return null;
                    }
                });
                rotateAnimator.start();
            }
        }
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }
}
