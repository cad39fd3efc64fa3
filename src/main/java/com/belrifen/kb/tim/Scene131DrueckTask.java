/*
 * A timer task that sets the scene's drueck flag back to true, so background taps work again.
 */
package com.belrifen.kb.tim;

import java.util.TimerTask;

class Scene131DrueckTask extends TimerTask {
	final Scene131ClickListener listener;

	Scene131DrueckTask(Scene131ClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		this.listener.handler.outer.drueck = true;
	}
}
