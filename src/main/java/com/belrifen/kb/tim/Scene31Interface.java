/*
 * Runs one story-page fragment: it lays a scene's image layers over a scaled background and plays
 * a looping background track and a spoken narration, with tap effects on the picture. onCreateView
 * works out the scale and centring offsets and builds the players, drawer and text. The first
 * onStart places the images, opens the curtain through VorhangAufHandler and, 800 ms later,
 * enables the stadium tap through aniStartHandler. A first-swipe message switches to part b, with
 * new narration, text, camera move and an alternating tap effect. The flags soundOn, sprecherOn,
 * autoPlay and inscene are shared by the handlers and completion listeners, and every handler and
 * lifecycle method after onCreateView relies on the fields it fills.
 */
package com.belrifen.kb.tim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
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

/**
 * An interface used only as an enclosing type; member classes of an interface are implicitly
 * public and static, so the fragment is built as new Scene31Interface.Scene31(...).
 */
public interface Scene31Interface {
	/**
	 * Takes its size, its flags and the host's handlers only through the constructor; each switch
	 * from the host arrives as a Handler message whose Bundle carries a "switch" or "direction"
	 * string.
	 */
	public class Scene31 extends Fragment {
		static final String PACKAGE = "com.belrifen.kb.tim";
		/**
		 * Drives the alternation after the first swipe: true means the next accepted tap shakes
		 * the stadium, false means it plays sound 5 instead.
		 */
		boolean clicked = true;
		/**
		 * Tap debounce: while false, taps on the background are ignored; a timer sets it back to
		 * true 1500 ms after each accepted tap.
		 */
		boolean drueck = true;
		boolean autoPlay = false;
		boolean soundOn = true;
		boolean sprecherOn = true;
		/**
		 * Becomes false once the gesture detector consumes a touch on the police layer and never
		 * turns true again here; every duck or restore of the background volume checks it first.
		 */
		boolean inscene = true;
		boolean szene31 = false;
		/**
		 * Keeps platziereBilder to a single run per instance, though onStart runs on every return
		 * to the page.
		 */
		boolean placed = false;
		int countrocko = 0;
		SoundManager mSoundManager;
		MediaPlayer hintergrund;
		MediaPlayer stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		OnCompletionListener teilBListener;
		Handler gHandler;
		/**
		 * Target viewport size in pixels; onCreateView scales the background so it covers this
		 * area.
		 */
		int w, h;
		View scene;
		Button textbutton;
		SlidingDrawer textDrawer;
		ImageView textalarm;
		ImageView bg;
		Handler VorhangAufHandler;
		RelativeLayout layerpolizist;
		ImageView szene31_stadion, szene31_polizist, szene31_polizisthand,
				szene31_verkauf, szene31_tim, szene31_baum1, szene31_baum2,
				szene31_baum3, szene31_baum4, szene31_fans1, szene31_fans2;
		ImageManager myImages;
		String bildnamerocko1;
		GestureDetector gestureDetector;
		View.OnTouchListener gestureListener;
		/**
		 * Half the overflow of the scaled background beyond the viewport, vertical and horizontal,
		 * passed to every placement so layers share the same centring crop.
		 */
		int offsetH;
		int offsetB;
		/**
		 * Scaled width as a percentage of the bitmap width; hgW and hgH hold the unscaled bitmap
		 * size that layer positions are measured against.
		 */
		float zoomFaktor;
		float hgW, hgH;

		/**
		 * Only stores values; no view, player or sound exists until onCreateView runs.
		 */
		public Scene31(int w, int h, Handler gestureHandler,
				Handler vorhangaufHandler, boolean autoPlay, boolean soundOn,
				boolean sprecherOn, boolean szene31) {
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			this.szene31 = szene31;
			gHandler = gestureHandler;
			VorhangAufHandler = vorhangaufHandler;
		}

		/**
		 * Exposes aniStopHandler to the holder of this fragment, which can send it an empty
		 * message to stop the page's images and sounds.
		 */
		public Handler getAniStopHandler() {
			return aniStopHandler;
		}

		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}

		/**
		 * Narration switch: "ON" resumes the current narration and ducks the background to 10%
		 * while in the scene; any other value pauses it and restores full volume.
		 */
		public final Handler sprecherHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				Log.i(toString(), "MESSAGE: " + b.getString("switch"));

				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;
					if (stimme != null) {
						stimme.start();
					}
					// Ton runterregeln wenn inscene
					if ((inscene) && (hintergrund != null) && (sprecherOn)) {
						hintergrund.setVolume(0.1f, 0.1f);
					}
					if (stimme != null) {
						// Replaces whatever completion listener was set before, so after an "ON"
						// here the end of the narration only lifts the background to 90% and sends
						// no page-turn message.
						stimme.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(
									MediaPlayer vormediaPlayer) {
								if ((inscene) && (hintergrund != null)) {
									hintergrund.setVolume(0.9f, 0.9f);
								}

							}
						});

					}
				} else {
					sprecherOn = false;
					if (stimme.isPlaying()) {
						stimme.pause();
					}
					if ((inscene) && (hintergrund != null)) {
						hintergrund.setVolume(1f, 1f);
					}
				}
			}
		};

		/**
		 * Sound switch for the background track and the effects; the narration is not touched.
		 */
		public final Handler tonHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				Log.i(toString(), "MESSAGE: " + b.getString("switch"));

				if (b.getSerializable("switch").equals("ON")) {
					if (hintergrund != null) {
						hintergrund.start();
					}
					soundOn = true;
				} else {
					soundOn = false;
					// The background is paused rather than released, so a later "ON" continues it
					// from the same position.
					mSoundManager.stopAllSounds();
					if ((hintergrund != null) && (hintergrund.isPlaying())) {
						hintergrund.pause();
					}
				}
			}
		};

		/**
		 * "ON" also forces the narration flag on, so turning on autoplay starts the narration
		 * whose end sends the page turn.
		 */
		public final Handler autoPlayHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				Log.i(toString(), "MESSAGE: " + b.getString("switch"));

				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;
					sprecherOn = true;
					// On completion with autoplay on it asks the host to turn to the next page
					// (RIGHT2LEFT, the same message the right button sends); otherwise it lifts
					// the background back to full volume.
					stimme.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer vormediaPlayer) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle data = new Bundle();
								data.putString("direction", "RIGHT2LEFT");
								msg.setData(data);
								gHandler.sendMessage(msg);
							} else {
								// Ton wieder höher nach dem Sprechertext
								if ((inscene) && (hintergrund != null)) {
									hintergrund.setVolume(1f, 1f);
								}
							}
						}
					});
					// Only starts the player when it is idle, so a narration already running is
					// not restarted.
					if (stimme.isPlaying() == false) {
						stimme.start();
					}
					// Ton runterregeln wenn inscene
					if ((inscene) && (hintergrund != null) && (sprecherOn)) {
						hintergrund.setVolume(0.1f, 0.1f);
					}
				} else {
					autoPlay = false;
				}
			}
		};

		/**
		 * Sent by the 800 ms timer in platziereBilder; the Handler moves the work off the Timer
		 * thread before views are touched, and sets the tap effect used until the first swipe.
		 */
		final Handler aniStartHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// a page closed before its start has no activity any more
				if (getActivity() == null) {
					return;
				}
				// The timer thread it starts is only used to clear the debounce; each handled
				// message creates its own.
				final Timer drueckTimer = new Timer();
				final Animation stadionani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(),
						R.anim.szene31stadionwackeln);
				bg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: a tap at 0 ms plays, taps at 500 and 1400 ms are dropped, and a
						// tap at 1600 ms plays again.
						if (drueck) {
							drueck = false;
							drueckTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									drueck = true;
								}

							}, 1500);

							if (soundOn) {
								mSoundManager.playSound(4);
							}
							szene31_stadion.startAnimation(stadionani);
							// The vibration is gated on the sound flag too, so turning sound off
							// also silences the shake.
							Vibrator vibrator = (Vibrator) getActivity()
									.getSystemService(Context.VIBRATOR_SERVICE);
							if (soundOn) {
								vibrator.vibrate(1000);
							}
						}
					}
				});
			}
		};

		/**
		 * Stops the page: marks the image manager inactive, clears running view animations, then
		 * recycles its bitmaps and stops the effect sounds; the two media players are left to
		 * onPause.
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
		 * Switches the page to part b: blinking text alarm, narration b, text b, the second camera
		 * move, tree and hand animations, and a new tap listener.
		 */
		final Handler firstSwipeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Log.i(toString(), "FIRST SWIPE");

				countrocko = 2;
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				// The alarm gets a fresh animated background and is shown again, and an open
				// drawer is closed, so the changed text is flagged to the reader.
				textalarm.setBackgroundResource(R.anim.buttonbg);
				final AnimationDrawable buttonBg = (AnimationDrawable) textalarm
						.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);
				if (textDrawer.isOpened()) {
					textDrawer.close();
				}

				// Part b audio is only set up when a narration player exists; the old one is
				// stopped and released before a new one is created for szene31b.
				if (stimme != null) {
					if (stimme.isPlaying()) {
						stimme.stop();
					}
					stimme.release();
					stimme = MediaPlayer.create(getActivity().getBaseContext(),
							R.raw.szene31b);
					// Assigning teilBListener here makes it non-null for the rest of the instance,
					// which tells onResume to rebuild narration b instead of a.
					stimme.setOnCompletionListener(teilBListener = new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaplayer) {
							Log.i(toString(), "Erster Text aus JETZT");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle data = new Bundle();
								data.putString("direction", "RIGHT2LEFT");
								msg.setData(data);
								gHandler.sendMessage(msg);
							} else {
								// Ton wieder höher nach dem Sprechertext
								if ((inscene) && (hintergrund != null))
								{
									hintergrund.setVolume(1f, 1f);
								}

							}

						}
					});
					// With the narration switched off the new player stays prepared but silent
					// until sprecherHandler or a resume starts it.
					if (sprecherOn) {
						stimme.start();
					}
					// Ton runterregeln wenn inscene
					if ((inscene) && (hintergrund != null) && (sprecherOn)) {
						hintergrund.setVolume(0.1f, 0.1f);
					}
				}

				TextView textszene1 = (TextView) getActivity().findViewById(
						R.id.text);
				Spanned marked_upText = Html.fromHtml(getResources().getString(
						R.string.textSzene31b));
				textszene1.setText(marked_upText);

				RelativeLayout gesamtBild = (RelativeLayout) scene
						.findViewById(R.id.bg);
				// fillAfter keeps the layer at the animation's end position instead of snapping
				// back when the camera move finishes.
				Animation camera2Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene31camera2);
				camera2Ani.setFillAfter(true);
				gesamtBild.startAnimation(camera2Ani);

				Animation polizisthandani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene31polizisthand);
				szene31_polizisthand.startAnimation(polizisthandani);

				Animation baum1ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene31baum1);
				szene31_baum1.startAnimation(baum1ani);
				Animation baum2ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene31baum2);
				szene31_baum2.startAnimation(baum2ani);
				Animation baum3ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene31baum3);
				szene31_baum3.startAnimation(baum3ani);
				Animation baum4ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene31baum4);
				szene31_baum4.startAnimation(baum4ani);

				final Timer drueckTimer = new Timer();
				final Animation stadionani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(),
						R.anim.szene31stadionwackeln);
				// Replaces the tap listener set by aniStartHandler with one that alternates
				// between the shake effect and sound 5.
				bg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (drueck) {
							drueck = false;
							drueckTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									drueck = true;
								}

							}, 1500);
							// Example, with taps at least 1.5 s apart: tap 1 shakes and plays
							// sound 4, tap 2 plays sound 5, tap 3 shakes again.
							if (clicked) {
								clicked = false;
								if (soundOn) {
									mSoundManager.playSound(4);
								}
								szene31_stadion.startAnimation(stadionani);
								Vibrator vibrator = (Vibrator) getActivity()
										.getSystemService(
												Context.VIBRATOR_SERVICE);
								if (soundOn) {
									vibrator.vibrate(1000);
								}
							} else {
								clicked = true;
								if (soundOn) {
									mSoundManager.playSound(5);
								}
							}
						}
					}
				});
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The background bitmap loaded here is used only to measure the aspect ratio for
			// scaling.
			myImages = new ImageManager(getActivity());

			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);

			hgW = hg.getWidth();
			hgH = hg.getHeight();

			// Cover scaling: fit the width first, and if that leaves the height short, fit the
			// height instead. Example with a 800x480 viewport and a 1024x600 bitmap: height
			// 600/1024*800=468.75 is under 480, so height becomes 480 and width
			// 1024/600*480=819.2.
			float realWidth = w;
			float realHeight = (((float) hg.getHeight() / (float) hg.getWidth()) * realWidth);

			if (realHeight < h) {
				realHeight = h;
				realWidth = (((float) hg.getWidth() / (float) hg.getHeight()) * realHeight);
			}

			gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
			// A touch the detector consumes is taken as a swipe; it ends the in-scene state and is
			// reported as handled, while other touches pass on.
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (gestureDetector.onTouchEvent(event)) {
						inscene = false;
						Log.i(toString(), "true");
						return true;
					} else {
						return false;
					}
				}
			};

			// Skalierungsfaktor für Bild
			zoomFaktor = 100f / hg.getWidth() * realWidth;
			Log.d(toString(), "ZOOMFAKTOR: " + zoomFaktor);

			// The int casts truncate before the halving: (819.2-800) gives 19, so offsetB=9;
			// (480-480) gives offsetH=0.
			offsetH = ((int) (realHeight - h)) / 2;
			offsetB = ((int) (realWidth - w)) / 2;

			scene = inflater.inflate(R.layout.scene, container, false);

			Button left = (Button) scene.findViewById(R.id.pageLeft);
			// The page buttons send the same direction messages as swipes, so the host handles
			// both the same way.
			left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = gHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("direction", "LEFT2RIGHT");
					msg.setData(data);
					gHandler.sendMessage(msg);
				}
			});
			Button right = (Button) scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = gHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("direction", "RIGHT2LEFT");
					msg.setData(data);
					gHandler.sendMessage(msg);
				}
			});

			// Effect ids must be registered before any tap or drawer listener can call playSound.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();

			// Only a new instance has no player here; if the view is rebuilt on the same instance,
			// the released old player is still referenced and onResume replaces it.
			if (stimme == null) {
				stimme = MediaPlayer.create(getActivity().getBaseContext(),
						R.raw.szene31a);
				if (stimme != null) {
					stimme.setLooping(false); // Set looping

					stimme.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer vormediaPlayer) {
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle data = new Bundle();
								data.putString("direction", "RIGHT2LEFT");
								msg.setData(data);
								gHandler.sendMessage(msg);
							} else {
								// Ton wieder höher nach dem Sprechertext
								if ((inscene) && (hintergrund != null)) {
									hintergrund.setVolume(1f, 1f);
								}
							}
						}
					});
				}
			}

			// Created looping but not started; onResume releases it and starts a fresh one.
			if (hintergrund == null) {
				hintergrund = MediaPlayer.create(getActivity()
						.getBaseContext(), R.raw.stadion);
				if (hintergrund != null) {
					hintergrund.setLooping(true); // Set looping
				}
			}

			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
			final Button drawerHandler = (Button) scene
					.findViewById(R.id.handleBtn);

			textDrawer
					.setOnDrawerOpenListener(new OnDrawerOpenListener() {
						// Opening the drawer plays sound 2, relabels the handle and stops and
						// hides the alarm, since the text is now being read.
						@Override
						public void onDrawerOpened() {
							if (soundOn) {
								mSoundManager.playSound(2);
							}
							drawerHandler.setText(getResources().getString(
									R.string.slider_close));
							textalarm = (ImageView) getActivity().findViewById(
									R.id.textalarm);
							AnimationDrawable alarmani = (AnimationDrawable) textalarm
									.getBackground();
							alarmani.stop();
							textalarm.setVisibility(View.INVISIBLE);
						}
					});

			textDrawer
					.setOnDrawerCloseListener(new OnDrawerCloseListener() {
						@Override
						public void onDrawerClosed() {
							if (soundOn) {
								mSoundManager.playSound(3);
							}
							drawerHandler.setText(getResources().getString(
									R.string.slider_text));
						}
					});

			// Fonts are loaded from assets on each view creation: one for the story text, the
			// other for the drawer handle.
			Typeface tf_bc = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/droidserif.ttf");
			TextView textszene1 = (TextView) scene
					.findViewById(R.id.text);
			textszene1.setTypeface(tf_bc);

			Typeface tf_dr = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/robotoslabbold.ttf");
			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20);

			Spanned marked_upText = Html.fromHtml(getResources().getString(
					R.string.textSzene31a));
			textszene1.setText(marked_upText);

			// TextAlarm animieren
			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);
			final AnimationDrawable buttonBg = (AnimationDrawable) textalarm
					.getBackground();
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);

			return scene;
		}

		@Override
		public void onStart() {
			super.onStart();

			Log.i(toString(), "onSTART");
			Log.i(toString(), "NATIVE HEAP: "
					+ android.os.Debug.getNativeHeapAllocatedSize() + "/"
					+ android.os.Debug.getNativeHeapSize());

			if (placed == false) {
				platziereBilder();
			}
			// The active flag follows the visible lifetime: true from onStart, false from onStop
			// or aniStopHandler.
			myImages.setActive(true);

			Log.i(toString(), "NATIVE HEAP: "
					+ android.os.Debug.getNativeHeapAllocatedSize() + "/"
					+ android.os.Debug.getNativeHeapSize());
		}

		@Override
		public void onStop() {
			super.onStop();

			Log.i(toString(), "onSTOP");

			myImages.setActive(false);
		}

		/**
		 * Maps effect ids to raw resources; the tap effects use 4 and 5, the drawer uses 2 and 3.
		 */
		private void loadSounds() {
			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);
			mSoundManager.addSound(4, R.raw.tor);
			mSoundManager.addSound(5, R.raw.textszene3b1);
		}

		@Override
		public void onResume() {
			super.onResume();

			// A new background player is created on every resume; it replaces the one from
			// onCreateView or the one onPause released, and plays when the sound is on.
			if (hintergrund != null) {
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity()
						.getBaseContext(), R.raw.stadion);
				if (hintergrund != null) {
					hintergrund.setLooping(true); // Set looping
				}

				if ((hintergrund != null) && (soundOn)) {
					hintergrund.start();
				}
			}
			// Each resume restarts the narration of the part shown from the beginning.
			if (stimme != null) {
				stimme.release();
				stimme = MediaPlayer.create(getActivity().getBaseContext(),
						teilBListener == null ? R.raw.szene31a : R.raw.szene31b);
				if (stimme != null) {
					stimme.setLooping(false); // Set looping
				}
				if ((stimme != null) && (sprecherOn)) {
					stimme.start();
				}
				// Ton runterregeln wenn inscene
				if ((inscene) && (hintergrund != null) && (sprecherOn)) {
					hintergrund.setVolume(0.1f, 0.1f);
				}
				if (stimme != null) {
					stimme.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer vormediaPlayer) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle data = new Bundle();
								data.putString("direction", "RIGHT2LEFT");
								msg.setData(data);
								gHandler.sendMessage(msg);
							} else {
								// Ton wieder höher nach dem Sprechertext
								if ((inscene) && (hintergrund != null)) {
									hintergrund.setVolume(1f, 1f);
								}
							}
						}
					});

				}
				// In part b the generic listener is replaced by the one from the first swipe, so
				// the part-b end behaves the same as on first play.
				if ((stimme != null) && (teilBListener != null)) {
					stimme.setOnCompletionListener(teilBListener);
				}
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			if (hintergrund != null) {
				hintergrund.release();
			}
			if (stimme != null) {
				stimme.release();
			}
			Log.d(toString(), "CLEAN UP SOUND");
			mSoundManager.stopAllSounds();
		}

		/**
		 * Places each layer at fractional coordinates of the background, all inside the bg layout
		 * with the shared offsets and zoom; the police layer is a nested layout whose hand and
		 * body are positioned against the police bitmap's own size with zero offsets.
		 */
		private void platziereBilder() {

			// Set first, so the guard in onStart holds even if a later step here fails.
			placed = true;
			bg = (ImageView) scene.findViewById(R.id.szeneBg);

			Log.i(toString(), "Loading images...");

			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene3a));

			szene31_stadion = new ImageView(getActivity());
			PictureTools.placeImage(szene31_stadion,
					myImages.getBitmap(R.drawable.szene3a_stadion), 0.15371999f,
					0.03888f, offsetB, offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			layerpolizist = new RelativeLayout(getActivity());
			PictureTools.placeImage(layerpolizist,
					myImages.getBitmap(R.drawable.szene3a_polizist), 0.48078f,
					0.44333f, offsetB, offsetH, hgW, hgH, false,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			// Only the police layer gets the gesture listener, so swipes that leave the scene
			// start on it.
			layerpolizist.setOnTouchListener(gestureListener);

			// Its width and height are used as the reference frame for the hand and body inside
			// the police layer.
			Bitmap rocko = myImages.getBitmap(R.drawable.szene3a_polizist);

			szene31_polizisthand = new ImageView(getActivity());
			PictureTools.placeImage(szene31_polizisthand,
					myImages.getBitmap(R.drawable.szene3a_hand1),
					0.12583f, 0.02765f, 0, 0, rocko.getWidth(),
					rocko.getHeight(), true, layerpolizist, zoomFaktor);

			szene31_polizist = new ImageView(getActivity());
			PictureTools.placeImage(szene31_polizist,
					myImages.getBitmap(R.drawable.szene3a_polizist), 0, 0, 0, 0, rocko.getWidth(),
					rocko.getHeight(), true, layerpolizist, zoomFaktor);

			// TIM UND VERKÄUFER
			szene31_verkauf = new ImageView(getActivity());
			PictureTools.placeImage(szene31_verkauf,
					myImages.getBitmap(R.drawable.szene3a_verkauf), 0.13725f,
					0.46666f, offsetB, offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene31_tim = new ImageView(getActivity());
			PictureTools.placeImage(szene31_tim,
					myImages.getBitmap(R.drawable.szene3a_tim),
					0.38900003f, 0.5844f, offsetB, offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			// FANS

			szene31_fans1 = new ImageView(getActivity());
			PictureTools.placeImage(szene31_fans1,
					myImages.getBitmap(R.drawable.szene3a_fans1),
					0.66510004f, 0.5211f, offsetB, offsetH, hgW, hgH,
					true, (RelativeLayout) scene.findViewById(R.id.bg),
					zoomFaktor);

			szene31_fans2 = new ImageView(getActivity());
			PictureTools.placeImage(szene31_fans2,
					myImages.getBitmap(R.drawable.szene3a_fans2), 0.1875f,
					0.6311f, offsetB, offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			// Bäume
			szene31_baum1 = new ImageView(getActivity());
			PictureTools
					.placeImage(
							szene31_baum1,
							myImages.getBitmap(R.drawable.szene3a_baum1),
							0.79214996f, 0.2633f,
							offsetB, offsetH, hgW, hgH, true,
							(RelativeLayout) scene.findViewById(R.id.bg),
							zoomFaktor);

			szene31_baum2 = new ImageView(getActivity());
			PictureTools.placeImage(szene31_baum2,
					myImages.getBitmap(R.drawable.szene3a_baum2),
					0.90196f, 0.31440002f,
					offsetB, offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene31_baum3 = new ImageView(getActivity());
			PictureTools.placeImage(szene31_baum3,
					myImages.getBitmap(R.drawable.szene3a_baum3),
					0.08627f, 0.22770001f,
					offsetB, offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene31_baum4 = new ImageView(getActivity());
			PictureTools.placeImage(szene31_baum4,
					myImages.getBitmap(R.drawable.szene3a_baum4), 0.0f,
					0.36110002f, offsetB, offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			// "Kamerafahrt"
			RelativeLayout gesamtBild = (RelativeLayout) scene
					.findViewById(R.id.bg);
			Animation camera1Ani = AnimationUtils.loadAnimation(
					getActivity().getBaseContext(), R.anim.szene31camera1);
			// fillAfter holds the opening camera move at its end position until the first swipe
			// starts the second one.
			camera1Ani.setFillAfter(true);
			gesamtBild.startAnimation(camera1Ani);

			// Vorhang öffnen
			VorhangAufHandler.sendEmptyMessage(0);

			// Stadion-Klick nach 800 ms freischalten
			Timer aniTimer = new Timer();
			// The stadium tap is enabled only 800 ms after placement, through aniStartHandler,
			// which checks for a closed page before touching views.
			aniTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
				}

			}, 800);
		}

	}
}
