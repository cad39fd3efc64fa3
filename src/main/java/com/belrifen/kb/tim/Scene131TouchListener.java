/*
 * Passes each touch to the scene's gesture detector. On a detected gesture, it marks the scene as
 * left and consumes the event. Otherwise the event is not consumed.
 */
package com.belrifen.kb.tim;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class Scene131TouchListener implements View.OnTouchListener {
	final Scene131Interface.Scene131 outer;

	Scene131TouchListener(Scene131Interface.Scene131 scene) {
		this.outer =scene;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (this.outer.gestureDetector.onTouchEvent(event)) {
			// Swipe erkannt, die Szene wird verlassen
			this.outer.inscene = false;
			Log.i(this.toString(), "true");
			return true;
		} else {
			return false;
		}
	}
}
