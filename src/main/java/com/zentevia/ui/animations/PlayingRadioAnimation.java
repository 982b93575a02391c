/*
 * Builds and starts a pulsing, flipping effect on two images. createAnimation returns two sets
 * that share one fade-in: the first scales to 5x and the second to 2.5x, each lasting 2 s and
 * repeating forever after a 1 s offset. startRadioAnimation runs on the UI thread and shows the
 * layout. It then waits for each image's next global layout before adding a flip, 180° for the
 * first image and 360° for the second. After that it starts the set and removes the listener so
 * this happens once.
 */
package com.zentevia.ui.animations;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentevia.logic.AppManager;
import com.zentevia.logic.AppNativeManager;
import com.zentevia.ui.activities.VBoxNativeActivity;

public class PlayingRadioAnimation {
	public static AnimationSet[] createAnimation() {
		// Create a new animation set
		ScaleAnimation grow1 = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		grow1.setDuration(2000);
		grow1.setRepeatMode(Animation.RESTART);
		grow1.setRepeatCount(Animation.INFINITE);
		grow1.setStartOffset(1000);

		ScaleAnimation grow2 = new ScaleAnimation(1.0f, 2.5f, 1.0f, 2.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		grow2.setDuration(2000);
		grow2.setRepeatMode(Animation.RESTART);
		grow2.setRepeatCount(Animation.INFINITE);
		grow2.setStartOffset(1000);

		// Create and animation to add to the animation set
		AlphaAnimation animAlpha = new AlphaAnimation(0, 1.0f);
		animAlpha.setDuration(2000);
		animAlpha.setRepeatMode(Animation.RESTART);
		animAlpha.setRepeatCount(Animation.INFINITE);
		animAlpha.setStartOffset(1000);

		// Passing true makes the set apply one shared interpolator to all of its children.
		AnimationSet AnimSet1 = new AnimationSet(true);
		AnimSet1.addAnimation(grow1);
		AnimSet1.addAnimation(animAlpha);

		AnimationSet AnimSet2 = new AnimationSet(true);
		AnimSet2.addAnimation(grow2);
		// The same AlphaAnimation instance goes into both sets, so both images fade in on the same
		// timing.
		AnimSet2.addAnimation(animAlpha);

		return new AnimationSet[] { AnimSet1, AnimSet2 };
	}

	public static Animation createFlipAnim(View v, float toDgrees) {
		// The pivot is the view's center, taken from its current width and height; before layout
		// these are 0, which is why this is only called from onGlobalLayout.
		final Flip3dAnimation rotation = new Flip3dAnimation(0, toDgrees,
				v.getWidth() / 2.0f, v.getHeight() / 2.0f);
		rotation.setDuration(2000);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The same view is passed as both the view to hide and the view to show.
		rotation.setAnimationListener(new DisplayNextView(true, v, v));

		rotation.setRepeatMode(Animation.RESTART);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setStartOffset(1000);

		return rotation;
	}

	public static void startRadioAnimation(final ImageView playingRadioImage1,
			final ImageView playingRadioImage2,
			final RelativeLayout imagesLayout, final Activity activity) {

		activity.runOnUiThread(new Runnable() {
			public void run() {
				playingRadioImage2.invalidate();
				playingRadioImage1.invalidate();

				// The layout is optional; when it is null only the images are animated.
				if (imagesLayout != null) {

					imagesLayout.setVisibility(View.VISIBLE);

				}

				// Fresh sets on every call, so each start adds its flip to new sets rather than
				// stacking flips on old ones.
				final AnimationSet[] AnimSetArr = createAnimation();

				ViewTreeObserver vto = playingRadioImage1
						.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						AnimSetArr[0]
								.addAnimation(createFlipAnim(
										playingRadioImage1, 180f));
						AnimSetArr[0].reset();
						playingRadioImage1.startAnimation(AnimSetArr[0]);

						// Only the first image's listener hides the progress bar, through the manager of
						// the player that shows the animation.
						if (activity instanceof VBoxNativeActivity)
							AppNativeManager.getInstance().hideProgressBar();
						else
							AppManager.getInstance().hideProgressBar();

						ViewTreeObserver obs = playingRadioImage1
								.getViewTreeObserver();
						// Without removal every later layout pass would add another flip to the
						// set and restart it.
						obs.removeGlobalOnLayoutListener(this);
					}
				});

				ViewTreeObserver vto2 = playingRadioImage2
						.getViewTreeObserver();
				vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						AnimSetArr[1]
								.addAnimation(createFlipAnim(
										playingRadioImage2, 360f));
						AnimSetArr[1].reset();
						playingRadioImage2.startAnimation(AnimSetArr[1]);

						ViewTreeObserver obs = playingRadioImage2
								.getViewTreeObserver();
						obs.removeGlobalOnLayoutListener(this);
					}
				});

			}
		});

	}

}
