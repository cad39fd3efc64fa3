/*
 * Tears the scene down on any message, whatever its content. It deactivates the image set, clears
 * Maul_run and removes the animations from every scene view. Then it recycles the bitmaps and
 * stops all sounds.
 */
package com.belrifen.kb.tim;

import android.os.Handler;
import android.os.Message;

class Scene131ResetHandler extends Handler {
	final Scene131Interface.Scene131 outer;

	Scene131ResetHandler(Scene131Interface.Scene131 scene) {
		this.outer =scene;
	}

	@Override
	public void handleMessage(Message msg) {
		this.outer.myImages.setActive(false);
		this.outer.Maul_run = false;

		this.outer.bg.clearAnimation();
		this.outer.textalarm.clearAnimation();

		this.outer.schuhConScroll.clearAnimation();
		this.outer.szene131_schwanz.clearAnimation();
		this.outer.szene131_blume.clearAnimation();

		this.outer.szene131_fischkoerper.clearAnimation();
		this.outer.szene131_fischmaul1.clearAnimation();
		this.outer.szene131_fischflosse1.clearAnimation();
		this.outer.szene131_fischflosse2.clearAnimation();
		this.outer.szene131_fischflosse3.clearAnimation();
		this.outer.szene131_fischflosse4.clearAnimation();
		this.outer.szene131_fischflosse5.clearAnimation();
		this.outer.szene131_fischflosse6.clearAnimation();
		this.outer.szene131_fischflosse7.clearAnimation();
		this.outer.szene131_fischflosse8.clearAnimation();

		this.outer.szene131_schuh.clearAnimation();
		this.outer.szene131_schuhaussen.clearAnimation();
		this.outer.szene131_schuhkopf.clearAnimation();

		this.outer.textalarm.clearAnimation();
		this.outer.textbutton.clearAnimation();

		// Recycling comes after every view has dropped its animation. A recycled bitmap can no
		// longer be drawn, so these views need new images before they are shown again.
		this.outer.myImages.recycleBitmaps();
		this.outer.mSoundManager.stopAllSounds();
	}
}
