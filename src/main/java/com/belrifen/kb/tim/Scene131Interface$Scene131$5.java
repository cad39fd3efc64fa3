package com.belrifen.kb.tim;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Timer;

/**
 * Starts page 13.1 once the curtain is open: the text sound and the mouth, the tail and the
 * flower, the taps on the background and on the shoe, and the fish's swim loop with its fins.
 */
class Scene131Interface$Scene131$5 extends Handler {
	final Scene131Interface.Scene131 scene131;

	Scene131Interface$Scene131$5(Scene131Interface.Scene131 scene131) {
		this.scene131 = scene131;
	}

	private Animation load(int anim) {
		return AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(), anim);
	}

	@Override
	public void handleMessage(Message msg) {
		// a page closed before its start has no activity any more
		if (scene131.getActivity() == null) {
			return;
		}
		scene131.aniStartHandlerInline.sendEmptyMessage(0);
		scene131.szene131_schwanz.startAnimation(load(R.anim.szene131schwanz));
		scene131.szene131_blume.startAnimation(load(R.anim.szene131blumedreh));
		scene131.blumeConScroll.startAnimation(load(R.anim.szene131blumealpha));

		scene131.bg.setOnClickListener(new Scene131Interface$Scene131$5$1(this, new Timer()));
		scene131.szene131_schuh.setOnClickListener(new Scene131Interface$Scene131$5$2(this));

		Animation[] flossen = new Animation[8];
		for (int i = 0; i < 8; i++) {
			flossen[i] = load(i < 4 ? R.anim.szene131flosse1 : R.anim.szene131flosse2);
		}
		scene131.szene131_fischflosse1.startAnimation(flossen[0]);
		scene131.szene131_fischflosse2.startAnimation(flossen[1]);
		scene131.szene131_fischflosse3.startAnimation(flossen[2]);
		scene131.szene131_fischflosse4.startAnimation(flossen[3]);
		scene131.szene131_fischflosse5.startAnimation(flossen[4]);
		scene131.szene131_fischflosse6.startAnimation(flossen[5]);
		scene131.szene131_fischflosse7.startAnimation(flossen[6]);
		scene131.szene131_fischflosse8.startAnimation(flossen[7]);
		Animation fish2ani = load(R.anim.szene13fisch2);
		fish2ani.setFillAfter(true);
		fish2ani.setAnimationListener(new Scene131Interface$Scene131$5$3(this, flossen[0], flossen[1],
				flossen[2], flossen[3], flossen[4], flossen[5], flossen[6], flossen[7], fish2ani));
		scene131.fischConScroll.startAnimation(fish2ani);
	}
}
