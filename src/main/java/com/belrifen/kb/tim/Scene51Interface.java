/*
 * Runs one picture-book scene as a support-library Fragment. onCreateView scales to a background
 * bitmap and wires the page buttons, the text drawer, narration and a looping background track.
 * The first onStart places four animated ImageViews, and 800 ms later aniStartHandler arms the tap
 * listeners and starts the two looping Vogel animators. Each Drawable animator is an AsyncTask
 * that steps a shared currentPic counter and posts to its picture handler, which loads that frame
 * by resource name while myImages is active. The public handlers take switch messages for
 * narration, sound and autoplay, a first-swipe message that moves to part b, and a stop message;
 * page requests leave as direction messages on gHandler.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves only as a container: Scene51 is a member class of an interface and therefore implicitly
 * public and static, so it can be created without any outer instance.
 */
public interface Scene51Interface {
	
	/**
	 * Keeps all scene state in package-private fields that the UI handlers, click listeners and
	 * AsyncTask loops read and write directly.
	 */
	class Scene51 extends Fragment {

		// ##############
		// Konstanten 
		// ##############

		static final String PACKAGE = "com.belrifen.kb.tim";
		
		// ##############
		// VARIABLEN
		// ##############

		/* Layout & View Variables */
		View scene;
		/**
		 * Holds the scene text; opening and closing it play sounds 2 and 3 and swap the handle
		 * button label.
		 */
		SlidingDrawer textDrawer;
		Button textbutton;

		// Bilder
		ImageManager myImages;
		/**
		 * Set by platziereBilder so onStart builds and places the images only on the first start,
		 * not on every return from onStop.
		 */
		boolean placed = false;

		/**
		 * Tap gate shared by every click listener: a tap clears it and a Timer sets it back after
		 * 1500 ms, so further taps in that window are ignored.
		 */
		boolean drueck = true;
		/**
		 * Start values come from the constructor and the switch handlers change them later;
		 * soundOn gates effects and the background, sprecherOn the narration, autoPlay whether
		 * narration end requests the next page.
		 */
		boolean autoPlay = false;
		boolean soundOn = true;
		boolean sprecherOn = true;
		/**
		 * Cleared when the gesture detector consumes a touch; while it stays true, starting
		 * narration ducks the background to 0.1 and its end restores 1.0.
		 */
		boolean inscene = true;

		/**
		 * Alternates tap responses: false means the next tap runs the Loewe animation and sets it
		 * true, true means the Elephant one and sets it false.
		 */
		boolean elwe = false;

		/**
		 * gHandler receives messages with a "direction" string of LEFT2RIGHT or RIGHT2LEFT;
		 * VorhangAufHandler gets one empty message once the images are placed.
		 */
		Handler gHandler, VorhangAufHandler;

		// ##################################################
		// BILDER
		// ##################################################
		
		ImageView bg;

		/**
		 * Created in platziereBilder, so they are null until the first onStart; the picture
		 * handlers and click listeners rely on that having run.
		 */
		ImageView szene51_vogel1;
		ImageView szene51_vogel2;
		ImageView szene51_elephant;
		ImageView szene51_loewe;
		ImageView textalarm;

		/**
		 * Resource-name prefixes set right before each animator starts; the handlers append the
		 * frame number, e.g. szene5a_loewe plus 3 gives the drawable szene5a_loewe3.
		 */
		String bildnameLoewe;
		String bildnameElephant;
		String bildnameVogel1;
		String bildnameVogel2;
		
		/**
		 * Frame counters written by the animator loops and read by the picture handlers; a value
		 * outside a handler's range, such as the 0 a finished one-shot leaves, draws nothing.
		 */
		int currentPicLoewe = 1;
		int currentPicElephant = 1;
		int currentPicVogel1 = 1;
		int currentPicVogel2 = 1;

		/**
		 * Direction flags: false while counting up, true while counting back down.
		 */
		boolean elephantcount = false;
		boolean loewecount = false;
		boolean vogel1count = false;
		boolean vogel2count = false;
		
		/**
		 * Loop conditions of the animators; clearing one ends its loop after the current step, and
		 * the Elephant and Loewe loops also clear their own when they get back to frame 1.
		 */
		boolean elephant_run = true;
		boolean loewe_run = true;
		boolean vogel1_run = true;
		boolean vogel2_run = true;

		/***********************************
		 * SOUND
		 ***********************************/

		SoundManager mSoundManager;
		/**
		 * Looping background track, created in onCreateView, released in onPause and created again
		 * in onResume.
		 */
		MediaPlayer hintergrund;
		/**
		 * Narration player, part a at first, replaced by part b in firstSwipeHandler.
		 */
		MediaPlayer stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		MediaPlayer.OnCompletionListener teilBListener;
		
		// ##################################################
		// BILDER & ANIMATION
		// ##################################################

		// ###################################
		// Handler LOEWE
		// ###################################
		public final Handler pictureChangeHandlerLoewe = new Handler() {

			@Override
			public void handleMessage (Message msg) {

				// Returns while myImages is inactive, which onStop and aniStopHandler set before
				// any recycling, so no frame is drawn from released bitmaps.
				if (!myImages.isActive()) return;

				// ANIMATION LOEWE
				
				if (currentPicLoewe > 7) { 
				return;
				} else if (currentPicLoewe < 1) return;
				
				// Resolves the frame by name at run time: bildnameLoewe plus the counter, e.g.
				// szene5a_loewe7 for the last of frames 1 to 7.
				Bitmap b = myImages.getBitmap(getResources().getIdentifier(bildnameLoewe+currentPicLoewe, "drawable", PACKAGE));

				szene51_loewe.setImageBitmap(b);
				

			}
		};

		// ###################################
		// Handler ELEPHANT
		// ###################################
		public final Handler pictureChangeHandlerElephant = new Handler() {

			@Override
			public void handleMessage (Message msg) {

				if (!myImages.isActive()) return;

				// ANIMATION ELEPHANT

				if (currentPicElephant > 6) {
				return;
				} else if (currentPicElephant < 1) return;
					
				// Same lookup with frames 1 to 6.
				Bitmap b = myImages.getBitmap(getResources().getIdentifier(bildnameElephant+currentPicElephant, "drawable", PACKAGE));

				szene51_elephant.setImageBitmap(b);
				
			}
		};

		// ###################################
		// Handler VOGEL1
		// ###################################
		public final Handler pictureChangeHandlerVogel1 = new Handler() {

			@Override
			public void handleMessage (Message msg) {

				if (!myImages.isActive()) return;

				// ANIMATION VOGEL1

				if (currentPicVogel1 > 3) {
				return;
				} else if (currentPicVogel1 < 1) return;
					
				// Same lookup with frames 1 to 3.
				Bitmap b = myImages.getBitmap(getResources().getIdentifier(bildnameVogel1+currentPicVogel1, "drawable", PACKAGE));

				szene51_vogel1.setImageBitmap(b);
				
			}
		};

		// ###################################
		// Handler VOGEL2
		// ###################################
		public final Handler pictureChangeHandlerVogel2 = new Handler() {

			@Override
			public void handleMessage (Message msg) {

				if (!myImages.isActive()) return;

				// ANIMATION VOGEL2

				if (currentPicVogel2 > 3) {
				return;
				} else if (currentPicVogel2 < 1) return;
					
				Bitmap b = myImages.getBitmap(getResources().getIdentifier(bildnameVogel2+currentPicVogel2, "drawable", PACKAGE));

				szene51_vogel2.setImageBitmap(b);
				
			}
		};	

		// ###############
		// ELEPHANT ANIMATION
		// ###############
		
		DrawableAnimatorElephant ElephantAni;

		/**
		 * Plays frames 1 to 6 and back once: each step spins for 120 ms, posts to
		 * pictureChangeHandlerElephant, then moves the counter. Trace: 1,2,3,4,5,6 going up, then
		 * 5,4,3,2,1 going down, and the step at 1 clears elephant_run and leaves the counter at 0.
		 */
		class DrawableAnimatorElephant extends AsyncTask<String, Void, Void> {

			boolean _run = true;

			@Override
			protected Void doInBackground (String... urls) {
				long time = System.currentTimeMillis();

				// Warteschleife zwischen den Bildwechseln
				long period = 0; //ms

				// Reset here so each execution starts at frame 1; the callers reset elephantcount
				// and elephant_run before execute.
				currentPicElephant = 1;
				while(elephant_run) {
					// Waits by polling the clock until 120 ms have passed since this timestamp;
					// period is set back to 0 afterwards so the next step waits again.
					time = System.currentTimeMillis();

					//IDLE
					while (period < 120) {
						period = System.currentTimeMillis() - time;
					}

					period = 0;

					pictureChangeHandlerElephant.sendEmptyMessage(0);

					// Reaching 6 flips to counting down before the increment test, so the counter
					// never goes past 6.
					if (currentPicElephant == 6) elephantcount = true; //6 als ablaufendes ENDE
					if (!elephantcount) currentPicElephant++; //vor

					// Only true on the way down, because counting up starts at 1 and increments
					// before this test; the decrement that follows leaves 0, which the handler
					// ignores.
					if (currentPicElephant == 1) elephant_run = false; //Ende

					if (elephantcount) currentPicElephant--; //rück

				}

				return null;
			}
		}

		// ###############
		// LOEWE ANIMATION
		// ###############

		DrawableAnimatorLoewe LoeweAni;

		/**
		 * Same one-shot as the Elephant animator with frames 1 to 7 and a 110 ms step: it posts 1
		 * up to 7 and back to 1, thirteen frames, then stops with the counter at 0.
		 */
		class DrawableAnimatorLoewe extends AsyncTask<String, Void, Void> {

			boolean _run = true;

			@Override
			protected Void doInBackground (String... urls) {
				long time = System.currentTimeMillis();

				// Warteschleife zwischen den Bildwechseln
				long period = 0; //ms

				currentPicLoewe = 1;
				while(loewe_run) {
					time = System.currentTimeMillis();

					//IDLE
					while (period < 110) {
						period = System.currentTimeMillis() - time;
					}

					period = 0;

					pictureChangeHandlerLoewe.sendEmptyMessage(0);

					if (currentPicLoewe == 7) loewecount = true; //7 als ablaufendes ENDE
					if (!loewecount) currentPicLoewe++; //vor

					if (currentPicLoewe == 1) loewe_run = false;

					if (loewecount) currentPicLoewe--; //rück

				}

				return null;
			}
		}

		// ###############
		// VOGEL1 ANIMATION
		// ###############

		DrawableAnimatorVogel1 Vogel1Ani;

		/**
		 * Ping-pongs frames 1 to 3 every 150 ms until vogel1_run is cleared; at 1 the flag flips
		 * back to counting up without a step, so the posted sequence is 1,2,3,2,1,1,2,3,2,1 and so
		 * on.
		 */
		class DrawableAnimatorVogel1 extends AsyncTask<String, Void, Void> {

			boolean _run = true;

			@Override
			protected Void doInBackground (String... urls) {
				long time = System.currentTimeMillis();

				// Warteschleife zwischen den Bildwechseln
				long period = 0; //ms

				currentPicVogel1 = 1;
				while(vogel1_run) {
					time = System.currentTimeMillis();

					//IDLE
					while (period < 150) {
						period = System.currentTimeMillis() - time;
					}

					period = 0;

					pictureChangeHandlerVogel1.sendEmptyMessage(0);

					if (currentPicVogel1 == 3) vogel1count = true; //3 als ablaufendes ENDE
					if (!vogel1count) currentPicVogel1++; //vor

					// Turns direction at the bottom instead of ending, so this loop only stops
					// when aniStopHandler or firstSwipeHandler clears vogel1_run.
					if (currentPicVogel1 == 1) vogel1count = false; //wieder vor

					if (vogel1count) currentPicVogel1--; //rück

				}

				return null;
			}		
		}
		
		// ###############
		// VOGEL2 ANIMATION
		// ###############

		DrawableAnimatorVogel2 Vogel2Ani;

		/**
		 * Same ping-pong as the Vogel1 animator at 200 ms per step.
		 */
		class DrawableAnimatorVogel2 extends AsyncTask<String, Void, Void> {

			boolean _run = true;

			@Override
			protected Void doInBackground (String... urls) {
				long time = System.currentTimeMillis();

				// Warteschleife zwischen den Bildwechseln
				long period = 0; //ms

				currentPicVogel2 = 1;
				while(vogel2_run) {
					time = System.currentTimeMillis();

					//IDLE
					while (period < 200) {
						period = System.currentTimeMillis() - time;
					}

					period = 0;

					pictureChangeHandlerVogel2.sendEmptyMessage(0);

					if (currentPicVogel2 == 3) vogel2count = true; //3 als ablaufendes ENDE
					if (!vogel2count) currentPicVogel2++; //vor

					if (currentPicVogel2 == 1) vogel2count = false; //wieder vor

					if (vogel2count) currentPicVogel2--; //rück

				}

				return null;
			}		
		}
		
		// ###############
		// TOUCH
		// ###############

		int w, h;
		/**
		 * Set in onCreateView from the background bitmap and screen size and passed to
		 * PictureTools.placeImage for every figure.
		 */
		float zoomFaktor;
		float hgW, hgH;
		int offsetH, offsetB;
		/**
		 * gestureListener sets inscene to false whenever the detector consumes an event.
		 */
		GestureDetector gestureDetector;
		View.OnTouchListener gestureListener;

		// ####################
		// CONSTRUCTOR
		// ####################

		public Scene51(int w, int h, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay, boolean soundOn, boolean sprecherOn) {

			// Only stores its arguments; views, sounds and images are set up later in onCreateView
			// and onStart.
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;

			this.gHandler = gestureHandler;
			this.VorhangAufHandler = vorhangaufHandler;

		}

		// ###########
		// HANDLER
		// ###########

		public Handler getAniStopHandler() {
			// Exposed so code holding the fragment can send the stop message.
			return aniStopHandler;
		}

		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}

		// #######################
		// onCreateView
		// #######################

		@Override
		public View onCreateView (LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// #######################
			// TOUCH
			// #######################

			myImages = new ImageManager(getActivity());

			// Measured once: its width and height set the scale and offsets used to place every
			// figure.
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1); //Original-Bild

			hgW = hg.getWidth();
			hgH = hg.getHeight();

			// Größe anpassen
			float w1, h1;

			w1 = w;
			// Fits the width first; if the resulting height falls short of the screen, fits the
			// height instead, so the scaled image covers the screen. Example: a 1024x768 bitmap on
			// 800x720 gives h1 600, too short, so h1 becomes 720 and w1 960.
			h1 = (((float)hg.getHeight())/hg.getWidth())*w1;

			if (h1 < h) {
				h1 = h;
				w1 = (((float)hg.getWidth())/hg.getHeight())*h1;
			}

			// Gesture Detection
			gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (gestureDetector.onTouchEvent(event)) {
						inscene = false;
						Log.i(toString(), "true");
						return true;
					}
					return false;
				}
			};

			// Zoomfaktor anpassen
			zoomFaktor = 100/((float)hg.getWidth())*w1;
			// zoomFaktor is the scaled width as a percentage of the bitmap width: 100/1024*960
			// gives 93.75 in the example above.
			Log.d(toString(), "ZOOMFAKTOR: " + zoomFaktor);

			// Offset
			offsetH = (int) (h1-h)/2;
			// Centers the overflow with half the excess on each side, e.g. (960-800)/2 = 80 px
			// across and (720-720)/2 = 0 down; the int cast applies before the division by 2.
			offsetB = (int) (w1-w)/2;

			//##############################

			// Aktivitätsgrundlayout erzeugen
			scene = inflater.inflate(R.layout.scene, container, false);

			// Blättern Button Left
			Button left = (Button) scene.findViewById(R.id.pageLeft);
			// Both page buttons only post a direction message to gHandler: LEFT2RIGHT for left,
			// RIGHT2LEFT for right, the same value autoplay sends at narration end.
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick (View v) {

					Message msg;
					msg = gHandler.obtainMessage();
					Bundle b = new Bundle();

					b.putString("direction", "LEFT2RIGHT");
					msg.setData(b);

					gHandler.sendMessage(msg);
				}
			});

			// Blättern Button Right
			Button right = (Button) scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick (View v) {
					Message msg;
					msg = gHandler.obtainMessage();
					Bundle b = new Bundle();

					b.putString("direction", "RIGHT2LEFT");
					msg.setData(b);

					gHandler.sendMessage(msg);
				}
			});

			// #################
			// SOUND
			// #################

			mSoundManager = new SoundManager();
			// The sound pool is set up before loadSounds registers IDs 1 to 6, which the later
			// playSound calls refer to.
			mSoundManager.initSounds(getActivity().getBaseContext());

			loadSounds();

			// Creates the part a narration without starting it; onResume creates both players
			// again and starts them.
			if (stimme == null) {

				stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene51a);

				if (stimme != null) {
					stimme.setLooping(false);

					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						public void onCompletion(MediaPlayer mp) {

							// Under autoplay the end of narration requests the next page;
							// otherwise it lifts the background back to full volume if inscene is
							// still true.
							if (autoPlay) {
								Message msg;
								msg = gHandler.obtainMessage();
								Bundle b = new Bundle();

								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);

								gHandler.sendMessage(msg);

							} 
							else  {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1.0f,1.0f);
							}
						}
					});

				}
			}

			if (hintergrund == null) {

				// MediaPlayer.create returns null when it cannot create the player, hence the null
				// checks around it.
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.zoo);

				if (hintergrund != null) {
					hintergrund.setLooping(true);

				}
			}

			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);

			// ###################
			// TEXTSLIDER
			// ###################

			final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);

			textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				public void onDrawerOpened() {

					// Opening the drawer also ends the text alarm: its AnimationDrawable is
					// stopped and the view hidden.
					if (soundOn) mSoundManager.playSound(2);
					drawerHandler.setText(getResources().getString(R.string.slider_close));

					textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);

					AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
					alarmani.stop();
					textalarm.setVisibility(View.INVISIBLE);
				}
			});

			textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				public void onDrawerClosed() {
					if (soundOn) mSoundManager.playSound(3);
					drawerHandler.setText(getResources().getString(R.string.slider_text));
				}
			});

			// ####################
			// FONT & Text
			// ####################

			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");

			TextView textszene1 = (TextView) scene.findViewById(R.id.text);
			textszene1.setTypeface(tf_bc);
			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20);
			
			// The text is HTML in a string resource rendered into a Spanned: part a here, part b
			// in firstSwipeHandler.
			Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene51a));
			textszene1.setText(marked_upText);

			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			// The alarm background is an AnimationDrawable handed to AnimStarter through the
			// view's post queue, so that runs on the UI thread after onCreateView returns.
			textalarm.setBackgroundResource(R.anim.buttonbg);
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();

			textalarm.post (new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);

			// ######################################
			// onCreateView beenden
			// ######################################

			return scene;
		} //onCreateView

		// ########################
		// -----LIFECYCLE-----
		// ########################

		@Override
		public void onStart () {

			super.onStart();
			Log.i(toString(), "onSTART");

			Log.i(toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());

			// Images are placed on the first start only; activating myImages lets the picture
			// handlers draw again after an onStop.
			if (!placed) platziereBilder();
			myImages.setActive(true);

			Log.i(toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
		}

		// ########################
		// onSTOP
		// ########################

		@Override
		public void onStop () {
			super.onStop();

			Log.i(toString(), "onSTOP");

			// Inactive, the picture handlers drop any frame messages until the next onStart.
			myImages.setActive(false);

		} // onStop()

		/**
		 * These IDs match the playSound calls: 2 and 3 for the drawer, 4 with the Elephant
		 * animation, 5 with Loewe, 6 on background taps after the first swipe.
		 */
		private void loadSounds () {

			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);

			mSoundManager.addSound(4, R.raw.elephant);
			mSoundManager.addSound(5, R.raw.loewe);
			mSoundManager.addSound(6, R.raw.textszene51b1);
		}
		// ###############
		// onRESUME
		// ###################

		@Override
		public void onResume () {

			super.onResume();

			// onPause released both players (the first resume finds the ones of onCreateView), so
			// they are created again here rather than restarted, and play when switched on.
			if (hintergrund != null) {
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.zoo);

				if (hintergrund != null) {
					hintergrund.setLooping(true);
				}

				if ((hintergrund != null) && soundOn)
					hintergrund.start();
			}
			
			if ( stimme != null ) {
				stimme.release();
				// After the first swipe teilBListener is set, so a resume plays part b instead of
				// starting part a again.
				stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene51a : R.raw.szene51b);

				if (stimme != null) {
					stimme.setLooping(false);
				}
				if (stimme != null && sprecherOn)
					stimme.start();

				// Ducks the background only while narration is switched on, as sprecherHandler
				// does.
				if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f,0.1f);

				// The part a listener is set first and replaced just below when part b is active.
				if (stimme != null)
					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {

							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);

							if (autoPlay) {
								Message msg;
								msg = gHandler.obtainMessage();
								Bundle b = new Bundle();

								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);

								gHandler.sendMessage(msg);

							} 
							else  {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1.0f,1.0f);
							}

						}
					});
				if (stimme != null && teilBListener != null)
					stimme.setOnCompletionListener(teilBListener);
			}
		}

		// ######################
		// -----LIFECYCLE-----
		// ######################
		@Override
		public void onPause () {

			super.onPause();

			// Releases both players so nothing plays while paused; the fields keep the released
			// objects, which onResume replaces.
			if (hintergrund != null) {
				hintergrund.release();
			}

			if (stimme != null) {
				stimme.release();
			}
			
			Log.d(toString(), "CLEAN UP SOUND");
			mSoundManager.stopAllSounds();

		}

		// ####################################
		// PLATZIERE BILDER
		// ####################################

		private void platziereBilder () {

			// Set first, so any later onStart skips this method.
			placed = true;

			bg = (ImageView) scene.findViewById(R.id.szeneBg);

			Log.i(toString(), "Loading images...");

			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene5a));

			// ANIMATION VOGEL 1
			
			szene51_vogel1 = new ImageView(getActivity());

			// Each figure is added to the bg RelativeLayout through PictureTools.placeImage with
			// its first frame, a fixed coordinate pair, the offsets, the background size and
			// zoomFaktor.
			PictureTools.placeImage(szene51_vogel1, myImages.getBitmap(R.drawable.szene5a_vogel11), 0.5877f, 0.2700f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			// ANIMATION VOGEL 2
			
			szene51_vogel2 = new ImageView(getActivity());

			PictureTools.placeImage(szene51_vogel2, myImages.getBitmap(R.drawable.szene5a_vogel21), 0.67669505f, 0.2766666f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			// ANIMATION ELEPHANT	
			
			szene51_elephant = new ImageView(getActivity());

			PictureTools.placeImage(szene51_elephant, myImages.getBitmap(R.drawable.szene5a_elephant1), 0.395015f, 0.1177777f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			// ANIMATION LOEWE
			
			szene51_loewe = new ImageView(getActivity());

			PictureTools.placeImage(szene51_loewe, myImages.getBitmap(R.drawable.szene5a_loewe1), 0.21148f, 0.2077777f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			// Signals that the scene is placed, then delays the animation start by 800 ms.
			VorhangAufHandler.sendEmptyMessage(0);

			// Animationen verzögert starten
			Timer aniTimer = new Timer();
			// The TimerTask runs on the Timer's own thread, so it only sends a message and leaves
			// the view work to aniStartHandler on that handler's thread.
			aniTimer.schedule(new TimerTask() {
				@Override
				public void run () {
					aniStartHandler.sendEmptyMessage(0);
				}
			}, 800);

		} //platziereBilder()


		// #######################
		// ANIMATIONSZEUCHS
		// #######################
		
		int countrocko = 0;

		// Sprecher an/aus
		public final Handler sprecherHandler = new Handler() {
			@Override
			public void handleMessage (Message msg) {

				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));

				// Expects a "switch" extra of "ON", anything else meaning off; ON resumes
				// narration from where it was paused and installs a listener that only restores
				// the background volume at its end, with no page request.
				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;
					if (stimme != null)
						stimme.start();

					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f,0.1f);

					if (stimme != null)
						stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1.0f,1.0f);
							}
						});
				}
				else {
					sprecherOn = false;
					// Paused, not stopped, so that start() in the ON branch plays it again.
					if (stimme.isPlaying()) stimme.pause();
					if (inscene && hintergrund != null)
						hintergrund.setVolume(1.0f,1.0f);
				}
			}
		};

		// Ton an/aus
		public final Handler tonHandler = new Handler() {
			@Override
			public void handleMessage (Message msg) {

				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));

				// ON resumes the background and allows effects again; OFF also stops the pooled
				// effects.
				if (b.getSerializable("switch").equals("ON")) {
					if (hintergrund != null) hintergrund.start();
					soundOn = true;
				}
				else {
					soundOn = false;
					mSoundManager.stopAllSounds();
					// Paused, not stopped, so that start() in the ON branch plays it again.
					if (hintergrund != null && hintergrund.isPlaying()) hintergrund.pause();
				}
			}
		};

		// AutoPlay an/aus
		public final Handler autoPlayHandler = new Handler() {
			@Override
			public void handleMessage (Message msg) {

				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));

				// Turning autoplay on also turns narration on, starts it if idle and installs a
				// listener that requests the next page when it ends; OFF only clears the flag,
				// which that listener reads at completion, so it then restores the volume instead.
				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;
					sprecherOn = true;

					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {

							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);

							if (autoPlay) {
								Message msg;
								msg = gHandler.obtainMessage();
								Bundle b = new Bundle();

								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);

								gHandler.sendMessage(msg);
							}
							else  {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1.0f,1.0f);
							}
						}
					});

					if (!stimme.isPlaying()) stimme.start();

					if (inscene && hintergrund != null && sprecherOn)
						hintergrund.setVolume(0.1f,0.1f);
				}
				else {
					autoPlay = false;
				}
			}
		};
		
		final android.os.Handler aniStartHandler = new android.os.Handler() {

			@Override
			public void handleMessage (Message msg) {
				
			// One Timer shared by the three tap listeners below to set drueck back 1500 ms after a
			// tap.
			final Timer drueckTimer = new Timer();
			// Background, Loewe and Elephant taps behave the same: via elwe they alternate between
			// the Loewe animation with sound 5 and the Elephant animation with sound 4. Trace:
			// first tap Loewe, next accepted tap Elephant, then Loewe again.
			bg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (!drueck) return;

					drueck = false;

					drueckTimer.schedule(new TimerTask() {
						public void run() {
							drueck = true;
						}

					}, 1500);

				if (elwe) {
					if (soundOn) mSoundManager.playSound(4);
					
					elwe = false;
					
					// The flags are reset before each new task so its loop runs and counts up from
					// frame 1.
					elephant_run = true;
					elephantcount = false;

					bildnameElephant = "szene5a_elephant";
					ElephantAni = new DrawableAnimatorElephant();
					ElephantAni.execute("");
				}
				else if (!elwe) {
					if ( soundOn ) mSoundManager.playSound(5);

					elwe = true;

					loewe_run = true;
					loewecount = false;

					bildnameLoewe = "szene5a_loewe";
					LoeweAni = new DrawableAnimatorLoewe();
					LoeweAni.execute("");
				}
				}
			});
			
			szene51_loewe.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (!drueck) return;

					drueck = false;

					drueckTimer.schedule(new TimerTask() {
						public void run() {
							drueck = true;
						}

					}, 1500);
					
					if (elwe) {
						if (soundOn) mSoundManager.playSound(4);

						elwe = false;

						elephant_run = true;
						elephantcount = false;

						bildnameElephant = "szene5a_elephant";
						ElephantAni = new DrawableAnimatorElephant();
						ElephantAni.execute("");
					}
					else if (!elwe) {
						if (soundOn) mSoundManager.playSound(5);

						elwe = true;

						loewe_run = true;
						loewecount = false;
						
						bildnameLoewe = "szene5a_loewe";
						LoeweAni = new DrawableAnimatorLoewe();
						LoeweAni.execute("");
					}

				}
			});
			
			szene51_elephant.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (!drueck) return;

					drueck = false;

					drueckTimer.schedule(new TimerTask() {
						public void run() {
							drueck = true;
						}

					}, 1500);

					if (elwe) {
						if (soundOn) mSoundManager.playSound(4);

						elwe = false;

						elephant_run = true;
						elephantcount = false;

						bildnameElephant = "szene5a_elephant";
						ElephantAni = new DrawableAnimatorElephant();
						ElephantAni.execute("");
					}
					else if (!elwe) {
						if (soundOn) mSoundManager.playSound(5);

						elwe = true;

						loewe_run = true;
						loewecount = false;

						bildnameLoewe = "szene5a_loewe";
						LoeweAni = new DrawableAnimatorLoewe();
						LoeweAni.execute("");
					}

				}
			});

				
				//Animation Vogel1
				
				bildnameVogel1 = "szene5a_vogel1";
				// The Vogel loops start at once and keep running until their flags are cleared.
				Vogel1Ani = new DrawableAnimatorVogel1();
				Vogel1Ani.execute("");	

				//Animation Vogel2
				
				bildnameVogel2 = "szene5a_vogel2";
				Vogel2Ani = new DrawableAnimatorVogel2();
				Vogel2Ani.execute("");

			}
		}; //aniStartHandler

		final android.os.Handler aniStopHandler = new android.os.Handler() {
			@Override
			public void handleMessage (Message msg) {
				// Animation etc beenden
				myImages.setActive(false);

				bg.clearAnimation();
				textalarm.clearAnimation();

				textalarm.clearAnimation();
				textbutton.clearAnimation();
				
				// Each loop reads its cleared flag at the next check and exits after the current
				// step.
				elephant_run = false;
				loewe_run = false;
				vogel1_run = false;
				vogel2_run = false;

				myImages.recycleBitmaps();
				mSoundManager.stopAllSounds();
			}

		}; //aniStopHandler

		final android.os.Handler firstSwipeHandler = new android.os.Handler() {
			@Override
			public void handleMessage (Message msg) {

				Log.i(toString(), "FIRST SWIPE");

				countrocko = 2;
				
				// Klickevents aus
				bg.setOnClickListener(null);
				// Removes the part a tap toggle; bg gets a new listener at the end of this
				// handler.
				szene51_elephant.setOnClickListener(null);
				szene51_loewe.setOnClickListener(null);
				
				// Stops the loops started in part a before the Elephant one-shot is started again
				// below.
				elephant_run = false;
				loewe_run = false;
				vogel1_run = false;
				vogel2_run = false;

				// Re-arms the text alarm as onCreateView did, since opening the drawer stopped and
				// hid it.
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);

				textalarm.setBackgroundResource(R.anim.buttonbg);
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();

				textalarm.post (new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);

				if (textDrawer.isOpened()) textDrawer.close();

				// Swaps narration to part b; the listener is kept in teilBListener so onResume can
				// create part b again with it.
				if (stimme != null) {
					if (stimme.isPlaying()) stimme.stop();

					stimme.release();

					stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene51b);

					stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {

						public void onCompletion(MediaPlayer mp) {

							Log.i(toString(), "Erster Text aus JETZT");
							Log.i(toString(), "AutoPlay " + autoPlay);

							if (autoPlay) {
								Message msg;
								msg = gHandler.obtainMessage();
								Bundle b = new Bundle();

								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);

								gHandler.sendMessage(msg);

							} 
							else  {
								if (inscene && hintergrund != null)
									hintergrund.setVolume(1.0f,1.0f);
							}

						}
					});

					if ( sprecherOn ) stimme.start();

					if (inscene && hintergrund != null && sprecherOn)
							hintergrund.setVolume(0.1f,0.1f);

				} //if - Stimme exists

				// Layout animieren
				RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
				Animation camera1Ani = AnimationUtils.loadAnimation (getActivity().getBaseContext(), R.anim.szene51camera1);

				// animation Ende beibehalten
				camera1Ani.setFillAfter(true);

				// fillAfter keeps the layout at the last frame of the camera animation instead of
				// returning to the start.
				gesamtBild.startAnimation(camera1Ani);
				
				szene51_elephant.setOnClickListener(null);
				szene51_loewe.setOnClickListener(null);

				//Animation Elephant
				if (soundOn) mSoundManager.playSound(4);

				// Plays the Elephant one-shot once as part of the swipe.
				elephant_run = true;
				elephantcount = false;
				
				bildnameElephant = "szene5a_elephant";
				ElephantAni = new DrawableAnimatorElephant();
				ElephantAni.execute("");

				TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene51b));
				textszene1.setText(marked_upText);
				
				final Timer drueckTimer = new Timer();
				// After the swipe a background tap only plays sound 6, still gated by drueck for
				// 1500 ms.
				bg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						if (!drueck) return;

						drueck = false;

						drueckTimer.schedule(new TimerTask() {
							public void run() {
								drueck = true;
							}

						}, 1500);
						
						if (soundOn) mSoundManager.playSound(6);
						
					}
					});
				}
		}; //firstSwipeHandler

	}
}
