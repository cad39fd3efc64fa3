/*
 * Runs one page of a narrated picture scene as a support Fragment. onCreateView scales the
 * background bitmap to fill the w by h screen, builds the page buttons and drawer, and starts the
 * part a narration clip and looping music. The first onStart places the overlay images, opens the
 * curtain through VorhangAufHandler and, 800 ms later, lets aniStartHandler install a tap sequence
 * on the background that is driven by bgcount and drueck. Outside code drives the page through
 * public handlers: firstSwipeHandler switches to part b, and the narrator, sound and autoplay
 * handlers flip the shared switches. onPause releases both players and onResume rebuilds them from
 * the current state.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

/**
 * Diese Klasse stellt das Interface für Szene 15 dar.
 */
public interface Scene15Interface {

	/**
	 * Keeps page state in fields shared by the lifecycle callbacks and the handlers; each Handler
	 * is built with the no-argument constructor during construction, so it is bound to the looper
	 * of the thread that creates the fragment.
	 */
	class Scene15 extends Fragment {
		static final String PACKAGE = "com.belrifen.kb.tim";

		ImageView szene15_blume;
		RelativeLayout layerblume;
		
		ContainerView blumeConScroll;

		ImageView szene15_hand;
		ImageView szene15_laterne;

		ImageView szene15_wolke;
		ImageView szene15_wolke2;

		ImageView textalarm;
		Button textbutton;

		Handler gHandler;

		ImageView bg;

		/**
		 * Step of the background tap sequence: each accepted tap moves steps 2 to 5 one step up,
		 * step 6 wraps to 1 and step 1 goes back to 2; the first swipe resets it to 1.
		 */
		int bgcount = 2;

		/**
		 * Tap gate: an accepted tap clears it and a timer task sets it again 2000 ms later, so
		 * taps within two seconds of the last accepted one are ignored.
		 */
		boolean drueck = true;
		View scene;
		SlidingDrawer textDrawer;
		boolean autoPlay = false;
		MediaPlayer stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		OnCompletionListener teilBListener;
		boolean soundOn = true;
		boolean sprecherOn = true;
		RelativeLayout gesamtBild;
		boolean inscene = true;
		ImageManager myImages;
		int offsetH;
		int offsetB;
		float hgH;
		float hgW;
		int w;
		int h;
		/**
		 * The lantern animates only once per fragment instance; later taps at step 6 just wrap the
		 * counter.
		 */
		boolean laterne = true;
		float zoomFaktor;
		Handler VorhangAufHandler;
		/**
		 * Set by platziereBilder so the images are placed on the first onStart only.
		 */
		boolean placed = false;
		boolean szene131 = false;
		boolean szene132 = false;
		String bildnamerocko1;
		int countrocko = 0;
		/**
		 * Becomes true on the first swipe; until then step 1 of the tap sequence plays no sound.
		 */
		boolean next;
		GestureDetector gestureDetector;
		OnTouchListener gestureListener;
		MediaPlayer hintergrund;
		SoundManager mSoundManager;

		/**
		 * Lets the owner trigger teardown of animations, bitmaps and sounds.
		 */
		public Handler getAniStopHandler() {
			return aniStopHandler;
		}

		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}

		/**
		 * The message must carry a "switch" string; "ON" resumes the clip and turns the music down
		 * to 10 percent, any other value pauses the narration and restores full music volume.
		 */
		public final Handler sprecherHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;
					if (stimme != null)
						stimme.start();

					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);

					if(stimme != null){
					// Overwrites whatever completion listener was set before, including the one
					// installed by autoPlayHandler.
					stimme.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (inscene && hintergrund != null)
								hintergrund.setVolume(1, 1);
						}
					});
					}
				} else {
					sprecherOn = false;
					if (stimme.isPlaying())
						stimme.pause();
					if (inscene && hintergrund != null)
						hintergrund.setVolume(1, 1);
				}
			}
		};

		/**
		 * "ON" resumes the music from where it was paused; anything else stops every pooled effect
		 * and pauses the music. Each playSound call site checks soundOn, so effects stay silent
		 * until it is set again.
		 */
		public final Handler tonHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					if (hintergrund != null)
						hintergrund.start();
					soundOn = true;
				} else {
					soundOn = false;
					mSoundManager.stopAllSounds();
					if (hintergrund != null && hintergrund.isPlaying())
						hintergrund.pause();
				}
			}
		};

		/**
		 * Turning autoplay on also forces narration on and installs a completion listener that,
		 * when the clip ends, sends gHandler the same RIGHT2LEFT message as the right page button.
		 */
		public final Handler autoPlayHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;
					sprecherOn = true;
					stimme.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(this.toString(), "Erster Text aus");
							Log.i(this.toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1, 1);
							}

						}

					});

					// Starts the clip only if it is idle, so a narration already running is not
					// restarted.
					if (!stimme.isPlaying())
						stimme.start();
					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);
				} else {
					// Switching off only clears the flag; an installed listener reads autoPlay at
					// completion and then just restores the music volume.
					autoPlay = false;
				}
			}
		};

		final Handler aniStartHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// a page closed before its start has no activity any more
				if (getActivity() == null)
					return;

				// Wolke panel
				final Animation wolke1ani = AnimationUtils
						.loadAnimation(getActivity().getBaseContext(),
								R.anim.szene15wolkebounce);
				// Fill-after keeps each animated view at its end state once the animation
				// finishes.
				wolke1ani.setFillAfter(true);

				final Animation wolke2ani = AnimationUtils
						.loadAnimation(getActivity().getBaseContext(),
								R.anim.szene15wolkebounce);
				wolke2ani.setFillAfter(true);

				final Animation laterneani = AnimationUtils
						.loadAnimation(getActivity().getBaseContext(),
								R.anim.szene15laterne);
				laterneani.setFillAfter(true);

				final Animation blumedrehani = AnimationUtils
						.loadAnimation(getActivity().getBaseContext(),
								R.anim.szene15blume_dreh);
				blumedrehani.setFillAfter(true);

				layerblume.startAnimation(blumedrehani);
				// A single timer serves all steps; each accepted tap schedules a task on the timer
				// thread that re-enables taps after 2000 ms.
				final Timer drueckTimer = new Timer();
				bg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Example: from the initial 2, taps spaced more than 2 s apart play sounds
						// 7, 8, 4 with the first cloud, 4 with the second cloud, then 6 with the
						// lantern, leaving bgcount at 1.
						if (bgcount == 1) {
							if (drueck) {
								drueck = false;
								drueckTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										drueck = true;
									}
								}, 2000);
								// Sound 9 only plays after the first swipe; either way the
								// sequence starts over at step 2.
								if (next) {
									if(soundOn)
										mSoundManager.playSound(9);
									bgcount = 2;
								} else
									bgcount = 2;
							}
						} else if (bgcount == 2) {
							if (drueck) {
								drueck = false;
								drueckTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										drueck = true;
									}
								}, 2000);
								if(soundOn)
									mSoundManager.playSound(7);
								bgcount = 3;
							}
						} else if (bgcount == 3) {
							if (drueck) {
								drueck = false;
								drueckTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										drueck = true;
									}
								}, 2000);
								if(soundOn)
									mSoundManager.playSound(8);
								bgcount = 4;
							}
						} else if (bgcount == 4) {
							if (drueck) {
								drueck = false;
								drueckTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										drueck = true;
									}
								}, 2000);
								if(soundOn)
									mSoundManager.playSound(4);
								bgcount = 5;

								szene15_wolke.startAnimation(wolke1ani);
							}
						} else if (bgcount == 5) {
							if (drueck) {
								drueck = false;
								drueckTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										drueck = true;
									}
								}, 2000);
								
								if(soundOn)
									mSoundManager.playSound(4);
								bgcount = 6;

								szene15_wolke2.startAnimation(wolke2ani);
							}
						} else if (bgcount == 6) {
							// This branch neither checks nor clears drueck, so a tap right after
							// step 5 is accepted here at once.
							if (laterne) {
								laterne = false;
								
								if(soundOn)
									mSoundManager.playSound(6);

								szene15_laterne.startAnimation(laterneani);
								bgcount = 1;
							} else {
								bgcount = 1;
							}
						}
					}
				});
			}
		};

		/**
		 * Requires bg, textalarm and textbutton, so it only works after onCreateView and the first
		 * onStart. It marks the image manager inactive before recycling its bitmaps, then stops
		 * all pooled effects.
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
		 * Only stores the screen size, the owner's handlers and the starting switches; view, image
		 * and sound setup waits for onCreateView. szene131 selects the 131 clips and texts,
		 * otherwise the 132 ones are used.
		 */
		public Scene15(int w, int h, final Handler gestureHandler, final Handler VorhangAufHandler,
				final boolean autoPlay, final boolean soundOn, final boolean sprecherOn, final boolean szene131,
				final boolean szene132) {
			this.w = w;
			this.h = h;
			this.szene131 = szene131;
			this.szene132 = szene132;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			this.gHandler = gestureHandler;
			this.VorhangAufHandler = VorhangAufHandler;
		}

		/**
		 * Switches the page to its second part: resets the tap sequence, re-arms the blinking
		 * hint, closes the drawer, swaps to the part b clip and text, then chains the flower
		 * animations. It uses scene, layerblume and blumeConScroll, so it needs onCreateView and
		 * the placed images first.
		 */
		final Handler firstSwipeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(this.toString(), "FIRST SWIPE");
				next = true;
				bgcount = 1;

				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);

				if (textDrawer.isOpened())
					textDrawer.close();

				// Skipped when no clip exists, so teilBListener stays null and a later resume
				// picks the part a clip.
				if (stimme != null) {
					if (stimme.isPlaying())
						stimme.stop();

					// The old player is released before the reference is replaced and is not used
					// again.
					stimme.release();

					if (szene131)
						stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene15b131);
					else
						stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene15b132);

					stimme.setOnCompletionListener(teilBListener = new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(this.toString(), "Erster Text aus JETZT");
							Log.i(this.toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1, 1);
							}

						}

					});

					// The new clip only starts if narration is enabled. The listener is attached
					// either way (a resume attaches it again); turning narration on later replaces
					// it with one that only raises the music, since switching the narrator off
					// also switched autoplay off.
					if (sprecherOn)
						stimme.start();

					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);
				}

				TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);
				if (szene131) {
					Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene15b131));
					textszene1.setText(marked_upText);
				} else {
					Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene15b132));
					textszene1.setText(marked_upText);
				}

				// Stops the first rotation started by aniStartHandler before the second rotation
				// takes over the same layer.
				layerblume.clearAnimation();

				final Animation blume1ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(),
						R.anim.szene15blume);
				blume1ani.setFillAfter(true);

				final Animation blumedreh2ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(),
						R.anim.szene15blume_dreh2);
				blumedreh2ani.setFillAfter(true);

				final Animation handani = AnimationUtils.loadAnimation(getActivity().getBaseContext(),
						R.anim.szene15hand);
				handani.setFillAfter(true);

				gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
				
				final Animation camera2Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene15camera);
				// Fill must be enabled for fill-after to keep the whole picture at the camera
				// animation's end state.
				camera2Ani.setFillEnabled(true);
				camera2Ani.setFillAfter(true);

				if(soundOn)
					mSoundManager.playSound(5);
				
				layerblume.startAnimation(blumedreh2ani);

				blumeConScroll.startAnimation(blume1ani);
				blume1ani.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					// When the flower's move ends, both flower layers leave their animations and
					// the flower is hidden; the whole picture then starts the camera animation
					// while the hand animates at the same time.
					@Override
					public void onAnimationEnd(Animation arg0) {
						layerblume.clearAnimation();
						blumeConScroll.clearAnimation();
						szene15_blume.setVisibility(View.INVISIBLE);
						gesamtBild.startAnimation(camera2Ani);
						szene15_hand.startAnimation(handani);
					}

				});
				
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			myImages = new ImageManager(getActivity());
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			hgW = hg.getWidth();
			hgH = hg.getHeight();
			// Hintergrund so skalieren, dass er den Bildschirm vollständig ausfüllt
			float realWidth = w;
			// Example: a 2000x1000 background on a 1280x800 screen first gives 1280x640; since 640
			// is less than 800, the height becomes 800 and the width 1600.
			float realHeight = ((float) hg.getHeight() / hg.getWidth()) * realWidth;
			if (realHeight < h) {
				realHeight = h;
				realWidth = ((float) hg.getWidth() / hg.getHeight()) * realHeight;
			}

			// A touch that MyGestureDetector reports as handled sets inscene to false, after which
			// no completion listener or handler changes the music volume.
			gestureDetector = new GestureDetector(
					new MyGestureDetector(gHandler));
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (gestureDetector.onTouchEvent(event)) {
						inscene = false;
						Log.i(this.toString(), "true");
						return true;
					}
					return false;

				}
			};

			// Displayed width as a percentage of the bitmap width: 1600 / 2000 * 100 = 80 in the
			// example above.
			zoomFaktor = (100.0f / hg.getWidth()) * realWidth;
			Log.d(this.toString(), "ZOOMFAKTOR: " + zoomFaktor);

			// Half of the overflow is cut off on each side: offsetB = (1600 - 1280) / 2 = 160 and
			// offsetH = 0 in the example.
			offsetH = ((int) (realHeight - h)) / 2;
			offsetB = ((int) (realWidth - w)) / 2;

			scene = inflater.inflate(R.layout.scene, container, false);
			Button left = (Button) scene.findViewById(R.id.pageLeft);
			// The left button sends the LEFT2RIGHT direction to the same handler that the right
			// button and autoplay use.
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("direction", "LEFT2RIGHT");
					msg.setData(b);
					gHandler.sendMessage(msg);
				}
			});

			Button right = (Button) scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("direction", "RIGHT2LEFT");
					msg.setData(b);
					gHandler.sendMessage(msg);
				}
			});

			// The effects must be registered under IDs 1 to 9 before any playSound call.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();

			// The part a clip and its autoplay listener are set up only while no player reference
			// exists.
			if (stimme == null) {
				if (szene131)
					stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene15a131);
				else
					stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene15a132);

				// MediaPlayer.create returns null when the clip cannot be prepared, hence the
				// check.
				if (stimme != null) {
					stimme.setLooping(false);
					stimme.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1, 1);
							}

						}

					});
				}

			}

			// The music loops until it is paused or released; its volume drops to 10 percent while
			// narration plays.
			if (hintergrund == null) {
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.musik6);
				if (hintergrund != null)
					hintergrund.setLooping(true);
			}

			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
			final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
			// Opening plays sound 2, relabels the handle, then stops and hides the blinking hint;
			// closing plays sound 3 and restores the label.
			textDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					if(soundOn)
						mSoundManager.playSound(2);
					
					drawerHandler.setText(getResources().getString(R.string.slider_close));
					textalarm = (ImageView) getActivity().findViewById(
							R.id.textalarm);
					AnimationDrawable alarmani = (AnimationDrawable) textalarm
							.getBackground();
					alarmani.stop();
					textalarm.setVisibility(View.INVISIBLE);
				}
			});
			
			textDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

				@Override
				public void onDrawerClosed() {
					if(soundOn)
						mSoundManager.playSound(3);
					
					drawerHandler.setText(getResources().getString(R.string.slider_text));
				}
			});

			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/droidserif.ttf");
			TextView textszene1 = (TextView) scene.findViewById(R.id.text);
			textszene1.setTypeface(tf_bc);

			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/robotoslabbold.ttf");
			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20);

			// The part a text matches the clip chosen above; firstSwipeHandler replaces both with
			// part b.
			if (szene131) {
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene15a131));
				textszene1.setText(marked_upText);
			} else {
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene15a132));
				textszene1.setText(marked_upText);
			}

			// The frame animation is started through a posted AnimStarter so it runs once the view
			// is attached, since an AnimationDrawable started during view creation may not run.
			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);

			return scene;

		}

		/**
		 * Logs the native heap before and after placement; the image manager is reactivated on
		 * every start because onStop deactivates it.
		 */
		@Override
		public void onStart() {
			super.onStart();
			Log.i(this.toString(), "onSTART");
			Log.i(this.toString(), "NATIVE HEAP: "
					+ Debug.getNativeHeapAllocatedSize() + "/"
					+ Debug.getNativeHeapSize());
			if (!placed)
				platziereBilder();
			myImages.setActive(true);
			
			Log.i(this.toString(), "NATIVE HEAP: "
					+ Debug.getNativeHeapAllocatedSize() + "/"
					+ Debug.getNativeHeapSize());
		}

		@Override
		public void onStop() {
			super.onStop();
			Log.i(this.toString(), "onSTOP");
			myImages.setActive(false);
		}

		/**
		 * IDs used elsewhere: 2 and 3 drawer open and close, 4 both clouds, 5 the first swipe, 6
		 * the lantern, 7 to 9 the tap sequence.
		 */
		private void loadSounds() {
			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);
			mSoundManager.addSound(4, R.raw.wolke_bounce);
			mSoundManager.addSound(5, R.raw.boe);
			mSoundManager.addSound(6, R.raw.lampe);
			mSoundManager.addSound(7, R.raw.textszene15a1);
			mSoundManager.addSound(8, R.raw.textszene15a2);
			mSoundManager.addSound(9, R.raw.textszene15b1);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// The music is recreated only when a player existed before; onPause releases it (the
			// first resume releases the one of onCreateView), so a fresh one is needed.
			if(hintergrund != null) {
				hintergrund.release();
				// Play when the sound is on
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.musik6);
				if(hintergrund != null) {
					hintergrund.setLooping(true);
				}
				if (hintergrund != null && soundOn) 
					hintergrund.start();
			}
			
			// On resume the narration clip of the part shown is created and restarted from the
			// beginning when the narrator is on.
			if (stimme != null) {
				stimme.release();
				if (szene131)
					stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene15a131 : R.raw.szene15b131);
				else
					stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene15a132 : R.raw.szene15b132);

				if (stimme != null) {
					stimme.setLooping(false);
				}

				if (stimme != null && sprecherOn)
					stimme.start();

				// Turns the music down to 10 percent only when the narrator is on, while the
				// restarted clip plays.
				if (inscene && hintergrund != null && sprecherOn)
					hintergrund.setVolume(0.1f, 0.1f);
					
				// The generic listener is set first; if the first swipe has happened,
				// teilBListener then replaces it, so part b keeps its own listener.
				if (stimme != null) {
					stimme.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(this.toString(), "Erster Text aus");
							Log.i(this.toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1, 1);
							}

						}

					});
				}
				if (stimme != null && teilBListener != null)
					stimme.setOnCompletionListener(teilBListener);
			}
		}

		/**
		 * The player references stay non-null after release; onResume relies on that to know that
		 * players existed and must be created again.
		 */
		@Override
		public void onPause() {
			super.onPause();
			if(hintergrund != null)
				hintergrund.release();
			
			if(stimme != null)
				stimme.release();
			
			Log.d(this.toString(), "CLEAN UP SOUND");
			mSoundManager.stopAllSounds();
		}

		/**
		 * Builds the overlays on the bg layout; PictureTools places each bitmap at fractional
		 * coordinates of the background, shifted by the crop offsets and scaled by zoomFaktor. The
		 * flower is nested three deep so its move, rotation and image can animate independently.
		 */
		private void platziereBilder() {
			placed = true;
			
			bg = (ImageView) scene.findViewById(R.id.szeneBg);
			
			Log.i(this.toString(), "Loading images...");

			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene15));
		

			blumeConScroll = new ContainerView(getActivity());
			PictureTools.placeImage(blumeConScroll,
					myImages.getBitmap(R.drawable.szene15_blume), 0.3787f,
					0.531111f, offsetB, offsetH, hgW, hgH, false,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			layerblume = new RelativeLayout(getActivity());
			PictureTools.placeImage(layerblume,
					myImages.getBitmap(R.drawable.szene15_blume), 0, 0,
					0, 0, hgW, hgH, false, blumeConScroll, zoomFaktor);

			// Only the width and height of this bitmap are used, as the reference size for placing
			// szene15_blume.
			Bitmap blume = myImages
					.getBitmap(R.drawable.szene14_hund21);
			szene15_blume = new ImageView(getActivity());
			PictureTools.placeImage(szene15_blume,
					myImages.getBitmap(R.drawable.szene15_blume), 0, 0,
					0, 0, blume.getWidth(), blume.getHeight(), true, layerblume, zoomFaktor);

			szene15_hand = new ImageView(getActivity());
			PictureTools.placeImage(szene15_hand,
					myImages.getBitmap(R.drawable.szene15_hand),
					0.410236f, 0.5922222f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene15_laterne = new ImageView(getActivity());
			PictureTools.placeImage(szene15_laterne,
					myImages.getBitmap(R.drawable.szene15_laterne),
					0.348800f, 0.82111096f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene15_wolke = new ImageView(getActivity());
			PictureTools.placeImage(szene15_wolke,
					myImages.getBitmap(R.drawable.szene15_wolke),
					0.399210f, 0.0540f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene15_wolke2 = new ImageView(getActivity());
			PictureTools.placeImage(szene15_wolke2,
					myImages.getBitmap(R.drawable.szene15_wolke2),
					0.073222f, 0.0600f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			
			// The curtain opens at once; the Timer fires after 800 ms on its own thread, and
			// sending to aniStartHandler moves the animation setup back onto the handler's thread.
			VorhangAufHandler.sendEmptyMessage(0);
			Timer aniTimer = new Timer();
			aniTimer.schedule(new TimerTask(){

				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
				}
				
			}, 800);
		}

		
	}

}
