/*
 * A tap on this control sends the scene handler the LEFT2RIGHT direction, the opposite of the
 * RIGHT2LEFT direction that advances a scene.
 */
package com.belrifen.kb.tim;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class Scene131ReturnClickListener implements View.OnClickListener {
	final Scene131Interface.Scene131 outer;

	Scene131ReturnClickListener(Scene131Interface.Scene131 scene) {
		this.outer =scene;
	}

	public void onClick(View arg0) {
		// Nachricht an den Handler senden
		Message msg = this.outer.gHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("direction", "LEFT2RIGHT");
		msg.setData(b);
		this.outer.gHandler.sendMessage(msg);

	}
}
