/*
 * Animates a view turning about its vertical axis. applyRotation builds one with the view's centre
 * as pivot, keeps the final angle and starts it. On each frame applyTransformation turns a Camera
 * by a linearly interpolated angle and shifts the pivot to the origin and back. initialize must
 * run before the first frame, because it creates the Camera that applyTransformation uses.
 */
package com.zentevia.ui.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis from fromDegrees to toDegrees around (centerX, centerY).
 */
public class Flip3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private Camera mCamera;

	public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	/**
	 * Starts a turn from start to end degrees on the view, around its center.
	 */
	public static void applyRotation(float start, float end, View view, long duration) {
		Flip3dAnimation rotation = new Flip3dAnimation(start, end, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
		rotation.setDuration(duration);
		// Keeps the last frame's angle after the end, so a view turned to 90 degrees stays edge-on
		// and does not snap back.
		rotation.setFillAfter(true);
		view.startAnimation(rotation);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation: from 0 to 90 at interpolatedTime 0.5 gives 0 + 90 * 0.5 = 45
		// degrees.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		final Matrix matrix = t.getMatrix();

		// save/restore stops each frame's rotation from adding to the one before.
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Moving the centre to the origin before the turn and back after it makes the view turn
		// about its centre, not its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
