package com.belrifen.kb.tim;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handles the auto play toggle; when the narration ends with auto play on,
 * the scene moves on to the next one.
 */
class Scene131Interface$Scene131$4 extends Handler {
	final Scene131Interface.Scene131 scene131;

	Scene131Interface$Scene131$4(Scene131Interface.Scene131 scene131) {
		this.scene131 = scene131;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));

		if (b.getSerializable("switch").equals("ON")) {
			this.scene131.autoPlay = true;
			this.scene131.sprecherOn = true;
			// With auto play on, the end of the narration sends a RIGHT2LEFT direction message to
			// gHandler to turn to the next scene instead of restoring the background volume.
			this.scene131.stimme
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							Log.i(this.toString(), "Erster Text aus");

							Log.i(this.toString(), "AutoPlay "
									+ scene131.autoPlay);
							if (scene131.autoPlay) {
								Message msg = scene131.gHandler
										.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								scene131.gHandler.sendMessage(msg);
							} else if (scene131.inscene
									&& scene131.hintergrund != null) {
								scene131.hintergrund.setVolume(1.0f, 1.0f);
							}
						}
					});
			// Starts the narration only if it is not already running, so an active narration is
			// not restarted.
			if (!this.scene131.stimme.isPlaying())
				this.scene131.stimme.start();
			if (this.scene131.inscene && this.scene131.hintergrund != null
					&& this.scene131.sprecherOn) {
				this.scene131.hintergrund.setVolume(0.1F, 0.1F);
			}
		} else {
			// Only clears the flag; the completion listener stays and checks autoPlay when it
			// fires, so it restores volume instead of moving on.
			this.scene131.autoPlay = false;
		}
	}
}
