/*
 * An Animation that turns a view about its vertical axis in 3D using a Camera. It interpolates
 * from fromDegrees to toDegrees around the pivot point (pivotX, pivotY).
 */
package com.lanririo.guimi.ui.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private Camera camera;

    public FlipAnimation(final float fromDegrees, final float toDegrees, final float pivotX, final float pivotY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation works only after the animation
        // framework has called initialize.
        this.camera = new Camera();
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        final float fromDegrees = this.fromDegrees;
        // Linear interpolation, for example 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + (this.toDegrees - fromDegrees) * interpolatedTime;
        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;
        final Camera camera = this.camera;
        final Matrix matrix = transformation.getMatrix();
        // save and restore stop the rotation from building up on the Camera from one frame to the
        // next.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back afterwards makes the view
        // turn about (pivotX, pivotY) instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
