/*
 * Debounces taps on the background: a tap counts only while the shared drueck flag is true, clears
 * it, plays sound 5 if sound is on, and re-arms after two seconds.
 */
package com.belrifen.kb.tim;

import android.view.View;

import java.util.Timer;

class Scene131ClickListener implements View.OnClickListener {
	private final Timer drueckTimer;
	final Scene131SwipeHandler handler;

	Scene131ClickListener(Scene131SwipeHandler handler, Timer drueckTimer) {
		this.handler = handler;
		this.drueckTimer = drueckTimer;
	}

	public void onClick(View arg0) {
			if (this.handler.outer.drueck) {
				this.handler.outer.drueck = false;
				this.drueckTimer.schedule(new Scene131DrueckTask(this), 2000);
			if (this.handler.outer.soundOn)
				this.handler.outer.mSoundManager.playSound(5);
			
		}
	}		
}
