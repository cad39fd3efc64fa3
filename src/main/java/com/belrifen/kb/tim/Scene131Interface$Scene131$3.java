package com.belrifen.kb.tim;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class Scene131Interface$Scene131$3 extends Handler {
	final Scene131Interface.Scene131 scene131;

	Scene131Interface$Scene131$3(Scene131Interface.Scene131 scene131) {
		this.scene131 = scene131;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));

		// Only the exact value "ON" starts sound; anything else silences both the sound effects
		// and the background.
		if (b.getSerializable("switch").equals("ON")) {
			if (this.scene131.hintergrund != null) {
				this.scene131.hintergrund.start();
			}
			// Set after starting so effects played from here on check soundOn.
			this.scene131.soundOn = true;
		} else {
			this.scene131.soundOn = false;
			this.scene131.mSoundManager.stopAllSounds();
			if (this.scene131.hintergrund != null
					&& this.scene131.hintergrund.isPlaying()) {
				this.scene131.hintergrund.pause();
			}
		}
	}
}
