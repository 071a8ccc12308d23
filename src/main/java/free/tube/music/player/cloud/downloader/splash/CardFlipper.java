/*
 * Flips two stacked views like a card with two animator resources: one rotates the shown face out
 * while the other brings the hidden face in. Each flipCard call starts both animators together and
 * swaps their targets according to isShowBack. isShowBack toggles at once on each call. isFlipping
 * is set when the out-animation starts and cleared when the in-animation ends, and that end also
 * sets the front view's clickability. reset cancels both animators and brings back the front face.
 */
package free.tube.music.player.cloud.downloader.splash;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class CardFlipper {

    final float cameraDistance;
    final float originalCameraDistance;
    private AnimatorSet flipOutAnimator;
    private AnimatorSet flipInAnimator;
    private boolean isFlipping = false;
    final View frontView;
    final View backView;

    private boolean isShowBack = false;


    public CardFlipper(Context context, View frontView, View backView) {
        this.frontView = frontView;
        this.backView = backView;
        // The camera distance scales with screen density so the Y rotation looks alike on every
        // screen; for example, density 3.0 gives 48000. A larger distance flattens the perspective
        // of the flip.
        cameraDistance = 16000 * context.getResources().getDisplayMetrics().density;
        // Read before applyCameraDistance overwrites the front view's value.
        originalCameraDistance = this.frontView.getCameraDistance();
        setupAnimators(context);
        applyCameraDistance();
    }

    private void applyCameraDistance() {
        frontView.setCameraDistance(cameraDistance);
        backView.setCameraDistance(cameraDistance);
    }

    private void setupAnimators(Context context) {
        // The casts need each animator resource to have a set as its root, or they throw
        // ClassCastException.
        flipOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,
            R.animator.cover_anim_out);
        flipInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,
            R.animator.cover_anim_in);

        flipOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isFlipping = true;
            }
        });

        flipInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isFlipping = false;
                // flipCard has already toggled isShowBack when this runs, so it names the face now
                // showing. The front is made unclickable while the back is up, and the back is
                // hidden with alpha 0 once the front returns.
                if (isShowBack) {
                    frontView.setClickable(false);
                } else {
                    frontView.setClickable(true);
                    backView.setAlpha(0);
                }
            }
        });
    }

    public void flipCard() {
        Logger.e("RedTube", "PlayLock flipCard, mIsShowBack:" + isShowBack);

        // Targets are set again before each start, so the same two animator sets serve both
        // directions.
        if (isShowBack == false) {
            flipOutAnimator.setTarget(frontView);
            flipInAnimator.setTarget(backView);
            flipOutAnimator.start();
            flipInAnimator.start();
            // The flag changes before the animation ends, so isShowBack reports the target face
            // while isFlipping is still true.
            isShowBack = true;
        } else {
            flipOutAnimator.setTarget(backView);
            flipInAnimator.setTarget(frontView);
            flipOutAnimator.start();
            flipInAnimator.start();
            isShowBack = false;
        }
    }

    public boolean isFlipping() {
        return isFlipping;
    }

    public boolean isShowBack() {
        return isShowBack;
    }

    public void reset() {
        flipOutAnimator.cancel();
        flipInAnimator.cancel();

        // After both animators are cancelled, the front face is forced visible and clickable and
        // the back face hidden.
        frontView.setAlpha(1);
        frontView.setRotationY(1);
        frontView.setClickable(true);
        backView.setAlpha(0);
        backView.setRotationY(1);

        isShowBack = false;
        isFlipping = false;
    }
}
