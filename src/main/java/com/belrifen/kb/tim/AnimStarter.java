/*
 * A Runnable that starts its AnimationDrawable when it runs, so the start can be posted and run
 * later.
 */
package com.belrifen.kb.tim;

import android.graphics.drawable.AnimationDrawable;

public class AnimStarter implements Runnable {
	private final AnimationDrawable animation;

	public AnimStarter(AnimationDrawable animation) {
		this.animation = animation;
	}

	public void run() {
		animation.start();
	}
}
