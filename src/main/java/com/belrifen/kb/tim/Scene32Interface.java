/*
 * Shows one illustrated story page as a Fragment: a background, a man animated frame by frame,
 * four trees with view animations, a text overlay switched by taps, a looping background sound,
 * and a narration that lowers that sound while it plays. The constructor takes the screen size and
 * two outside handlers. onCreateView computes the scaling, inflates the layout and builds the
 * media players and the drawer. onStart places the pictures once, then 800 ms later
 * aniStartHandler wires the taps and starts the trees. Outside code drives the page through the
 * public handlers, and page turns leave as "direction" messages to gHandler.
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
 * Members of an interface are implicitly static, so Scene32 is a static nested class and needs no
 * instance of the interface.
 */
public interface Scene32Interface {
	class Scene32 extends Fragment{
	
	/**
	 * Package name passed to getIdentifier so that frame names built at run time resolve to
	 * drawable ids.
	 */
	static final String PACKAGE = "com.belrifen.kb.tim";
	/**
	 * Created in onCreateView; its active flag gates frame updates, and aniStopHandler recycles
	 * its bitmaps.
	 */
	ImageManager myImages;
	DrawableAnimatorMann MannAni; 
	SlidingDrawer textDrawer;
	
	View scene;
	// hintergrund bilder
	ImageView bg; 
	
	// die bäume
	ImageView szene32_baum1;
	ImageView szene32_baum2;
	ImageView szene32_baum3;
	ImageView szene32_baum4;
	
	// maßeinheiten der bemaßung
	float hgW;
	/**
	 * hgW and hgH hold the pixel size of bgszene1, measured in onCreateView and passed to every
	 * placeImage call together with the offsets and zoomFaktor.
	 */
	float hgH;
	
	
	// Message Handler 

	Handler gHandler;
	Handler VorhangAufHandler;
	
	
	/**
	 * Screen size given to the constructor; the background is scaled to cover this area.
	 */
	int w;
	int h;
	/**
	 * Set to 100 times the ratio of scaled to original background width, e.g. 80 for a 1000 px
	 * wide background shown 800 px wide.
	 */
	float zoomFaktor;
	/**
	 * Half of the scaled background's overflow beyond the screen, in pixels, for height (offsetH)
	 * and width (offsetB).
	 */
	int offsetH;
	int offsetB;

	ImageView szene32_mann;
	ImageView szene32_schrift;
	
	/**
	 * Prefix of the man's frame resources; currentPic is appended, so "szene3b_mann" with frame 5
	 * looks up szene3b_mann5.
	 */
	String bildnamemann;
	
	// gesten dektiktor
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	// läuft die animation
	boolean _run = true;

	// drücksperre flag
	boolean drueck = true;
	
	// automatik abspielen am stück
	boolean autoPlay = false;
	
	
	// variablen zum speichern aktueller zustände
	boolean soundOn = true;
	boolean sprecherOn = true;
	
	// flags für richtige szene
	boolean inscene = true;
	boolean mann = false; // true: die animation läuft rückwärts
	
	// flag fürs schriftbild
	int schrift = 1;
	
	// flag für positionierung
	boolean placed = false;
	
	// zum texter taste speichern :)
	Button textbutton;
	
	// um abzudecken welche szene spraucht wird
	boolean next = false;

	ImageView textalarm;

	SoundManager mSoundManager;

	MediaPlayer hintergrund;
	/**
	 * Narration player: the part a clip from onCreateView until the first swipe, then the part b
	 * clip; onPause releases it without clearing the field.
	 */
	MediaPlayer stimme;
	// the end of part b's narration (set with it on the first swipe): a resume plays part b
	MediaPlayer.OnCompletionListener teilBListener;
	
	// aktuelles bild flag für bewegte bilder
	int currentPic = 1;
	
	
	/**
	 * Runs on the handler's looper thread and reads currentPic when the message is handled, not
	 * when it was sent. Values outside 1 to 9, such as the 0 left when an animation run ends, are
	 * skipped, as are all updates while the image manager is inactive.
	 */
	public final Handler pictureChangeHandlerMann = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myImages.isActive() && currentPic <= 9 && currentPic >= 1){
				szene32_mann.setImageBitmap(
						myImages.getBitmap(getResources().getIdentifier(bildnamemann + currentPic, "drawable", Scene32.PACKAGE))		
			);
			}
		}
	};


	int countrocko = 0;
	/**
	 * Messages carry a "switch" string: "ON" turns the narration on and resumes it, any other
	 * value turns it off.
	 */
	public final Handler sprecherHandler = new Handler() {
			
		@Override
		public void handleMessage(Message msg) {
			
			Bundle b = msg.getData();
			Log.i(toString(), "MESSAGE: "+b.getString("switch"));
			
			if (b.getSerializable("switch").equals("ON")) {
				sprecherOn = true;
				if (stimme != null) stimme.start(); 
				if (inscene && hintergrund != null && sprecherOn){
					// Ducks the background loop to a tenth of its volume while the narration
					// plays.
					hintergrund.setVolume(0.1f, 0.1f);
				}
				
				if (stimme != null){
				// This replaces any completion listener set before, including the autoplay and
				// part b ones, so after this the end of the clip only restores the background
				// volume.
				stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					public void onCompletion(MediaPlayer mp) {
						if (inscene && hintergrund != null){
							hintergrund.setVolume(1, 1);
						} 
					}
				});
				}
			}
			else {
				sprecherOn =  false;
				// Pausing keeps the playback position, so a later "ON" resumes where the narration
				// stopped.
				if (stimme.isPlaying()){
					stimme.pause(); 
				}
				if (inscene && hintergrund != null){
					hintergrund.setVolume(1, 1);
				}
			}
			}
		};
		
		/**
		 * Switches effects and the background loop: "ON" resumes the loop, any other value stops
		 * pool sounds and pauses it. The soundOn flag is read by every later playSound call.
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
					mSoundManager.stopAllSounds();
					if (hintergrund != null && hintergrund.isPlaying()) {
						hintergrund.pause();
					}
				}
			}
		};
		
		/**
		 * "ON" turns on autoplay: the narration is started if idle, and its end sends a RIGHT2LEFT
		 * page turn to gHandler. Any other value only clears the flag.
		 */
		public final Handler autoPlayHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));

				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;
					sprecherOn = true;
					// autoPlay is tested when the clip ends, not when the listener is set, so
					// switching autoplay off afterwards still suppresses the page turn.
					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
		 * Must run after platziereBilder, because it uses bg, szene32_mann and the tree views
		 * created there. It arrives from a Timer thread through this handler, so the views are
		 * touched on the handler's own looper thread.
		 */
		final Handler aniStartHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// a page closed before its start has no activity any more
				if (getActivity() == null) return;
				// One timer is shared by both tap listeners; its tasks run on the timer thread and
				// only reset the drueck lock.
				final Timer drueckTimer = new Timer();
				
				// schrift cycles 1 to 2 to 3 to 0. With the lock free, a tap takes the lock and
				// acts only in state 1, playing sounds 6 and 7 and starting the man. The 2, 3 and
				// 0 steps sit on the else of the lock test, so they run only on taps within the
				// second the lock is held: 2 shows the text overlay, 3 hides it, and 0 returns to
				// 1 only after the first swipe has set next.
				bg.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						if (drueck){	
							drueck = false;
							// The lock is released after 1000 ms.
							drueckTimer.schedule(new TimerTask(){

								@Override
								public void run() {
									drueck = true;
									
								}

							
							}, 1000);
							if (schrift == 1){
								if (soundOn) mSoundManager.playSound(6);
								if (soundOn) mSoundManager.playSound(7);
								schrift = 2;
								_run = true;
								mann = false;
								bildnamemann = "szene3b_mann";
								MannAni = new DrawableAnimatorMann();
								MannAni.execute(new String[] { "" });
							}
						}
						else if (schrift == 3){
							if (soundOn) mSoundManager.playSound(5);
							schrift = 0;
							szene32_schrift.setVisibility(View.INVISIBLE);
						}
						else if (schrift == 2){
							if (soundOn) mSoundManager.playSound(4);
							schrift = 3;
							szene32_schrift.setVisibility(View.VISIBLE);
						}
						else if (schrift == 0 && next){
							if (soundOn) mSoundManager.playSound(8);
							schrift = 1;
							
						}
						
					}
				});
				// A tap on the man restarts his animation from frame 1, throttled by the same
				// one-second lock as the background.
				szene32_mann.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (drueck){	
							drueck = false;
							drueckTimer.schedule(new TimerTask(){

								@Override
								public void run() {
									drueck = true;
									
								}

							
							}, 1000);
							_run = true;
							mann = false;
							bildnamemann = "szene3b_mann";
							// A new task is built each time, because an AsyncTask instance can be
							// executed only once.
							MannAni = new DrawableAnimatorMann();
							MannAni.execute(new String[] { "" });
						
							
						}
						
					}
				});
				
				
				// Each tree gets its own animation resource, loaded through the activity context;
				// this is why the null-activity check above is needed.
				Animation baum1ani = AnimationUtils.loadAnimation(getActivity()
						.getBaseContext(), R.anim.szene32baum1);
				
				szene32_baum1.startAnimation(baum1ani);

				Animation baum2ani = AnimationUtils.loadAnimation(getActivity()
						.getBaseContext(), R.anim.szene32baum2);
				
				szene32_baum2.startAnimation(baum2ani);

				Animation baum3ani = AnimationUtils.loadAnimation(getActivity()
						.getBaseContext(), R.anim.szene32baum3);

				szene32_baum3.startAnimation(baum3ani);

				Animation baum4ani = AnimationUtils.loadAnimation(getActivity()
						.getBaseContext(), R.anim.szene32baum4);

				szene32_baum4.startAnimation(baum4ani);
				
			}
		};

		/**
		 * Stops the page when the outside code leaves it. setActive(false) comes before
		 * recycleBitmaps, and the frame handler tests isActive() before it fetches a bitmap.
		 */
		final Handler aniStopHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Der Handler kriegt die Nachricht zum Animation stoppen
				
				myImages.setActive(false);
				bg.clearAnimation();
				textalarm.clearAnimation();
				
				textalarm.clearAnimation();
				textbutton.clearAnimation();
				// bilder freigeben und sounds stoppen
				myImages.recycleBitmaps();
				mSoundManager.stopAllSounds();
			
			}	
		};
		/**
		 * Lets the outside code that owns the pager send the stop message.
		 */
		public Handler getAniStopHandler() {
			return aniStopHandler;
		}

		/**
		 * Switches the page to its second part on the first swipe: it restarts the text alarm,
		 * swaps the narration to part b, replaces the drawer text and moves the camera, and it
		 * starts the man once the camera animation ends.
		 */
		final Handler firstSwipeHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				Log.i(toString(), "FIRST SWIPE");
				
				// next lets a later tap in state 0 return schrift to 1; schrift 0 makes the next
				// steps follow the else branches of the tap lock.
				next = true;
				schrift = 0;
				
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);		
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
				// Posting the start defers it to a later turn of the UI loop, after the background
				// has been set.
				textalarm.post(new AnimStarter(buttonBg));		
				textalarm.setVisibility(View.VISIBLE);	
				
				
				if (textDrawer.isOpened()) textDrawer.close();
				
				if (stimme != null){
					
						if (stimme.isPlaying()) stimme.stop();
						stimme.release(); 
					
					  
						// The part a player is stopped and released before the part b clip
						// replaces it in the same field.
						stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene32b);
					
					// Stored in teilBListener so that onResume can tell part b is active and
					// reattach this same listener.
					stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener(){
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(), "Erster Text aus JETZT");
							Log.i(toString(), "AutoPlay "+autoPlay);
							if (autoPlay){
							    Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} else if (inscene && hintergrund != null){
								hintergrund.setVolume(1, 1);
							}
							 
						}
					});
					if (sprecherOn) stimme.start(); 
					if (inscene && hintergrund != null && sprecherOn){
						hintergrund.setVolume(0.1f, 0.1f);
					}
				}
				
				// neuen text in die textbox einfügen
				
				TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);
				Spanned marked_upText = Html
						.fromHtml(getResources().getString(R.string.textSzene32b));				
						textszene1.setText(marked_upText);

				// The whole picture container is moved by the second camera animation.
				RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
				Animation camera2Ani = AnimationUtils.loadAnimation(getActivity()
						.getBaseContext(), R.anim.szene32camera2);		
				// Keeps the camera's end position instead of jumping back when the animation
				// finishes.
				camera2Ani.setFillAfter(true); 
				gesamtBild.startAnimation(camera2Ani);

				camera2Ani.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						// The man starts bowing only after the camera has arrived, with sound 6.
						if (soundOn) mSoundManager.playSound(6);
						_run = true;
						mann = false;
						bildnamemann = "szene3b_mann";
						MannAni = new DrawableAnimatorMann();
						MannAni.execute(new String[] { "" });
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
				});
				
			}
		};
		
		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}
		
	 
		
		/**
		 * Stores the screen size, the flags carried over from the previous page, and the handlers
		 * for page turns (gestureHandler) and the curtain (vorhangaufHandler).
		 */
		public Scene32 (int w, int h, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay, boolean soundOn, boolean sprecherOn) {
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			gHandler = gestureHandler;
			VorhangAufHandler = vorhangaufHandler;
			
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// The image manager must exist before the background is measured, so it is built
			// first.
			myImages = new ImageManager(getActivity());
			// hintergrund holen, um seitenverhältnis zu bekommen
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			hgW = hg.getWidth();
			hgH = hg.getHeight();
			// Cover scaling: fit the width first, and if the height then falls short, fit the
			// height. For a 1000x750 background on an 800x800 screen, the height is 600, less than
			// 800, so it becomes 800 and the width 1066.67.
			float realWidth = w;
			float realHeight = (float) hg.getHeight() / hg.getWidth() * realWidth;
			
			// bemaßungsfalten basteln
			if (realHeight < h) {
				realHeight = h;
				realWidth = (float) hg.getWidth() / hg.getHeight() * realHeight;
			}
			// gesten deketiert mit handler initialisieren
			
			
			gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
			// When the detector consumes a touch, inscene becomes false, and from then on the
			// completion listeners no longer restore the background volume.
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (gestureDetector.onTouchEvent(event)) {
						inscene = false;
						Log.i(toString(), "true");
						return true;
					}
					return false;
				}
			};
			

			// Continuing the example: 100 / 1000 * 1066.67 gives 106.67.
			zoomFaktor = 100.0f / hg.getWidth() * realWidth;
			Log.d(toString(), "ZOOMFAKTOR: "+zoomFaktor);
			
			// The int cast applies before the division, so a width overflow of 266.67 gives (int)
			// 266.67 / 2 = 133, while the height overflow of 0 gives 0.
			offsetH = (int) (realHeight - h) / 2;
			offsetB = (int) (realWidth - w) / 2;
			
			
			scene = inflater.inflate(R.layout.scene, container, false);
			
			Button left = (Button) scene.findViewById(R.id.pageLeft);
			// Both page buttons only send a direction to gHandler; the outside pager does the
			// turning.
			left.setOnClickListener(new View.OnClickListener(){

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
			// RIGHT2LEFT is the same direction that the autoplay listeners send when a narration
			// ends.
			right.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
						Message msg = gHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("direction", "RIGHT2LEFT");
						msg.setData(b);
						
						gHandler.sendMessage(msg);
					
				}
				
			});
			
			// The sound pool is filled before any listener or handler can call playSound.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();
			
			// On a new view the part a narration is built here without starting it; playback
			// begins in onResume, which rebuilds the player.
			if (stimme == null){
				stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene32a);
				
				if (stimme != null){
					stimme.setLooping(false);
				stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					public void onCompletion(MediaPlayer mp) {
						if (autoPlay){
						    Message msg = gHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("direction", "RIGHT2LEFT");
							msg.setData(b);
							gHandler.sendMessage(msg);
						} else if (inscene && hintergrund != null){
							hintergrund.setVolume(1, 1);
							
						}
						
						}
				});
				}
			}
			
			// The background loop is built once and repeats until paused or released.
			if (hintergrund == null){
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.zirpen); 
				if (hintergrund != null){
					hintergrund.setLooping(true);
				}
			}
			
			
			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
			final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
			// Opening the drawer plays sound 2, relabels the handle and stops and hides the
			// blinking text alarm; closing plays sound 3 and restores the label.
			textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){

				@Override
				public void onDrawerOpened() {
					if (soundOn) mSoundManager.playSound(2);
					drawerHandler.setText(getResources().getString(R.string.slider_close));
					textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
					
	
					AnimationDrawable alarmani = (AnimationDrawable) textalarm
							.getBackground();
					alarmani.stop();
					textalarm.setVisibility(View.INVISIBLE);
					
				}	
				
				
			});
			
			textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){

				@Override
				public void onDrawerClosed() {
					if (soundOn) mSoundManager.playSound(3);
					drawerHandler.setText(getResources().getString(R.string.slider_text));
					
				}	

				
				
			});
			
			
			// Serif font for the page text, bold slab font at 20 sp for the drawer handle.
			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
			TextView textszene1 = (TextView) scene.findViewById(R.id.text);  
			textszene1.setTypeface(tf_bc);
			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
			textbutton =(Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20);
			
			// Text Aus Strings holen und mit Strong versehen.... 
			Spanned marked_upText = Html
					.fromHtml(getResources().getString(R.string.textSzene32a));
			
			textszene1.setText(marked_upText);

			// The text alarm blinks until the drawer is opened, and firstSwipeHandler starts it
			// again for part b.
			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);		
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);
			
			return scene;
		}

		@Override
		public void onStart() {
			super.onStart();
			Log.i(toString(), "onSTART");
			Log.i(toString(), "NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize());
			
			// placed keeps the pictures from being added again when the fragment is stopped and
			// started again.
			if (!placed) platziereBilder();
			myImages.setActive(true);
			
			Log.i(toString(), "NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize());
		}

		@Override
		public void onStop() {
			super.onStop();
			Log.i(toString(), "onSTOP");
			// Pauses frame updates while the fragment is not visible.
			myImages.setActive(false);
		}
		
		/**
		 * Ids used by playSound: 2 and 3 for the drawer, 4 and 5 for showing and hiding the text,
		 * 6 at each man animation start, 7 with the first tap, 8 when the tap cycle returns to 1.
		 */
		private void loadSounds(){
			// LOAD SOUNDS
			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose); 
			mSoundManager.addSound(4, R.raw.ein);
			mSoundManager.addSound(5, R.raw.aus);
			mSoundManager.addSound(6, R.raw.verbeugen);
			mSoundManager.addSound(7, R.raw.textszene3a1);
			mSoundManager.addSound(8, R.raw.textszene3b1);
		}

		@Override
		public void onResume() {
			super.onResume();
			
			// A fresh background player is built only if one existed; it replaces the one from
			// onCreateView or the one released in onPause, and plays when sound is on.
			if (hintergrund != null) {
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.zirpen); 
				if (hintergrund != null){
					hintergrund.setLooping(true);
				}
				if (hintergrund != null && soundOn){
					hintergrund.start();
				}
			}
			
			// The voice restarts with the clip of the part shown on every resume.
			if (stimme != null) {
					stimme.release();
					stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene32a : R.raw.szene32b);
					
					if (stimme != null){
						stimme.setLooping(false);
					}
					
					if (stimme != null && sprecherOn){
						stimme.start();
					}
					if (inscene && hintergrund != null && sprecherOn){
						hintergrund.setVolume(0.1f, 0.1f);
					}
					
					if (stimme != null){
					// Unlike the listener in onCreateView, this one restores the background volume
					// even after sending the autoplay page turn.
					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay "+autoPlay);
							if (autoPlay){
							    Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							} 
							if (inscene && hintergrund != null){
								hintergrund.setVolume(1, 1);
							}
							 
						}
					});
					}
					// In part b the listener just set is replaced by the stored part b listener.
					if (stimme != null && teilBListener != null){
						stimme.setOnCompletionListener(teilBListener);
					}
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			
			// Both players are released but the fields keep their references, which is what makes
			// onResume's non-null tests rebuild them.
			if (hintergrund != null){
				hintergrund.release();
			}
			if (stimme != null){
			stimme.release();
			}
			// save and clean outdated soundpool
			Log.d(toString(), "CLEAN UP SOUND");
			mSoundManager.stopAllSounds();
			
		}
		
		/**
		 * Runs once from onStart. It sets the background and adds the overlay, man and trees to
		 * the bg container through PictureTools.placeImage, with the offsets, background size and
		 * zoomFaktor from onCreateView, then starts the camera, raises the curtain and schedules
		 * aniStartHandler.
		 */
		private void platziereBilder() {
			
			
			placed = true;
			bg = (ImageView) scene.findViewById(R.id.szeneBg);
			Log.i(toString(), "Loading images...");
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene3b));
			
			//Globale Bilder einfuegen...
			
			
			szene32_schrift = new ImageView(getActivity());
			PictureTools.placeImage(
					szene32_schrift,
					myImages.getBitmap(R.drawable.szene3b_schrift),
					.44217f, .31219998f, 	
					offsetB, 
					offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor
							);
			// The text overlay stays hidden until a tap moves schrift from 2 to 3.
			szene32_schrift.setVisibility(View.INVISIBLE);
			
			
			szene32_mann = new ImageView(getActivity());
			PictureTools.placeImage(
					
					
					szene32_mann,
					myImages.getBitmap(R.drawable.szene3b_mann1),
					.45318002f, .3811f,
					offsetB, 
					offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor
							);
			

			// anfang dem bäume
			 
			szene32_baum1 = new ImageView(getActivity());
			PictureTools.placeImage(
					szene32_baum1,
					myImages.getBitmap(R.drawable.szene3b_baum1),
					.70889f, .4322f,
					offsetB, 
					offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor
							);
			szene32_baum2 = new ImageView(getActivity());
			PictureTools.placeImage(
					szene32_baum2, 
					myImages.getBitmap(R.drawable.szene3b_baum2),
					.84422f, .53220004f,
					offsetB, 
					offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor
							);
			szene32_baum3 = new ImageView(getActivity());
			PictureTools.placeImage(
					szene32_baum3,
					myImages.getBitmap(R.drawable.szene3b_baum3),
					0f, 0.49f,
					offsetB, 
					offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor
							);
			szene32_baum4 = new ImageView(getActivity());
			PictureTools.placeImage(
					szene32_baum4,
					myImages.getBitmap(R.drawable.szene3b_baum4),
					0.11251f, 0.3955f,
					offsetB, 
					offsetH,
					hgW, hgH, true,
					(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor
							);


			RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
			Animation camera1Ani = AnimationUtils.loadAnimation(getActivity()
					.getBaseContext(), R.anim.szene32camera1);		
			camera1Ani.setFillAfter(true); 
			// First camera move; fillAfter holds its end position until firstSwipeHandler starts
			// the second one.
			gesamtBild.startAnimation(camera1Ani);
		
			
			
			// Tells the outside code that the page is ready and the curtain can open.
			VorhangAufHandler.sendEmptyMessage(0);
			
			Timer aniTimer = new Timer();
			
			// After 800 ms the Timer thread hands off to aniStartHandler, which wires the taps and
			// starts the trees on the handler's thread.
			aniTimer.schedule(new TimerTask(){

				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
					
				}

			
			}, 800);
			
				
			}
		
		/**
		 * Plays the man's frames 1 up to 9 and back down to 1, one step about every 100 ms, which
		 * gives 17 frame messages in about 1.7 s. It shares currentPic, mann and _run with the UI
		 * thread.
		 */
		class DrawableAnimatorMann extends AsyncTask<String, Void, Void> {

			
			
			@Override
			protected Void doInBackground(String... v) {
				long p = 0;
				long time = 0;				
	
				currentPic = 1;
				Log.d(toString(), "DrawableAnimatorrocko1 startet mi current pic" + currentPic);
				// _run is set true by the caller before execute and cleared by this loop itself at
				// the end.
				while (_run) {
					
					// Spins on the clock until 100 ms have passed; the background thread stays
					// busy instead of sleeping.
					time = System.currentTimeMillis();
					
					// 100 ms pro bild warten
					while (p < 100) {
						p = System.currentTimeMillis() - time;
					}
					p = 0;
					pictureChangeHandlerMann.sendEmptyMessage(0);
					
					// Trace: counting up, the step from 8 gives 9; at 9, mann turns true and the
					// count falls to 8, then down to 2 and 1. At 1 the loop stops, and the final
					// decrement leaves currentPic at 0.
					if (currentPic == 9){
						 
						mann = true;
					}
					
					if (!mann) currentPic++;
					if (currentPic == 1){
						_run = false;
					}
					if (mann){
						currentPic--;
					
					}
				}
				return null;
			}
		}
	}
}
