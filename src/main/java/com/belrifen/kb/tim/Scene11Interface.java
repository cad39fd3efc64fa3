/*
 * Runs one interactive picture-book page as a Fragment. onCreateView fits the layout to the screen
 * and wires the page buttons, text drawer, effect sounds, looping music and the first narration.
 * On the first start, onStart places the stone images, and 800 ms later tapping the background
 * reveals the ten stones one by one. The page is driven through exposed Handlers: the sound,
 * narrator and auto-play toggles read a "switch" string from the message Bundle, the first swipe
 * moves the page to its second part, and the stop handler frees images and effects. onPause
 * releases both MediaPlayers and onResume rebuilds them, so these two must stay paired.
 */
package com.belrifen.kb.tim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public interface Scene11Interface {

	/**
	 * The page fragment. Its shared fields are read by the anonymous listeners below, which run
	 * later on the Handler's thread or, for the debounce reset, on a Timer thread.
	 */
	class Scene11 extends Fragment {
		static final String PACKAGE = "com.belrifen.kb.tim";

		/**
		 * hintergrund is the looping music and stimme the narration. While narration plays, the
		 * listeners duck the music to 0.1, and they raise it to 1 when narration ends. onPause
		 * releases both but the fields keep the released objects, which is how onResume knows to
		 * rebuild them.
		 */
		MediaPlayer hintergrund, stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		OnCompletionListener teilBListener;
		/**
		 * Holds the effects that loadSounds registers under ids 1 to 9; a new one is created in
		 * every onCreateView.
		 */
		SoundManager mSoundManager;

		/**
		 * The ten tappable stones plus stein4b, all created in platziereBilder. stein4b is placed
		 * there but is not hidden and gets no listener, unlike the other ten.
		 */
		ImageView bg, szene11_stein1, szene11_stein2, szene11_stein3,
				szene11_stein4, szene11_stein4b, szene11_stein5, szene11_stein6,
				szene11_stein7, szene11_stein8, szene11_stein9,
				szene11_stein10;

		String bildnamerocko1;

		ImageView textalarm;
		/**
		 * Set by platziereBilder, so onStart places the images only on the first start of this
		 * instance.
		 */
		boolean placed = false;
		/**
		 * Debounce gate for the second-part background tap. A tap clears it, and a Timer task sets
		 * it back 2000 ms later, so sound 9 plays at most once every two seconds.
		 */
		boolean drueck = true;

		/**
		 * Read when narration ends: true makes the completion listener send RIGHT2LEFT to gHandler
		 * instead of raising the music.
		 */
		boolean autoPlay = false;
		/**
		 * Gates the music, the effects and the stone vibration.
		 */
		boolean soundOn = true;
		/**
		 * Gates whether narration starts and whether the music is ducked.
		 */
		boolean sprecherOn = true;

		Button textbutton;
		SlidingDrawer textDrawer;

		/**
		 * Screen size in pixels, used in onCreateView to fit the background.
		 */
		int w, h;
		/**
		 * Half of the amount by which the scaled background overhangs the screen on each axis;
		 * computed in onCreateView and passed to every placeImage call.
		 */
		int offsetB, offsetH;
		/**
		 * The scaled width divided by the bitmap width, times 100; see onCreateView for worked
		 * values.
		 */
		float zoomFaktor;
		/**
		 * Pixel size of the bitmap used for the fit, passed on to placeImage.
		 */
		float hgW, hgH;

		View scene;
		ImageManager myImages;
		
		GestureDetector gestureDetector;
		View.OnTouchListener gestureListener;
		/**
		 * Cleared once the gesture detector handles a touch. After that, no listener or toggle
		 * here changes the music volume.
		 */
		boolean inscene = true;


		public Scene11(int w, int h, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay, boolean soundOn, boolean sprecherOn) {
			super();
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			this.gHandler = gestureHandler;
			this.VorhangAufHandler = vorhangaufHandler;
		}
		
		/**
		 * gHandler receives page-turn messages carrying a "direction" string; VorhangAufHandler
		 * gets one empty message after the images are placed.
		 */
		Handler gHandler, VorhangAufHandler;

		public Handler getAniStopHandler() {

			return aniStopHandler;
		}
		
		/**
		 * The stone that the next background tap reveals in the first part: values 1 to 10 select
		 * that stone, and 11 means all are shown, so further taps do nothing.
		 */
		int steincount = 1;
		int countrocko = 0;
		
		/**
		 * Handles narration toggling. On "ON" it restarts the voice and ducks the music to 0.1
		 * until the voice finishes. On any other value it pauses the voice if it is playing and
		 * raises the music again.
		 */
		public final Handler sprecherHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;
					if (stimme != null)
						stimme.start();
					if (inscene && hintergrund != null && sprecherOn) {
						hintergrund.setVolume(0.1f, 0.1f);
					}
					// The listener set here replaces any earlier one on stimme, including a
					// page-turning one. After this toggle, the end of narration only raises the
					// music.
					if (stimme != null)
						stimme.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								if (inscene && hintergrund != null) {
									hintergrund.setVolume(1, 1);

								}
							}

						});

				} else {
					sprecherOn = false;
					if (stimme.isPlaying())
						stimme.pause();
					if (inscene && hintergrund != null) {
						hintergrund.setVolume(1, 1);
					}
				}
			}
		};
		
		/**
		 * Handles the sound toggle. "ON" sets soundOn and starts the music; any other value clears
		 * soundOn, stops all effects and pauses the music. Narration is left as it is.
		 */
		public final Handler tonHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					if (hintergrund != null)
						hintergrund.start();
					soundOn = true;
				} else {
					soundOn = false;
					mSoundManager.stopAllSounds();
					// Paused, not stopped, so that start() in the ON branch plays it again.
					if (hintergrund != null && hintergrund.isPlaying())
						hintergrund.pause();
				}
			}
		};
		/**
		 * Handles the auto-play toggle. "ON" also forces the narrator on, installs a listener that
		 * turns the page when narration ends, starts narration unless it is already playing, and
		 * ducks the music. Off only clears the flag; because the listeners read autoPlay when
		 * narration ends, switching off before then prevents the page turn.
		 */
		public final Handler autoPlayHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;
					sprecherOn = true;
					stimme.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else if (inscene && hintergrund != null) {
								hintergrund.setVolume(1, 1);
							}

						}

					});
					if (!stimme.isPlaying())
						stimme.start();
					if (inscene && hintergrund != null && sprecherOn) {
						hintergrund.setVolume(0.1f, 0.1f);
					}
				} else {
					autoPlay = false;
				}
			}
		};
		
		/**
		 * Arrives 800 ms after platziereBilder and enables the first-part interaction: background
		 * taps reveal stones in order, and each stone tap bounces that stone. It uses the stone
		 * views, so it must not run before platziereBilder has created them.
		 */
		final Handler aniStartHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// getActivity() is null once the fragment is detached, and this message arrives
				// from a timer: a page closed before its start starts nothing.
				if (getActivity() == null)
					return;
				Animation stein1ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(),
						R.anim.szene11steine_ein);
				stein1ani.setFillAfter(true);
				Animation stein2ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(),
						R.anim.szene11steine_ein2);
				stein2ani.setFillAfter(true);
				Animation stein3ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(),
						R.anim.szene11steine_ein3);
				stein3ani.setFillAfter(true);
				
			final Timer drueckTimer = new Timer();
				
				bg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Each tap reveals the stone numbered steincount and advances the count.
						// The sounds cycle 5, 6, 7, 8, so stones 1, 5 and 9 play sound 5 and stone
						// 10 plays sound 6. At 11 no branch matches.
						if (steincount==1){
							if (soundOn) mSoundManager.playSound(5);
							steincount = 2;
							szene11_stein1.setVisibility(View.VISIBLE);
						}
						else if(steincount == 2){
							if (soundOn) mSoundManager.playSound(6);
							steincount = 3;
							szene11_stein2.setVisibility(View.VISIBLE);
						}
						else if(steincount == 3){
							if (soundOn) mSoundManager.playSound(7);
							steincount = 4;
							szene11_stein3.setVisibility(View.VISIBLE);
						}
						else if(steincount == 4){
							if (soundOn) mSoundManager.playSound(8);
							steincount = 5;
							szene11_stein4.setVisibility(View.VISIBLE);
						}
						else if(steincount == 5){
							if (soundOn) mSoundManager.playSound(5);
							steincount = 6;
							szene11_stein5.setVisibility(View.VISIBLE);
						}
						else if(steincount == 6){
							if (soundOn) mSoundManager.playSound(6);
							steincount = 7;
							szene11_stein6.setVisibility(View.VISIBLE);
						}
						else if(steincount == 7){
							if (soundOn) mSoundManager.playSound(7);
							steincount = 8;
							szene11_stein7.setVisibility(View.VISIBLE);
						}
						else if(steincount == 8){
							if (soundOn) mSoundManager.playSound(8);
							steincount = 9;
							szene11_stein8.setVisibility(View.VISIBLE);
						}
						else if(steincount == 9){
							if (soundOn) mSoundManager.playSound(5);
							steincount = 10;
							szene11_stein9.setVisibility(View.VISIBLE);
						}
						else if(steincount == 10){
							if (soundOn) mSoundManager.playSound(6);
							steincount = 11;
							szene11_stein10.setVisibility(View.VISIBLE);
						}
						
					}
					
				});
				
				// A stone tap plays sound 4, starts the bounce animation and vibrates for 500 ms.
				// The vibration is also gated by soundOn. Stones 2 to 10 repeat this same
				// listener.
				szene11_stein1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein1.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				
				szene11_stein2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein2.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				szene11_stein3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein3.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				szene11_stein4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein4.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				szene11_stein5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein5.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				szene11_stein6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein6.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				szene11_stein7.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein7.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				szene11_stein8.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein8.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				szene11_stein9.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein9.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				szene11_stein10.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (soundOn) mSoundManager.playSound(4);
						Animation stein1bounceani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene11steinebounce);
						szene11_stein10.startAnimation(stein1bounceani);
						Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
						if (soundOn) v1.vibrate(500); 

					}
					
					
				});
				

				}
		};
		
		/**
		 * Tears down the page visuals: it deactivates the image manager, clears the animations,
		 * recycles the bitmaps and stops the effects. The MediaPlayers are left to onPause.
		 */
		final Handler aniStopHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				myImages.setActive(false);
				bg.clearAnimation();
				textalarm.clearAnimation();
				textalarm.clearAnimation();
				textbutton.clearAnimation();
				myImages.recycleBitmaps();
				mSoundManager.stopAllSounds();
			}
		};

		
		/**
		 * Sending this handler a second message repeats the whole switch to part b, including
		 * rebuilding the narration.
		 */
		public Handler getFirstSwipeHandler() {

			return firstSwipeHandler;
		}

		/**
		 * Switches the page to its second part. It restarts the text-alarm blink, closes the
		 * drawer, swaps narration to szene11b and shows the part-b text. It then reveals all
		 * stones, makes background taps play sound 9, bounces every stone and starts the camera
		 * move. It uses scene, bg, textDrawer and the stones, so onCreateView and platziereBilder
		 * must have run first.
		 */
		final Handler firstSwipeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				Log.i(toString(), "FIRST SWIPE");
				
				countrocko = 2;
				
				// The blink is set up again because opening the drawer stops it and hides the
				// view.
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm
						.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);
				
				if (textDrawer.isOpened()){
					textDrawer.close();
				}
				
					// The old player is stopped and released before part b replaces it. Without a
					// player, teilBListener stays null, so a later resume still plays part a.
					if (stimme != null) {
						if (stimme.isPlaying())
							stimme.stop();
						
						stimme.release();
						
						stimme = MediaPlayer.create(getActivity()
								.getBaseContext(), R.raw.szene11b);

						stimme.setOnCompletionListener(teilBListener = new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								Log.i(toString(), "Erster Text aus JETZT");
								Log.i(toString(), "AutoPlay " + autoPlay);
								if (autoPlay) {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "RIGHT2LEFT");
									msg.setData(b);
									gHandler.sendMessage(msg);
								} else if (inscene && hintergrund != null) {
									hintergrund.setVolume(1, 1);

								}

							}

						});
						// Part b starts only with the narrator on, and only then is the music
						// ducked; teilBListener raises it again when part b ends.
						if (sprecherOn)
							stimme.start();
						if (inscene && hintergrund != null && sprecherOn) {
							hintergrund.setVolume(0.1f, 0.1f);
						}
					}
					
					TextView textszene1 = (TextView) getActivity().findViewById(
							R.id.text);
					Spanned marked_upText = Html.fromHtml(getResources()
							.getString(R.string.textSzene11b));
					textszene1.setText(marked_upText);
					
				// All ten stones are shown whatever steincount reached. The listener below
				// replaces the counting one, so taps reveal no more stones.
				szene11_stein1.setVisibility(View.VISIBLE);
				szene11_stein2.setVisibility(View.VISIBLE);
				szene11_stein3.setVisibility(View.VISIBLE);
				szene11_stein4.setVisibility(View.VISIBLE);
				szene11_stein5.setVisibility(View.VISIBLE);
				szene11_stein6.setVisibility(View.VISIBLE);
				szene11_stein7.setVisibility(View.VISIBLE);
				szene11_stein8.setVisibility(View.VISIBLE);
				szene11_stein9.setVisibility(View.VISIBLE);
				szene11_stein10.setVisibility(View.VISIBLE);
				
				// One Timer per first-swipe message; each accepted tap schedules its reset task on
				// it.
				final Timer drueckTimer = new Timer();
				
				bg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (drueck) {
							drueck = false;
							drueckTimer.schedule(new TimerTask() {
	
								@Override
								public void run() {
									drueck = true;
	
								}
							}, 2000);
							if (soundOn) mSoundManager.playSound(9);
						}
						
					}
					
				});					
				
					Animation stein1bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein1.startAnimation(stein1bounceani);
					Animation stein2bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein2.startAnimation(stein2bounceani);
					Animation stein3bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein3.startAnimation(stein3bounceani);
					Animation stein4bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein4.startAnimation(stein4bounceani);
					Animation stein5bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein5.startAnimation(stein5bounceani);
					Animation stein6bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein6.startAnimation(stein6bounceani);
					Animation stein7bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein7.startAnimation(stein7bounceani);
					Animation stein8bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein8.startAnimation(stein8bounceani);
					Animation stein9bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein9.startAnimation(stein9bounceani);
					Animation stein10bounceani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(),
							R.anim.szene11steinebounce);
					szene11_stein10.startAnimation(stein10bounceani);
					if (soundOn) mSoundManager.playSound(4);
					if (soundOn) mSoundManager.playSound(5);
					if (soundOn) mSoundManager.playSound(6);
					if (soundOn) mSoundManager.playSound(7);
					if (soundOn) mSoundManager.playSound(8);
					

					RelativeLayout gesamtBild = (RelativeLayout) scene
							.findViewById(R.id.bg);
		
					// fillAfter keeps the layout at the animation's end state instead of snapping
					// back.
					Animation camera1Ani = AnimationUtils.loadAnimation(
							getActivity().getBaseContext(), R.anim.szene51camera1);
					camera1Ani.setFillAfter(true);
					gesamtBild.startAnimation(camera1Ani);

			}
		};


		/**
		 * Builds the page view and its media. The scale, offsets and zoom computed here are used
		 * later by platziereBilder from onStart. Each player is created only if its field is still
		 * null.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			myImages = new ImageManager(getActivity());
			float realWidth, realHeight;


			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			hgW = hg.getWidth();
			hgH = hg.getHeight();
			// The bitmap is fitted to cover the screen: first to full width, and if that leaves it
			// shorter than the screen, to full height instead. Example: a 2000x1500 bitmap on a
			// 1280x800 screen becomes 1280x960, which is tall enough. On 1280x1024, 960 is too
			// short, so it becomes 1365.33x1024.
			realWidth = w;
			realHeight = (float) hg.getHeight() / hg.getWidth() * realWidth;
			if (realHeight < h) {
				realHeight = h;
				realWidth = (float) hg.getWidth() / hg.getHeight() * realHeight;
			}
			
			gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
	        gestureListener = new View.OnTouchListener() {
	            
	        	public boolean onTouch(View v, MotionEvent event) {
	            	// A touch that the detector handles counts as leaving the scene: inscene goes
	            	// false and the event is consumed. Other touches fall through.
	            	if (gestureDetector.onTouchEvent(event)){
	            		inscene = false;
	            		Log.i(toString(), "true");
	            		return true;
	            	}
					return false;
	            }
	        };

			// Example: width 2000 scaled to 1280 gives 100/2000*1280 = 64; scaled to 1365.33 it
			// gives about 68.27.
			zoomFaktor = (100f / (float) hg.getWidth()) * realWidth;
			Log.d(this.toString(), "ZOOMFAKTOR: " + zoomFaktor);

			// The cast applies to the difference, and integer division then halves it. 960-800 =
			// 160 gives offsetH 80; 1365.33-1280 truncates to 85 and gives offsetB 42. An axis
			// that fits exactly gets 0.
			offsetH = (int) (realHeight - h) / 2;
			offsetB = (int) (realWidth - w) / 2;

			scene = inflater.inflate(R.layout.scene, container, false);

			Button left = (Button) scene.findViewById(R.id.pageLeft);
			left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("direction", "LEFT2RIGHT");
					msg.setData(b);
					gHandler.sendMessage(msg);
				}
			});

			Button right = (Button) scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("direction", "RIGHT2LEFT");
					msg.setData(b);
					gHandler.sendMessage(msg);
				}
			});

			// Sounds must be registered before any playSound call; the ids set in loadSounds are
			// the numbers used throughout.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();

			// Part a's listener: with autoPlay on, the end of narration turns the page; otherwise
			// it raises the ducked music. Narration is not started here; onResume starts it.
			if (stimme == null) {
				stimme = MediaPlayer.create(getActivity().getBaseContext(),
						R.raw.szene11a);
				if (stimme != null)
					stimme.setLooping(false);

				if (stimme != null)
					stimme.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else if (inscene && hintergrund != null) {
								hintergrund.setVolume(1, 1);

							}

						}

					});

			}

			// The music is created but not started here; onResume releases and recreates it, then
			// starts it when sound is on.
			if (hintergrund == null) {
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(),
						R.raw.kristalle_alle);
				if (hintergrund != null)
					hintergrund.setLooping(true);
			}



			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);

			final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);

			// Opening the drawer plays sound 2, relabels the handle, and stops and hides the text
			// alarm. Closing plays sound 3 and restores the label. The alarm stays hidden until
			// the first swipe restarts it.
			textDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

				public void onDrawerOpened() {
					if (soundOn) mSoundManager.playSound(2);
					drawerHandler.setText(getResources().getString(
							R.string.slider_close));
					textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
					AnimationDrawable alarmani = (AnimationDrawable) textalarm
							.getBackground();
					alarmani.stop();
					textalarm.setVisibility(View.INVISIBLE);

				}
			});

			textDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

				public void onDrawerClosed() {
					if (soundOn) mSoundManager.playSound(3);
					drawerHandler.setText(getResources().getString(
							R.string.slider_text));
				}
			});

			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/droidserif.ttf");
			TextView textszene1 = (TextView) scene.findViewById(R.id.text);
			textszene1.setTypeface(tf_bc);

			Typeface tf_dr = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/robotoslabbold.ttf");
			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20);

			Spanned marked_upText = Html.fromHtml(getResources().getString(
					R.string.textSzene11a));
			textszene1.setText(marked_upText);


			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm
					.getBackground();

			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);
			return scene;
		}

		/**
		 * Places the images on the first start only. It reactivates the image manager on every
		 * start, which pairs with onStop deactivating it.
		 */
		@Override
		public void onStart() {
			super.onStart();
			Log.i(toString(), "onSTART");
			Log.i(toString(), "NATIVE HEAP: "
					+ Debug.getNativeHeapAllocatedSize() + "/"
					+ Debug.getNativeHeapSize());
			if (!placed) {
				platziereBilder();
			}
			myImages.setActive(true);
			Log.i(toString(), "NATIVE HEAP: "
					+ Debug.getNativeHeapAllocatedSize() + "/"
					+ Debug.getNativeHeapSize());
		}

		@Override
		public void onStop() {
			super.onStop();
			Log.i(toString(), "onSTOP");
			myImages.setActive(false);
		}

		/**
		 * Registers the effect ids used in this page: 2 and 3 for the drawer, 4 for a stone tap, 5
		 * to 8 for the bounce sounds cycled by the reveal taps, and 9 for the second-part
		 * background tap.
		 */
		private void loadSounds() {

			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);
			mSoundManager.addSound(4, R.raw.kristall);
			mSoundManager.addSound(5, R.raw.kristalle_bounce1);
			mSoundManager.addSound(6, R.raw.kristalle_bounce2);
			mSoundManager.addSound(7, R.raw.kristalle_bounce3);
			mSoundManager.addSound(8, R.raw.kristalle_bounce4);
			mSoundManager.addSound(9, R.raw.textszene11b1);

		}

		/**
		 * Recreates both players fresh, because onPause releases them and a released MediaPlayer
		 * cannot be restarted (the first resume releases the ones of onCreateView). The music is
		 * only rebuilt if a player already existed, and plays when sound is on.
		 */
		@Override
		public void onResume() {
			super.onResume();
			if (hintergrund != null) {
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(),
						R.raw.kristalle_alle);
				if (hintergrund != null)
					hintergrund.setLooping(true);
				if (hintergrund != null && soundOn)
					hintergrund.start();
			}

			if (stimme != null) {
				// Narration restarts with the text of the part shown when the narrator is on.
				stimme.release();
				stimme = MediaPlayer.create(getActivity().getBaseContext(),
						teilBListener == null ? R.raw.szene11a : R.raw.szene11b);

				if (stimme != null)
					stimme.setLooping(false);

				if (stimme != null && sprecherOn)
					stimme.start();
				if (inscene && hintergrund != null && sprecherOn) {
					hintergrund.setVolume(0.1f, 0.1f);
				}
				if (stimme != null)
					stimme.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else if (inscene && hintergrund != null) {
								hintergrund.setVolume(1, 1);

							}

						}

					});
				if (stimme != null && teilBListener != null)
					stimme.setOnCompletionListener(teilBListener);
			}
		}

		/**
		 * Releases both players but keeps the references, so onResume sees non-null fields and
		 * rebuilds them. It also stops all effects.
		 */
		@Override
		public void onPause() {
			super.onPause();

			if (hintergrund != null)
				hintergrund.release();
			if (stimme != null)
				stimme.release();
			Log.d(toString(), "CLEAN UP SOUND");
			mSoundManager.stopAllSounds();
		}

		/**
		 * Runs once, from onStart, after onCreateView has set scene, offsets, size and zoom. It
		 * loads the background, creates and places each stone in the bg layout, hides the ten
		 * reveal stones and signals VorhangAufHandler. It then schedules aniStartHandler after 800
		 * ms; the Timer task only sends the message, so the handler body runs on the Handler's own
		 * thread.
		 */
		private void platziereBilder() {
			placed = true;

			bg = (ImageView) scene.findViewById(R.id.szeneBg);

			Log.i(toString(), "Loading images...");

			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene11));

			
			   
			// Each placeImage call gets the stone's two fractional coordinates plus the shared
			// offsets, the bitmap size, a true flag, the bg layout and the zoom from onCreateView.
			szene11_stein6 = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein6, myImages.getBitmap(R.drawable.szene11_stein6), 0.26907f, 0.502222f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
				
			szene11_stein1 = new ImageView(getActivity());
			PictureTools.placeImage(
					szene11_stein1,
					myImages.getBitmap(R.drawable.szene11_stein1),
					0.306845f,
					0.30111098f,
					offsetB,
					offsetH,
					hgW,
					hgH,
					true,
					(RelativeLayout) scene.findViewById(R.id.bg),
					zoomFaktor);
			szene11_stein2 = new ImageView(getActivity());
			PictureTools.placeImage(
					szene11_stein2,
					myImages.getBitmap(R.drawable.szene11_stein2),
					0.09677f,
					0.074439995f,
					offsetB,
					offsetH,
					hgW,
					hgH,
					true,
					(RelativeLayout) scene.findViewById(R.id.bg),
					zoomFaktor);			
			szene11_stein3 = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein3,
					myImages.getBitmap(R.drawable.szene11_stein3),
					0.11959f, 0.626666f, offsetB,
					offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			szene11_stein4b = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein4b,
					myImages.getBitmap(R.drawable.szene11_stein4b),
					0.28088f, 0.621111f, offsetB,
					offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			szene11_stein4 = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein4,
					myImages.getBitmap(R.drawable.szene11_stein4),
					0.27144f, 0.617777f, offsetB,
					offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			szene11_stein5 = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein5,
					myImages.getBitmap(R.drawable.szene11_stein5),
					0.72777003f, 0.31333f, offsetB,
					offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);		
			szene11_stein7 = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein7,
					myImages.getBitmap(R.drawable.szene11_stein7),
					0.49723998f, 0.34111f, offsetB,
					offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			szene11_stein8 = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein8,
					myImages.getBitmap(R.drawable.szene11_stein8),
					0.1408f, 0.16f, offsetB, offsetH, hgW,
					hgH, true, (RelativeLayout) scene.findViewById(R.id.bg),
					zoomFaktor);
			szene11_stein9 = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein9,
					myImages.getBitmap(R.drawable.szene11_stein9),
					0.48f, 0.17666599f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			szene11_stein10 = new ImageView(getActivity());
			PictureTools.placeImage(szene11_stein10,
					myImages.getBitmap(R.drawable.szene11_stein10),
					0.3784f, 0.124444f, offsetB,
					offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			// Only the ten reveal stones are hidden; stein4b stays visible.
			szene11_stein1.setVisibility(View.INVISIBLE);
			szene11_stein2.setVisibility(View.INVISIBLE);
			szene11_stein3.setVisibility(View.INVISIBLE);
			szene11_stein4.setVisibility(View.INVISIBLE);
			szene11_stein5.setVisibility(View.INVISIBLE);
			szene11_stein6.setVisibility(View.INVISIBLE);
			szene11_stein7.setVisibility(View.INVISIBLE);
			szene11_stein8.setVisibility(View.INVISIBLE);
			szene11_stein9.setVisibility(View.INVISIBLE);
			szene11_stein10.setVisibility(View.INVISIBLE);

			// Sent before the stone interaction is enabled, which follows 800 ms later.
			VorhangAufHandler.sendEmptyMessage(0);
			Timer aniTimer = new Timer();

			aniTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
				}
			}, 800);
		}

	}
}
