package com.belrifen.kb.tim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Click listener for the shoe: lets the head duck in and the shoe bounce,
 * at most once every 1.5 seconds.
 */
class Scene131Interface$Scene131$5$1 implements View.OnClickListener {
	
	/**
	 * Shared timer that re-enables clicks after the cooldown.
	 */
	private final Timer drueckTimer;
	
	final Scene131Interface$Scene131$5 outer;

	Scene131Interface$Scene131$5$1(Scene131Interface$Scene131$5 outer,
			Timer timer) {
		this.outer = outer;
		this.drueckTimer = timer;
	}

	public void onClick(View v) {
		// drueck gates clicks: it is cleared here and set back by the timer 1500 ms later, so
		// faster clicks are ignored.
		if (this.outer.scene131.drueck) {
			this.outer.scene131.drueck = false;
			// Runs on the timer thread, not the UI thread, when it sets drueck back to true.
			this.drueckTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					outer.scene131.drueck = true;
				}
			}, 1500);
			Animation schuhkopfreinani = AnimationUtils
					.loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
							R.anim.szene131schuhkopfrein);
			this.outer.scene131.szene131_schuhkopf.startAnimation(schuhkopfreinani);
			Animation schuhbounceani = AnimationUtils
					.loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
							R.anim.szene131schuhbounce);
			this.outer.scene131.schuhConScroll.startAnimation(schuhbounceani);
			final Animation schuhkopfrausani = AnimationUtils
					.loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
							R.anim.szene131schuhkopfraus);

			// The listener is set after startAnimation; it still receives the start callback
			// because the animation only begins on the next frame.
			schuhkopfreinani
					.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							// Stops any running effect first so repeated clicks do not layer
							// sounds; sound 4 plays only when soundOn.
							outer.scene131.mSoundManager.stopAllSounds();
							if (outer.scene131.soundOn)
								outer.scene131.mSoundManager
										.playSound(4);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						// Chains the head popping back out once the duck-in animation ends.
						public void onAnimationEnd(Animation animation) {
							outer.scene131.szene131_schuhkopf
									.startAnimation(schuhkopfrausani);
						}
					});
		}
	}
}
