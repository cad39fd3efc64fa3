/*
 * Starts the blinking text-alarm button and closes the text drawer. It swaps the narration and the
 * on-screen text to the b51 or b52 variant chosen by szene51. It then pans the camera and arms the
 * background tap listener. That listener and the completion listener both reach the scene's shared
 * flags through this handler.
 */
package com.belrifen.kb.tim;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

class Scene131SwipeHandler extends Handler {
	final Scene131Interface.Scene131 outer;

	Scene131SwipeHandler(Scene131Interface.Scene131 scene) {
		this.outer =scene;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i(this.toString(),"FIRST SWIPE");
		
		this.outer.textalarm = (ImageView) this.outer.scene.findViewById(R.id.textalarm);
		this.outer.textalarm.setBackgroundResource(R.anim.buttonbg);
		AnimationDrawable buttonBg = (AnimationDrawable) this.outer.textalarm.getBackground();
		// The drawable goes to AnimStarter through post, so that work runs in a later pass of the
		// UI thread's queue, after this handler returns.
		this.outer.textalarm.post(new AnimStarter(buttonBg));
		this.outer.textalarm.setVisibility(View.VISIBLE);
		
		if (this.outer.textDrawer.isOpened()) {
			this.outer.textDrawer.close();
		}

		// Ton von Rauschen aus und Text einsprechen SPRECHERTEIL
		if (this.outer.stimme!=null) {
			if (this.outer.stimme.isPlaying()) {
				this.outer.stimme.stop();
			}
			// The old player is released before the new one is created. When stimme is null, this
			// whole block is skipped, so no narration is created.
			this.outer.stimme.release();
			if (this.outer.szene51) {
				this.outer.stimme = MediaPlayer.create(this.outer.getActivity().getBaseContext(), R.raw.szene131b51);
			} else {
				this.outer.stimme = MediaPlayer.create(this.outer.getActivity().getBaseContext(), R.raw.szene131b52);
			}
			this.outer.stimme.setOnCompletionListener(this.outer.teilBListener = new Scene131CompletionListener(this));
			if (this.outer.sprecherOn)
				this.outer.stimme.start();
			// The background drops to 10% only when the narration has actually started.
			if (this.outer.inscene && this.outer.hintergrund != null && this.outer.sprecherOn) {
				this.outer.hintergrund.setVolume(0.1f, 0.1f);
		  	}
		}
		
		TextView textszene1= (TextView)this.outer.getActivity().findViewById(R.id.text);
		Spanned marked_upText;
		if (this.outer.szene51) {
			marked_upText = Html.fromHtml(this.outer.getResources().getString(R.string.textSzene131b51));
			textszene1.setText(marked_upText);
		} else {
			marked_upText = Html.fromHtml(this.outer.getResources().getString(R.string.textSzene131b52));
			textszene1.setText(marked_upText);
		}
		
		// Animation Kamera
		final RelativeLayout gesamtBild = (RelativeLayout) this.outer.scene
				.findViewById(R.id.bg);

		final Animation camera1Ani = AnimationUtils.loadAnimation(this.outer
				.getActivity().getBaseContext(), R.anim.szene131camera);
		// setFillAfter keeps the view at the end state of the camera animation instead of letting
		// it snap back.
		camera1Ani.setFillAfter(true);
		gesamtBild.startAnimation(camera1Ani);

		// A new Timer is made for each message. Its task re-enables taps two seconds after each
		// accepted click.
		Timer drueckTimer = new Timer();
		this.outer.bg.setOnClickListener(new Scene131ClickListener(this,drueckTimer));
	}
}
