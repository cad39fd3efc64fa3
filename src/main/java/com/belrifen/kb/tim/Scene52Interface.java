/*
 * Shows one storybook page as a Fragment: a background with four overlay images, frame-by-frame
 * animations, narration, looped ambient sound and a sliding text drawer. onCreateView sizes the
 * background to cover the screen and sets up the buttons and players. onStart places the images
 * once, which signals VorhangAufHandler and, 800 ms later, starts the animations through
 * aniStartHandler. Background AsyncTasks step shared frame counters and post empty messages, and
 * UI-thread handlers read those counters and swap bitmaps while the ImageManager is active.
 * Outside handlers switch narrator, sound and autoplay, stop the animations, and on the first
 * swipe replace part a of the text and narration with part b.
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
 * Serves only as a namespace for the nested Scene52 fragment class; it declares no methods of its
 * own.
 */
public interface Scene52Interface {

	/**
	 * Keeps all state in package fields shared by lifecycle callbacks, Message handlers and the
	 * animator tasks. The constructor must supply the screen size and gHandler before onCreateView
	 * runs, because the gesture detector and every page-turn path post to gHandler.
	 */
	class Scene52 extends Fragment {
	
		/**
		 * bg is the inflated szeneBg view and takes the tap that replays the beak animation. The
		 * four szene52_ overlays are not inflated: platziereBilder creates them in code.
		 */
		ImageView bg, vorhang, szene52_hals, szene52_schnabel, szene52_wasser, szene52_schwanz;
	    View scene;  	       
	    RelativeLayout layervorhang;
	   
	    
	    // Contains and scrolls the two scenee-layer 
	    ContainerView vorhangConScroll;
	    /**
	     * Effect ids registered in loadSounds: 1 page turn, 2 drawer open, 3 drawer close, 4 and 5
	     * the tap clips for part a and part b.
	     */
	    SoundManager mSoundManager;
		
	  //Vorhang-Animation 
	  	Animation VorhangAni;
	  	Animation VorhangwegAni; 
	  	/**
	  	 * Its active flag gates every frame handler. onStart sets it, onStop clears it, and
	  	 * aniStopHandler clears it and also recycles the bitmaps.
	  	 */
	  	ImageManager myImages;
	  	
	  	// Seitenteile
	  	ImageView seitenteillinks, seitenteilrechts;
	  	Animation seitenteillinksAni;
	  	Animation seitenteillinkswegAni;
	  	Animation seitenteilrechtsAni;
	  	Animation seitenteilrechtswegAni;
	  	
	  	//Touch-Event
	 	 GestureDetector gestureDetector;
	 	 View.OnTouchListener gestureListener; 
	 	 
	 	 /**
	 	  * Screen size in pixels from the constructor; onCreateView scales the background to cover
	 	  * it.
	 	  */
	 	 int w, h;
	 	 
		// Höhen- und Breitenkorrekturfaktoren für Hintergrund
	 	float hgW, hgH;
	 	
	 	// Zusatzwerte für Zoom
	 	float zoomFaktor;
	 	/**
	 	 * Half of the scaled background's overflow beyond the screen width (offsetB) and height
	 	 * (offsetH). Both are passed to PictureTools.placeImage together with zoomFaktor.
	 	 */
	 	int offsetB;
	 	int offsetH;
	  	
	  	
	  	// Mediaplayer für Stimme und Hintergrund
		MediaPlayer stimme;
		MediaPlayer hintergrund;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		MediaPlayer.OnCompletionListener teilBListener;
		
		/**
		 * Guards platziereBilder, so the images are placed, the curtain signalled and the
		 * animation timer started only once per instance, although onStart can run many times.
		 */
		boolean placed = false;
		 /**
		  * True while a tap on bg may start the beak animation. A tap clears it, and a Timer sets
		  * it again 2500 ms later.
		  */
		 boolean drueck = true;
		 
		 // Steuerung -> wird von Main geändert
		 boolean autoPlay = false;
		 /**
		  * soundOn gates the effects and the ambient player; sprecherOn gates the narration
		  * player.
		  */
		 boolean soundOn=true;
		 boolean sprecherOn=true;
		 
		/**
		 * Cleared once the gesture detector consumes a touch. Every callback in this class that
		 * changes the ambient volume checks it first, so after a swipe they leave the volume
		 * alone.
		 */
		boolean inscene = true;
		
		/**
		 * Ein = true, aus = false
		 */
		boolean next= false;
		
		// use to reference the correct image for the animation
		int currentPicVogel1 = 1; 
  	    boolean vogel1count = false; // first count upwards, change to downwards animation
		/**
		 * Only aniStopHandler clears this, so the tail animation loops until the page is stopped.
		 */
		boolean vogel1_run = true; 
		
		/**
		 * Same scheme as Vogel1, but the counter only spans frames 1 to 3.
		 */
		int currentPicVogel2 = 1;
		boolean vogel2count= false;
		boolean vogel2_run= true;

		/**
		 * Unlike the two Vogel tasks, the elephant task clears elephant_run itself after one pass
		 * up and down. The bg tap resets both flags before it starts a new task.
		 */
		boolean elephantcount = false; // first count upwards, change to downwards animation
		boolean elephant_run = true;
		int currentPicElephant = 1; // use to reference the correct image for the animation
		
	    // Bildnamen
  		String bildnamerocko1, bildnameElephant, bildnameVogel1, bildnameVogel2;
  		
  		// Laufende Animationen
  		DrawableAnimatorElephant ElephantAni;
  		/**
  		 * References to the most recently started tasks. The loops end through the _run fields of
  		 * the scene, not through these references.
  		 */
  		DrawableAnimatorVogel1 Vogel1Ani;
  		DrawableAnimatorVogel2 Vogel2Ani;
	
		/** 
	     * Create a new Handler to change the image to the next one
	     * This must be done in the handler that lies inside of the thread
	     * If done in the AsyncTask-class, an exception will be thrown
	     */ 
	    public final Handler pictureChangeHandlerElephant = new Handler() {
	        @Override
	        public void handleMessage(final Message msg) {
	        	// Messages carry no frame number. The handler reads currentPicElephant when it
	        	// runs on the UI thread, and by then the background loop may have moved on. The
	        	// range check drops stale values such as the trailing 0. Once the stop handler
	        	// has run, isActive() is false and nothing more is drawn.
	        	if(myImages.isActive() && currentPicElephant <= 12 && currentPicElephant >= 1){
	        		    // call the next picture
                                    
	        		   szene52_schnabel.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameElephant+currentPicElephant, 
	        				"drawable",
	        				PACKAGE)));
                        
	        	}
	        }
	    };
	
		/** 
	     * Create a new Handler to change the image to the next one
	     * This must be done in the handler that lies inside of the thread
	     * If done in the AsyncTask-class, an exception will be thrown
	     */ 
	    public final Handler pictureChangeHandlerVogel1 = new Handler() {
	        @Override
	        public void handleMessage(final Message msg) {
	        	// The prefix comes from aniStartHandler, so frame 7 resolves to the drawable named
	        	// szene5b_schwanz7 through getIdentifier in PACKAGE, and ImageManager then
	        	// supplies its bitmap.
	        	if(myImages.isActive() && currentPicVogel1 <= 12 && currentPicVogel1 >= 1){
	        		     // call the next picture
                                   
	        		   szene52_schwanz.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameVogel1+currentPicVogel1, 
	        				"drawable",
	        				PACKAGE)));
                        
	        	}
	        }
	    };
	    
	    /**
	     * Draws onto szene52_wasser, using the szene5b_wasser prefix that aniStartHandler sets.
	     */
	    public final Handler pictureChangeHandlerVogel2 = new Handler() {
	        @Override
	        public void handleMessage(final Message msg) {
	        	// The range 1 to 3 matches the whole ping-pong of Vogel2Ani.
	        	if(myImages.isActive() && currentPicVogel2 <= 3 && currentPicVogel2 >= 1){
	        			  // call the next picture
                              
	        			  szene52_wasser.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameVogel2+currentPicVogel2, 
	        				"drawable",
	        				PACKAGE)));
                       
	        	}
	        }
	    };

	    /*
	     * Erstellt  den TextSchieber auf der Seite
	     */
	    SlidingDrawer textDrawer;
	    
	    /*
	     * Handle and text button
	     */
	    Button textbutton;
	    
	    /*
	     * Name des Hauptpakets
	     */
	    final static String PACKAGE = "com.belrifen.kb.tim";
	    

	    /**
	     * Erstellt eine Instanz der Szene
	     * 
	     * Autoplay und Sound werden von außen über diesen Ruling geändert
	     * Standard : alles an
	     * 
	     * @param w Bildschrimbreite
	     * @param h Bildschirmhöhe
	     * @param GestureHandler: Handler, um von szene1 auf vorhang zuzugreifen
	     * @param VorhangHandler: Handler, um von szene1 auf vorhang zuzugreifen
	     */
		 public Scene52(int w, int h, Handler gestureHandler, Handler vorhangAufHandler,boolean autoPlay, boolean soundOn, boolean sprecherOn) {
			 this.w = w;
			 this.h = h;
			 this.autoPlay = autoPlay;
			 this.soundOn =soundOn;
			 this.sprecherOn = sprecherOn;
			 // gHandler receives direction bundles (LEFT2RIGHT or RIGHT2LEFT) from the buttons and
			 // from every autoplay completion listener. VorhangAufHandler receives one empty
			 // message when the images are placed.
			 this.gHandler = gestureHandler;
			 this.VorhangAufHandler = vorhangAufHandler;
		 }
		 
		 /**
		 * Handler, der die Blätterrichtung empfängt
		 */
		Handler gHandler;
		
		/**
		 * Handler für die Bildanpassung beim AUFgehenden Vorhang
		 */
		Handler VorhangAufHandler;
		
		/**
		 * Lets the owner stop this page's frame animations, effects and bitmaps.
		 */
		public Handler getAniStopHandler(){
			return aniStopHandler;
		}
		
		/**
		 * Lets the owner switch this page from part a to part b.
		 */
		public Handler getFirstSwipeHandler(){
			return firstSwipeHandler;
		}
		
		 /**
		  * Expects a Bundle whose "switch" entry is present; "ON" turns the narrator on and any
		  * other value turns it off. ON resumes the current narration, ducks the ambient sound to
		  * 10% and installs a listener that only restores full volume. From then on, a finished
		  * narration no longer turns the page, even with autoplay on.
		  */
		 public final Handler sprecherHandler = new Handler() { 
			    public void handleMessage(Message msg) { 
			      Bundle b = msg.getData();
			      Log.i(toString(),"MESSAGE: "+b.getString("switch"));
			      if(b.getSerializable("switch").equals("ON")){
			    	  sprecherOn= true;
			    	  if(stimme != null) stimme.start();
			    	  if ((inscene && hintergrund != null)&& sprecherOn){
				       	 hintergrund.setVolume(0.1f,0.1f);  
				       	 }
			    	  if(stimme != null){
			    		  stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
     								public void onCompletion(MediaPlayer arg0) {      						
     									if (inscene && hintergrund != null){
    					      				hintergrund.setVolume(1,1);       								
    									}
     								}
			    		  });
			    	  }
	       			    	  
			      }else{
			    	  // Pausing keeps the playback position, so a later ON continues the narration
			    	  // where it stopped.
			    	  sprecherOn=false;
			    	  if(stimme.isPlaying())
			    		  stimme.pause();
			    	  if (inscene && hintergrund != null) hintergrund.setVolume(1,1);
			    	 
			      }
			    } 
			  }; 

		 /**
		  * ON restarts the looped ambient player and allows effects again. OFF stops every effect
		  * and pauses the ambient player. The narration is left to sprecherHandler.
		  */
		 public final Handler tonHandler = new Handler() { 
			    public void handleMessage(Message msg) { 
			      Bundle b = msg.getData();
			      Log.i(toString(),"MESSAGE: "+b.getString("switch"));
			      if(b.getSerializable("switch").equals("ON")){
			    	  if(hintergrund != null) hintergrund.start();
			    	  soundOn=true;
	       			    	  
			      }else{
			    	  soundOn=false;
			    	  mSoundManager.stopAllSounds();
			    	  if (hintergrund!=null && hintergrund.isPlaying()) hintergrund.pause();
			    	 
			      }
			    } 
			  }; 
			  
			   /**
			    * ON also forces the narrator on and installs a listener that turns the page when
			    * the narration ends while autoPlay is still true. A narration that is already
			    * playing is not restarted. OFF only clears the flag, so the installed listener
			    * then restores the volume instead of turning the page.
			    */
			   public final Handler autoPlayHandler = new Handler() { 
				    public void handleMessage(Message msg) { 
				      Bundle b = msg.getData();
				      Log.i(toString(),"MESSAGE: "+b.getString("switch"));
				      if(b.getSerializable("switch").equals("ON")){
				    	  autoPlay=true;
				    	  sprecherOn = true;
				    	  
				    	  stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
     								public void onCompletion(MediaPlayer arg0) {
     									Log.i(toString(),"Erster Text aus");	    									
     									Log.i(toString(),"AutoPlay "+autoPlay);
     									if (autoPlay){
     										Message msg = gHandler.obtainMessage();
	        		  						Bundle b = new Bundle();
	        		  						b.putString("direction", "RIGHT2LEFT");
	        		  						msg.setData(b);
	        		  						gHandler.sendMessage(msg); 
     									}else{
     										if(inscene && hintergrund!=null)
     											hintergrund.setVolume(1,1);       								
     									}
     								}
		    		  });
				    	  
				    	  if(!stimme.isPlaying()) stimme.start();
				    	  if ((inscene && hintergrund != null)&& sprecherOn){
		     					hintergrund.setVolume(0.1f,0.1f);  
		     			}
		       			    	  
				      }else{
				    	  autoPlay=false;
				      	}
				    } 
				  };
			  
		 /**
	     * Startet die Animationen. 
	     */
	    final Handler aniStartHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		// a page closed before its start has no activity any more
	    		if (getActivity() == null) return;
	    		// Each start gets its own Timer, which only serves the 2500 ms tap debounce below.
	    		final Timer drueckTimer = new Timer();
	    		// The prefixes must be set before the tasks run, because the frame handlers append
	    		// the current frame number to them.
	    		bildnameVogel1 ="szene5b_schwanz";
				Vogel1Ani = new DrawableAnimatorVogel1();
			      Vogel1Ani.execute("");

			    bildnameVogel2 ="szene5b_wasser";
			    Vogel2Ani = new DrawableAnimatorVogel2();
			    Vogel2Ani.execute("");
				 
				// The neck is moved by a view animation from R.anim.szene52hals rather than by
				// swapping frames.
				Animation halsani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene52hals);
				szene52_hals.startAnimation(halsani);
				
				bg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(drueck){
							drueck = false;	
							drueckTimer.schedule(new TimerTask() { 
								@Override
								public void run() {
										drueck = true;		
								} }, 2500);	
							
							// Resetting both flags lets a new task run a full pass. The previous
							// pass left elephant_run false and elephantcount true.
							elephant_run = true;
						   	elephantcount = false;
							bildnameElephant ="szene5b_schnabel";
								ElephantAni = new DrawableAnimatorElephant();
							      ElephantAni.execute("");
							      
							      // next is set by firstSwipeHandler. Before the first swipe the
							      // tap plays clip 4; afterwards it plays clip 5.
							      if(next){
							    	  if(soundOn)mSoundManager.playSound(5);
							      }else{
							    	 if(soundOn)mSoundManager.playSound(4);
							      }							      
						}
					}
				});
				
	    	}
	    };
	    
	    final Handler aniStopHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		// Clearing the active flag first makes frame messages that are still queued skip
	    		// drawing once the bitmaps below are recycled. The cleared run flags end each task
	    		// loop after its current iteration.
	    		myImages.setActive(false);	    		
	    		bg.clearAnimation();
	    		textalarm.clearAnimation();
	    		
	    		elephant_run = false;
    			vogel1_run = false;
    			vogel2_run = false;
    			
    			textalarm.clearAnimation();
    			textbutton.clearAnimation();
    			
    			// Werden hier benötigt um die Speicherbelaung zu senken
                myImages.recycleBitmaps();
                mSoundManager.stopAllSounds();
    			
	    	}
	    };
	    
	    /**
		 * Blinkender Hinweis auf den Text
		 */
		ImageView textalarm;
		
	    final Handler firstSwipeHandler = new Handler(){
	    	
			public void handleMessage(Message msg) {
				Log.i(toString(), "FIRST SWIPE");
				// Assigning teilBListener below is what makes onResume load part b and keep this
				// listener on later resumes.
				next = true;
					
				
				//Les-Animation sichtbar machen
				textalarm =(ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);	
				AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();							
				textalarm.post(new AnimStarter(buttonBg));	
				textalarm.setVisibility(View.VISIBLE);
				
				if(textDrawer.isOpened()) textDrawer.close();
				
				// teilBListener is only assigned when a narration player exists. If creation had
				// failed, it stays null and onResume keeps loading part a.
				if(stimme != null){
					if(stimme.isPlaying()) stimme.stop();
					stimme.release();
    		    	stimme= MediaPlayer.create(getActivity().getBaseContext(),
							  R.raw.szene52b);
    		    	stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer arg0) {
									Log.i(toString(),"Erster Text aus JETZT");	    									
									Log.i(toString(),"AutoPlay "+autoPlay);
									if (autoPlay){
										Message msg = gHandler.obtainMessage();
		        		  						Bundle b = new Bundle();
		        		  						b.putString("direction", "RIGHT2LEFT");
		        		  						msg.setData(b);
		        		  						gHandler.sendMessage(msg); 
									}else{
										if(inscene && hintergrund!=null)
											hintergrund.setVolume(1,1);
								}
							}
				  });
    		    	
    		    	if(sprecherOn) stimme.start();
    		    	if ((inscene && hintergrund != null)&& sprecherOn){
    					hintergrund.setVolume(0.1f,0.1f);  
    				}					
				}
				
				// The text view is found through the activity here, while onCreateView finds it in
				// the fragment's own view.
				TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene52b));
			 	textszene1.setText(marked_upText);
			 	
			 	RelativeLayout gesamtBild = (RelativeLayout)scene.findViewById(R.id.bg);
				Animation camera1Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene51camera1);
				// setFillAfter keeps the camera animation's final transform on the whole scene
				// layout after the animation ends.
				camera1Ani.setFillAfter(true);
				gesamtBild.startAnimation(camera1Ani);				
			}
	    };
	    
	    /**
	     * Erstelltes View wird als Dokument zurückgegeben
	     * Ändert die Ränder für den Scroll
	     * 
	     * Responsible for creating the view of the fragment
	     * Loads the scene layout as the view
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	    	 myImages = new ImageManager(getActivity());
	    	
	    	 
	    	 // The bitmap is loaded only to be measured; its width and height drive the scaling
	    	 // below.
	    	 Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			  //Größe des Hintergrunds speichern			 
			  hgW = hg.getWidth();
			  hgH = hg.getHeight();
			  // Scales to cover the screen: fit the width first, and fit the height instead if the
			  // height then falls short. For example, a 1000x600 bitmap on an 800x600 screen is
			  // 480 tall at width 800, which is too short, so the height becomes 600 and the width
			  // 1000.
			  float realWidth = w;
			  float realHeight = (float)hg.getHeight() / hg.getWidth() * realWidth;
			  if (realHeight < h){
				  realHeight = h;
				  realWidth = (float)hg.getWidth() / hg.getHeight() * realHeight;
			  }	
			  
	    	//Touchlistener für Horizontal
				gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));	
				// A touch that the detector consumes clears inscene and is consumed here; other
				// touches pass on.
				gestureListener = new View.OnTouchListener() {
					
					public boolean onTouch(View v, MotionEvent event) {
						if (gestureDetector.onTouchEvent(event)) {
							//Blockiert alle weiteren 
							inscene=false;
							Log.i(toString(),"true");
							return true;
						}
						return false;
					}
				};		
				// zoomFaktor is the scaled width as a percentage of the bitmap width. In the
				// example it is 100, offsetB is (1000-800)/2 = 100 and offsetH is 0. The int cast
				// applies before the division, so an overflow of 101.5 becomes 101/2 = 50.
				zoomFaktor = 100/(float)hg.getWidth()*realWidth;
				Log.d(toString(), "ZOOMFAKTOR: "+zoomFaktor);
				offsetH = (int) (realHeight-h)/2 ;
				offsetB = (int) (realWidth-w)/2 ;
				
	    	//Scene wird als Ansicht übernommen
	        scene = inflater.inflate(R.layout.scene, container, false);
	   	    	   	
			// Pageturn Buttons
			Button left=(Button)scene.findViewById(R.id.pageLeft);
			// Both buttons only post a direction bundle to gHandler: LEFT2RIGHT here and
			// RIGHT2LEFT on the right button.
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Left to Right Animation erzeugen
					// Handler mit Bundle
					Message msg = gHandler.obtainMessage();
  						Bundle b = new Bundle();
  						b.putString("direction", "LEFT2RIGHT");
  						msg.setData(b);
  						gHandler.sendMessage(msg);
				}            	
			});
			
			Button right=(Button)scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Right to Left Animation erzeugen
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("direction", "RIGHT2LEFT");
					msg.setData(b);
					gHandler.sendMessage(msg);					
				}
			});

			
			// The manager must be initialised before loadSounds registers the ids that playSound
			// uses later.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();
			
	    	
	    	// Player
		    if(stimme==null){
		    	stimme=MediaPlayer.create(getActivity().getBaseContext(),
						  R.raw.szene52a);
		    	if(stimme!=null) stimme.setLooping(false);

		    	if(stimme!=null) stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer arg0) {
								if (autoPlay){
									Message msg = gHandler.obtainMessage();
	        		  						Bundle b = new Bundle();
	        		  						b.putString("direction", "RIGHT2LEFT");
	        		  						msg.setData(b);
	        		  						gHandler.sendMessage(msg); 
								}else{
									if(inscene && hintergrund!=null)
										hintergrund.setVolume(1,1);
								}
							}
			  });	
		    }
		    
		    // The ambient player loops. onResume recreates it only when this creation succeeded.
		    if(hintergrund==null){
		    	hintergrund= MediaPlayer.create(getActivity().getBaseContext(),
						 R.raw.zoo_wasser);
		    	if(hintergrund!=null) hintergrund.setLooping(true);		    			
		    }
		    
			/***
			 * TEXTBUTTON
			 **/
			textDrawer=(SlidingDrawer)scene.findViewById(R.id.textDrawer);
	        final Button drawerHandler=(Button)scene.findViewById(R.id.handleBtn);
	        textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){

	        	   // The drawer handle text switches between the close and open strings, and
	        	   // effect 2 or 3 plays when soundOn is true.
	        	   public void onDrawerOpened()
	        	   {
	        	      // Griff zeigt nun den Schließen-Text
	        	      if (soundOn) mSoundManager.playSound(2); 
	        	      drawerHandler.setText(getResources().getString(R.string.slider_close));
	        	      
	        	      //Les-Animation unsichtbar machen
	  				textalarm =(ImageView) getActivity().findViewById(R.id.textalarm);
	  				AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
	  				alarmani.stop();
	  				textalarm.setVisibility(View.INVISIBLE);
	        	   }

	        	});
	        textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){

	        	   public void onDrawerClosed()
	        	   {
	        		   if (soundOn)mSoundManager.playSound(3); 
	        		   drawerHandler.setText(getResources().getString(R.string.slider_text));
	        		   
	        		   
	        	   }

	        	});
	        
	     // Text und Font
	        Typeface tf_bc=Typeface.createFromAsset(getActivity().getAssets(),"fonts/droidserif.ttf");
  			TextView textszene1 = (TextView) scene.findViewById(R.id.text);
  			textszene1.setTypeface(tf_bc);
  			
  			Typeface tf_dr=Typeface.createFromAsset(getActivity().getAssets(),"fonts/robotoslabbold.ttf");
  			textbutton = (Button) scene.findViewById(R.id.handleBtn);
  			textbutton.setTypeface(tf_dr);
  			textbutton.setTextSize(20);
  			
  			
  			// Marks up some text
  			Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene52a));
  			
			textszene1.setText(marked_upText);	 		
		 	
	        

			//Les-Animation sichtbar machen
			textalarm =(ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);	
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();							
			textalarm.post(new AnimStarter(buttonBg));	
			textalarm.setVisibility(View.VISIBLE);
 
	        	        
	        return scene;
	        }	    
	    
	    
    	/**
    	 * Placement needs the scene view from onCreateView and runs only the first time. Every
    	 * start reactivates the image manager so that the frame handlers draw again.
    	 */
    	@Override
	    public void onStart() {	    	    	
	    	super.onStart();

	    	
	    	Log.i(toString(), "onSTART");  
	    	Log.i(toString(),"NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize());
	    	if (!placed) platziereBilder();
	    	myImages.setActive(true);
	    	
	    	Log.i(toString(),"NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize());
	    	
	    }
    	
    	@Override
        public void onStop() {
    		super.onStop();
    		Log.i(toString(), "onSTOP");
    		// With the manager inactive, frame messages that the still-running tasks post are
    		// ignored until the next onStart.
    		myImages.setActive(false);
    		
    	}
    	
    	private void loadSounds() {
    	    mSoundManager.addSound(1, R.raw.turnpage);
    	    mSoundManager.addSound(2, R.raw.draweropen);
    	    mSoundManager.addSound(3, R.raw.drawerclose);
    	    mSoundManager.addSound(4, R.raw.textszene52a1);
    	    mSoundManager.addSound(5, R.raw.textszene52b1);
    	  }
    	
    	@Override
    	public void onResume() {
    		super.onResume();
  
    		// A new background player is created only when one existed before; it plays when sound
    		// is on. If creation failed in onCreateView, none is created here.
    		if(hintergrund != null){
    			hintergrund.release();
    			hintergrund= MediaPlayer.create(getActivity().getBaseContext(),
						 R.raw.zoo_wasser);
    	    	if(hintergrund!=null) hintergrund.setLooping(true);
    			
    	    	if((hintergrund != null)&& soundOn)
    	    		hintergrund.start();
    		}
        		if (stimme != null){
        			// Each resume starts the text of the part shown again from the beginning when
        			// the narrator is on. The previous player (released in onPause, or the one of
        			// onCreateView) is released here.
        			stimme.release();
        			// A set teilBListener means the first swipe has happened, so part b is loaded;
        			// otherwise part a is.
        			stimme= MediaPlayer.create(getActivity().getBaseContext(),
							  teilBListener == null ? R.raw.szene52a : R.raw.szene52b);
        	    	if(stimme!=null) stimme.setLooping(false);
        	    	
        		if (stimme!= null && sprecherOn) stimme.start();

        		
           		 // The ambient sound is ducked to 10% while the narration runs, and the completion
           		 // listener lifts it back.
           		 if ((inscene && hintergrund != null)&& sprecherOn){
         			hintergrund.setVolume(0.1f,0.1f);  
         		}
         		
         		// For part a this listener stays. For part b it is replaced at once by
         		// teilBListener. Both turn the page under autoplay.
         		if(stimme!=null) stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
 					public void onCompletion(MediaPlayer arg0) {
 						Log.i(toString(),"Erster Text aus");	    									
 						Log.i(toString(),"AutoPlay "+autoPlay);
 						if (autoPlay){
 							Message msg = gHandler.obtainMessage();
     								Bundle b = new Bundle();
     								b.putString("direction", "RIGHT2LEFT");
     								msg.setData(b);
     								gHandler.sendMessage(msg); 
 							}
     						if(inscene && hintergrund!=null)
     							hintergrund.setVolume(1,1);       								
 						}
         			 		  });
         		if(stimme!=null && teilBListener!=null) stimme.setOnCompletionListener(teilBListener);
    		}
    	}
    	
    	@Override
    	public void onPause() {
    		super.onPause();
    		// Both players are released but the fields keep their references. onResume replaces
    		// them with new players.
    		if((hintergrund != null)){
    			hintergrund.release();   	    	
    		}
    		if(stimme!=null){
    			stimme.release();
    		}
    		Log.d(toString(),"CLEAN UP SOUND");
    		// Effects are stopped as well, but the SoundManager is kept, so effects work again
    		// after a resume.
    		mSoundManager.stopAllSounds();    
    	}
    	
    	/**
	     * Ruft die entsprechenden Methoden auf, um die Bilder zu platzieren
	     */
		 private void platziereBilder(){
		    	// placed is set first, so a repeated onStart cannot place the images a second
		    	// time.
		    	placed=true;
		    	bg =(ImageView) scene.findViewById(R.id.szeneBg);
		    	Log.i(toString(), "Loading images...");
		    	bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene5b));
		    	
		    	szene52_schwanz = new ImageView(getActivity());
		    	// Each overlay starts with frame 1 of its animation, or the single neck image. The
		    	// frame handlers later swap bitmaps on these same views, so the views must exist
		    	// before aniStartHandler runs.
		    	PictureTools.placeImage(szene52_schwanz, 
						myImages.getBitmap(R.drawable.szene5b_schwanz1),0.74002f,0.1666666f,offsetB,offsetH, hgW, hgH,true, (RelativeLayout)scene.findViewById(R.id.bg),zoomFaktor);

		    	szene52_schnabel = new ImageView(getActivity());
		    	PictureTools.placeImage(szene52_schnabel, 
						myImages.getBitmap(R.drawable.szene5b_schnabel1),0.299407f,0.4027444f,offsetB,offsetH, hgW, hgH,true,  (RelativeLayout)scene.findViewById(R.id.bg),zoomFaktor);
		    	
		    	szene52_hals = new ImageView(getActivity());
		    	PictureTools.placeImage(szene52_hals, 
						myImages.getBitmap(R.drawable.szene5b_hals),0.5316f,0.22333f,offsetB,offsetH, hgW, hgH,true,  (RelativeLayout)scene.findViewById(R.id.bg),zoomFaktor);
		    	
		    	szene52_wasser = new ImageView(getActivity());
		    	PictureTools.placeImage(szene52_wasser, 
						myImages.getBitmap(R.drawable.szene5b_wasser1),0.69175905f,0.641111f,offsetB,offsetH, hgW, hgH,true,  (RelativeLayout)scene.findViewById(R.id.bg),zoomFaktor);

		
				// Tells the owner that the images are placed. The TimerTask runs on the Timer's
				// thread, so it only posts to aniStartHandler, which then touches the views.
				VorhangAufHandler.sendEmptyMessage(0);
	   
	    	// Start the animations after 800 ms
	    		Timer aniTimer = new Timer();
	    		aniTimer.schedule(new TimerTask() {					
					@Override
					public void run() {
						aniStartHandler.sendEmptyMessage(0);
					}
				}, 800);
	       
		  }	
	  
		 

	    // Elephant animation
	    class DrawableAnimatorElephant extends AsyncTask<String, Void, Void> { 

	        boolean _run = true;
	        
	        @Override
	      protected Void doInBackground(String... urls) {      
	        long elapsedTime;
	        long startTime = System.currentTimeMillis();
	        long goalTime = 0;
	        // Each pass starts from frame 1, counting up.
	        currentPicElephant = 1;
	        while(elephant_run) {
	          startTime = System.currentTimeMillis();
	          goalTime=200;
	          // The inner loop spins until 200 ms have passed since startTime, with no sleep,
	          // before the next frame message is posted.
	          while (goalTime> 0){
	        	  elapsedTime = System.currentTimeMillis() - startTime;
	        	  goalTime=200-elapsedTime;          
	          }
	          goalTime = 0;

	          pictureChangeHandlerElephant.sendEmptyMessage(0);
	    	  
	    	  // Trace: frames 1 to 12 are sent going up, then the flag turns and 11 down to 1 are
	    	  // sent. When 1 is sent while counting down, elephant_run is cleared and the counter
	    	  // drops to 0, which ends the loop. That is 23 frames, about 4.6 s.
	    	  if(currentPicElephant==12){ 
                  elephantcount = true;
	    	  }
	    	  if(!elephantcount){
                currentPicElephant=currentPicElephant+1;
	    	  }
	    	  if(currentPicElephant==1){
                  elephant_run = false;
              }
              if(elephantcount){
                currentPicElephant=currentPicElephant-1;
               }                                         
      }              
	        return null;
	      }
	    };      

		 // Vogel 1 Animation
	    class DrawableAnimatorVogel1 extends AsyncTask<String, Void, Void> { 

	        boolean _run = true;
	        
	        @Override
	      protected Void doInBackground(String... urls) {      
	        long elapsedTime;
	        long startTime = System.currentTimeMillis();
	        long goalTime = 0;
	        // vogel1count is not reset here, so a new task continues in whichever direction the
	        // previous one left it.
	        currentPicVogel1 = 1;
	        while(vogel1_run) {
	          startTime = System.currentTimeMillis();
	          goalTime=150;
	          while (goalTime> 0){
	        	  elapsedTime = System.currentTimeMillis() - startTime;
	        	  goalTime=150-elapsedTime;    
	          }
	          
	          goalTime = 0;
	          pictureChangeHandlerVogel1.sendEmptyMessage(0);
	    	  // Counting down, reaching 1 resets the flag without a decrement, and no increment
	    	  // happens in that pass. Frame 1 is therefore sent twice in a row: 1, 2, …, 12, 11,
	    	  // …, 1, 1, 2, … every 150 ms until vogel1_run is cleared.
	    	  if(currentPicVogel1==12){ 
	    		  vogel1count = true;
	    	  }if(!vogel1count){
	    		  currentPicVogel1=currentPicVogel1+1;
	    	  }if(currentPicVogel1==1){
	    		  vogel1count = false;
	    	  }if(vogel1count){
	    		  currentPicVogel1=currentPicVogel1-1;
	    	  }       
	      } 
	        return null;
	      }
	    };
	    

		 // Vogel 2 Animation
	    class DrawableAnimatorVogel2 extends AsyncTask<String, Void, Void> { 

	        boolean _run = true;
	        
	        @Override
	      protected Void doInBackground(String... urls) {      
	        long elapsedTime;
	        long startTime = System.currentTimeMillis();
	        long goalTime = 0;
	        // Vogel2 counts 1, 2, 3 and back down, turning at 3.
	        currentPicVogel2 = 1;
	        while(vogel2_run) {
	          startTime = System.currentTimeMillis();
	          goalTime=200;
	          while (goalTime> 0){
	        	  elapsedTime = System.currentTimeMillis() - startTime;
	        	  goalTime=200-elapsedTime;    
	          }
	          
	          goalTime = 0;
	          pictureChangeHandlerVogel2.sendEmptyMessage(0);
	    	  // The same turn rule as Vogel1 gives 1, 2, 3, 2, 1, 1, 2, 3, … every 200 ms, with
	    	  // frame 1 sent twice at each low turn.
	    	  if(currentPicVogel2==3){ 
	    		  vogel2count = true;
	    	  }if(!vogel2count){
	    		  currentPicVogel2=currentPicVogel2+1;
	    	  }if(currentPicVogel2==1){
	    		  vogel2count = false;
	    	  }if(vogel2count){
	    		  currentPicVogel2=currentPicVogel2-1;
	    	  }                  
	      } 
	        return null;
	      }
	    };

	    
	}
	
}
