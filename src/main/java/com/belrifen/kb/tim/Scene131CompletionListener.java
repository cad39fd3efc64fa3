/*
 * Runs when the narration player finishes. With autoplay on, it asks the scene handler to advance,
 * sending the RIGHT2LEFT direction a swipe sends. Otherwise it restores the background music.
 */
package com.belrifen.kb.tim;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class Scene131CompletionListener implements
		MediaPlayer.OnCompletionListener {
	
	final Scene131SwipeHandler handler;
	Scene131CompletionListener(Scene131SwipeHandler handler) {
		this.handler = handler;
	}
	public void onCompletion(MediaPlayer arg0) {
		Log.i(toString(), "Erster Text aus JETZT");
		Log.i(toString(), "AutoPlay "+this.handler.outer.autoPlay);
		
		if (this.handler.outer.autoPlay) {
			// sende an den handler das man eine Szene weitergeht
			Message msg = this.handler.outer.gHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("direction", "RIGHT2LEFT");
			msg.setData(b);
			this.handler.outer.gHandler.sendMessage(msg);
		}
		else {
			// Narration lowered the background to 0.1. It goes back to full volume only while the
			// scene is still shown and the player exists.
			if (this.handler.outer.inscene && this.handler.outer.hintergrund != null) {
				this.handler.outer.hintergrund.setVolume(1.0f, 1.0f);
  			}
		}
	}		
}
