/*
 * Builds and runs scene 4 of an illustrated story as a support-library Fragment nested in an
 * interface: it lays scaled animal images over a background, plays looping music and a narration,
 * and animates the animals when tapped. Navigation and toggles run over Android Handlers: the host
 * passes in gHandler, which receives "direction" messages, and VorhangAufHandler, which gets an
 * empty message once all images are placed. The host calls back in through the sprecher, ton,
 * autoPlay, aniStop and firstSwipe handlers. The order is constructor, then onCreateView (scaling
 * and media players), then onStart (places images once and starts the animations 800 ms later),
 * then onResume and onPause, which rebuild and release the players. Frame animations run as
 * AsyncTasks that busy-wait off the UI thread and post to main-thread Handlers, which read shared
 * frame counters.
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

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The interface declares no methods of its own and serves only as the enclosing type for the
 * Scene4 fragment class.
 */
public interface Scene4Interface {

	/**
	 * Its state lives in package-private fields that the anonymous Handlers, listeners and nested
	 * AsyncTasks read and write directly, so every flag below can change from several callbacks.
	 */
	class Scene4 extends Fragment {

		/**
		 * Target width and height in pixels, given to the constructor; onCreateView scales the
		 * background so that it covers both of them.
		 */
		int w, h; 

		/**
		 * Pixel size of the bgszene1 bitmap measured in onCreateView, passed to every
		 * PictureTools.placeImage call as the reference size.
		 */
		float hgW; 
		float hgH;
		// Verschiebung des skalierten Hintergrunds
		int offsetB;
		/**
		 * Half of the scaled background's overflow past the view, horizontally and vertically; see
		 * the example in onCreateView.
		 */
		int offsetH;
		// Wird für Skalierung benutzt
		float zoomFaktor;
		// Collection aller Bilder
		ImageManager myImages;
		// Seite nach Links
		Button left; 
		// Seite nach Rechts
		Button right;
		// Textfach
		SlidingDrawer textDrawer;
		// Knöpfe
		Button textbutton;
		
		
		
		/**
		 * Looping background music and narration. Both are created in onCreateView, released in
		 * onPause and recreated in onResume only if the field is still non-null.
		 */
		MediaPlayer hintergrund;
		/**
		 * The narration loads R.raw.szene4a first; firstSwipeHandler and onResume switch it to
		 * R.raw.szene4b once teilBListener is set.
		 */
		MediaPlayer stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		MediaPlayer.OnCompletionListener teilBListener;
		
		/**
		 * Short sound effects registered by loadSounds under ids 1 to 7; every playSound call in
		 * this class is gated by soundOn.
		 */
		SoundManager mSoundManager;
		/**
		 * Drawable name prefix; the handler appends the frame number, so "szene4_kroko_links" with
		 * frame 3 is looked up as "szene4_kroko_links3".
		 */
		String bildnamekrokolinks;
		// progress task für die animation des linken Krokos
		DrawableAnimatorKrokolinks KrokolinksAni;
		/**
		 * Same kind of prefix for the right crocodile, set just before its task is started.
		 */
		String bildnamekrokorechts;
		// progress task für die animation des rechten Krokos
		DrawableAnimatorKrokorechts KrokorechtsAni;
		/**
		 * Prefix for the monkey frames, shared by the forward and the backward task.
		 */
		String bildnameaffe1;
		// progress tasks für die animation des Affen
		DrawableAnimatorAffe1 Affe1Ani;
		DrawableAnimatorAffe1Back Affe1AniBack;

		/**
		 * The background view; it is also the tap target, and its click listener is replaced first
		 * by aniStartHandler and later by the camera pan listeners.
		 */
		ImageView bg;
		// Sprechtext Button
		ImageView textalarm;

		// Random Objekt
		Random rand = new Random();
		
		// Globale Schalter
		boolean placed = false;
		/**
		 * Tap gate for the background: cleared on a tap and set back by a timer 1000 ms later, so
		 * repeated taps in that window are ignored.
		 */
		boolean drueck = true;
		/**
		 * autoPlay is read when the narration finishes, not when a listener is installed, so
		 * switching it off also changes listeners that are already set; soundOn gates effects and
		 * music, sprecherOn gates narration.
		 */
		boolean autoPlay = false;
		boolean soundOn = true;
		boolean sprecherOn = true;
		/**
		 * Cleared once the gesture detector consumes a touch; after that, narration completion no
		 * longer restores the music volume.
		 */
		boolean inscene = true;	

		ImageView szene4_krokolinks;
		ImageView szene4_krokorechts;
		ImageView szene4_giraffelinks;
		ImageView szene4_girafferechts;
		ImageView szene4_ruessel;
		ImageView szene4_affe1;
		/**
		 * Alternates the monkey tap between the forward task (false) and the backward task (true).
		 */
		boolean affe1count = false;
		/**
		 * Alternates background taps between the crocodiles: it starts false, so the first tap
		 * animates the right one.
		 */
		boolean krokocount;
		/**
		 * The run flag stops the crocodile loop. The direction flag (krokolinks / krokorechts)
		 * turns true at frame 5 and makes the counter count down.
		 */
		boolean krokolinks_run =true;
		boolean krokolinks;
		boolean krokorechts_run =true;
		boolean krokorechts;

		Handler gHandler;
		Handler VorhangAufHandler;
		GestureDetector gestureDetector;
		View.OnTouchListener gestureListener;
		boolean szene31;
		boolean szene32;

		View scene;
		
		/**
		 * Package name passed to getIdentifier when frame drawables are resolved by name.
		 */
		static final String PACKAGE = "com.belrifen.kb.tim";


		/**
		 * Lets the host stop frame swaps, clear animations and recycle this page's bitmaps when it
		 * leaves.
		 */
		public Handler getAniStopHandler() {
			return aniStopHandler;
		}

		/**
		 * Lets the host switch the page to its second state (szene4b narration and camera pan).
		 */
		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}

		
		
	
		
		/**
		 * Only stores the arguments. Views, players and images are built later in onCreateView and
		 * onStart, so the handlers must not be messaged before then.
		 */
		public Scene4(int w, int h, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay, boolean soundOn, boolean sprecherOn, boolean szene31, boolean szene32) {
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			this.szene31 = szene31;
			this.szene32 = szene32;

			gHandler = gestureHandler;
			VorhangAufHandler = vorhangaufHandler;
		}

		
		/**
		 * Computes the cover scale and offsets, wires the page buttons and the drawer, creates the
		 * sound manager and both media players, and sets the text; placing the images is left to
		 * onStart.
		 */
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {


			myImages = new ImageManager(getActivity());


			// Skalierfaktoren bestimmen
			Bitmap hg;
			hg = myImages.getBitmap(R.drawable.bgszene1);
			hgW = hg.getWidth();
			hgH = hg.getHeight();

			// Seitenverhältnisse berechnen
			float sw = w; 
			// First tries fitting the width: the height follows the bitmap's aspect ratio.
			float sh = (((float)hg.getHeight()/(float)hg.getWidth())*sw); 


			// If the width fit leaves the height short, it fits the height instead, so the
			// background always covers the view and overflows in one direction.
			if (sh < h) {

				sh = h; 
				sw = (((float)hg.getWidth()/(float)hg.getHeight())*sh); 

			}


			// The detector forwards recognised gestures to MyGestureDetector with gHandler; when
			// it consumes an event the listener returns true and clears inscene.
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

			// Den Faktor ausrechnen um den die Bilder zu zoomen sind.
			zoomFaktor = 100f/hg.getWidth()*sw;

			Log.d(toString(), "ZOOMFAKTOR: " + zoomFaktor);
			// Example: w=800, h=600 and a 1000×500 bitmap give sh=400, which is less than 600, so
			// sh=600 and sw=1200. That makes zoomFaktor 100/1000*1200=120, offsetH=(int)(0)/2=0
			// and offsetB=(int)(400)/2=200.
			offsetH = (int) (sh-h)/2; 

			offsetB = (int) (sw-w)/2; 

			// Hier wird der Inhalt der scene.xml ausgelesen.
			scene = inflater.inflate(
					R.layout.scene, container, false);
		
			// LINKS BLÄTTERN
			left = (Button)scene.findViewById(R.id.pageLeft);
			// Page buttons only post a "direction" string to gHandler; the host carries out the
			// page turn.
			left.setOnClickListener(
					new Button.OnClickListener() {
						public void onClick(View v) {
							Message msg = gHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("direction", "LEFT2RIGHT");
							msg.setData(b);
							gHandler.sendMessage(msg);
						}
					});

			// RECHTS BLÄTTERN
			right = (Button)scene.findViewById(R.id.pageRight);
			right.setOnClickListener(
					new Button.OnClickListener() {
						public void onClick(View v) {
							Message msg = gHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("direction", "RIGHT2LEFT");
							msg.setData(b);
							gHandler.sendMessage(msg);
						}
					});

		

			// Inizialisiere Sounds.
			mSoundManager = new SoundManager();
			// initSounds must run before loadSounds adds any id.
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();

		
			
			// Sprecherstimme laden
			if (stimme == null) {
				// The null check keeps a player that already exists; MediaPlayer.create returns
				// null on failure, hence the second check.
				stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene4a);
			
				if (stimme != null)
				{
					stimme.setLooping(false);
					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion, autoPlay turns the page forward; otherwise the music
							// goes back to full volume after being ducked to 0.1 during narration.
							if (autoPlay) {
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);

							}	else {
								if (inscene && hintergrund != null) {
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						}
					});
				}
			}
			

			// Hintergrundmusik
			if (hintergrund == null) {
				// Only created and set to loop here; playback starts in onResume.
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.zoo);
				if (hintergrund != null) {
					hintergrund.setLooping(true);
				}	
			}

			// TEXTFACH
			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
			// Der Button der auf und rabgezogen wird
			
			final Button drawerHandler = (Button)scene.findViewById(R.id.handleBtn);
			// Falls das Textfach geöffnet wird
			textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				// einen Ton abspielen und "schließ" die Beschriftung
				public void onDrawerOpened() {
					// The open listener looks textalarm up through the activity, stops its
					// AnimationDrawable and hides it, because opening the drawer means the text
					// has been seen.
					if (soundOn) mSoundManager.playSound(2);
					drawerHandler.setText(getResources().getString(R.string.slider_close));
					
					textalarm = (ImageView)  getActivity().findViewById(R.id.textalarm);
					AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
					alarmani.stop();
					textalarm.setVisibility(View.INVISIBLE);
				}
			});

			// falls das Textfach geschlossen wird
			textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				// einen ton und öffne die beschriftuhng
				public void onDrawerClosed() {
					// Closing restores the handle label; textalarm stays hidden until
					// firstSwipeHandler shows it again.
					if (soundOn) mSoundManager.playSound(3);
					drawerHandler.setText(getResources().getString(R.string.slider_text));			}
			});

			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");

			TextView textszene1 = (TextView) scene.findViewById(R.id.text);			
			textszene1.setTypeface(tf_bc);

			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
			textbutton = (Button)  scene.findViewById(R.id.handleBtn);	
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20.0f);
			// The scene text is an HTML string resource, so markup in it is rendered as spans.
			Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene4a));
			
			textszene1.setText(marked_upText);

			textalarm = (ImageView)  scene.findViewById(R.id.textalarm);	
			textalarm.setBackgroundResource(R.anim.buttonbg);
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
			// The start is posted to textalarm's message queue rather than called directly, so it
			// runs on the UI thread after the view is attached.
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);
			


			

			return scene;

		}



		// Wenn Fragment startet, Bilder platzieren falls noch nicht geschehen
		public void onStart() {

			super.onStart();
			Log.i(toString(), "onSTART");
			Log.i(toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());

			// Wenn placed false dann die Bilder hervorkramen.
			if (! placed) {
				// placed is set inside platziereBilder, so images are built on the first onStart
				// only, and later restarts reuse the same views.
				platziereBilder();
			}
			// Re-enables frame swaps, which onStop and aniStopHandler switch off.
			myImages.setActive(true);
			Log.i(toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
		}



		public void onStop() {
			super.onStop();
			Log.i(toString(), "onSTOP");
			// With the manager inactive, frame messages still queued from running tasks are
			// ignored by the picture change handlers.
			myImages.setActive(false);
		}

		/**
		 * Effect ids: 1 page turn, 2 and 3 drawer open and close, 4 and 5 crocodiles, 6 monkey, 7
		 * camera pan.
		 */
		private void loadSounds() {
			// Lade Sounds:
			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);

			mSoundManager.addSound(4, R.raw.croco1);
			mSoundManager.addSound(5, R.raw.croco2);
			
			mSoundManager.addSound(6, R.raw.affe);
			mSoundManager.addSound(7, R.raw.auswahl);

		}


		/**
		 * Because onPause releases both players without clearing the fields, the non-null checks
		 * here always see an old instance and replace it with a fresh one.
		 */
		public void onResume() {
			super.onResume();
			
			
			// onPause releases both players, so a new instance is always created here instead of
			// reusing the old one (or the one from onCreateView); it plays when its switch is on.
			if (hintergrund != null) { 
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.zoo);

				if (hintergrund != null) {
					hintergrund.setLooping(true);
				}
				
				if ((hintergrund != null) && soundOn) {
					hintergrund.start();

					
				}	

			}		

			if (stimme != null) {
				stimme.release();
				// teilBListener is non-null only after the first swipe, so a resume after it
				// reloads the second narration instead of the first.
				stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene4a : R.raw.szene4b);
				if (stimme != null)
				{
					stimme.setLooping(false);
				}
				
				if (stimme != null && sprecherOn) {

					stimme.start();
				}
				
				// Music is ducked to 10% whenever narration is on.
				if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
				

				if (stimme != null) {
					// Installs the default completion behaviour (forward page turn or volume
					// restore); the next statement overrides it with teilBListener once that
					// exists.
					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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

							}	else {
								if (inscene && hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);
								
							}
						}
					});
				}
				if (stimme != null && teilBListener != null) stimme.setOnCompletionListener(teilBListener);
			}

		}



		/**
		 * Releases both players on every pause; the fields keep pointing at the released
		 * instances, which is what lets onResume's checks recreate them.
		 */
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
		 * placed is set first, so onStart never calls this twice. Each overlay gets a new
		 * ImageView positioned through PictureTools.placeImage with the same offsets, reference
		 * size, parent layout and zoomFaktor.
		 */
		private void platziereBilder() {

			placed = true;
			bg = (ImageView) scene.findViewById(R.id.szeneBg);

			Log.i(toString(), "Loading images...");


			// Hintergrund platzieren
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene4));
            
            
			// hier werden alle Bilder platziert
			szene4_affe1 = new ImageView(getActivity());
			// für skalierung zoomFaktor nutzen
			
			PictureTools.placeImage(szene4_affe1, myImages.getBitmap(R.drawable.szene4_affe11), 0.29711f, 0.09770001f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			
			szene4_krokolinks = new ImageView(getActivity());
            // für skalierung zoomFaktor nutzen
            
            PictureTools.placeImage(szene4_krokolinks, myImages.getBitmap(R.drawable.szene4_kroko_links1), 0.27365f, 0.56888f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
            
            szene4_krokorechts = new ImageView(getActivity());
            // für skalierung zoomFaktor nutzen
            
            PictureTools.placeImage(szene4_krokorechts, myImages.getBitmap(R.drawable.szene4_kroko_rechts1), 0.563721f, 0.56299996f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
            

			szene4_giraffelinks = new ImageView(getActivity());
			// für skalierung zoomFaktor nutzen
			
			PictureTools.placeImage(szene4_giraffelinks, myImages.getBitmap(R.drawable.szene4_girafferechts), 0.4847537f, 0.08f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
				
			
			szene4_girafferechts = new ImageView(getActivity());
			// für skalierung zoomFaktor nutzen
			
			PictureTools.placeImage(szene4_girafferechts, myImages.getBitmap(R.drawable.szene4_giraffelinks), 0.58405f, 0.075f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			
			
			
			szene4_ruessel = new ImageView(getActivity());
			// für skalierung zoomFaktor nutzen
			
			PictureTools.placeImage(szene4_ruessel, myImages.getBitmap(R.drawable.szene4_ruessel), 0.23221266f, 0.24888879f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			
			
			
			
			
			// Sind alle Bilder platziert, den Vorhang öffnen
			VorhangAufHandler.sendEmptyMessage(0);


			// Timer für  Animationsstart
			Timer aniTimer = new Timer();
			// Once every image is placed, the curtain message is sent, and a Timer thread then
			// sends aniStartHandler a message after 800 ms; the Handler runs it on the thread it
			// was created on, not on the timer thread.
			aniTimer.schedule(new TimerTask() {
				public void run() {

					aniStartHandler.sendEmptyMessage(0);
				}
			}, 800);




		}



		/**
		 * Reads the shared counter when the message is handled, not when it was sent, and only
		 * swaps the frame while images are active and the counter is within 1..12.
		 */
		public final Handler pictureChangeHandlerAffe1 = new Handler() {
			public void handleMessage(Message msg) {
				if (myImages.isActive() && (currentPicAffe1 <= 12 && currentPicAffe1 >= 1)) {
				

					// IM ASYNC TASK WIRD AB HIER GEZ#HLT		
					szene4_affe1.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameaffe1 + currentPicAffe1, "drawable", PACKAGE)));
				}
			}
		};

		/**
		 * Shared by the forward and backward monkey tasks, each of which resets it on start.
		 */
		int currentPicAffe1 = 1;
		

		/**
		 * Waits 100 ms in a busy loop, posts a frame message and counts up, giving 12 posts over
		 * about 1.2 s; the loop ends when the counter passes 12 or _run is false.
		 */
		class DrawableAnimatorAffe1 extends AsyncTask<String, Void, Void> {
			boolean _run = true;
			@Override
			protected Void doInBackground(String... urls) {

				long time = System.currentTimeMillis();
				long period = 0;
				currentPicAffe1 = 1;
				Log.d(toString(), "DrawableAnimatorrocko1 startet mi current pic" + currentPicAffe1);
				while (currentPicAffe1 <= 12 && _run) {
						time = System.currentTimeMillis();
					    // 100 ms aktiv warten
					    while(period < 100) {
					      period = System.currentTimeMillis() - time;
					    }
					    period = 0;  
				

					pictureChangeHandlerAffe1.sendEmptyMessage(0);
					currentPicAffe1++;

				}


				return null; 	
			}
		}
		
		
		/**
		 * Mirror of the forward task: it starts at 12 and counts down to 1, returning the monkey
		 * to its first frame.
		 */
		class DrawableAnimatorAffe1Back extends AsyncTask<String, Void, Void> {
			boolean _run = true;
			@Override
			protected Void doInBackground(String... urls) {

				long time = System.currentTimeMillis();
				long period = 0;
				currentPicAffe1 = 12;
				Log.d(toString(), "DrawableAnimatorrocko1 startet mi current pic" + currentPicAffe1);
				while (currentPicAffe1 >= 1 && _run) {
						time = System.currentTimeMillis();
					    // 100 ms aktiv warten
					    while(period < 100) {
					      period = System.currentTimeMillis() - time;
					    }
					    period = 0;  
				

					pictureChangeHandlerAffe1.sendEmptyMessage(0);
					currentPicAffe1--;

				}


				return null; 	
			}
		}

		/**
		 * Same pattern as the monkey handler, with a frame range of 1..5.
		 */
		public final Handler pictureChangeHandlerKrokolinks = new Handler() {
			public void handleMessage(Message msg) {
				if (myImages.isActive() && (currentPicKrokolinks <= 5 && currentPicKrokolinks >= 1)) {
		

					// IM ASYNC TASK WIRD AB HIER GEZ#HLT		
					szene4_krokolinks.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnamekrokolinks + currentPicKrokolinks, "drawable", PACKAGE)));
				}
			}
		};

		int currentPicKrokolinks = 1;
		

		/**
		 * Ping-pong over frames 1..5. Traced from 1: it posts 1,2,3,4; at 5 it posts, sets the
		 * direction flag and steps to 4; then it posts 4,3,2, and after posting 1 it clears
		 * krokolinks_run and leaves the counter at 0. That is nine posts, about 900 ms.
		 */
		class DrawableAnimatorKrokolinks extends AsyncTask<String, Void, Void> {
			
			@Override
			protected Void doInBackground(String... urls) {

				long time = System.currentTimeMillis();
				long period = 0;
				currentPicKrokolinks = 1;
				Log.d(toString(), "DrawableAnimatorKrokolinks startet mi current pic" + currentPicKrokolinks);
				while (krokolinks_run) {
						time = System.currentTimeMillis();
					    // 100 ms aktiv warten
					    while(period < 100) {
					      period = System.currentTimeMillis() - time;
					    }
					    period = 0;  
				

					pictureChangeHandlerKrokolinks.sendEmptyMessage(0);
					
					
					// bis Bild 5 vorwärts, dann zurück bis Bild 1
					if (currentPicKrokolinks == 5) krokolinks = true;
					if (krokolinks == false) currentPicKrokolinks++;
					// This check runs before the decrement, so the loop exits only after frame 1
					// has been posted on the way back, not when counting up from 1.
					if (currentPicKrokolinks == 1) krokolinks_run = false;
					if (krokolinks == true) currentPicKrokolinks--;
					
			

				}


				return null; 	
			}
		}
		
		
		public final Handler pictureChangeHandlerKrokorechts = new Handler() {
			public void handleMessage(Message msg) {
				if (myImages.isActive() && (currentPicKrokorechts <= 5 && currentPicKrokorechts >= 1)) {
			

					// IM ASYNC TASK WIRD AB HIER GEZ#HLT		
					szene4_krokorechts.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnamekrokorechts + currentPicKrokorechts, "drawable", PACKAGE)));
				}
			}
		};

		int currentPicKrokorechts = 1;
		

		/**
		 * Identical ping-pong for the right crocodile, driven by its own counter and flags.
		 */
		class DrawableAnimatorKrokorechts extends AsyncTask<String, Void, Void> {
			
			@Override
			protected Void doInBackground(String... urls) {

				long time = System.currentTimeMillis();
				long period = 0;
				currentPicKrokorechts = 1;
				Log.d(toString(), "DrawableAnimatorKrokorechts startet mi current pic" + currentPicKrokorechts);
				while (krokorechts_run) {
						time = System.currentTimeMillis();
					    // 100 ms aktiv warten
					    while(period < 100) {
					      period = System.currentTimeMillis() - time;
					    }
					    period = 0;  
				

					pictureChangeHandlerKrokorechts.sendEmptyMessage(0);
					
					
					// bis Bild 5 vorwärts, dann zurück bis Bild 1
					if (currentPicKrokorechts == 5) krokorechts = true;
					if (krokorechts == false) currentPicKrokorechts++;
					if (currentPicKrokorechts == 1) krokorechts_run = false;
					if (krokorechts == true) currentPicKrokorechts--;
					
			

				}


				return null; 	
			}
		}

		/**
		 * Set to 2 by firstSwipeHandler.
		 */
		int countrocko = 0;

		/**
		 * Expects a "switch" entry in the message data: "ON" starts the narration and ducks the
		 * music, and any other value pauses narration and restores full volume.
		 */
		public final Handler sprecherHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;	
					if (stimme != null) stimme.start();
					if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
				
					if (stimme != null) {
						// Replaces any earlier completion listener, including autoplay and
						// teilBListener, with one that only restores the music volume.
						stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								if (inscene && hintergrund != null) {
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						});
					}
				}
				else {
					sprecherOn = false;
				
					if (stimme.isPlaying()) stimme.pause();
					if (inscene && hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);}

			}
		};





		/**
		 * "ON" resumes the music and enables effects; any other value disables them, stops the
		 * playing effects and pauses the music if it is running.
		 */
		public final Handler tonHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					if (hintergrund != null) 
						hintergrund.start();
					soundOn = true;	
				}
				else {
					soundOn = false;
					mSoundManager.stopAllSounds();
					if ((hintergrund != null) && hintergrund.isPlaying()) hintergrund.pause();}

			}
		};

		/**
		 * "ON" forces narration on, installs a listener that jumps to a random follow-up scene,
		 * starts narration if it is idle and ducks the music. "OFF" only clears autoPlay, which
		 * installed listeners check when the narration ends.
		 */
		public final Handler autoPlayHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;	
					sprecherOn = true;
					// damit die autoPlay funktion auch einsetzt
				stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								// nextBoolean gives an even choice between the two follow-up
								// scenes, SZENE51 and SZENE52.
								if (rand.nextBoolean()) {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "SZENE51");
									msg.setData(b);
									gHandler.sendMessage(msg);
								}
								else {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "SZENE52");
									msg.setData(b);
									gHandler.sendMessage(msg);
								}
							}	else {
								if (inscene && hintergrund != null) {
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						}
					});
					
					if (!stimme.isPlaying()) stimme.start();
					
					
					
					if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
				} else {
					autoPlay = false;	
				}

			}
		};
	


		
		
		
		/**
		 * Runs 800 ms after images are placed. It starts the trunk and giraffe view animations and
		 * installs the monkey and background tap handlers, so taps before this do nothing.
		 */
		final Handler aniStartHandler = new Handler() {
			public void handleMessage(Message msg) { 
				// a page closed before its start has no activity any more
				if (getActivity() == null) return;
				// starte folgenden Ani und weiße diese den jeweiligen Bildern zu
				
				Animation ruesselani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene4ruessel);
				
	            szene4_ruessel.startAnimation(ruesselani);
				
	            Animation giraffelinksani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene4giraffelinks);
				
	            szene4_giraffelinks.startAnimation(giraffelinksani);
	            
	            Animation girafferechtsani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene4girafferechts);
				
	            szene4_girafferechts.startAnimation(girafferechtsani);
	            

	            szene4_affe1.setOnClickListener(
						new ImageView.OnClickListener() {
							public void onClick(View v) {
								
								// The first tap plays the monkey forward, the next plays it back,
								// and so on; each tap starts a new AsyncTask even if the previous
								// one is still running.
								if (affe1count == false) {
									
									if (soundOn) mSoundManager.playSound(6);
									
									bildnameaffe1 ="szene4_affe1";
									Affe1Ani = new DrawableAnimatorAffe1();
									Affe1Ani.execute("");
									
									affe1count = true;
								} else {
									if (affe1count == true) {
										if (soundOn) mSoundManager.playSound(6);
										
										bildnameaffe1 ="szene4_affe1";
										Affe1AniBack = new DrawableAnimatorAffe1Back();
										Affe1AniBack.execute("");
										
										affe1count = false;
									}
								}
								
							}
						});
			
	            
	      
				// Timer für  mögliche mehrfache Klicks
				final Timer drueckTimer = new Timer();

				bg.setOnClickListener(
						new ImageView.OnClickListener() {
							public void onClick(View v) {
								// One Timer per aniStartHandler run serves every tap; each
								// accepted tap schedules the reset of drueck 1000 ms later.
								if (drueck == true) {
								drueck = false;

				// Timer für  mögliche mehrfache Klicks
			drueckTimer.schedule(new TimerTask() {
										public void run() {

											drueck = true;
										}
									}, 1000);
					
								

								
									
									
									// The run and direction flags are reset before each start,
									// because the previous run left the run flag false and the
									// direction flag true.
									if (krokocount == true) {
										if (soundOn) mSoundManager.playSound(5);
										krokocount = false;
										
										
										krokolinks_run = true;
										krokolinks = false;
										bildnamekrokolinks="szene4_kroko_links";
										 KrokolinksAni = new DrawableAnimatorKrokolinks();
										 KrokolinksAni.execute("");
										
									} else {
										if (krokocount == false) {
											if (soundOn) mSoundManager.playSound(4);
											krokocount = true;
										
											
											krokorechts_run = true;
											krokorechts = false;
											bildnamekrokorechts="szene4_kroko_rechts";
											 KrokorechtsAni = new DrawableAnimatorKrokorechts();
											 KrokorechtsAni.execute("");
										}
									}
									
									
									
									
								}
								
							}
							
								
								
								
							});
			}
		};

		/**
		 * Frame swaps are disabled before recycleBitmaps, so frame messages still queued are
		 * skipped rather than setting bitmaps on the image views after recycling.
		 */
		final Handler aniStopHandler = new Handler() {
			public void handleMessage(Message msg) { 
				// Damit keine Bilder mehr gewechselt werden
				myImages.setActive(false);

				// entferne alle Animationen die noch laufen
				bg.clearAnimation();
			
				textalarm.clearAnimation();
				textalarm.clearAnimation();
	
				// Alle Buttons
				textbutton.clearAnimation();
		
				myImages.recycleBitmaps();
				
				mSoundManager.stopAllSounds();
			}
		};

		/**
		 * Switches the page to its second state: the right button is disabled, the text alert
		 * returns, the drawer closes, narration switches to szene4b, the three animated animals
		 * are hidden and an endless camera pan begins.
		 */
		final Handler firstSwipeHandler = new Handler() {
			public void handleMessage(Message msg) { 
				Log.i(toString(), "FIRST SWIPE");
				countrocko = 2;
				
			
				
				// Deaktiviere den rechts Button auch und entferne seinen Hintergrund
				right.setOnClickListener(null);
				right.setBackgroundDrawable(null);
			
				// Starte Button Animation
				textalarm = (ImageView)  scene.findViewById(R.id.textalarm);	
				textalarm.setBackgroundResource(R.anim.buttonbg);
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);
				
			

				// Slider zu gehen
				if (textDrawer.isOpened()) textDrawer.close();
			

				if (stimme != null) {
					if (stimme.isPlaying()) {
						stimme.stop();
					}
					stimme.release();


					// Assigning teilBListener inline also marks the second state for onResume,
					// which then reloads szene4b and reattaches this listener.
					stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene4b);
					stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(), "Erster Text aus JETZT");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
								// nun muss ein zufälliger Text gewählt werden in diesem Fall 51 oder 52

								if (rand.nextBoolean()) {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "SZENE51");
									msg.setData(b);
									gHandler.sendMessage(msg);
								}
								else {
									Message msg = gHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putString("direction", "SZENE52");
									msg.setData(b);
									gHandler.sendMessage(msg);
								}
							}	else {
								if (inscene && hintergrund != null) {
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						}
					});
					// Narration starts only if sprecherOn is set; the music is ducked under the
					// same condition.
					if (sprecherOn) stimme.start();
					if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
				}
				
				szene4_affe1.clearAnimation();
				szene4_affe1.setVisibility(View.INVISIBLE);
				
				
				szene4_krokolinks.clearAnimation();
				szene4_krokolinks.setVisibility(View.INVISIBLE);
				
				szene4_krokorechts.clearAnimation();
				szene4_krokorechts.setVisibility(View.INVISIBLE);
				
				
				
				

				// 2. Animation gesamter Bildschirm giraffe
				RelativeLayout gesamt1Bild = (RelativeLayout) scene.findViewById(R.id.bg);
				final Animation cameragiraffeAni = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene4cameragiraffe);
				// setFillAfter keeps the layout at the end transform of each pan, so the next
				// animation continues from there instead of snapping back.
				cameragiraffeAni.setFillAfter(true);

				gesamt1Bild.startAnimation(cameragiraffeAni);



				// 3. Animation gesamter Bildschirm elefant
				final RelativeLayout gesamt2Bild = (RelativeLayout) scene.findViewById(R.id.bg);
				final Animation cameraelephantAni = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene4cameraelephant);
				cameraelephantAni.setFillAfter(true);

				// Wartet bis die Giraffen-Animation zu ende ist und startet dann die Elefanten-Animation
				cameragiraffeAni.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

						if (soundOn) mSoundManager.playSound(7);
						
						// Each pan start replaces the background tap: during the giraffe pan a tap
						// sends SZENE52 and during the elephant pan it sends SZENE51. This also
						// drops the crocodile tap handler.
						bg.setOnClickListener(
								new ImageView.OnClickListener() {
									public void onClick(View v) {

										Message msg = gHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("direction", "SZENE52");
										msg.setData(b);
										gHandler.sendMessage(msg);
									}
								});

					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						gesamt2Bild.startAnimation(cameraelephantAni);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

				});

				// Wartet bis die Elefanten-Animation zu ende ist und startet dann wieder die Giraffen-Animation
				cameraelephantAni.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

						if (soundOn) mSoundManager.playSound(7);
						
						
						bg.setOnClickListener(
								new ImageView.OnClickListener() {
									public void onClick(View v) {

										Message msg = gHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("direction", "SZENE51");
										msg.setData(b);
										gHandler.sendMessage(msg);
									}
								});
					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						gesamt2Bild.startAnimation(cameragiraffeAni);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

				});

				// NEUER TEXT
				TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);	
				// The text view is looked up through the activity here, unlike onCreateView, which
				// used the inflated scene.
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene4b));
				textszene1.setText(marked_upText);

			}
		};
	}
}
