/*
 * Runs one scene of an illustrated story as a support-library Fragment. It scales the scene to the
 * screen, places seven stones, a mountain and a lake over the background, plays looping background
 * music with a narration on top, and reports page turns or scene choices as "direction" messages
 * to the handler passed to the constructor. onCreateView computes the scaling and builds the
 * players and listeners, onStart places the images once, and onPause/onResume release and recreate
 * both MediaPlayers. Narration part a plays first; the handler from getFirstSwipeHandler switches
 * to part b, where stones can be tapped away and the lake or mountain picks the next scene.
 * Host-fed handlers toggle narration, sound and autoplay through the shared flags soundOn,
 * sprecherOn, autoPlay and inscene, which the listeners read when they fire.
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

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public interface Scene12Interface {
	/**
	 * All Handler fields are created during construction, so they bind to the looper of the
	 * constructing thread. firstSwipeHandler and aniStopHandler use views that only exist after
	 * onCreateView and onStart have run.
	 */
	public class Scene12 extends Fragment {

		/**
		 * Root view inflated in onCreateView; platziereBilder and firstSwipeHandler look up the bg
		 * layout and the text alarm inside it.
		 */
		View scene;
		ImageView bg;
		static final String PACKAGE = "com.belrifen.kb.tim";
		String bildnamerocko1;
		/**
		 * Pixel size of the bitmap measured in onCreateView, passed to every placeImage call
		 * together with the offsets and zoomFaktor.
		 */
		float hgW, hgH;
		float zoomFaktor;
		int offsetB, offsetH;
		/**
		 * hintergrund loops the music and stimme plays the narration; onPause releases both but
		 * keeps the references, so a non-null reference in onResume means "recreate this player".
		 */
		MediaPlayer hintergrund, stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		OnCompletionListener teilBListener;
		ImageManager myImages;
		SoundManager mSoundManager;
		SlidingDrawer textDrawer;
		Button textbutton, right;
		GestureDetector gestureDetector;
		ImageView textalarm, szene12_stein1, szene12_stein2, szene12_stein3,
				szene12_stein4, szene12_stein5, szene12_stein6, szene12_stein7,
				szene12_berg, szene12_see;
		/**
		 * placed makes platziereBilder run only once; drueck is a tap debounce shared by both bg
		 * click listeners and set back from Timer threads; inscene turns false once a gesture is
		 * detected, after which the volume is no longer ducked or restored.
		 */
		boolean placed = false, drueck = true, autoPlay = false,
				soundOn = true, sprecherOn = true, inscene = true;
		View.OnTouchListener gestureListener;
		Random rand = new Random();
		/**
		 * steincount starts at 8, the "intro tap" state of the stone tap sequence traced at the bg
		 * click listener in firstSwipeHandler.
		 */
		int steincount = 8, countrocko = 0;

		/**
		 * Each message must carry a "switch" string, because equals is called on the value
		 * getSerializable returns. "ON" resumes narration and ducks the music to 10 percent; any
		 * other value pauses narration and restores full volume.
		 */
		public final Handler sprecherHandler = new Handler() {
			public void handleMessage(Message msg) {
				// process incoming messages here
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;
					if (stimme != null)
						stimme.start();
					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);
					// Lautst‰rke der Hintergrundmusik runter
					if (stimme != null)
						stimme.setOnCompletionListener(new OnCompletionListener() {
							public void onCompletion(MediaPlayer mediaPlayer) {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1, 1);
							}
						});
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
		 * "ON" restarts the background music; any other value stops all short effects and pauses
		 * the music. soundOn gates every later effect call.
		 */
		public final Handler tonHandler = new Handler() {
			public void handleMessage(Message msg) {
				// process incoming messages here
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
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
		 * "ON" forces narration on and installs a completion listener that moves to another scene.
		 * Any other value only clears autoPlay, so the installed listener then falls back to
		 * restoring the volume.
		 */
		public final Handler autoPlayHandler = new Handler() {
			public void handleMessage(Message msg) {
				// process incoming messages here
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;
					sprecherOn = true;
					stimme.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mediaPlayer) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								// Chooses the next scene at random: nextBoolean true sends
								// SZENE131, false sends SZENE132.
								if (rand.nextBoolean()) {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "SZENE131");
									msg.setData(b);
									gHandler.sendMessage(msg);
								} else {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "SZENE132");
									msg.setData(b);
									gHandler.sendMessage(msg);
								}

							} else if (inscene && hintergrund != null)
								hintergrund.setVolume(1, 1);
						}
					});
					// Only starts a stopped narration, so one that is already running is not
					// restarted from the beginning.
					if (!stimme.isPlaying())
						stimme.start();
					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);
					// Lautst‰rke der Hintergrundmusik runter
				} else
					autoPlay = false;
			}
		};

		/**
		 * Triggered 800 ms after the images are placed. From then on a tap on the background plays
		 * effect 9 at most once per two seconds: the tap clears drueck and the timer sets it back
		 * after 2000 ms.
		 */
		final Handler aniStartHandler = new Handler() {
			public void handleMessage(Message msg) {

				final Timer drueckTimer = new Timer();
				bg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (drueck) {
							drueck = false;
							drueckTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									drueck = true;
								}
							}, 2000);
							if (soundOn)
								mSoundManager.playSound(9);

						}

					}

				});
			}

		};

		/**
		 * Tears the scene down: it deactivates the image manager, stops the view animations,
		 * recycles the bitmaps and silences all effects. Nothing here touches the two
		 * MediaPlayers.
		 */
		final Handler aniStopHandler = new Handler() {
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

		int w, h;
		Handler gHandler, VorhangAufHandler;

		/**
		 * w and h are the screen size used for scaling. gestureHandler receives every "direction"
		 * message; vorhangaufHandler receives one empty message once the images are placed.
		 */
		public Scene12(int w, int h, Handler gestureHandler,
				Handler vorhangaufHandler, boolean autoPlay, boolean soundOn,
				boolean sprecherOn) {

			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			gHandler = gestureHandler;
			VorhangAufHandler = vorhangaufHandler;

		}

		public Handler getAniStopHandler() {
			return aniStopHandler;

		}

		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;

		}

		/**
		 * Switches the scene to part b. It hides the right page button, restarts the blinking
		 * alarm, closes the text drawer, swaps the narration, replaces the text and runs the
		 * second camera move that reveals the stones.
		 */
		final Handler firstSwipeHandler = new Handler() {
			public void handleMessage(Message msg) {
				Log.i(toString(), "FIRST SWIPE");
				// Removing both the listener and the background leaves no visible or working page
				// turn to the right during part b.
				right.setOnClickListener(null);
				right.setBackgroundDrawable(null);
				countrocko = 2;
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm
						.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);

				// Textanzeige schließen
				if (textDrawer.isOpened())
					textDrawer.close();

				// MUSIK
				if (stimme != null) {

					// The part a player is stopped and released before the part b player is
					// created. Assigning teilBListener here also marks the scene as being in part
					// b, which onResume checks.
					if (stimme.isPlaying())
						stimme.stop();
					stimme.release();
					stimme = MediaPlayer.create(getActivity().getBaseContext(),
							R.raw.szene12b);
					stimme.setOnCompletionListener(teilBListener = new OnCompletionListener() {
						public void onCompletion(MediaPlayer mediaPlayer) {
							Log.i(toString(), "Erster Text aus JETZT");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								if (rand.nextBoolean()) {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "SZENE131");
									msg.setData(b);
									gHandler.sendMessage(msg);
								} else {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "SZENE132");
									msg.setData(b);
									gHandler.sendMessage(msg);
								}

							} else if (inscene && hintergrund != null)
								hintergrund.setVolume(1, 1);
						}
					});
					// With narration off, the part b player is prepared but waits for a
					// sprecherHandler "ON" message to start.
					if (sprecherOn)
						stimme.start();
					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);
				}

				// Neuer Text
				TextView textszene1 = (TextView) getActivity().findViewById(
						R.id.text);
				Spanned marked_upText = Html.fromHtml(getResources().getString(
						R.string.textSzene12b));
				textszene1.setText(marked_upText);

				// Kamerafahrt, danach erscheinen die Steine und
				// Berg und See werden abwechselnd animiert
				RelativeLayout gesamtBild = (RelativeLayout) scene
						.findViewById(R.id.bg);
				// fillAfter keeps the camera at its end position; the stones and the mountain/lake
				// loop only start in onAnimationEnd.
				Animation camera2Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene2camera2);
				camera2Ani.setFillAfter(true);
				gesamtBild.startAnimation(camera2Ani);

				camera2Ani.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						szene12_stein1.setVisibility(View.VISIBLE);
						szene12_stein2.setVisibility(View.VISIBLE);
						szene12_stein3.setVisibility(View.VISIBLE);
						szene12_stein4.setVisibility(View.VISIBLE);
						szene12_stein5.setVisibility(View.VISIBLE);
						szene12_stein6.setVisibility(View.VISIBLE);
						szene12_stein7.setVisibility(View.VISIBLE);

						// Each stone gets its own Animation instance loaded from the same
						// resource.
						Animation stein1bounceani = AnimationUtils
								.loadAnimation(getActivity().getBaseContext(),
										R.anim.szene11steine_ein);
						szene12_stein1.startAnimation(stein1bounceani);
						Animation stein2bounceani = AnimationUtils
								.loadAnimation(getActivity().getBaseContext(),
										R.anim.szene11steine_ein);
						szene12_stein2.startAnimation(stein2bounceani);
						Animation stein3bounceani = AnimationUtils
								.loadAnimation(getActivity().getBaseContext(),
										R.anim.szene11steine_ein);
						szene12_stein3.startAnimation(stein3bounceani);
						Animation stein4bounceani = AnimationUtils
								.loadAnimation(getActivity().getBaseContext(),
										R.anim.szene11steine_ein);
						szene12_stein4.startAnimation(stein4bounceani);
						Animation stein5bounceani = AnimationUtils
								.loadAnimation(getActivity().getBaseContext(),
										R.anim.szene11steine_ein);
						szene12_stein5.startAnimation(stein5bounceani);
						Animation stein6bounceani = AnimationUtils
								.loadAnimation(getActivity().getBaseContext(),
										R.anim.szene11steine_ein);
						szene12_stein6.startAnimation(stein6bounceani);
						Animation stein7bounceani = AnimationUtils
								.loadAnimation(getActivity().getBaseContext(),
										R.anim.szene11steine_ein);
						szene12_stein7.startAnimation(stein7bounceani);

						final Timer drueckTimer = new Timer();
						// setOnClickListener keeps one listener per view, so this replaces the
						// effect 9 tap set by aniStartHandler.
						bg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// Trace: steincount is 8, so the first tap plays effect 10 and
								// sets it to 1. The next seven taps hide stones 1 to 7 with
								// effects 4, 5, 6, 7, 4, 5, 6. Stone 7 jumps to 9, skipping the
								// intro state, and from then on each tap plays effect 10 at most
								// once per 3000 ms.
								if (steincount == 1) {
									steincount = 2;
									if (soundOn)
										mSoundManager.playSound(4);
									szene12_stein1.setVisibility(View.INVISIBLE);

								} else if (steincount == 2) {
									steincount = 3;
									if (soundOn)
										mSoundManager.playSound(5);

									szene12_stein2.setVisibility(View.INVISIBLE);

								} else if (steincount == 3) {
									steincount = 4;
									if (soundOn)
										mSoundManager.playSound(6);
									szene12_stein3.setVisibility(View.INVISIBLE);

								} else if (steincount == 4) {
									steincount = 5;
									if (soundOn)
										mSoundManager.playSound(7);
									szene12_stein4.setVisibility(View.INVISIBLE);

								} else if (steincount == 5) {
									steincount = 6;
									if (soundOn)
										mSoundManager.playSound(4);
									szene12_stein5.setVisibility(View.INVISIBLE);

								} else if (steincount == 6) {
									steincount = 7;
									if (soundOn)
										mSoundManager.playSound(5);

									szene12_stein6.setVisibility(View.INVISIBLE);

								} else if (steincount == 7) {
									steincount = 9;
									if (soundOn)
										mSoundManager.playSound(6);
									szene12_stein7.setVisibility(View.INVISIBLE);

								} else if (steincount == 8) {
									if (soundOn)
										mSoundManager.playSound(10);
									steincount = 1;
								} else if (steincount == 9) {
									if (drueck) {
										drueck = false;
										drueckTimer.schedule(new TimerTask() {
											@Override
											public void run() {
												drueck = true;

											}
										}, 3000);

										if (soundOn)
											mSoundManager.playSound(10);

									}

								}

							}

						});

						// Two separate animations from one resource chain each other: the
						// mountain's end starts the lake and the lake's end starts the mountain
						// again, indefinitely, each start playing effect 8.
						final Animation bergani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene12_seeberg);
						final Animation seeani = AnimationUtils.loadAnimation(
								getActivity().getBaseContext(),
								R.anim.szene12_seeberg);
						szene12_berg.startAnimation(bergani);
						bergani.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								if (soundOn)
									mSoundManager.playSound(8);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Berg, dann See
								szene12_see.startAnimation(seeani);
							}

						});

						seeani.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								if (soundOn)
									mSoundManager.playSound(8);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// See, dann Berg
								szene12_berg.startAnimation(bergani);
							}

						});

						// Tapping the lake always chooses SZENE131 and tapping the mountain always
						// chooses SZENE132, whether autoplay is on or off.
						szene12_see.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "SZENE131");
								msg.setData(b);
								gHandler.sendMessage(msg);

							}
						});
						szene12_berg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "SZENE132");
								msg.setData(b);
								gHandler.sendMessage(msg);

							}
						});

					}

				});

			}
		};

		/**
		 * Computes the scaling and builds the view, page buttons, sounds, part a narration, music,
		 * text drawer, fonts and blinking alarm. Images are not placed here; onStart does that.
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			myImages = new ImageManager(getActivity());

			// The scaling is measured on the bgszene1 bitmap, while platziereBilder displays
			// bgszene12.
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			hgW = hg.getWidth();
			hgH = hg.getHeight();
			float realWidth = w;
			float realHeight;
			// Fits the width first and switches to fitting the height if the image would be too
			// short. Example: screen 1280x800, bitmap 1000x500 gives height 640 < 800, so the
			// height becomes 800 and the width 1600.
			realHeight = ((float) hg.getHeight() / (float) hg.getWidth()) * w;
			if (realHeight < h) {
				realHeight = h;
				realWidth = ((float) hg.getWidth() / (float) hg.getHeight()) * h;

			}

			// Gesture Detection
			gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// A consumed gesture clears inscene for good, so later narration ends no
					// longer ducking or restoring the music of this scene.
					if (gestureDetector.onTouchEvent(event)) {
						inscene = false;
						Log.i(toString(), "true");
						return true;
					} else
						return false;
				}
			};

			// zoomFaktor ist zum Anpassen der Objekte an die
			// Bildschirmaufloesung
			zoomFaktor = (100f / hg.getWidth()) * realWidth;
			Log.d(toString(), "ZOOMFAKTOR: " + zoomFaktor);
			// Bestimme Höhen- und Breitenoffset, da ImageView zentriert
			// ist
			offsetH = (int) (realHeight - h) / 2;
			offsetB = (int) (realWidth - w) / 2;
			scene = inflater.inflate(R.layout.scene, container, false);

			Button left = (Button) scene.findViewById(R.id.pageLeft);

			// Left sends LEFT2RIGHT and right sends RIGHT2LEFT to the gesture handler, which does
			// the actual page change.
			left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("direction", "LEFT2RIGHT");
					msg.setData(b);
					gHandler.sendMessage(msg);
				}
			});

			right = (Button) scene.findViewById(R.id.pageRight);

			right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("direction", "RIGHT2LEFT");
					msg.setData(b);
					gHandler.sendMessage(msg);

				}
			});

			// Effect ids are registered in loadSounds; all playSound numbers in this class refer
			// to that table.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();

			// The null checks keep existing players when the view is recreated. MediaPlayer.create
			// returns null if the resource cannot be prepared, hence the repeated guards.
			if (stimme == null) {
				stimme = MediaPlayer.create(getActivity().getBaseContext(),
						R.raw.szene12a);

				if (stimme != null)
					stimme.setLooping(false);

				if (stimme != null)
					stimme.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mediaPlayer) {

							// End of part a: with autoplay on it turns the page RIGHT2LEFT,
							// otherwise it restores full music volume.
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else if (inscene && hintergrund != null)
								hintergrund.setVolume(1, 1);

						}
					});

			}

			if (hintergrund == null) {

				hintergrund = MediaPlayer.create(getActivity()
						.getBaseContext(), R.raw.kristalle_alle);
				if (hintergrund != null)
					hintergrund.setLooping(true);

			}

			// Slider
			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
			// TextSlider Text
			final Button drawerHandler = (Button) scene
					.findViewById(R.id.handleBtn);

			// Opening plays effect 2, relabels the handle and stops and hides the alarm. The alarm
			// lookup goes through the activity, so the scene must already be attached.
			textDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
				public void onDrawerOpened() {
					if (soundOn)
						mSoundManager.playSound(2);
					drawerHandler.setText(getResources().getString(
							R.string.slider_close));

					textalarm = (ImageView) getActivity().findViewById(
							R.id.textalarm);
					// The cast relies on the alarm background having been set to the buttonbg
					// animation list in onCreateView or firstSwipeHandler.
					AnimationDrawable alarmani = (AnimationDrawable) textalarm
							.getBackground();
					alarmani.stop();
					textalarm.setVisibility(View.INVISIBLE);
				}
			});
			textDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
				public void onDrawerClosed() {
					if (soundOn)
						mSoundManager.playSound(3);
					drawerHandler.setText(getResources().getString(
							R.string.slider_text));
				}
			});

			// FONT FÜR DEN TEXT
			Typeface tf_bc = Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/droidserif.ttf");

			TextView textszene1 = (TextView) scene.findViewById(R.id.text);
			textszene1.setTypeface(tf_bc);

			// FONT FÜR DEN BUTTON UNTEN
			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/robotoslabbold.ttf");

			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20f);

			// Part a text is rendered from HTML markup in the string resource; firstSwipeHandler
			// replaces it with the part b text.
			Spanned marked_upText = Html.fromHtml(getResources().getString(
					R.string.textSzene12a));
			textszene1.setText(marked_upText);

			// ALARM
			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm
					.getBackground();
			// AnimStarter is posted to the view's queue instead of being run directly, so it
			// executes after this method has returned.
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);

			return scene;
		}

		@Override
		public void onStart() {
			super.onStart();
			Log.i(toString(), "onSTART");
			Log.i(toString(), "NATIVE HEAP: "
					+ Debug.getNativeHeapAllocatedSize() + "/"
					+ Debug.getNativeHeapSize());

			// Platziere die Bilder, falls noch nicht geschehen
			if (!placed)
				platziereBilder();
			// The image manager is activated on every start and deactivated in onStop, bracketing
			// the visible period.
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
		 * Ids: 2 and 3 for the drawer, 4 to 7 for stone taps, 8 for each mountain/lake swing, 9
		 * for taps before part b, 10 for the intro and final stone-phase taps.
		 */
		private void loadSounds() {
			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);
			mSoundManager.addSound(4, R.raw.kristalle_bounce1);
			mSoundManager.addSound(5, R.raw.kristalle_bounce2);
			mSoundManager.addSound(6, R.raw.kristalle_bounce3);
			mSoundManager.addSound(7, R.raw.kristalle_bounce4);
			mSoundManager.addSound(8, R.raw.auswahl);
			mSoundManager.addSound(9, R.raw.textszene12a1);
			mSoundManager.addSound(10, R.raw.textszene12b1);

		}

		/**
		 * Recreates whichever players onPause released. It restarts the music only if sound is on,
		 * and restarts the current narration part from the beginning only if narration is on.
		 */
		@Override
		public void onResume() {
			super.onResume();
			// MUSIK
			if (hintergrund != null) {
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity()
						.getBaseContext(), R.raw.kristalle_alle);
				if (hintergrund != null)
					hintergrund.setLooping(true);

				if (hintergrund != null && soundOn)
					hintergrund.start();
			}
			if (stimme != null) {
				stimme.release();
				stimme = MediaPlayer.create(getActivity().getBaseContext(),
						teilBListener == null ? R.raw.szene12a : R.raw.szene12b);
				if (stimme != null)
					stimme.setLooping(false);
				if (stimme != null && sprecherOn)
					stimme.start();
				if (inscene && hintergrund != null && sprecherOn)
					hintergrund.setVolume(0.1f, 0.1f);
				// Lautst‰rke der Hintergrundmusik runter
				if (stimme != null)
					stimme.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mediaPlayer) {
							if (inscene && hintergrund != null)
								hintergrund.setVolume(1, 1);
						}
					});

				// Only the last listener set remains. In part a this RIGHT2LEFT one is kept; in
				// part b it is replaced below by teilBListener, which picks SZENE131 or SZENE132.
				if (stimme != null)
					stimme.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mediaPlayer) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {

								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);

							} else if (inscene && hintergrund != null)
								hintergrund.setVolume(1, 1);

						}
					});
				// in part b, the end of its narration chooses the way (autoplay) as before
				if (stimme != null && teilBListener != null)
					stimme.setOnCompletionListener(teilBListener);

			}
		}

		/**
		 * Both players are released but their references stay non-null; onResume depends on that
		 * to know which ones to recreate.
		 */
		@Override
		public void onPause() {
			super.onPause();
			if (hintergrund != null) {
				hintergrund.release();

			}
			if (stimme != null) {
				stimme.release();

			}
			Log.d(toString(), ("CLEAN UP SOUND"));
			mSoundManager.stopAllSounds();

		}

		/**
		 * Builds the image views over the background, all hidden stones first, then starts the
		 * first camera move. It needs scene, offsets, hgW, hgH and zoomFaktor from onCreateView.
		 */
		private void platziereBilder() {

			placed = true;

			bg = (ImageView) scene.findViewById(R.id.szeneBg);
			Log.i(toString(), "Loading images...");
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene12));

			// STEINE

			szene12_stein1 = new ImageView(getActivity());
			// The two floats are the image's position values; every call shares the offsets,
			// background size, bg layout and zoomFaktor, so all images scale together.
			PictureTools.placeImage(szene12_stein1, myImages.getBitmap(R.drawable.szene12_stein1),
					0.0164f, 0.43444002f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene12_stein2 = new ImageView(getActivity());
			PictureTools.placeImage(szene12_stein2, myImages.getBitmap(R.drawable.szene12_stein2),
					0.73800004f, 0.49666598f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene12_stein3 = new ImageView(getActivity());
			PictureTools.placeImage(szene12_stein3, myImages.getBitmap(R.drawable.szene12_stein3),
					0.65879995f, 0.47444f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene12_stein4 = new ImageView(getActivity());
			PictureTools.placeImage(szene12_stein4, myImages.getBitmap(R.drawable.szene12_stein4),
					0.6117f, 0.29333f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene12_stein5 = new ImageView(getActivity());
			PictureTools.placeImage(szene12_stein5, myImages.getBitmap(R.drawable.szene12_stein5),
					0.1364f, 0.22700001f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene12_stein6 = new ImageView(getActivity());
			PictureTools.placeImage(szene12_stein6, myImages.getBitmap(R.drawable.szene12_stein6),
					0.1568f, 0.637f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene12_stein7 = new ImageView(getActivity());
			PictureTools.placeImage(szene12_stein7, myImages.getBitmap(R.drawable.szene12_stein7),
					0.7443f, 0.59222f, offsetB, offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			// BERG UND SEE

			szene12_berg = new ImageView(getActivity());
			PictureTools.placeImage(szene12_berg, myImages.getBitmap(R.drawable.szene12_berg),
					0.31451f, 0.20f, offsetB, offsetH, hgW, hgH,
					true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			szene12_see = new ImageView(getActivity());
			PictureTools.placeImage(szene12_see, myImages.getBitmap(R.drawable.szene12_see), 0.49490002f, 0.24200001f,
					offsetB, offsetH, hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			// INVISIBLE
			szene12_stein1.setVisibility(View.INVISIBLE);
			szene12_stein2.setVisibility(View.INVISIBLE);
			szene12_stein3.setVisibility(View.INVISIBLE);
			szene12_stein4.setVisibility(View.INVISIBLE);
			szene12_stein5.setVisibility(View.INVISIBLE);
			szene12_stein6.setVisibility(View.INVISIBLE);
			szene12_stein7.setVisibility(View.INVISIBLE);

			// Animation path
			RelativeLayout gesamtBild = (RelativeLayout) scene
					.findViewById(R.id.bg);
			Animation camera1Ani = AnimationUtils.loadAnimation(getActivity()
					.getBaseContext(), R.anim.szene2camera1);
			// fillAfter holds the end position of the first camera move until camera2 replaces it.
			camera1Ani.setFillAfter(true);
			gesamtBild.startAnimation(camera1Ani);

			// Signals the host once all images are placed and the first camera move has started.
			VorhangAufHandler.sendEmptyMessage(0);

			Timer aniTimer = new Timer();
			// The TimerTask runs on the Timer's own thread, so it only sends a message; the
			// handler then sets up the background tap on its own thread.
			aniTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
				}
			}, 800);

		}
	}
}
