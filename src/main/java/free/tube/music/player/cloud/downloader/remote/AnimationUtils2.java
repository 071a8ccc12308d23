package free.tube.music.player.cloud.downloader.remote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

public class AnimationUtils2 {
    /**
     * An animator that hands the evaluator each frame's fraction; callers draw in evaluate and
     * start it themselves.
     */
    public static ValueAnimator newValueAnimator(long duration, TypeEvaluator evaluator) {
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, 0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    public static ValueAnimator newValueAnimator(long duration, TypeEvaluator evaluator, final AnimatorEndListener listener) {
        ValueAnimator animator = newValueAnimator(duration, evaluator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimatorEnd();
            }
        });
        return animator;
    }

    public interface AnimatorEndListener {
        void onAnimatorEnd();
    }
}
