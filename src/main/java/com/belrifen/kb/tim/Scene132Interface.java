/*
 * Runs one page of an illustrated story as a support Fragment. It scales a background to fill the
 * screen, places overlay images, plays narration over looping background music, animates the
 * overlays and reacts to taps and page swipes. The host steers it by sending messages: "switch"
 * bundles to the narrator, sound and autoplay handlers, and empty messages to the first-swipe and
 * stop handlers. It turns pages by sending a "direction" bundle to the gesture handler it was
 * given. onCreateView builds views and players, onStart places the images once and starts
 * animations 800 ms later, and onPause/onResume release and rebuild both players. The flags
 * soundOn, sprecherOn, autoPlay, inscene and next, plus teilBListener, are shared by all of these
 * paths.
 */
package com.belrifen.kb.tim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
 * The interface declares nothing of its own and only nests the Scene132 fragment class.
 */
public interface Scene132Interface {

	/**
	 * Width, height, the two host handlers and the initial switch states arrive only through the
	 * constructor, and onCreateView reads them, so they must be set before the view is built.
	 */
	class Scene132 extends Fragment {
	    static final String PACKAGE = "com.belrifen.kb.tim";
		// Bildschirm-Breite und -Höhe, Daten zur Skalierung
		int w;
		int h;
		/**
		 * Set in onCreateView from the bgszene1 bitmap and passed unchanged to every
		 * PictureTools.placeImage call in platziereBilder.
		 */
		float zoomFaktor, hgW, hgH;
		/**
		 * Gate for background taps: a tap clears it and a Timer sets it back after 2000 ms, so
		 * further taps in that window do nothing.
		 */
		boolean drueck = true;

		// ImageViews
		ImageView szene132_blume;
		ImageView szene132_haare1;
		ImageView szene132_wolke;
		ImageView textalarm;
		ImageView bg;
		Button textbutton;
		ImageView szene132_haare2;
		ImageView szene132_haare3;
		ImageView szene132_schal1;
		ImageView szene132_schal2;
		ImageView szene132_hand;

		String bildnamerocko1;

		// Sub-Scene
	    View scene;
	    
		// ImageManager
		ImageManager myImages;
				
		// Handler
		Handler gHandler;
		Handler VorhangAufHandler;
 
		// Gestendetektor
		GestureDetector gestureDetector;
		/**
		 * On a recognised gesture it sets inscene to false, which stops later volume changes to
		 * the background music.
		 */
		View.OnTouchListener gestureListener;
		
	    SoundManager mSoundManager; // Soundmanager fuer Sound FX
		MediaPlayer stimme; // Erzählerstimme
		MediaPlayer hintergrund; // Hintergrundmusik
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		MediaPlayer.OnCompletionListener teilBListener;
		/**
		 * Set by the first swipe; after that a background tap plays sound 5 instead of thunder,
		 * vibration and the cloud bounce.
		 */
		boolean next = false;
			
		// Sound etc. On/Off
	    boolean autoPlay = false; 
	    boolean soundOn = true;
	    boolean sprecherOn = true;
	    /**
	     * While true, narration ducks the music to 10% and the end of narration raises it back to
	     * full.
	     */
	    boolean inscene = true;
	    
	    // Scene is placed?
		boolean placed = false;
		
		// Offsets
		int offsetH, offsetB;
		
		int countrocko = 0;
			
		///////////
		// TEXT
		///////////
		SlidingDrawer textDrawer;
		
		///////////
		// HANDLER
		///////////
	    /** HANDLER: Bekommt Nachricht wenn der Sprecher On/Off geschaltet wird */
	    public final Handler sprecherHandler = new Handler() {
	    	// Any "switch" value other than "ON" counts as off. On resumes narration and ducks the
	    	// music, then installs a listener that only restores full volume. That listener
	    	// replaces whichever one was set before, including the autoplay listener.
	    	@Override public void handleMessage (Message msg){
	    		Bundle b = msg.getData();
	    		Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
	    		if (b.getSerializable("switch").equals("ON")) {
	    			sprecherOn = true;
	        		if (stimme!=null) stimme.start();
	        		if (inscene&& hintergrund!=null&&sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
					if (stimme!=null){
						stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override public void onCompletion(MediaPlayer mp) {
									if (inscene && hintergrund!=null) hintergrund.setVolume(1, 1);
								}
						});
					}

	    		}
	    		else {
	    			sprecherOn = false;
	    			// pause keeps the playback position, so a later ON resumes from that point.
	    			if (stimme.isPlaying()) stimme.pause();
	    			if (inscene && hintergrund!=null) hintergrund.setVolume(1, 1);
	    			
	    		}
	    	}
	    };
	    
	    /** HANDLER: Bekommt Nachricht wenn Sound OnOff Button gewechselt wird */
	    public final Handler tonHandler = new Handler() {
	    	// ON starts or resumes the music from its paused position. OFF stops every sound
	    	// effect and pauses the music; the narration is left alone.
	    	@Override public void handleMessage (Message msg){
	    		Bundle b = msg.getData();
	    		Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
	    		if (b.getSerializable("switch").equals("ON")) {
	    			if (hintergrund!=null) hintergrund.start();
	    			soundOn = true;
	    		}
	    		else {
	    			soundOn = false;
	    			mSoundManager.stopAllSounds();
	    			if (hintergrund!=null) {
	    				if (hintergrund.isPlaying()) hintergrund.pause(); 
	    			}
	    		}
	    	}
	    };

	    /** HANDLER: Bekommt Nachricht wenn Autoplay On/Off-Button gedrückt wird */
	    public final Handler autoPlayHandler = new Handler() {
	    	// Turning autoplay on also forces the narrator on. Its completion listener checks
	    	// autoPlay only when narration ends, so switching autoplay off afterwards makes the
	    	// end of narration restore full volume instead of turning the page.
	    	@Override public void handleMessage (Message msg){
	    		Bundle b = msg.getData();
	    		Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));
	    		if (b.getSerializable("switch").equals("ON")) {
	    			autoPlay = true;
	    			sprecherOn = true;
	    			
					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override public void onCompletion(MediaPlayer mp) {
							Log.i(this.toString(), "Erster Text aus");
							Log.i(this.toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
			    				Message msg = gHandler.obtainMessage();
			    	    		Bundle b = new Bundle();
			    	    		// Same bundle as the right page button, so the end of narration
			    	    		// turns the page as that button would.
			    	    		b.putString("direction", "RIGHT2LEFT");
			    	    		msg.setData(b);
			    	    		gHandler.sendMessage(msg);						
							}
							else if(inscene&&hintergrund!=null) hintergrund.setVolume(1, 1);
						}
					});
					
					// Started only if not already playing, so an ongoing narration is not
					// restarted.
					if (!stimme.isPlaying()) stimme.start();
	    		}
	    		else {
	    			autoPlay = false;
	    		}
	    	}
	    };
	    
	    /** HANDLER: Startet Animationen */
	    final Handler aniStartHandler = new Handler() {
	    	// Triggered from a Timer thread through this handler, so all view and animation work
	    	// runs on the handler's own thread. It uses the views created in platziereBilder,
	    	// which must therefore have run first.
	    	@Override public void handleMessage (Message msg){
	    		// a page closed before its start has no activity any more
	    		if (getActivity()==null) return;
				Animation blumealphaani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene131blumedreh);
				szene132_blume.startAnimation(blumealphaani);
				
				Animation schal1ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132schal1);
				szene132_schal1.startAnimation(schal1ani);
				
				Animation schal2ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132schal2);
				szene132_schal2.startAnimation(schal2ani);
				
				Animation handani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132hand);
				// Keeps the hand at the animation's final state once it ends.
				handani.setFillAfter(true);
				szene132_hand.startAnimation(handani);
				
				Animation haar1ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132haar1);
				szene132_haare1.startAnimation(haar1ani);

				Animation haar2ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132haar2);
				szene132_haare2.startAnimation(haar2ani);
				
				Animation haar3ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132haar3);
				szene132_haare3.startAnimation(haar3ani);
			
				// One Timer serves every 2-second reset scheduled by the background tap listener.
				final Timer drueckTimer = new Timer();
				
				bg.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View view) {
						 if (drueck) {
							 drueck = false;
							 drueckTimer.schedule(new TimerTask() {							
									@Override
									public void run() {
										drueck = true;							
									}
								}, 2000);
							 // Before the first swipe, a tap vibrates for 1000 ms and plays
							 // thunder (sound 4), but only when sound is on. The cloud bounce
							 // plays either way.
							 if (next) { if (soundOn) mSoundManager.playSound(5); }
							 else {
								 Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
								 if (soundOn) 	v.vibrate(1000);
								 if (soundOn) mSoundManager.playSound(4);								 
								 Animation wolkeani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132wolkebounce);
								 szene132_wolke.startAnimation(wolkeani);
							 }
						 }
					 }
				});	
	    		
				// The cloud tap is not gated by drueck, and it vibrates for only 500 ms.
				szene132_wolke.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View view) {
						 
						 {
							 Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
							 if (soundOn) 	v.vibrate(500);
							 if (soundOn) mSoundManager.playSound(4);								 
							 Animation wolkeani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132wolkebounce);
							 szene132_wolke.startAnimation(wolkeani);
						 }
					 }
				});
	    	}
	    };
	    	    
	    /** HANDLER: Stoppt Animationen */
	    final Handler aniStopHandler = new Handler() {
	    	// Expects platziereBilder to have filled the image fields. The image manager is set
	    	// inactive and the animations are cleared before the bitmaps are recycled, and the
	    	// sound effects are stopped last.
	    	@Override public void handleMessage (Message msg){
	    		
	    		// Animationen stoppen und so gut wie moeglich aufraeumen
				myImages.setActive(false);
				szene132_haare1.clearAnimation();
				szene132_haare2.clearAnimation();
				szene132_haare3.clearAnimation();
				szene132_blume.clearAnimation();
				szene132_schal1.clearAnimation();
				szene132_schal2.clearAnimation();
				szene132_wolke.clearAnimation();

				bg.clearAnimation();
				textalarm.clearAnimation();
				textalarm.clearAnimation();
				textbutton.clearAnimation();		
				
				myImages.recycleBitmaps();
				mSoundManager.stopAllSounds();
	    	}	
	    };
	    
	    /** HANDLER: Szene wird gewechselt. Hier uebergeben wir unseren Texte */
	    final Handler firstSwipeHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {  
				
				Log.i(this.toString(), "FIRST SWIPE");
				next = true;
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);				
				// Setting the background resource again gives a fresh AnimationDrawable. Posting
				// AnimStarter starts it through the view's message queue instead of immediately.
				textalarm.setBackgroundResource(R.anim.buttonbg);
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);
				
				if (textDrawer.isOpened()) textDrawer.close();
			
				// Stimme auf den zweiten Text umschalten
				if (stimme!=null){
					if (stimme.isPlaying()) stimme.stop();
					// The old player is stopped and released before the field is reassigned, so
					// its resources are not kept.
					stimme.release();
					stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene132b);
					// The listener is also stored in teilBListener, which onResume uses both as
					// the sign that part b is current and as the listener to reattach.
					stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {
						@Override public void onCompletion(MediaPlayer mp) {
							Log.i(this.toString(), "Erster Text aus JETZT");
							Log.i(this.toString(), "AutoPlay " + autoPlay);
							if (autoPlay) {
			    				Message msg = gHandler.obtainMessage();
			    	    		Bundle b = new Bundle();
			    	    		b.putString("direction", "RIGHT2LEFT");
			    	    		msg.setData(b);
			    	    		gHandler.sendMessage(msg);						
							}
							else if(inscene&&hintergrund!=null) hintergrund.setVolume(1, 1);
						}
					});
			        if (sprecherOn) stimme.start();
	        		// Ducks the music to 10% only while narration is actually playing in the
	        		// scene.
	        		if (inscene&&hintergrund!=null&&sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
				}
				// Looked up through the activity, so it finds the text view only while the scene
				// is attached to the activity's view tree.
				TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene132b));
				textszene1.setText(marked_upText);
			
				szene132_haare1.clearAnimation();
				szene132_haare2.clearAnimation();
				szene132_haare3.clearAnimation();
				// Overlays were added to this same layout in platziereBilder, so they move with
				// it. setFillAfter keeps the final framing after the animation ends.
				RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
				Animation camera1Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene132camera);
				camera1Ani.setFillAfter(true);
				gesamtBild.startAnimation(camera1Ani);
			}
		};
	    
		
        /** Constructor */
		public Scene132(int width, int height, Handler gestureHandler, Handler vorhangaufHandler, boolean apOn, boolean sOn, boolean spOn) {
			// onCreateView needs w, h and gHandler, and platziereBilder needs VorhangAufHandler,
			// so all of them come from here.
			w = width;
			h = height;
			autoPlay = apOn;
			soundOn = sOn;
			sprecherOn = spOn;
	    	gHandler = gestureHandler;
	    	VorhangAufHandler = vorhangaufHandler;
	    }
		
	    
	    // GETTER & SETTER
	    public Handler getAniStopHandler() {
	    	// The host sends to this handler to stop animations, recycle bitmaps and stop effects.
	    	return aniStopHandler;
	    }
	    
	    /**
	     * The host sends to this handler on the first swipe to switch to the second part.
	     */
	    public Handler getFirstSwipeHandler() {
	    	return firstSwipeHandler;
	    }
	    
		
		/** Baut die View des Fragments auf */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 

			// Instantiate the ImageManager Class
			myImages = new ImageManager(getActivity());

	        //////////////////////
	        // SczenenHG
	        //////////////////////
	        
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);

	        // Skalieren: Das Bild wird nicht verzerrt, sondern so skaliert, dass es den
			// Bildschirm ganz ausfuellt. Ueberstehende Bereiche werden dabei verdeckt.
			hgW = hg.getWidth();
			hgH = hg.getHeight();
	        
			// First fit the width, then fit the height if the result is too short. Example:
			// w=1280, h=800 and a 1000x600 bitmap give realHeight 768, which is less than 800, so
			// realHeight=800, realWidth≈1333.33 and zoomFaktor = 100/1000·1333.33 ≈ 133.33.
			float realWidth = w;
			float realHeight = ((float)hg.getHeight()/hg.getWidth())*realWidth;
			 if (realHeight<h){
				 realHeight= h;
				 realWidth= ((float)hg.getWidth()/hg.getHeight())*realHeight;
			 }
			 
			 // Gesture Detector definieren
		     gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
 		       
		       // Returns true only when the detector consumed the event; in that case it also sets
		       // inscene to false.
		       gestureListener = new View.OnTouchListener() {
		            public boolean onTouch(View v, MotionEvent event) {
		            	if(gestureDetector.onTouchEvent(event)){
		            		inscene=false;
		                    Log.i(this.toString(), "true");
		                    return true; 				
		            	}
		            	else
		            		return false;	
		            }           
		    	};
			
		   // Wie groß macht uns das?
		   zoomFaktor = (100.0f / (float)hg.getWidth())*realWidth;
		   Log.d(this.toString(), "ZOOMFAKTOR: " + zoomFaktor);
	       
	       	// The cast applies before the division, so the result is integer division. With the
	       	// example above, offsetB = (int)53.33 / 2 = 26 and offsetH = 0: half of the overhang
	       	// on each side.
	       	offsetH =  (int) (realHeight-h)/2;
	        offsetB =  (int) (realWidth-w)/2;
	        
			//////////////////////////////////////////////////////////////
			// SCENE BUILDING
			//////////////////////////////////////////////////////////////
			
			// Instantiate the View Class
			scene = inflater.inflate(R.layout.scene, container, false ); 

			///////////
			// HINTERGRUENDE BUTTONS
			///////////
			
			Button left = (Button) scene.findViewById(R.id.pageLeft);
		    // The direction strings are what gHandler reads: LEFT2RIGHT from the left button and
		    // RIGHT2LEFT from the right one.
		    left.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View view) {

			    	  Message msg = gHandler.obtainMessage();
			    	  Bundle b = new Bundle();
			    	  b.putString("direction", "LEFT2RIGHT");
			    	  msg.setData(b);
			    	  gHandler.sendMessage(msg);
			      }
			 });
			
			Button right = (Button) scene.findViewById(R.id.pageRight);
		    right.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View view) {

			    	  Message msg = gHandler.obtainMessage();
			    	  Bundle b = new Bundle();
			    	  b.putString("direction", "RIGHT2LEFT");
			    	  msg.setData(b);
			    	  gHandler.sendMessage(msg);
			      }
			 });
		    
		    //////////
		    // SOUNDS LADEN UND STARTEN
		    //////////
		    mSoundManager = new SoundManager();
		    // initSounds must come before loadSounds, which registers IDs 1 to 5; the handlers
		    // play those sounds by number.
		    mSoundManager.initSounds(getActivity().getBaseContext());
		    loadSounds();
		    
		    //////////////////////
		    // Mediaplayer einbinden (Stimme)
		    //////////////////////
			if (stimme==null){
				// Created only when no player exists. MediaPlayer.create returns null on failure,
				// hence the guards. Nothing starts here, because onResume, which follows, releases
				// this player and builds its own.
				stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene132a);
				if (stimme!=null) stimme.setLooping(false);
				if (stimme!=null) stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override public void onCompletion(MediaPlayer mp) {
							if (autoPlay) {
			    				Message msg = gHandler.obtainMessage();
			    	    		Bundle b = new Bundle();
			    	    		b.putString("direction", "RIGHT2LEFT");
			    	    		msg.setData(b);
			    	    		gHandler.sendMessage(msg);
							}
							else if(inscene&&hintergrund!=null) hintergrund.setVolume(1, 1);
						}
				});
			}
			// Mediaplayer einbinden (Hintergrund)
			if (hintergrund==null){
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.amberg);
				// Looping keeps the music going until it is paused or released.
				if (hintergrund!=null) hintergrund.setLooping(true);
			}

		       		       
		    ///////////
		    // SLIDER
		    ///////////
			
			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
			// The same view as textbutton (R.id.handleBtn). Its label switches between the close
			// and the open text.
			final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
			
			textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				@Override
				public void onDrawerOpened() {
				    if (soundOn) mSoundManager.playSound(2);
					drawerHandler.setText(getResources().getString(R.string.slider_close));
					
					textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
					// Assumes the background is still the AnimationDrawable set in onCreateView or
					// by the first swipe.
					AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
					alarmani.stop();
					
					textalarm.setVisibility(View.INVISIBLE);
				}
			});
			
			textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				@Override
				public void onDrawerClosed() {
				    if (soundOn) mSoundManager.playSound(3);
					drawerHandler.setText(getResources().getString(R.string.slider_text));
				}
			});
									
			/////////
			// Text
			/////////
			
			// Schriftart laden
			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
			TextView textszene1 = (TextView) scene.findViewById(R.id.text);
			textszene1.setTypeface(tf_bc);
			
			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			// setTextSize(float) uses scaled pixels.
			textbutton.setTextSize(20);
			
			// Stelle den ersten Text ein
			Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene132a));
			// Part a text. The first swipe replaces it with textSzene132b.
			textszene1.setText(marked_upText);
			
			////////////////////////
			// ANIMATED BACKGROUND
			//////////////////////
			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);
			
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
			// Posted so the frame animation starts through the view's queue, not during view
			// creation.
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);
				
			//////////////////////////////////////////////////////////////
			//////////////////////////////////////////////////////////////
			
	        return scene;
	    }
		
		/** Diese Methode wird gestartet wenn das Fragment sichtbar wird; platziert die Bilder beim ersten Mal */
		@Override 
		public void onStart() {
		  super.onStart();
		  
		  Log.i(this.toString(), "onSTART");
		  Log.i(this.toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
		  
		  // placed makes images load only once per instance, while the image manager is switched
		  // active on every start and inactive in onStop.
		  if (!placed) platziereBilder();
		  myImages.setActive(true);
		  
		  Log.i(this.toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());

		};


		/** Diese Methode wird ausgefuehrt wenn das Fragement nicht mehr sichtbar ist: Z.B. Szenenwechsel */
		@Override 
		public void onStop() {
		  super.onStop();
		  
		  Log.i(this.toString(), "onSTOP");
		  
		  myImages.setActive(false);
		}

		
		
		private void loadSounds() {
	        // These IDs are used by number elsewhere: 2 and 3 by the drawer, 4 for thunder and 5
	        // for a tap after the first swipe.
	        mSoundManager.addSound(1, R.raw.turnpage);
	        mSoundManager.addSound(2, R.raw.draweropen);
	        mSoundManager.addSound(3, R.raw.drawerclose);
	        mSoundManager.addSound(4, R.raw.donner);
	        mSoundManager.addSound(5, R.raw.textszene13b1);

	    }
		
		/** Diese Methode wird aufgerufen, wenn das Fragment wieder aktiv wird. */
		@Override
		public void onResume() {
			super.onResume();
			
			// Die in onPause (oder beim ersten Mal in onCreateView) erzeugte Hintergrundmusik
			// freigeben und neu erzeugen; starten nur wenn soundOn
			if (hintergrund!=null){
				// The fields still refer to the players released in onPause, or to the ones made
				// in onCreateView on the first resume. Each one is replaced with a new player, so
				// the music restarts from the beginning.
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.amberg);
				if (hintergrund!=null) hintergrund.setLooping(true);
				if (hintergrund!=null&&soundOn) hintergrund.start();
			}
			
			// Die Stimme ebenso neu erzeugen; starten nur wenn sprecherOn
			if (stimme!=null){
				// The voice of the part shown is likewise recreated after its release, and plays
				// when the narrator is on. The same ducking and autoplay completion logic is
				// attached.
				stimme.release();
				// Part b if the first swipe has happened (teilBListener set), part a otherwise.
				// Narration restarts from its beginning.
				stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene132a : R.raw.szene132b);
				if (stimme!=null) stimme.setLooping(false);
				if (stimme!=null&&sprecherOn) stimme.start();
	        	// Ducks according to the narrator switch, even if creating the player failed.
	        	if (inscene&&hintergrund!=null&&sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
				if (stimme!=null){
					stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override public void onCompletion(MediaPlayer mp) {
								Log.i(this.toString(), "Erster Text aus");
								Log.i(this.toString(), "AutoPlay " + autoPlay);
								if (autoPlay) {
				    				Message msg = gHandler.obtainMessage();
				    	    		Bundle b = new Bundle();
				    	    		b.putString("direction", "RIGHT2LEFT");
				    	    		msg.setData(b);
				    	    		gHandler.sendMessage(msg);
								}
								else if(inscene&&hintergrund!=null) hintergrund.setVolume(1, 1);
							}
					});
				}
				// In part b the stored listener replaces the one just set; both turn the page
				// under autoplay and otherwise restore the volume.
				if (stimme!=null&&teilBListener!=null) stimme.setOnCompletionListener(teilBListener);
			}
		}
		
	    /** Diese Methode wird von Android aufgerufen, wenn das Fragment wieder verlassen wird */
		@Override
	    public void onPause() {
	        super.onPause();

	        // Both players are released here, and onResume recreates them. The fields keep
	        // pointing at the released players until then.
	        if (hintergrund!=null) hintergrund.release();
	        if (stimme!=null) stimme.release();

	        Log.d(this.toString(), "CLEAN UP SOUND");
	        mSoundManager.stopAllSounds();
	    }
	    
		/** Diese Methode platziert die ganzen Bilder */
		private void platziereBilder() {
			
			// Set first, so onStart never places the images twice.
			placed = true;
			
	        //////////////////////
	        // SczenenHG
	        //////////////////////
	        
			bg = (ImageView) scene.findViewById(R.id.szeneBg);
			Log.i(this.toString(), "Loading images...");
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene13b));
	        
			szene132_wolke = new ImageView(getActivity());
			PictureTools.placeImage(szene132_wolke, myImages.getBitmap(R.drawable.szene132_wolke), 0.051f, 0f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
	 
	        szene132_blume = new ImageView(getActivity());
	        PictureTools.placeImage(szene132_blume, myImages.getBitmap(R.drawable.szene132_blume), 0.5834f, 0.224444f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

	        szene132_hand = new ImageView(getActivity());
	        PictureTools.placeImage(szene132_hand, myImages.getBitmap(R.drawable.szene132_hand), 0.43858f, 0.348888f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
	        
	        szene132_haare1 = new ImageView(getActivity());
	        // The three hair views share one bitmap and one position and differ only in the
	        // animation aniStartHandler gives each.
	        PictureTools.placeImage(szene132_haare1, myImages.getBitmap(R.drawable.szene132_haare), 0.3173f, 0.343333f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
	 
	        szene132_haare2 = new ImageView(getActivity());
	        PictureTools.placeImage(szene132_haare2, myImages.getBitmap(R.drawable.szene132_haare), 0.3173f, 0.343333f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

	        szene132_haare3 = new ImageView(getActivity());
	        PictureTools.placeImage(szene132_haare3, myImages.getBitmap(R.drawable.szene132_haare), 0.3173f, 0.343333f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

	        szene132_schal1 = new ImageView(getActivity());
	        PictureTools.placeImage(szene132_schal1, myImages.getBitmap(R.drawable.szene132_schal1), 0.6094f, 0.74f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

	        szene132_schal2 = new ImageView(getActivity());
	        PictureTools.placeImage(szene132_schal2, myImages.getBitmap(R.drawable.szene132_schal2), 0.6141f, 0.733333f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
	        	        
	        // VORHANG OEFFNEN
			VorhangAufHandler.sendEmptyMessage(0);
	        
	        //////////////////////////////
			// Animationen anschalten
			///////////////////////////
	        Timer aniTimer = new Timer();
			// aniStartHandler runs 800 ms later; if the page has closed by then, it returns early
			// because getActivity() is null.
			aniTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);			
				}
			}, 800);
		}
	}
}
