package com.belrifen.kb.tim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Click listener like the shoe one but without a cooldown, bouncing layerschuh instead of
 * schuhConScroll.
 */
class Scene131Interface$Scene131$5$2 implements View.OnClickListener {
	final Scene131Interface$Scene131$5 outer;

	Scene131Interface$Scene131$5$2(Scene131Interface$Scene131$5 outer) {
		this.outer = outer;
	}

	public void onClick(View v) {
		Animation schuhkopfreinani = AnimationUtils
				.loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
						R.anim.szene131schuhkopfrein);
		this.outer.scene131.szene131_schuhkopf.startAnimation(schuhkopfreinani);
		Animation schuhbounceani = AnimationUtils
				.loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
						R.anim.szene131schuhbounce);
		this.outer.scene131.layerschuh.startAnimation(schuhbounceani);
		final Animation schuhkopfrausani = AnimationUtils
				.loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
						R.anim.szene131schuhkopfraus);

		schuhkopfreinani
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						// Stops running effects so sound 4 does not overlap itself; plays only
						// when soundOn.
						outer.scene131.mSoundManager.stopAllSounds();
						if (outer.scene131.soundOn)
							outer.scene131.mSoundManager.playSound(4);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						outer.scene131.szene131_schuhkopf
								.startAnimation(schuhkopfrausani);
					}
				});
	}
}
