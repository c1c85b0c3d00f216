/*
 * Each frame maps the elapsed fraction to an angle, rotates a Camera by it and centres the
 * resulting 3D transform on the view. The angle runs from 0 to 90 degrees in the first half and
 * from -90 back to 0 in the second, so the view is edge-on at the midpoint, where the visibility
 * swap hides the change.
 */
package ixvonix.pixlarsoft.com.photoeditor.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Half a turn in depth about the view's centre, about the X axis or the Y axis; at half way the
 * views swap, and the second half is drawn mirrored back so that the result reads the right way.
 */
class FlipAnimation extends Animation {

    private static final long DURATION = 500;
    private final View fromView;
    private final View toView;
    private final boolean aboutX;
    private final Camera camera = new Camera();
    private float centerX, centerY;
    private boolean swapped;

    FlipAnimation(View fromView, View toView, boolean aboutX) {
        this.fromView = fromView;
        this.toView = toView;
        this.aboutX = aboutX;
        setDuration(DURATION);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            // Fraction 0.75 gives 135, less 180, so -45: the second view turns back in from the
            // far side instead of showing its mirror image.
            degrees -= 180f;
            if (!swapped && fromView != toView) {
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
            }
            swapped = true;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        if (aboutX) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the centre to the origin before the rotation and back after it makes the turn
        // pivot about the view's centre instead of its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
