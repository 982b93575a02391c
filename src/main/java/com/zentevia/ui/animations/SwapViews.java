/*
 * Swaps which of two views is visible and plays the second half of a flip. When the first view is
 * showing, it hides image1, shows and focuses image2, and rotates image2 from -90° to 0. Otherwise
 * it does the reverse, rotating image1 from 90°. Both cases pivot on image1's center, and the 500
 * ms decelerating rotation keeps its final state.
 */
package com.zentevia.ui.animations;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * This class is responsible for swapping the views and preparing the second
 * half of the animation.
 */
public final class SwapViews implements Runnable {
	private boolean mIsFirstView;
	 View image1;
	 View image2;

	public SwapViews(boolean isFirstView, View image1, View image2) {
		mIsFirstView = isFirstView;
		this.image1 = image1;
		this.image2 = image2;
	}

	public void run() {
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		Flip3dAnimation rotation;

		if (mIsFirstView) {
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.requestFocus();

			rotation = new Flip3dAnimation(-90, 0, centerX,
					centerY);
		} else {
			image2.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image1.requestFocus();

			rotation = new Flip3dAnimation(90, 0, centerX,
					centerY);
		}

		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		if (mIsFirstView) {
			image2.startAnimation(rotation);
		} else {
			image1.startAnimation(rotation);
		}
	}
}
