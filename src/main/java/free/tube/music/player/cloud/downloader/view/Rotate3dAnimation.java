/*
 * Each frame moves a Camera, rotates it about one axis and maps the result around a pivot point.
 * All settings come from the constructor, and initialize copies duration, fill-after and
 * interpolator into the Animation.
 */
package free.tube.music.player.cloud.downloader.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

    private float pivotX;
    private float pivotY;
    private float depth;
    private float fromDegrees;
    private float toDegrees;

    Camera camera = new Camera();
    private float translateX;
    private float translateY;
    private boolean reverse;
    private boolean fillAfter;
    /**
     * 1 rotates about X, 2 about Y, 3 about Z; any other value applies only the translation.
     */
    private int axis;
    private long duration;
    private Interpolator interpolator;
    private int direction;

    public Rotate3dAnimation(float pivotX, float pivotY, float translateX, float translateY, float depth, float fromDegrees, float toDegrees, boolean reverse, boolean fillAfter, int axis, long duration, Interpolator interpolator) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.depth = depth;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.reverse = reverse;
        this.fillAfter = fillAfter;
        this.axis = axis;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // save and restore around each frame make it start from an untransformed camera, so
        // translations do not pile up.
        camera.save();
        if (reverse) {
            camera.translate(translateX * interpolatedTime, 0.0f - (translateY * interpolatedTime), depth * interpolatedTime);
            direction = 1;
        } else {
            // Forward runs start at full depth and reach 0 at the end, while reverse runs grow
            // from 0 to depth; translateY is negated for the camera.
            camera.translate(translateX * interpolatedTime, 0.0f - (translateY * interpolatedTime), depth * (1.0f - interpolatedTime));
            direction = -1;
        }
        switch (axis) {
            case 1:
                // direction is -1 unless reversing, so a 0 to 90 sweep at time 0.5 gives 0 + 90 *
                // 0.5 * -1 = -45 degrees.
                camera.rotateX(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime * direction);
                break;
            case 2:
                camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime * direction);
                break;
            case 3:
                camera.rotateZ(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime * direction);
                break;
        }


        //将3D变换应用在当前的Matrix上
        camera.getMatrix(matrix);
        //以(pivotX, pivotY)为中心进行变换
        matrix.preTranslate(-pivotX, -pivotY);
        // Moving the pivot to the origin before the camera matrix and back after it centres the
        // rotation on (pivotX, pivotY).
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(duration);
        setFillAfter(fillAfter);
        setInterpolator(interpolator);
    }


}
