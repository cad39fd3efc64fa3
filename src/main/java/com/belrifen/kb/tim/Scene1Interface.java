/*
 * Runs one scene of an illustrated page as a fragment: it scales a background to cover the screen,
 * lays overlay images on it, plays a looping background sound and a narration, and turns taps into
 * effect sounds and small animations. onCreateView computes the scale and creates the players,
 * onStart places the images once and starts the camera move, and 800 ms later the first tap
 * behaviour is installed. A message to firstSwipeHandler switches the page to its second part,
 * with new narration, text and tap behaviour. The handlers that receive "switch" messages set the
 * soundOn, sprecherOn and autoPlay flags, and the listeners read those flags when they run. Page
 * turns are requested by sending a Bundle with a "direction" string to the gesture handler.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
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
 * Declares no methods and only holds the nested Scene1 fragment.
 */
public interface Scene1Interface {
	class Scene1 extends Fragment {

		/**
		 * w and h are the screen size from the constructor; offsetB and offsetH are half of how
		 * far the scaled background sticks out past the screen, in width and height.
		 */
		int w, h, offsetH, offsetB;
		/**
		 * hgW and hgH are the background bitmap's pixel size; zoomFaktor is the scaled width per
		 * 100 source pixels.
		 */
		float hgW, hgH, zoomFaktor;
		static final String PACKAGE = "com.belrifen.kb.tim"; 
		/**
		 * Set to false for 2000 ms after an accepted tap in the first tap listener, so taps inside
		 * that window are ignored.
		 */
		boolean drueck = true; 
		boolean autoPlay = false;
		boolean soundOn = true;
		boolean sprecherOn = true;
		boolean inscene = true;
		/**
		 * lichtcount steps 1 → 2 → 3 → 1 in the second part's tap listener; drinkcount stays true
		 * until the first tap there plays the glass animation.
		 */
		int lichtcount = 1;
		boolean glascount = false;
		boolean drinkcount = true;
		/**
		 * Set by platziereBilder so that onStart places the images only once per fragment
		 * instance.
		 */
		boolean placed = false;
		/**
		 * Alternates the first tap listener between sound 8 and sound 9.
		 */
		boolean clicked = false;
		String bildnameglas;
		View scene;
		RelativeLayout layerhand;
		ImageView bg, szene1_hand, szene1_glas, szene1_licht, textalarm;
		SlidingDrawer textDrawer;
		DrawableAnimatorGlas GlasAni;
		MediaPlayer stimme, hintergrund;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		OnCompletionListener teilBListener;
		Button textbutton;
		Handler gHandler;
		Handler VorhangAufHandler;
		SoundManager  mSoundManager;
		ImageManager myImages;
		/**
		 * Frame index written by DrawableAnimatorGlas on its worker thread and read on the UI
		 * thread when pictureChangeHandlerglas handles a message.
		 */
		int currentPic = 1;
		ContainerView handConScroll;

		// handler
		public final Handler pictureChangeHandlerglas = new Handler() {
			public void handleMessage(Message msg) { // Animation Glas
				// Frames draw only while the ImageManager is active and the index is at most 6;
				// currentPic is read when the message is handled, and the drawable is found by
				// name, e.g. "szene1_glas" + 3 gives "szene1_glas3" in PACKAGE.
				if (myImages.isActive() && currentPic <= 6) {
					szene1_glas.setImageBitmap(myImages.getBitmap(getResources()
						.getIdentifier(bildnameglas + currentPic,
						"drawable", PACKAGE)));
				}
			}
		};
		
		int countrocko = 0;

		/**
		 * A "switch" value of "ON" resumes the narration and lowers the background to 10 % volume;
		 * any other value pauses the narration and restores full volume.
		 */
		public final Handler sprecherHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;
					if (stimme != null)
						stimme.start();
					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);
					if (stimme != null) {
						// This replaces any completion listener set earlier, so after this message
						// the end of the narration only restores the background volume.
						stimme.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1f, 1f);
							}
						});
					}
				} else {
					sprecherOn = false;
					if (stimme.isPlaying()) {
						stimme.pause();
					}
					if (inscene && hintergrund != null)
						hintergrund.setVolume(1f, 1f);
				}
			}
		};

		/**
		 * Turns the looping background sound and the effect sounds on or off; "ON" resumes the
		 * background player, and any other value pauses it.
		 */
		public final Handler tonHandler = new Handler() {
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
					// Effects that are still playing are cut off at once, not just kept from
					// starting again.
					mSoundManager.stopAllSounds();
					if (hintergrund != null) {
						if (hintergrund.isPlaying())
							hintergrund.pause();
					}
				}
			}
		};

		/**
		 * Turning autoplay on also forces narration on, because the automatic page turn is started
		 * by the end of the narration.
		 */
		public final Handler autoPlayHandler = new Handler() {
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

							// Sends the same RIGHT2LEFT message as the right button, so the
							// gesture handler turns the page forward.
							if (autoPlay == true) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else {
								if (inscene && hintergrund != null) 
									hintergrund.setVolume(1f, 1f);
							}
						}
					});
					// start is skipped when the player is already playing.
					if (stimme.isPlaying() != true)
						stimme.start();
					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);
				} else {
					// Only the flag is cleared; the completion listeners read autoPlay when they
					// fire, so they stop turning pages.
					autoPlay = false;
				}
			}
		};

		/**
		 * Reached from the timer in platziereBilder; the timer thread posts here because only the
		 * UI thread may set view listeners.
		 */
		final Handler aniStartHandler = new Handler() {
			public void handleMessage(Message msg) {
				final Timer drueckTimer = new Timer();
				bg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (drueck) {
							drueck = false;
							// The timer thread sets drueck back after 2000 ms; for example, taps
							// at 0 s and 1.5 s play one sound, and a tap at 2.1 s plays the next.
							drueckTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									drueck = true;
								}
							}, 2000);

							// The first accepted tap plays sound 8 and sets clicked, the next
							// plays sound 9 and clears it, and so on.
							if (clicked) {
								clicked = false;
								if (soundOn)
									mSoundManager.playSound(9);
							} else if (!clicked) {
								clicked = true;
								if (soundOn)
									mSoundManager.playSound(8);
							}
						}
					}
				});
			}
		};

		/**
		 * Marks the images inactive before recycling the bitmaps, so that glass frame messages
		 * still pending skip drawing and do not use a recycled bitmap.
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

		public Handler getAniStopHandler() {
			return aniStopHandler;
		}

		/**
		 * Switches the page to its second part: new narration, a camera move, new text, a hand
		 * animation and new tap listeners.
		 */
		final Handler firstSwipeHandler = new Handler() {
			public void handleMessage(Message msg) {
				Log.i(toString(), "FIRST SWIPE");

				countrocko = 2; 
				
				// Restarts the blinking reading reminder to point to the new text.
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm
						.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);
				if (textDrawer.isOpened())
					textDrawer.close();
				// Musik zu Text ändern
				if (stimme != null) {
					if (stimme.isPlaying()) {
						stimme.stop();
					}

					// The part a player is released before being replaced; if stimme is null this
					// whole block is skipped and teilBListener stays null.
					stimme.release();
					stimme = MediaPlayer.create(getActivity().getBaseContext(),
							R.raw.szene1b);
					// Kept in teilBListener so that onResume can load szene1b again and attach
					// this listener.
					stimme.setOnCompletionListener(teilBListener = new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(), "Erster Text aus JETZT");
							Log.i(toString(), "AutoPlay " + autoPlay);

							if (autoPlay == true) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1f, 1f);
							}
						}
					});

					// When narration is off the new part is only prepared, and sprecherHandler
					// starts it later.
					if (sprecherOn) {
						stimme.start();
					}

					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f, 0.1f);
				}
				// Kamerafahrt
				RelativeLayout gesamtBild = (RelativeLayout) scene
						.findViewById(R.id.bg);
				Animation camera2Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene2camera2);
				// fillAfter keeps the layout at the camera move's end position instead of jumping
				// back.
				camera2Ani.setFillAfter(true);
				gesamtBild.startAnimation(camera2Ani);

				// Text ändern
				TextView textszene1 = (TextView) getActivity().findViewById(
						R.id.text);
				Spanned marked_upText = Html.fromHtml(getResources().getString(
						R.string.textSzene1b));
				textszene1.setText(marked_upText);

				// Hand MACHT Rumpeln
				Animation handani = AnimationUtils.loadAnimation(getActivity()
						.getBaseContext(), R.anim.szene1hand);
				szene1_hand.startAnimation(handani);

				// ONCLICKS NEU BELEGEN

				bg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (lichtcount == 1) {
							if (drinkcount) {
								if (soundOn) {
									mSoundManager.playSound(7);
								}
								drinkcount = false;
								szene1_glas.setVisibility(View.VISIBLE);
								bildnameglas = "szene1_glas";
								// A new task is made for each run, because an AsyncTask instance
								// can be executed only once; the "" argument is not read by
								// doInBackground.
								GlasAni = new DrawableAnimatorGlas();
								GlasAni.execute("");
							} else {
								if (soundOn) {
									mSoundManager.playSound(4);
								}
								szene1_licht.setVisibility(View.VISIBLE);
								lichtcount = 2;
							}
						} else if (lichtcount == 2) {
							if (drinkcount) {
								if (soundOn) {
									mSoundManager.playSound(7);
								}
								drinkcount = false;
								szene1_glas.setVisibility(View.VISIBLE);
								bildnameglas = "szene1_glas";
								GlasAni = new DrawableAnimatorGlas();
								GlasAni.execute("");
							} else {
								if (soundOn) {
									mSoundManager.playSound(5);
								}
								szene1_licht.setVisibility(View.INVISIBLE);
								lichtcount = 3;
							}
						} else if (lichtcount == 3) {
							if (drinkcount) {
								if (soundOn) {
									mSoundManager.playSound(7);
								}
								drinkcount = false;
								szene1_glas.setVisibility(View.VISIBLE);
								bildnameglas = "szene1_glas";
								GlasAni = new DrawableAnimatorGlas();
								GlasAni.execute("");
							} else {
								if (soundOn) {
									mSoundManager.playSound(10);
								}
								lichtcount = 1;
							}
						}
					}
				});
				szene1_hand.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (soundOn) {
							mSoundManager.playSound(6);
						}
					}
				});
			}
		};

		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}

		/**
		 * gestureHandler receives the page turn messages; vorhangaufHandler gets one empty message
		 * when the images are placed.
		 */
		public Scene1(int w, int h, Handler gestureHandler,
				Handler vorhangaufHandler, boolean autoPlay, boolean soundOn,boolean sprecherOn) {
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			gHandler = gestureHandler;
			VorhangAufHandler = vorhangaufHandler;
		}

		// create scene
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			myImages = new ImageManager(getActivity());

			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			hgW = hg.getWidth();
			hgH = hg.getHeight();

			// First scales to the screen width, and if that leaves the image shorter than the
			// screen, scales to the height instead, so the image covers the screen. Example:
			// screen 1280×800 and bitmap 2000×1000 give 1280×640, which is too short, so 1600×800.
			float realWidth = w;
			float realHeight = (float) hg.getHeight() / (float) hg.getWidth()
					* realWidth;
			if (realHeight < h) {
				realHeight = h;
				realWidth = (float) hg.getWidth() / (float) hg.getHeight()
						* realHeight;
			}

			// Continuing the example: 100/2000 × 1600 = 80.
			zoomFaktor = (100f / hg.getWidth()) * realWidth;
			Log.d(toString(), "ZOOMFAKTOR: " + zoomFaktor);
			// The cast applies before the division by 2, so the result is truncated; in the
			// example offsetH = 0 and offsetB = (1600−1280)/2 = 160.
			offsetH = (int) (realHeight - h) / 2;
			offsetB = (int) (realWidth - w) / 2;
			scene = inflater.inflate(R.layout.scene1, container, false);

			// navigation left
			final Button left = (Button) scene.findViewById(R.id.pageLeft);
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
			// Clearing the listener and background leaves the left button with no action or image
			// on this page.
			left.setOnClickListener(null);
			left.setBackgroundDrawable(null);

			// navigation right
			Button right = (Button) scene.findViewById(R.id.pageRight);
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

			// loadSounds must register the ids before any listener calls playSound with them.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();

			// sprecher der szene
			if (stimme == null) {
				stimme = MediaPlayer.create(getActivity().getBaseContext(),
						R.raw.szene1a);
				if (stimme != null) {
					stimme.setLooping(false);
					// Part a's end turns the page when autoplay is on; otherwise it only logs.
					stimme.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {

							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else {
								Log.i(toString(), "Sound10");
							}
						}
					});
				}
			}
			// sound der szene
			if (hintergrund == null) {
				// Created looping but not started here; onResume makes a fresh player and starts
				// it when sound is on.
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(),
						R.raw.kitchen);
				if (hintergrund != null) {
					hintergrund.setLooping(true);

				}
			}

			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
			final Button drawerHandler = (Button) scene
					.findViewById(R.id.handleBtn);
			// Opening plays sound 2, changes the handle label to the close text, and stops and
			// hides the reading reminder.
			textDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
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
			textDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
				public void onDrawerClosed() {
					if (soundOn) {
						mSoundManager.playSound(3);
					}
					drawerHandler.setText(getResources().getString(
							R.string.slider_text));
				}
			});

			// typface für content
			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/droidserif.ttf");
			TextView textszene1 = (TextView) scene.findViewById(R.id.text);
			textszene1.setTypeface(tf_bc);

			// textface für Button
			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/robotoslabbold.ttf");
			// This is the same view as the drawer handle, so the label that the drawer listeners
			// set gets this font and size.
			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20);

			// Text
			Spanned marked_upText = Html.fromHtml(getResources().getString(
					R.string.textSzene1a));
			textszene1.setText(marked_upText);

			// animation zum lesen
			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm
					.getBackground();
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);

			return scene;
		}

		/**
		 * Activating the ImageManager here, and deactivating it in onStop, makes the glass frames
		 * draw only while the fragment is started.
		 */
		@Override
		public void onStart() {
			super.onStart();
			Log.i(toString(), "onSTART");
			Log.i(toString(),
					"NATIVE HEAP: " + android.os.Debug.getNativeHeapAllocatedSize() + "/"
							+ android.os.Debug.getNativeHeapSize());
			if (placed != true) {
				platziereBilder();
			}
			myImages.setActive(true);

			Log.i(toString(),
					"NATIVE HEAP: " + android.os.Debug.getNativeHeapAllocatedSize() + "/"
							+ android.os.Debug.getNativeHeapSize());
		}

		@Override
		public void onStop() {
			super.onStop();
			Log.i(toString(), "onSTOP");
			myImages.setActive(false);
		}

		/**
		 * Ids used here: 2 and 3 for the drawer, 4, 5 and 10 for the light cycle, 6 for the hand,
		 * 7 for the glass, and 8 and 9 for the first tap listener.
		 */
		private void loadSounds() {
			mSoundManager.addSound(1, R.raw.turnpage); // Pageturn
			mSoundManager.addSound(2, R.raw.draweropen); // Drawer open
			mSoundManager.addSound(3, R.raw.drawerclose); // Drawer close
			mSoundManager.addSound(4, R.raw.ein); // Schalter an
			mSoundManager.addSound(5, R.raw.aus); // Schalter aus
			mSoundManager.addSound(6, R.raw.kochen);
			mSoundManager.addSound(7, R.raw.schluerfen);
			mSoundManager.addSound(8, R.raw.textszene1a1); // Textanimation
															// hören
			mSoundManager.addSound(9, R.raw.textszene1a2); // Textanimation
															// hören 2
			mSoundManager.addSound(10, R.raw.textszene1b1);
		}

		@Override
		public void onResume() {
			super.onResume();

			// Fresh players replace the ones from onCreateView or the ones onPause released; they
			// play when their switch is on, and the switch starts them later otherwise.
			if (hintergrund != null) {
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity()
						.getBaseContext(), R.raw.kitchen);
				if (hintergrund != null) {
					hintergrund.setLooping(true);
				}
				if (hintergrund != null && soundOn)
					hintergrund.start();
			}
			// The voice player plays the part that the page shows.
			if (stimme != null) {
				stimme.release();
				// Example: before the first swipe teilBListener is null and szene1a is loaded;
				// after it, szene1b is loaded. A fresh player starts the part from its beginning.
				stimme = MediaPlayer.create(getActivity().getBaseContext(),
						teilBListener == null ? R.raw.szene1a : R.raw.szene1b);
				if (stimme != null)
					stimme.setLooping(false);
				if (stimme != null && sprecherOn) {
					stimme.start();
				}
				if (inscene && hintergrund != null && sprecherOn)
					hintergrund.setVolume(0.1f, 0.1f);

				if (stimme != null) {
					stimme.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);

							if (autoPlay == true) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1f, 1f);
							}
						}
					});
				}
				// In the second part, teilBListener is attached in place of the generic listener
				// set just above.
				if (stimme != null && teilBListener != null)
					stimme.setOnCompletionListener(teilBListener);
			}
		}

		@Override
		public void onPause() {
			// The fields keep the released players, not null, so that onResume's non-null checks
			// make new ones.
			super.onPause();

			// onResume replaces the released players.
			if (hintergrund != null)
				hintergrund.release();
			if (stimme != null)
				stimme.release();
			Log.d(toString(), "CLEAN UP SOUND");
			mSoundManager.stopAllSounds();

		}

		// interne methoden
		private void platziereBilder() {
			placed = true;

			bg = (ImageView) scene.findViewById(R.id.szeneBg);
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene1));

			// Glas
			szene1_glas = new ImageView(getActivity());
			// Each overlay is passed to PictureTools.placeImage with the offsets, background size
			// and zoomFaktor from onCreateView, and the bg layout as target.
			PictureTools.placeImage(szene1_glas,
					myImages.getBitmap(R.drawable.szene1_glas1), 0.5522150f, 0.5840000f, offsetB, offsetH,
					hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg),
					zoomFaktor);
			szene1_glas.setVisibility(View.INVISIBLE);

			// Licht
			szene1_licht = new ImageView(getActivity());
			PictureTools.placeImage(szene1_licht,
					myImages.getBitmap(R.drawable.szene1_licht), 0.3054000f, 0.2556000f,
					offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene
							.findViewById(R.id.bg), zoomFaktor);
			szene1_licht.setVisibility(View.INVISIBLE);

			// Hand
			szene1_hand = new ImageView(getActivity());
			PictureTools.placeImage(szene1_hand,
					myImages.getBitmap(R.drawable.szene1_hand), 0.6076000f, 0.3644000f,
					offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene
							.findViewById(R.id.bg), zoomFaktor);
			szene1_licht.setVisibility(View.INVISIBLE);

			RelativeLayout gesamtBild = (RelativeLayout) scene
					.findViewById(R.id.bg);
			Animation camera1Ani = AnimationUtils.loadAnimation(getActivity()
					.getBaseContext(), R.anim.szene2camera1);
			camera1Ani.setFillAfter(true);
			gesamtBild.startAnimation(camera1Ani);

			// After the curtain message, a timer waits 800 ms and goes through aniStartHandler so
			// that the tap listener is set on the UI thread.
			VorhangAufHandler.sendEmptyMessage(0);
			Timer aniTimer = new Timer();
			aniTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
				}
			}, 800);
		}

		// ///////////EIGENE ANIMATION///////////
		class DrawableAnimatorGlas extends AsyncTask<String, Void, Void> {
			boolean _run = true; 

			/**
			 * Shows the glass frames 1 to 6 about one second apart, so the animation lasts about
			 * six seconds.
			 */
			@Override
			protected Void doInBackground(String... urls) {
				long period = 0;
				long time = System.currentTimeMillis();
				currentPic = 1;
				Log.d(toString(), "DrawableAnimator Glas startet mi current pic"
						+ currentPic);
				while (currentPic <= 6 && _run) {
					time = System.currentTimeMillis();
					// busy-wait one second per frame
					while (period < 1000) {
						period = System.currentTimeMillis() - time;
					}
					period = 0;
					Log.d(toString(), "DrawableAnimator Glas aktuelles Bild"
							+ currentPic);
					// The view is changed through the UI-thread handler, because this method runs
					// on a worker thread.
					pictureChangeHandlerglas.sendEmptyMessage(0);
					currentPic++;
				}
				return null;
			}
		}

	}
}
