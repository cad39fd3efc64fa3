/*
 * Turns a fling into a "direction" message. The fling is dropped if its vertical drift is over 250
 * px or its horizontal speed is under 200 px/s. For example, a fling from x 400 to x 50 at the
 * same y is 350 px leftwards, which is over 120, so it sends "RIGHT2LEFT". From 50 to 400 it sends
 * "LEFT2RIGHT". A move of exactly 120 px, or a fling with no down event, returns false, so it is
 * not consumed.
 */
package com.belrifen.kb.tim;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a horizontal fling into a "direction" message for the page handler.
 */
public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private final Handler handler;

	public MyGestureDetector(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
				|| Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
			return false;
		}
		String direction;
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
			direction = "RIGHT2LEFT";
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
			direction = "LEFT2RIGHT";
		} else {
			return false;
		}
		// The reply reuses a Message from the handler's pool and carries the direction in its data
		// Bundle.
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("direction", direction);
		msg.setData(b);
		handler.sendMessage(msg);
		return true;
	}
}
