/*
 * Runs one scene of a paged story as a support Fragment. It scales a background to the screen,
 * places overlay images, plays looping music and a narration, and turns taps and switch messages
 * into animations, sounds and page-navigation messages. onCreateView computes the scale and
 * offsets, inflates the layout and creates the players. The first onStart calls platziereBilder,
 * which places the images, signals VorhangAufHandler and, 800 ms later, fires aniStartHandler to
 * start the idle animations and the spine tap. Calling code fetches firstSwipeHandler to switch to
 * the second part, where new narration and text appear and two bubbles send SZENE91 or SZENE92 to
 * gHandler.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.Random;

public interface Scene8Interface {

	public static class Scene8 extends Fragment {

		/**
		 * Root view inflated in onCreateView; platziereBilder and firstSwipeHandler look views up
		 * in it, so both need onCreateView to have run first.
		 */
		View scene;
		GestureDetector gestureDetector;
		View.OnTouchListener gestureListener;
		/**
		 * Looping background music; it is lowered to 0.1 while narration plays and raised back to
		 * 0.7 when a narration completion listener fires, but only while inscene is true.
		 */
		MediaPlayer hintergrund;
		/**
		 * Narration player: the first-part file at creation, the second-part file after the first
		 * swipe, and in both cases the 51 or 52 variant chosen by szene51.
		 */
		MediaPlayer stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		MediaPlayer.OnCompletionListener teilBListener;

		/**
		 * Loads and holds the bitmaps; its active flag is set in onStart and cleared in onStop and
		 * aniStopHandler, and pictureChangeHandlerStachel draws only while it is set.
		 */
		ImageManager myImages;
		SoundManager mSoundManager;

		SlidingDrawer textDrawer;

		DrawableAnimatorStachel StachelAni;

		Button left;
		Button right;
		Button textbutton;

		ImageView bg;

		ImageView szene8_schwanz;
		ImageView szene8_hand;

		ImageView textalarm;
		ImageView szene8_haar11;
		ImageView szene8_haar12;
		ImageView szene8_haar13;
		ImageView szene8_haar21;
		ImageView szene8_haar22;
		ImageView szene8_haar23;
		ImageView szene8_stachel;
		ImageView szene8_blaselinks;
		ImageView szene8_blaserechts;

		/**
		 * Resource-name prefix for the spine frames; the frame number is appended before lookup,
		 * so with currentPic 3 the drawable looked up is "szene8_stachel3".
		 */
		String bildnamestachel;

		Random rand = new Random();

		/**
		 * w and h are the target screen size from the constructor; offsetH and offsetB are half of
		 * the scaled background's overflow beyond it, computed in onCreateView.
		 */
		int w, h, offsetH, offsetB;
		/**
		 * hgW and hgH are the pixel size of the measured background bitmap; zoomFaktor is the
		 * scale passed to every placeImage call.
		 */
		float hgW, hgH, zoomFaktor;

		/**
		 * Makes platziereBilder run once per instance, because onStart can run again after onStop
		 * and would otherwise add every overlay a second time.
		 */
		boolean placed = false;
		/**
		 * Tap gate for the background: a tap clears it and a timer sets it back after 2500 ms
		 * (first part) or 2000 ms (second part), so taps in between do nothing.
		 */
		boolean drueck = true;
		boolean autoPlay = false;
		boolean soundOn = true;
		boolean sprecherOn = true;
		/**
		 * Cleared by the touch listener once a gesture is recognized; while false, the music
		 * volume is no longer changed by narration events.
		 */
		boolean inscene = true;
		boolean szene51 = false;
		boolean szene52 = false;
		/**
		 * _run keeps the spine frame loop going; mann switches it from counting up to counting
		 * down. Both are reset on every tap before a new task starts.
		 */
		boolean _run = true;
		boolean mann = false;

		/**
		 * Current spine frame, written by the background task and read by
		 * pictureChangeHandlerStachel when its message is handled, not when it was sent.
		 */
		int currentPic = 1;

		/**
		 * gHandler receives navigation messages whose "direction" string names the target;
		 * VorhangAufHandler gets one empty message once the overlays are placed.
		 */
		Handler gHandler;
		Handler VorhangAufHandler;

		static final String PACKAGE = "com.belrifen.kb.tim";

		/**
		 * Only stores its arguments; views, players and images are made later in onCreateView and
		 * onStart, which depend on these values.
		 */
		public Scene8(int w, int h, Handler gestureHandler,
				Handler vorhangaufHandler, boolean autoPlay, boolean soundOn,
				boolean sprecherOn, boolean szene51, boolean szene52) {
			super();

			this.w = w;
			this.h = h;
			this.szene51 = szene51;
			this.szene52 = szene52;

			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;

			this.gHandler = gestureHandler;
			this.VorhangAufHandler = vorhangaufHandler;

		}

		/**
		 * Receives one empty message per frame from DrawableAnimatorStachel. Since the message
		 * carries no frame number, it reads currentPic as it is at handling time. The 1..6 check
		 * skips values outside the frame range, such as the 0 the task leaves behind after its
		 * last step.
		 */
		public final Handler pictureChangeHandlerStachel = new Handler() {

			public void handleMessage(Message msg) {

				if (myImages.isActive() && currentPic <= 6 && currentPic >= 1) {
					szene8_stachel.setImageBitmap(myImages
							.getBitmap(getResources().getIdentifier(
									bildnamestachel + currentPic, "drawable",
									PACKAGE)));
				}
			}

		};

		int countrocko = 0;

		/**
		 * Narrator switch: the "switch" value "ON" resumes narration and lowers the music, and any
		 * other value pauses narration and restores the music to 0.7.
		 */
		public final Handler sprecherHandler = new Handler() {

			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;

					if (stimme != null) {
						stimme.start();
					}

					if (inscene && hintergrund != null && sprecherOn) {
						hintergrund.setVolume(0.1f, 0.1f);
					}
					// The listener set here only restores the music volume and replaces whatever
					// completion listener the player had before.
					if (stimme != null) {
						stimme
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									public void onCompletion(MediaPlayer mp) {
										if (inscene && hintergrund != null) {
											hintergrund.setVolume(0.7f, 0.7f);
										}
									}
								});
					}

				} else {
					sprecherOn = false;
					if (stimme.isPlaying()) {
						stimme.pause();
					}
					if (inscene && hintergrund != null) {
						hintergrund.setVolume(0.7f, 0.7f);
					}
				}
			}
		};

		/**
		 * Sound switch: "ON" restarts the music; anything else stops all effects and pauses the
		 * music. soundOn gates every later playSound call in this class.
		 */
		public final Handler tonHandler = new Handler() {

			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					if (hintergrund != null) {
						hintergrund.start();
					}
					soundOn = true;
				} else {
					soundOn = false;
					mSoundManager.stopAllSounds();
					if (hintergrund != null && hintergrund.isPlaying()) {
						hintergrund.pause();
					}
				}
			}
		};

		/**
		 * Autoplay switch. "ON" also forces the narrator on and starts narration if it is idle.
		 * "OFF" only clears the flag; the listeners check autoPlay when narration ends and then
		 * just restore the volume.
		 */
		public final Handler autoPlayHandler = new Handler() {

			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;

					sprecherOn = true;
					// Listener aendern
					stimme
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									Log.i(this.toString(), "Erster Text aus");
									Log.i(this.toString(), "AutoPlay "
											+ autoPlay);
									if (autoPlay) {

										// nextBoolean gives an even chance of each ending page:
										// true sends SZENE91 and false sends SZENE92, the same
										// keys the two bubbles send when clicked.
										if (rand.nextBoolean()) {
											Message msg = gHandler
													.obtainMessage();
											Bundle b = new Bundle();
											b.putString("direction", "SZENE91");
											msg.setData(b);
											gHandler.sendMessage(msg);
										} else {
											Message msg = gHandler
													.obtainMessage();
											Bundle b = new Bundle();
											b.putString("direction", "SZENE92");
											msg.setData(b);
											gHandler.sendMessage(msg);
										}

									} else if (inscene && hintergrund != null) {
										hintergrund.setVolume(0.7f, 0.7f);
									}
								}
							});
					if (!stimme.isPlaying()) {
						stimme.start();
					}
					if (inscene && hintergrund != null && sprecherOn) {
						hintergrund.setVolume(0.1f, 0.1f);
					}

				} else {
					autoPlay = false;
				}
			}
		};

		/**
		 * Exposes aniStopHandler so the hosting code can stop this page's drawing and sounds and
		 * free its bitmaps.
		 */
		public Handler getAniStopHandler() {
			return aniStopHandler;
		}

		/**
		 * Exposes firstSwipeHandler so the hosting code can switch this page to its second part.
		 */
		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}

		/**
		 * Fired once by the timer set in platziereBilder. It starts the tail animation and the six
		 * hair animations, where the second hair group reuses the three animation resources of the
		 * first. setFillAfter keeps each view at its end pose, and the handler then installs the
		 * background tap that plays the spine frames.
		 */
		final Handler aniStartHandler = new Handler() {

			public void handleMessage(Message msg) {
				// a page closed before its start has no activity any more
				if (getActivity() == null) {
					return;
				}

				Animation schwanzraufAni = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(),
						R.anim.szene8schwanz_rauf);
				schwanzraufAni.setFillAfter(true);
				szene8_schwanz.startAnimation(schwanzraufAni);

				Animation haar11Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene8haar11);
				haar11Ani.setFillAfter(true);
				szene8_haar11.startAnimation(haar11Ani);

				Animation haar12Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene8haar12);
				haar12Ani.setFillAfter(true);
				szene8_haar12.startAnimation(haar12Ani);

				Animation haar13Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene8haar13);
				haar13Ani.setFillAfter(true);
				szene8_haar13.startAnimation(haar13Ani);

				Animation haar21Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene8haar11);
				haar21Ani.setFillAfter(true);
				szene8_haar21.startAnimation(haar21Ani);

				Animation haar22Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene8haar12);
				haar22Ani.setFillAfter(true);
				szene8_haar22.startAnimation(haar22Ani);

				Animation haar23Ani = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(), R.anim.szene8haar13);
				haar23Ani.setFillAfter(true);
				szene8_haar23.startAnimation(haar23Ani);

				// One Timer is created per delivery of this message; its thread sets drueck back
				// to true after 2500 ms.
				final java.util.Timer drueckTimer = new java.util.Timer();

				bg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View e) {
						if (drueck) {
							drueck = false;
							drueckTimer.schedule(new java.util.TimerTask() {
								@Override
								public void run() {
									drueck = true;
								}
							}, 2500);

							if (soundOn) {
								mSoundManager.playSound(4);
							}

							// Resetting both flags before starting a new task makes each tap run
							// the full frame sequence again from frame 1.
							_run = true;
							mann = false;

							bildnamestachel = "szene8_stachel";

							StachelAni = new DrawableAnimatorStachel();
							StachelAni.execute("");
						}
					}
				});
			}
		};

		/**
		 * Clears the active flag before recycling, so frame messages still queued find isActive
		 * false and draw no recycled bitmap.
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

		/**
		 * Switches the page to its second part. Removing the right button's listener and
		 * background leaves the bubbles or autoplay as the ways forward. The hint animation is
		 * restarted, the drawer is closed, and the narration is replaced by the second-part file
		 * whose completion, under autoplay, picks SZENE91 or SZENE92 at random. The new text is
		 * set, the bubbles animate in, and the background tap is re-bound to sound 7.
		 */
		final Handler firstSwipeHandler = new Handler() {

			public void handleMessage(Message msg) {

				AnimationDrawable buttonBg;

				Log.i(this.toString(), "FIRST SWIPE");

				countrocko = 2;

				// Unbinds the spine tap installed by aniStartHandler; a new background listener is
				// set at the end of this handler.
				bg.setOnClickListener(null);
				right.setOnClickListener(null);
				right.setBackgroundDrawable(null);

				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);
				buttonBg = (AnimationDrawable) textalarm.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);

				if (textDrawer.isOpened()) {
					textDrawer.close();
				}

				if (stimme != null) {
							if (stimme.isPlaying()) {
								stimme.stop();
							}
					stimme.release();

					if (szene51) {
						stimme = MediaPlayer.create(getActivity()
								.getBaseContext(), R.raw.szene8b51);
					} else {
						stimme = MediaPlayer.create(getActivity()
								.getBaseContext(), R.raw.szene8b52);
					}
					stimme
							.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									Log
											.i(this.toString(),
													"Erster Text aus JETZT");
									Log.i(this.toString(), "AutoPlay "
											+ autoPlay);
									if (autoPlay) {
										if (rand.nextBoolean()) {
											Message msg = gHandler
													.obtainMessage();
											Bundle b = new Bundle();
											b.putString("direction", "SZENE91");
											msg.setData(b);
											gHandler.sendMessage(msg);
										} else {
											Message msg = gHandler
													.obtainMessage();
											Bundle b = new Bundle();
											b.putString("direction", "SZENE92");
											msg.setData(b);
											gHandler.sendMessage(msg);
										}

									} else if (inscene && hintergrund != null) {
										hintergrund.setVolume(0.7f, 0.7f);
									}
								}
							});

					// With the narrator off, the new narration is created but waits;
					// sprecherHandler starts it when the narrator is switched on.
					if (sprecherOn) {
						stimme.start();
					}
					if (inscene && hintergrund != null && sprecherOn) {
						hintergrund.setVolume(0.1f, 0.1f);
					}

				}

				Spanned marked_upText;

				TextView textszene1;

				// Looked up through the activity, not through scene as in onCreateView.
				textszene1 = (TextView) getActivity().findViewById(R.id.text);

				if (szene51) {
					marked_upText = Html.fromHtml(getResources().getString(
							R.string.textSzene8b51));

					textszene1.setText(marked_upText);
				} else {

					marked_upText = Html.fromHtml(getResources().getString(
							R.string.textSzene8b52));

					textszene1.setText(marked_upText);
				}

				Animation blaselinksAni = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(),
						R.anim.szene8blaselinks);
				blaselinksAni.setFillAfter(true);
				szene8_blaselinks.startAnimation(blaselinksAni);

				Animation blaserechtsAni = AnimationUtils.loadAnimation(
						getActivity().getBaseContext(),
						R.anim.szene8blaserechts);
				blaserechtsAni.setFillAfter(true);
				szene8_blaserechts.startAnimation(blaserechtsAni);

				// When the right bubble starts, sound 5 plays. When it ends, all effects stop, the
				// hair and tail animations are cleared so those views drop their held end pose,
				// and sound 6 plays.
				blaserechtsAni
						.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationEnd(Animation animation) {

								mSoundManager.stopAllSounds();

								szene8_haar11.clearAnimation();
								szene8_haar12.clearAnimation();
								szene8_haar13.clearAnimation();

								szene8_haar21.clearAnimation();
								szene8_haar22.clearAnimation();
								szene8_haar23.clearAnimation();

								szene8_schwanz.clearAnimation();

								if (soundOn) {
									mSoundManager.playSound(6);
								}

							}

							public void onAnimationRepeat(Animation animation) {

							}

							public void onAnimationStart(Animation animation) {
								if (soundOn) {
									mSoundManager.playSound(5);
								}

							}

						});

				szene8_blaselinks
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View e) {

								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();

								b.putString("direction", "SZENE91");
								msg.setData(b);

								gHandler.sendMessage(msg);
							}
						});

				szene8_blaserechts
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View e) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();

								b.putString("direction", "SZENE92");
								msg.setData(b);

								gHandler.sendMessage(msg);
							}
						});

				// A second Timer for the second-part tap, this time with a 2000 ms gate and sound
				// 7 in place of the spine animation.
				final java.util.Timer drueckTimer = new java.util.Timer();

				bg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View e) {

						if (drueck) {
							drueck = false;
							drueckTimer.schedule(new java.util.TimerTask() {
								@Override
								public void run() {
									drueck = true;
								}
							}, 2000);

							if (soundOn) {
								mSoundManager.playSound(7);
							}

						}

					}
				});
			}
		};

		/**
		 * Places the overlays on the first start only, then activates the image manager so frame
		 * messages draw again; the heap logs bracket that work.
		 */
		@Override
		public void onStart() {
			super.onStart();
			Log.i(this.toString(), "onSTART");
			Log.i(this.toString(), "NATIVE HEAP: "
					+ android.os.Debug.getNativeHeapAllocatedSize() + "/"
					+ android.os.Debug.getNativeHeapSize());

			if (!placed) {
				platziereBilder();
			}
			myImages.setActive(true);
			Log.i(this.toString(), "NATIVE HEAP: "
					+ android.os.Debug.getNativeHeapAllocatedSize() + "/"
					+ android.os.Debug.getNativeHeapSize());
		}

		@Override
		public void onStop() {
			super.onStop();
			Log.i(this.toString(), "onSTOP");
			myImages.setActive(false);

		}

		/**
		 * Registers effect ids used by playSound in this class: 2 and 3 for drawer open and close,
		 * 4 for the spine tap, 5 and 6 for the bubble start and end, 7 for the second-part tap.
		 */
		private void loadSounds() {
			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);
			mSoundManager.addSound(4, R.raw.stachel);
			mSoundManager.addSound(5, R.raw.blasen);
			mSoundManager.addSound(6, R.raw.auswahl);
			mSoundManager.addSound(7, R.raw.textszene8b1);
		}

		@Override
		public void onResume() {
			super.onResume();
			// The music is only recreated if a player already exists, because onPause released it
			// (the first resume releases the one of onCreateView). The released object is not
			// reused; a new one replaces it here and plays when sound is on.
			if (hintergrund != null) {
				hintergrund.release();
				hintergrund = MediaPlayer.create(
						getActivity().getBaseContext(), R.raw.musik4);
				if (hintergrund != null) {
					hintergrund.setLooping(true);
				}
				if (hintergrund != null && soundOn) {
					hintergrund.start();
				}
			}

			// The narration of the part shown is created fresh on every resume because onPause
			// releases it. The second completion listener below replaces the first one; only the
			// last listener set on a MediaPlayer is kept.
			if (stimme != null) {
				stimme.release();
				// teilBListener still null means no first swipe yet, so the first-part file is
				// recreated; once set, the second-part file is used.
				if (szene51) {
					stimme = MediaPlayer.create(getActivity().getBaseContext(),
							teilBListener == null ? R.raw.szene8a51 : R.raw.szene8b51);
				} else {
					stimme = MediaPlayer.create(getActivity().getBaseContext(),
							teilBListener == null ? R.raw.szene8a52 : R.raw.szene8b52);
				}
				if (stimme != null) {
					stimme.setLooping(false);
				}
				if (stimme != null && sprecherOn) {
					stimme.start();
				}

				if (inscene && hintergrund != null && sprecherOn) {
					hintergrund.setVolume(0.1f, 0.1f);
				}
				if (stimme != null) {
					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (inscene && hintergrund != null) {
								hintergrund.setVolume(0.7f, 0.7f);
							}
						}
					});
				}

				if (stimme != null) {
					stimme
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									Log.i(this.toString(), "Erster Text aus");
									Log.i(this.toString(), "AutoPlay "
											+ autoPlay);
									if (autoPlay) {
										Message msg = gHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("direction", "RIGHT2LEFT");
										msg.setData(b);
										gHandler.sendMessage(msg);
									} else if (inscene && hintergrund != null) {
										hintergrund.setVolume(0.7f, 0.7f);
									}
								}
							});
				}
				// Once the second part has begun, its listener wins, so autoplay completion picks
				// SZENE91 or SZENE92 instead of sending RIGHT2LEFT.
				if (stimme != null && teilBListener != null) {
					stimme.setOnCompletionListener(teilBListener);
				}
			}
		}

		/**
		 * Releases both players. The fields still hold the released objects afterwards, until
		 * onResume replaces them.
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

			Log.d(this.toString(), "CLEAN UP SOUND");
			mSoundManager.stopAllSounds();
		}

		/**
		 * Steps the spine frames on its own thread, waiting about 100 ms per step by polling the
		 * clock and posting one message each step. Trace: frames 1,2,3,4,5 go up; at 6 mann turns
		 * true and the count goes 5,4,3,2,1. After sending frame 1 on the way down, _run is
		 * cleared and currentPic drops to 0, giving 11 messages in about 1.1 s.
		 */
		class DrawableAnimatorStachel extends AsyncTask<String, Void, Void> {

			@Override
			protected Void doInBackground(String... urls) {

				long t1 = System.currentTimeMillis();
				long t2 = 0;
				currentPic = 1;
				Log.d(this.toString(), "DrawableAnimatorrocko1 startet mi current pic" + currentPic);
				while (_run) {
					t1 = System.currentTimeMillis();
					while (t2 < 100) {
						t2 = System.currentTimeMillis() - t1;
					}
					t2 = 0;
					pictureChangeHandlerStachel.sendEmptyMessage(0);

					if (currentPic == 6) {
						mann = true;
					}

					if (!mann) {
						currentPic++;
					}
					if (currentPic == 1) {
						_run = false;
					}

					if (mann == true) {
						currentPic--;
					}

				}
				return null;
			}
		}

		/**
		 * Fits the background to the screen. It first scales to the screen width, and falls back
		 * to the screen height when the result is too short. Example: bitmap 1000x750, screen
		 * 1280x1000: width fit gives height 960 < 1000, so height becomes 1000 and width 1333.33.
		 * offsetB is (int)(53.33)/2 = 26 by integer division, offsetH is 0, and zoomFaktor is
		 * 100/1000*1333.33 ≈ 133.3.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			myImages = new ImageManager(getActivity()); // diese Klasse steuert
			// alle Bitmaps

			Bitmap hg = null;
			float realHeight;
			float realWidth;

			hg = myImages.getBitmap(R.drawable.bgszene1);
			hgW = hg.getWidth();
			hgH = hg.getHeight();

			realWidth = w;
			realHeight = (float) hg.getHeight() / (float) hg.getWidth() * realWidth; // slice fit

			if (realHeight < h) { // falls nicht genügend hoch ==> outside fit
				realHeight = h;
				realWidth = (float) hg.getWidth() / (float) hg.getHeight() * realHeight;
			}

			// The detector reports gestures to gHandler; the touch listener built next returns
			// true and clears inscene for any event the detector consumes.
			gestureDetector = new GestureDetector(new MyGestureDetector(
					gHandler)); //Den Gesturedetector initialisieren

			// Dem Gesturedetector sein OnTouchListener setzen
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (gestureDetector.onTouchEvent(event)) {
						// Wenn eine Geste erkannt wurde
						inscene = false;
						Log.i(this.toString(), "true");
						return true;
					} else {
						return false;
					}
				}
			};

			zoomFaktor = (100f / (float) hg.getWidth()) * realWidth;
			Log.d(this.toString(), "ZOOMFAKTOR: " + zoomFaktor);

			offsetH = (int) (realHeight - h) / 2;
			offsetB = (int) (realWidth - w) / 2;

			scene = inflater.inflate(R.layout.scene, container, false);

			left = (Button) scene.findViewById(R.id.pageLeft);
			left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View e) {

					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();

					b.putString("direction", "LEFT2RIGHT");
					msg.setData(b);

					gHandler.sendMessage(msg);
				}
			});

			right = (Button) scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View e) {
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();

					b.putString("direction", "RIGHT2LEFT");
					msg.setData(b);

					gHandler.sendMessage(msg);
				}
			});

			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();

			// Created only when no player exists yet. It is not started here: onResume releases it
			// and builds the player that actually plays. Under autoplay, its completion sends
			// RIGHT2LEFT.
			if (stimme == null) {
				if (szene51) {
					stimme = MediaPlayer.create(getActivity().getBaseContext(),
							R.raw.szene8a51);
				} else {
					stimme = MediaPlayer.create(getActivity().getBaseContext(),
							R.raw.szene8a52);
				}
				if (stimme != null) {
					stimme.setLooping(false);
					stimme
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									if (autoPlay) {
										Message msg = gHandler.obtainMessage();
										Bundle b = new Bundle();

										b
												.putString("direction",
														"RIGHT2LEFT");
										msg.setData(b);

										gHandler.sendMessage(msg);
									} else if (inscene && hintergrund != null) {
										hintergrund.setVolume(0.7f, 0.7f);
									}
								}
							});
				}
			}

			// Created and set to loop but not started; onResume replaces and starts it.
			if (hintergrund == null) {
				hintergrund = MediaPlayer.create(
						getActivity().getBaseContext(), R.raw.musik4);
				if (hintergrund != null) {
					hintergrund.setLooping(true);
				}
			}

			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
			final Button drawerHandler = (Button) scene
					.findViewById(R.id.handleBtn);

			// Opening the drawer plays sound 2, relabels the handle button as close, and stops and
			// hides the blinking hint; closing plays sound 3 and restores the label.
			textDrawer
					.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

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
					.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

						public void onDrawerClosed() {
							if (soundOn) {
								mSoundManager.playSound(3);
							}
							drawerHandler.setText(getResources().getString(
									R.string.slider_text));

						}

					});

			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(),
			"fonts/droidserif.ttf");

			TextView textszene1;
			textszene1 = (TextView) scene.findViewById(R.id.text);
			textszene1.setTypeface(tf_bc);

			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(),
			"fonts/robotoslabbold.ttf");

			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20);

			Spanned marked_upText;
			if (szene51) {
				marked_upText = Html.fromHtml(getResources().getString(
						R.string.textSzene8a51));
				textszene1.setText(marked_upText);
			} else {
				marked_upText = Html.fromHtml(getResources().getString(
						R.string.textSzene8a52));
				textszene1.setText(marked_upText);
			}

			// The hint background is an AnimationDrawable handed to AnimStarter through post, so
			// that work runs later from the view's message queue, not inside onCreateView.
			textalarm = (ImageView) scene.findViewById(R.id.textalarm);

			textalarm.setBackgroundResource(R.anim.buttonbg);
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm
					.getBackground();
			textalarm.post(new AnimStarter(buttonBg));

			textalarm.setVisibility(View.VISIBLE);

			return scene;

		}

		/**
		 * Builds each overlay ImageView and hands it, with a pair of fractions, the offsets,
		 * source size, zoomFaktor and the bg RelativeLayout, to PictureTools.placeImage. The three
		 * hair views of each group share one bitmap and position, so only their animations tell
		 * them apart. The bubbles start invisible.
		 */
		private void platziereBilder() {

			placed = true;

			bg = (ImageView) scene.findViewById(R.id.szeneBg); // das
			// Hintergrundbild
			Log.i(this.toString(), "Loading images...");
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene8));

			szene8_schwanz = new ImageView(getActivity());
			PictureTools.placeImage(szene8_schwanz, myImages.getBitmap(R.drawable.szene8_schwanz), 0.58307207f,
					0.22555555f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene8_hand = new ImageView(getActivity());
			PictureTools.placeImage(szene8_hand, myImages.getBitmap(R.drawable.szene8_hand), 0.5760188f,
					0.232222f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene8_haar11 = new ImageView(getActivity());
			PictureTools.placeImage(szene8_haar11, myImages.getBitmap(R.drawable.szene8_haar1), 0.2789968f,
					0.155f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene8_haar12 = new ImageView(getActivity());
			PictureTools.placeImage(szene8_haar12, myImages.getBitmap(R.drawable.szene8_haar1), 0.2789968f,
					0.155f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);


			szene8_haar13 = new ImageView(getActivity());
			PictureTools.placeImage(szene8_haar13, myImages.getBitmap(R.drawable.szene8_haar1), 0.2789968f,
					0.155f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);


			szene8_haar21 = new ImageView(getActivity());
			PictureTools.placeImage(szene8_haar21, myImages.getBitmap(R.drawable.szene8_haar2), 0.5721f,
					0.135f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);


			szene8_haar22 = new ImageView(getActivity());
			PictureTools.placeImage(szene8_haar22, myImages.getBitmap(R.drawable.szene8_haar2), 0.5721f,
					0.135f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene8_haar23 = new ImageView(getActivity());
			PictureTools.placeImage(szene8_haar23, myImages.getBitmap(R.drawable.szene8_haar2), 0.5721f,
					0.135f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene8_stachel = new ImageView(getActivity());
			PictureTools.placeImage(szene8_stachel, myImages.getBitmap(R.drawable.szene8_stachel1), 0.17711501f,
					0.129f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);


			szene8_blaselinks = new ImageView(getActivity());
			PictureTools.placeImage(szene8_blaselinks, myImages.getBitmap(R.drawable.szene8_blaselinks), 0.06113f,
					0.0144444f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene8_blaselinks.setVisibility(View.INVISIBLE);

			szene8_blaserechts = new ImageView(getActivity());
			PictureTools.placeImage(szene8_blaserechts, myImages.getBitmap(R.drawable.szene8_blaserechts), 0.36285198f,
					0.0144444f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);


			szene8_blaserechts.setVisibility(View.INVISIBLE);

			// Tells the host the images are in place; the idle animations follow 800 ms later from
			// a one-shot Timer posting to aniStartHandler.
			VorhangAufHandler.sendEmptyMessage(0);



			/**************************
			 * ANIMATION
			 ***************************/

			final java.util.Timer aniTimer = new java.util.Timer();
			aniTimer.schedule(new java.util.TimerTask() {
				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
				}
			}, 800);
		}

	}

}
