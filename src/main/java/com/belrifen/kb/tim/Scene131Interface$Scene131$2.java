package com.belrifen.kb.tim;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handles the voice toggle: starts or pauses the narration and lowers the
 * background sound while it plays.
 */
class Scene131Interface$Scene131$2 extends Handler {
	final Scene131Interface.Scene131 scene131;

	Scene131Interface$Scene131$2(Scene131Interface.Scene131 scene131) {
		this.scene131 = scene131;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));

		// Only the exact value "ON" counts as on; any other value, including a missing key, takes
		// the off branch only if getSerializable returns non-null, otherwise this call throws.
		if (b.getSerializable("switch").equals("ON")) {
			this.scene131.sprecherOn = true;
			if (this.scene131.stimme != null)
				this.scene131.stimme.start();
			// Lowers the background to a tenth while the narration plays, but only when the scene
			// is showing and a background player exists.
			if (this.scene131.inscene && this.scene131.hintergrund != null
					&& this.scene131.sprecherOn) {
				this.scene131.hintergrund.setVolume(0.1F, 0.1F);
			}
			if (this.scene131.stimme != null) {
				// Restores full background volume once the narration finishes, replacing any
				// completion listener set before, such as the auto play one.
				this.scene131.stimme
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								if (scene131.inscene
										&& scene131.hintergrund != null) {
									scene131.hintergrund
											.setVolume(1.0f, 1.0f);
								}
							}
						});
			}
		} else {
			this.scene131.sprecherOn = false;
			if (this.scene131.stimme.isPlaying())
				this.scene131.stimme.pause();
			// the paused narration no longer calls its completion listener, which would raise
			// the background again
			if (this.scene131.inscene && this.scene131.hintergrund != null) {
				this.scene131.hintergrund.setVolume(1.0f, 1.0f);
			}
		}
	}
}
