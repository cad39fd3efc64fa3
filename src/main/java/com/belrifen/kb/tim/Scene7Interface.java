/*
 * A fragment that shows one illustrated story page. It scales a background bitmap to cover the
 * screen, lays overlay images and a movable boat layer over it, starts their animations 800 ms
 * later, and plays a looping background clip under a narration clip. onCreateView must run before
 * onStart: it builds the scale, offsets, players and text drawer that platziereBilder and the
 * handlers rely on. The fields soundOn, sprecherOn, autoPlay, inscene and teilBListener are shared
 * by the lifecycle methods and by the switch handlers, which outside code drives with "switch"
 * messages. Page turns are never done here; they are asked of gHandler with a "direction" of
 * LEFT2RIGHT or RIGHT2LEFT.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
 * Interface for scene7
 */
public interface Scene7Interface {
	
    /**
     * Declared inside an interface, this class is implicitly public and static, so it is created
     * without any instance of the enclosing interface.
     */
    public class Scene7 extends Fragment {
    	
       static final String PACKAGE = "com.belrifen.kb.tim";
       
       //Images and border
       ImageManager myImages;
       /**
        * Target width and height in pixels, set by the constructor; the background is scaled so
        * that it covers at least this area.
        */
       int w,h;
       /**
        * Half of the scaled background's overflow beyond the screen, vertically (offsetH) and
        * horizontally (offsetB); passed to every placement against the background so the overlays
        * shift with the centred crop.
        */
       int offsetH,offsetB;
       /**
        * Pixel size of the unscaled background bitmap, the reference frame for the fractional
        * positions given to PictureTools.placeImage.
        */
       float hgH, hgW;
       /**
        * Scaled width per 100 pixels of original background width, handed to every placement so
        * overlays scale like the background.
        */
       float zoomFaktor;
       
       //Audio and handle setting 
       MediaPlayer hintergrund,stimme;
       // the end of part b's narration (set with it on the first swipe): a resume plays part b
       MediaPlayer.OnCompletionListener teilBListener;
       /**
        * Short sound effects keyed by the ids registered in loadSounds: 2 drawer open, 3 drawer
        * close, 4 boat, 5 star, 6 text.
        */
       SoundManager mSoundManager;
       /**
        * When true, the end of a narration clip sends RIGHT2LEFT to gHandler instead of restoring
        * the background volume; completion listeners read it only when the clip ends.
        */
       boolean autoPlay=false;
       /**
        * Gates the background clip and all effects; switched at run time by tonHandler.
        */
       boolean soundOn=true;
       /**
        * Gates narration playback and the ducking of the background while narration plays.
        */
       boolean sprecherOn=true;
       
       //Deklariere Bilder
        ImageView szene7_baum1,szene7_blatt1,szene7_blatt2,szene7_blatt3,szene7_blatt4,
   	             szene7_blatt5,szene7_blatt6,szene7_blatt7,szene7_baum2,szene7_boot,szene7_stern1,
   	             szene7_stern2,szene7_stern3,szene7_stern4,szene7_stern5,szene7_stern6,szene7_stern7,
   	             szene7_stern8,szene7_haar,szene7_hemd,szene7_handlinks,szene7_handrechts;
   
        //Übergabevariable für Handler
   	    int sterncount = 1;
   	    int countrocko = 0;
   	    String bildnamerocko1;
   		
   		//Deklariere Layouts
   	    RelativeLayout layerboot,layervorhang;
   	    ImageView vorhang,bg,textalarm,seitenteillinks,seitenteilrechts;
   	    Animation VorhangAni,VorhangwegAni,seitenteillinksAni,seitenteilrechtsAni,seitenteillinkswegAni,seitenteilrechtswegAni;
   	    Button textbutton;
   	    SlidingDrawer textDrawer;
   	    ContainerView vorhangConScroll;
   		
   	    /**
   	     * Set at the start of platziereBilder so that onStart places the images and schedules the
   	     * animations only once per fragment instance.
   	     */
   	    boolean placed = false;
   		/**
   		 * Gate for the text sound on the background after the first swipe; cleared on a tap and
   		 * set back by a timer 2 seconds later.
   		 */
   		boolean drueck = true;
   	    /**
   	     * Stays true until the gesture detector consumes a touch; only while it is true does
   	     * narration duck the background and the end of narration restore it to full volume.
   	     */
   	    boolean inscene=true;
   	    
   	    /**
   	     * Root view inflated in onCreateView; platziereBilder and firstSwipeHandler look up
   	     * children in it, so both need onCreateView to have run first.
   	     */
   	    View scene;
   	    
   	    GestureDetector gestureDetector;
   	    View.OnTouchListener gestureListener;
   	    /**
   	     * Receives page-turn requests as a Bundle with key "direction"; used by the page buttons
   	     * and by every narration completion listener when autoPlay is on.
   	     */
   	    Handler gHandler;
   	    /**
   	     * Given one empty message with what 0 once all images are placed.
   	     */
   	    Handler VorhangAufHandler;
   	    
   	    /**
   	     * Only stores the arguments; no view, player or sound is built until onCreateView.
   	     */
   	    public Scene7(int w,int h,Handler gestureHandler, Handler vorhangaufHandler,boolean autoPlay,boolean soundOn,boolean sprecherOn) {
   	       this.w=w;
   	   	   this.h=h;
   	   	   this.autoPlay=autoPlay;
   	   	   this.soundOn=soundOn;
   	   	   this.sprecherOn=sprecherOn;
   	   	   gHandler=gestureHandler;
   	   	   VorhangAufHandler=vorhangaufHandler;
   	    }
   	    
   	    /**
   	     * Handler for switching the narrator on and off
   	     */
   	    public final Handler sprecherHandler = new Handler() {
   	    	@Override
   	    	public void handleMessage(Message msg) {
   	    		// Any "switch" value other than "ON" is treated as off. Turning on resumes the
   	    		// narration player where it was paused and ducks the background to 10% while it
   	    		// plays.
   	    		Bundle b = msg.getData();
   	    		Log.i(toString(), "MESSAGE: "+b.getString("switch"));
   	    		if(b.getSerializable("switch").equals("ON")) {
   	    			sprecherOn=true;
   	    			if(stimme!=null) stimme.start();
   	    			if(inscene&&hintergrund!=null&&sprecherOn)
   	    				hintergrund.setVolume(0.1f, 0.1f);
   	    			// This listener replaces the one set earlier, including the autoPlay and
   	    			// part-b listeners, so a narration resumed here only restores the background
   	    			// volume when it ends and no longer turns the page.
   	    			if(stimme!=null)
   	    				stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
   	    					public void onCompletion(MediaPlayer mp) {
   	    						if(inscene&&hintergrund!=null)
   	    							hintergrund.setVolume(1, 1);
   	    					}
   	    				});
   	    		}
   	    		else {
   	    			// Turning off leaves the narration player alive in its paused position so that
   	    			// switching on again continues it.
   	    			sprecherOn=false;
   	    			// The narration is paused only if it is playing.
   	    			if(stimme.isPlaying()) stimme.pause();
   	    			// With narration silent the background goes back to full volume, but only
   	    			// while the page is still in scene.
   	    			if(inscene&&hintergrund!=null)
   	    				hintergrund.setVolume(1, 1);
   	    		}
   	    	}
   	    };
   	    
   	    /**
   	     * Handler for switching the sound on and off
   	     */
   	    public final Handler tonHandler = new Handler() {
   	    	@Override
   	    	public void handleMessage(Message msg) {
   	    		// "ON" starts the background player, which continues from its paused position; any
   	    		// other value stops all effects and pauses the background.
   	    		Bundle b = msg.getData();
   	    		Log.i(toString(), "MESSAGE: "+b.getString("switch"));
   	    		if(b.getSerializable("switch").equals("ON")) {
   	    			if(hintergrund!=null) hintergrund.start();
   	    			soundOn=true;
   	    		}
   	    		else {
   	    			soundOn=false;
   	    			// Effects are stopped first so nothing keeps sounding once sound is off.
   	    			mSoundManager.stopAllSounds();
   	    			if(hintergrund!=null&&hintergrund.isPlaying()) hintergrund.pause();
   	    		}
   	    	}
   	    };
   	    
   	    /**
   	     * Handler for switching auto play on and off
   	     */
   	    public final Handler autoPlayHandler = new Handler() {
   	    	@Override
   	    	public void handleMessage(Message msg) {
   	    		// "ON" also forces the narrator on, because automatic page turns are driven by the
   	    		// end of the narration clip.
   	    		Bundle b = msg.getData();
   	    		Log.i(toString(), "MESSAGE: "+b.getString("switch"));
   	    		if(b.getSerializable("switch").equals("ON")) {
   	    			autoPlay=true;
   	    			sprecherOn=true;
   	    			// The new listener replaces any current one, including the part-b listener on
   	    			// the player, though the teilBListener field itself is left unchanged for
   	    			// onResume.
   	    			stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
   	    				public void onCompletion(MediaPlayer mp) {
   	    					Log.i(toString(), "Erster Text aus");
   	    					Log.i(toString(), "AutoPlay "+autoPlay);
   	    					if(autoPlay) {
   	    						Message msg = gHandler.obtainMessage();
   	    						Bundle b = new Bundle();
   	    						b.putString("direction", "RIGHT2LEFT");
   	    						msg.setData(b);
   	    						gHandler.sendMessage(msg);
   	    					}
   	    					else if(inscene&&hintergrund!=null)
   	    						hintergrund.setVolume(1, 1);
   	    				}
   	    			});
   	    			// Restarting a clip that is already playing is avoided, so switching autoplay
   	    			// on mid-sentence lets the sentence finish and then turns the page.
   	    			if(!stimme.isPlaying()) stimme.start();
   	    			if(inscene&&hintergrund!=null&&sprecherOn)
   	    				hintergrund.setVolume(0.1f, 0.1f);
   	    		}
   	    		else {
   	    			// Only the flag changes; installed listeners read autoPlay when the clip ends,
   	    			// so they then restore the background volume instead of turning the page.
   	    			autoPlay=false;
   	    		}
   	    	}
   	    };
		 
		 /**
      	  * Getter for animation stop handler
      	  */
	      public Handler getAniStopHandler() {
	      	// The returned handler deactivates the image manager, clears animations, recycles the
	      	// bitmaps and stops effects; the caller decides when to send to it.
	      	return aniStopHandler;
	      }
   		 
		 /**
      	  * Getter for first swipe handler
      	  */
		 public Handler getFirstSwipeHandler() {
		 	 // The returned handler switches the page to its second part: narration b, text b, the
		 	 // boat animation and the text sound on taps.
		 	 return firstSwipeHandler;
	   	 }
   		 
	   		/**
	      	  * This method creates the fragment
	      	  */
		     @Override
	         public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                 Bundle savedInstanceState) {
	               	
		    	//Load instance of image manager
	        	myImages = new ImageManager(getActivity());
				
	        	//Berechnung Offset
	        	Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
				// The background is scaled to fill the width first; if that leaves it shorter than
				// the screen it is scaled to fill the height instead, so it always covers the
				// screen. Example: a 1000x600 bitmap on an 800x600 screen gives height 480, below
				// 600, so height becomes 600 and width 1000.
				hgW=hg.getWidth();
				hgH=hg.getHeight();
				float realWidth = (float)w;
				float realHeight = ((hg.getHeight()/(float)hg.getWidth())*realWidth);
				if(realHeight<h) {
					realHeight=h;
					realWidth = (hg.getWidth()/(float)hg.getHeight())*realHeight;
				}
				
				//Create gesture detector
				gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
			    gestureListener = new View.OnTouchListener() {
			    	@Override
			        public boolean onTouch(View v, MotionEvent event) {
			            // Once the detector reports a gesture as handled, the page counts as left:
			            // inscene goes false and narration stops touching the background volume.
			            if (gestureDetector.onTouchEvent(event)) {
			            	inscene=false;
			            	Log.i(toString(),"true");
			                return true;
			            }
			            return false;
			        }
			    };

	        	// Continuing the 1000x600 example scaled to 1000 wide, the factor is 100 / 1000 *
	        	// 1000 = 100; on a 1280x720 screen the width wins and it is 128.
	        	zoomFaktor=(100f/(float)hg.getWidth())*realWidth;
				Log.d(toString(), "ZOOMFAKTOR: "+zoomFaktor);
				
				// The cast binds to the difference before the integer division, so a 49.5 pixel
				// overflow becomes 49 and then 24. In the 1280x720 example the scaled height is
				// 768, so offsetH is 24 and offsetB is 0.
				offsetH=(int)(realHeight-h)/2;
				offsetB=(int)(realWidth-w)/2;
				//Lade Szene
		        scene = inflater.inflate(R.layout.scene, container, false);
				
		        // The left button sends LEFT2RIGHT and the right button RIGHT2LEFT, the same
		        // messages the narration listeners send.
		        Button left = (Button) scene.findViewById(R.id.pageLeft);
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
		        
				//Initialisiere Sound Parameter
				mSoundManager = new SoundManager();
				// The sound manager is initialised with the context before loadSounds registers
				// the effect ids.
				mSoundManager.initSounds(getActivity().getBaseContext());
				loadSounds();
				
				//Initialisiere Sprecher 
	   	       	if(stimme==null) {
	   	       	// Created only when no player exists yet, and not started here; onResume replaces
	   	       	// it with a fresh player and starts it. MediaPlayer.create returns null on
	   	       	// failure, which the null checks cover.
	   	       	stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene7a);
	   	       	if(stimme!=null)
	   	       		stimme.setLooping(false);
	   	       	if(stimme!= null)
	   	       		stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	   	       	             
	   	       	            public void onCompletion(MediaPlayer mp) {
	   	       	            	
	   	       	            	// autoPlay is read when the clip ends, not when the listener is
	   	       	            	// set, so later switches by autoPlayHandler take effect.
	   	       	            	if(autoPlay) {
	   	       	            		Message msg = gHandler.obtainMessage();
	   	       	            		Bundle b = new Bundle();
	   	       	            		b.putString("direction", "RIGHT2LEFT");
	   	       	            		msg.setData(b);
	   	       	            		gHandler.sendMessage(msg);
	   	       	            	}
	   	       	            	else if(inscene&&hintergrund!=null)
	   	       	            		hintergrund.setVolume(1, 1);
	   	       	            }
	   	       	        });
	   	       	}
	   	       	
	   	       	//Starte Hintergrundsound
	   	       	if(hintergrund==null) {
	   	       		// Built looping but not started; onResume releases it and starts a new one
	   	       		// when sound is on.
	   	       		hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.wasser2);
	   	       		if(hintergrund!=null)
	   	       			hintergrund.setLooping(true);
	   	       	}
	   	       	
	   	       	
	   	       	
	   	       	/**
				 * Textfeld Slider
				 */
				textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
	   	       	// Final so the drawer listeners can change its label; it is the same view later
	   	       	// stored in textbutton.
	   	       	final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
	   	       	// Opening the text plays effect 2, relabels the handle and stops and hides the
	   	       	// blinking alarm. The alarm view is looked up through the activity here, not
	   	       	// through scene.
	   	       	textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					
					@Override
					public void onDrawerOpened() {
						//Play Sound
						if(soundOn) mSoundManager.playSound(2);
						drawerHandler.setText(getResources().getString(R.string.slider_close));
						textalarm = (ImageView)getActivity().findViewById(R.id.textalarm);
				        AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
				        alarmani.stop();
				        textalarm.setVisibility(View.INVISIBLE);

					}
				});
	   	       	// Closing plays effect 3 and puts back the handle's text label; the alarm stays
	   	       	// hidden.
	   	       	textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					
					@Override
					public void onDrawerClosed() {
						//Play Sound
						if(soundOn) mSoundManager.playSound(3);
						drawerHandler.setText(getResources().getString(R.string.slider_text));

					}
				});
	   	       
	   	       	/**
	   	       	 * Textfeld
	   	       	 */
	   	       	//Textfeld
	            Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
	            // Body text uses a serif font and the drawer handle a bold font, both loaded from
	            // the app's assets.
	            TextView textszene1 = (TextView)scene.findViewById(R.id.text);
	            textszene1.setTypeface(tf_bc);
	            
	            Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
	            textbutton = (Button)scene.findViewById(R.id.handleBtn);
	            textbutton.setTypeface(tf_dr);
	            textbutton.setTextSize(20);
	             
	            // Html.fromHtml turns the markup in the string resource into styled text.
	            Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene7a));
				textszene1.setText(marked_upText);
        
	            //Textalarm
	   		    textalarm = (ImageView)scene.findViewById(R.id.textalarm);
	            //Blinkanimation
	           textalarm.setBackgroundResource(R.anim.buttonbg);
	           AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
	           textalarm.post(new AnimStarter(buttonBg));
	           textalarm.setVisibility(View.VISIBLE);
  
	        return scene;
	     }
   	     
   	   
         /**
      	  * This method transform the fragment in a visible state
      	  */
	      @Override
	      public void onStart() {
	    	 // Native heap use is logged before and after the first placement to show what the
	    	 // bitmaps cost.
	    	 super.onStart();
	         Log.i(toString(), "onSTART");
	         Log.i(toString(),"NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize());
	         
	         //Place images
 	        if(!placed)
 	        	platziereBilder();
 	        // Paired with setActive(false) in onStop and in aniStopHandler.
 	        myImages.setActive(true);

	         Log.i(toString(),"NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize());
	      }
	      
	      
	      
         /**
      	  * This method stops View
      	  */
	      @Override
	      public void onStop() {
	         super.onStop();
	         Log.i(toString(),"onSTOP");
             // Images are marked inactive on stop; the bitmaps are recycled only when
             // aniStopHandler is sent a message.
             myImages.setActive(false);
	      }
	      
	      /**
	       * Started from the Timer thread in platziereBilder; being a Handler, it runs the view
	       * work on the thread whose looper it was created on rather than on the Timer thread.
	       */
	      final Handler aniStartHandler = new Handler(){
				@Override
		        public void handleMessage(Message msg) {
				  // a page closed before its start has no activity any more
				  if(getActivity()==null) return;
				  // Each of the thirteen animations uses setFillAfter(true), so each view keeps
				  // its last animated state instead of snapping back.
				  Animation baum1Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7baum1);	    		     		    
				  baum1Ani.setFillAfter(true);
		    	  szene7_baum1.startAnimation(baum1Ani);
					  
		    	  //Animation szene7_baum2
		       	  Animation baum2Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7baum2);	    		     		    
		       	  baum2Ani.setFillAfter(true);
		    	  szene7_baum2.startAnimation(baum2Ani);
		    	  
		    	  //Animation szene7_blatt1
		    	  Animation blatt1Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7blatt1);	    		     		    
		    	  blatt1Ani.setFillAfter(true);
		    	  szene7_blatt1.startAnimation(blatt1Ani);
		    	  
		    	  //Animation szene7_blatt2
		    	  Animation blatt2Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7blatt2);	    		     		    
		    	   blatt2Ani.setFillAfter(true);
		    	   szene7_blatt2.startAnimation(blatt2Ani);
		    	  
		        //Animation szene7_blatt3
		    	  Animation blatt3Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7blatt3);	    		     		    
		    	  blatt3Ani.setFillAfter(true);
		    	  szene7_blatt3.startAnimation(blatt3Ani);
		    	  
		    	  //Animation szene7_blatt4
		    	  Animation blatt4Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7blatt4);	    		     		    
		    	  blatt4Ani.setFillAfter(true);
		    	  szene7_blatt4.startAnimation(blatt4Ani);
		    	  

		    	  //Animation szene7_blatt5
		    	  Animation blatt5Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7blatt5);	    		     		    
		    	  blatt5Ani.setFillAfter(true);
		    	  szene7_blatt5.startAnimation(blatt5Ani);
		    	  
		    	  //Animation szene7_blatt6
		    	  Animation blatt6Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7blatt6);	    		     		    
		    	  blatt6Ani.setFillAfter(true);
		    	  szene7_blatt6.startAnimation(blatt6Ani);
		    	  
		    	  //Animation szene7_blatt7
		    	  Animation blatt7Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7blatt7);	    		     		    
		    	  blatt7Ani.setFillAfter(true);
		    	  szene7_blatt7.startAnimation(blatt7Ani);
		    	  
		    	  //Animation szene7_hemd
		    	  Animation hemdAni =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7hemd);	    		     		    
		    	  hemdAni.setFillAfter(true);
		    	  szene7_hemd.startAnimation(hemdAni);

		    	  //Animation szene7_handlinks
		    	  Animation handlinksAni =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7handlinks);	    		     		    
		    	  handlinksAni.setFillAfter(true);
		    	  szene7_handlinks.startAnimation(handlinksAni);
		    	  
		    	  //Animation szene7_handrechts
		    	  Animation handrechtsAni =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7handrechts);	    		     		    
		    	  handrechtsAni.setFillAfter(true);
		    	  szene7_handrechts.startAnimation(handrechtsAni);
		    	  
		    	  //Animation szene7_haar
		    	  Animation haarAni =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7haar);	    		     		    
		    	  haarAni.setFillAfter(true);
		    	  szene7_haar.startAnimation(haarAni);
		    	 
		    	  
		    	//Animation szene7_sterne
		    	 bg.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            // Example: on the first tap sterncount is 1, so star 1 becomes visible
				            // and animates and the count moves to 2 for the next tap.
				            if(sterncount==1) {
				            	if(soundOn) mSoundManager.playSound(5);
				            	sterncount=2;
				            	Animation stern1Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7sterne);	    		     		    
						    	stern1Ani.setFillAfter(true);
						    	szene7_stern1.setVisibility(RelativeLayout.VISIBLE);
						    	szene7_stern1.startAnimation(stern1Ani);
				            }
				            else if(sterncount==2) {
				            	if(soundOn) mSoundManager.playSound(5);
				                sterncount=3;
				                Animation stern2Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7sterne);	    		     		    
						    	stern2Ani.setFillAfter(true);
						    	szene7_stern2.setVisibility(RelativeLayout.VISIBLE);
						    	szene7_stern2.startAnimation(stern2Ani);
				            }
				            else if(sterncount==3) {
				            	if(soundOn) mSoundManager.playSound(5);
				            	sterncount=4;
				            	Animation stern3Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7sterne);	    		     		    
						    	stern3Ani.setFillAfter(true);
						    	szene7_stern3.setVisibility(RelativeLayout.VISIBLE);
						    	szene7_stern3.startAnimation(stern3Ani);
				            }
				            else if(sterncount==4) {
				            	if(soundOn) mSoundManager.playSound(5);
				            	sterncount=5;
				            	Animation stern4Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7sterne);	    		     		    
						    	stern4Ani.setFillAfter(true);
						    	szene7_stern4.setVisibility(RelativeLayout.VISIBLE);
						    	szene7_stern4.startAnimation(stern4Ani);
				            }
				            else if(sterncount==5) {
				            	if(soundOn) mSoundManager.playSound(5);
				            	sterncount=6;
				            	Animation stern5Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7sterne);	    		     		    
						    	stern5Ani.setFillAfter(true);
						    	szene7_stern5.setVisibility(RelativeLayout.VISIBLE);
						    	szene7_stern5.startAnimation(stern5Ani);
				            }
				            else if(sterncount==6) {
				            	if(soundOn) mSoundManager.playSound(5);
				            	sterncount=7;
				            	Animation stern6Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7sterne);	    		     		    
						    	stern6Ani.setFillAfter(true);
						    	szene7_stern6.setVisibility(RelativeLayout.VISIBLE);
						    	szene7_stern6.startAnimation(stern6Ani);
				            }
				            else if(sterncount==7) {
				            	if(soundOn) mSoundManager.playSound(5);
				            	sterncount=8;
				            	Animation stern7Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7sterne);	    		     		    
						    	stern7Ani.setFillAfter(true);
						    	szene7_stern7.setVisibility(RelativeLayout.VISIBLE);
						    	szene7_stern7.startAnimation(stern7Ani);
				            }
				            else if(sterncount==8) {
				            	if(soundOn) mSoundManager.playSound(5);
				            	sterncount=9;
				            	Animation stern8Ani =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7sterne);	    		     		    
						    	stern8Ani.setFillAfter(true);
						    	szene7_stern8.setVisibility(RelativeLayout.VISIBLE);
						    	szene7_stern8.startAnimation(stern8Ani);
				            }
				        }
				    });
				}
			};
			
		    
	         /**
	      	  * Handler for pause and stop
	      	  */
		      final Handler aniStopHandler = new Handler() {
					@Override
			        public void handleMessage(Message msg) {
						// Images are deactivated before their bitmaps are recycled, and effects
						// are stopped last.
						myImages.setActive(false);
						bg.clearAnimation();
						textalarm.clearAnimation();
						textalarm.clearAnimation();
						textbutton.clearAnimation();
						myImages.recycleBitmaps();
						mSoundManager.stopAllSounds();
					}
				};
			    
			 
			 @Override
		     public void onResume() {
		            // onResume runs after onCreateView, so on the first resume both players exist
		            // and are replaced at once.
		            super.onResume();
		   	       
		   	       	//Starte Hintergrundsound
		   	       	if(hintergrund!=null)
		   	       	{

		   	       		// A new background player is created on every resume, because onPause
		   	       		// releases the old one (the first resume replaces the one of onCreateView).
		   	       		// This happens only when a player was built earlier; it plays when sound is
		   	       		// on.
		   	       		hintergrund.release();
		   	       		hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.wasser2);
		   	       		if(hintergrund!=null)
		   	       			hintergrund.setLooping(true);
		   	       	
		   	       		if(hintergrund!=null&&soundOn) hintergrund.start();
		   	       	}
		   	       	
		   	       //Initialisiere Sprecher 
		   	       	if(stimme!=null) {
		   	       	// The narration is recreated on each resume for the same reason, and it starts
		   	       	// from the beginning of the clip of the part shown when the narrator is on.
		   	       	stimme.release();
		   	       	// The clip follows the part shown: teilBListener is set only by
		   	       	// firstSwipeHandler, so a null value means part a and anything else means part
		   	       	// b.
		   	       	stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene7a : R.raw.szene7b);
		   	       	if(stimme!=null)
		   	       		stimme.setLooping(false);
		   	       	// Ducking happens only when the narrator is on, because only then does a
		   	       	// narration clip play.
		   	       	if(stimme!=null&&sprecherOn) stimme.start();
		   	       	 if(inscene&&hintergrund!=null&&sprecherOn)
	   	       	    	hintergrund.setVolume(0.1f, 0.1f);
		   	       	// The part-a listener is always attached first and is overwritten just below
		   	       	// by the stored part-b listener once the first swipe has happened.
		   	       	if(stimme!= null)
		   	       		stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		   	       	            public void onCompletion(MediaPlayer mp) {
		   	       	            	Log.i(toString(), "Erster Text aus");
		   	   	            	    Log.i(toString(), "AutoPlay "+autoPlay);
		   	       	            	if(autoPlay) {
		   	       	            		Message msg = gHandler.obtainMessage();
		   	       	            		Bundle b = new Bundle();
		   	       	            		b.putString("direction", "RIGHT2LEFT");
		   	       	            		msg.setData(b);
		   	       	            		gHandler.sendMessage(msg);
		   	       	            	}
		   	       	            	else if(inscene&&hintergrund!=null)
		   	       	            		hintergrund.setVolume(1, 1);
		   	       	            }
		   	       	        });
		   	       	if(stimme!=null&&teilBListener!=null)
		   	       		stimme.setOnCompletionListener(teilBListener);
		   	       }
				 }
			 
			 @Override
		     public void onPause() {
		            // The fields keep pointing at the released players; onResume uses their being
		            // non-null to know that a player existed and replaces it.
		            super.onPause();
		            
				       //Clean up
					   if(hintergrund!=null)
					     hintergrund.release();
					   if(stimme!=null)
					     stimme.release();
					   
					   Log.d(this.toString(), "CLEAN UP SOUND");
					   // Effects are stopped along with the players so no sound continues while
					   // the page is paused.
					   mSoundManager.stopAllSounds();
				 }
			 
		     /**
		   	  * Load needed sounds
		   	  */
		     private void loadSounds() {
		  	   //Lade Soundeffekte
		  	   mSoundManager.addSound(1, R.raw.turnpage);
		  	   // Ids here must match the playSound calls: 2 and 3 in the drawer listeners, 4 for
		  	   // the boat, 5 for stars and 6 for the text sound.
		  	   mSoundManager.addSound(2, R.raw.draweropen);
		  	   mSoundManager.addSound(3, R.raw.drawerclose);
		  	   mSoundManager.addSound(4, R.raw.boot);
		  	   mSoundManager.addSound(5, R.raw.sterne);
		  	   mSoundManager.addSound(6, R.raw.textszene7b1);
		     }
		     
		     
		     /**
	    	  * This method places all images
	    	  */
	        private void platziereBilder() {
	        	
	        	// Set first, so a later onStart does not place a second set of views.
	        	placed=true;
	        	//Hintergrund setzen
	    		bg = (ImageView) scene.findViewById(R.id.szeneBg);
	    		Log.i(toString(), "Loading images...");
	    		// The background bitmap is loaded here, while the scale and offsets were computed
	    		// in onCreateView.
	    		bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene7));
	    		
	    		
			    //Boot-Layer
	    		layerboot = new RelativeLayout(getActivity());
			    PictureTools.placeImage(layerboot, myImages.getBitmap(R.drawable.szene7_boot), 0.41599998f,0.131f,offsetB,offsetH,
			    						hgW, hgH, false,(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

				// The boat bitmap's size is the reference frame for the positions of the boat,
				// hands and hair inside the layer.
				Bitmap boot = myImages.getBitmap(R.drawable.szene7_boot);
				 
				//Boot
			    szene7_boot = new ImageView(getActivity());
			    // The boat itself sits at the layer's origin, fractions 0,0.
			    PictureTools.placeImage(szene7_boot, myImages.getBitmap(R.drawable.szene7_boot), 0f,0f,0,0,
						boot.getWidth(), boot.getHeight(), true,layerboot, zoomFaktor);

			    //handlinks
			    szene7_handlinks = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_handlinks, myImages.getBitmap(R.drawable.szene7_handlinks), 0.492f,0.03726f,0,0,
			    						boot.getWidth(), boot.getHeight(), true,layerboot, zoomFaktor);
			    
			    
			    //handrechts
			    szene7_handrechts = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_handrechts, myImages.getBitmap(R.drawable.szene7_handrechts), 0.7743f,0.1612f,0,0,
									    boot.getWidth(), boot.getHeight(), true,layerboot, zoomFaktor);
		
				//Haar
			    szene7_haar = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_haar, myImages.getBitmap(R.drawable.szene7_haar), 0.692478f,0.20655f,0,0,
										boot.getWidth(), boot.getHeight(), true,layerboot, zoomFaktor);

			    //Stern1
			    szene7_stern1 = new ImageView(getActivity());
			    // Every star is placed now but hidden; the tap listener in aniStartHandler makes
			    // them visible one by one.
			    PictureTools.placeImage(szene7_stern1, myImages.getBitmap(R.drawable.szene7_stern1), 0.385f,0.161f,offsetB,offsetH,
							    		hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    szene7_stern1.setVisibility(ImageView.INVISIBLE);
			    
			    //Stern2
			    szene7_stern2 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_stern2, myImages.getBitmap(R.drawable.szene7_stern2), 0.59599996f,0.093f,offsetB,offsetH,
			        					hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    szene7_stern2.setVisibility(ImageView.INVISIBLE);
			    
			    //Stern3
			    szene7_stern3 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_stern3, myImages.getBitmap(R.drawable.szene7_stern3), 0.09f,0.025f,offsetB,offsetH,
	        					hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    szene7_stern3.setVisibility(ImageView.INVISIBLE);
			    
			    //Stern4
			    szene7_stern4 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_stern4, myImages.getBitmap(R.drawable.szene7_stern4), 0.19940001f,0.091000006f,offsetB,offsetH,
	        					hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    szene7_stern4.setVisibility(ImageView.INVISIBLE);
			    
			    //Stern5
			    szene7_stern5 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_stern5, myImages.getBitmap(R.drawable.szene7_stern5), 0.91199994f,0.109f,offsetB,offsetH,
	        					hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    szene7_stern5.setVisibility(ImageView.INVISIBLE);
			    
			    //Stern6
			    szene7_stern6 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_stern6, myImages.getBitmap(R.drawable.szene7_stern6), 0.764f,0.039f,offsetB,offsetH,
	        					hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    szene7_stern6.setVisibility(ImageView.INVISIBLE);
			    
			    //Stern7
			    szene7_stern7 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_stern7, myImages.getBitmap(R.drawable.szene7_stern7), 0.4704f,0.1177f,offsetB,offsetH,
	        					hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    szene7_stern7.setVisibility(ImageView.INVISIBLE);

			    //Stern8
			    szene7_stern8 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_stern8, myImages.getBitmap(R.drawable.szene7_stern8), 0.80218005f,0.17444f,offsetB,offsetH,
	        					hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    szene7_stern8.setVisibility(ImageView.INVISIBLE);

				//baum2
			    szene7_baum2 = new ImageView(getActivity());
			    // The trees, shirt and leaves are placed against the background in the same way as
			    // the stars but stay visible.
			    PictureTools.placeImage(szene7_baum2, myImages.getBitmap(R.drawable.szene7_baum2), 0.76089996f,0.20333f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    
				//Hemd
			    szene7_hemd = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_hemd, myImages.getBitmap(R.drawable.szene7_hemd), 0.66800004f,0.055999998f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    
				//Blatt1
			    szene7_blatt1 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_blatt1, myImages.getBitmap(R.drawable.szene7_blatt1), 0.41099998f,0.63777f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    
				//Blatt2
			    szene7_blatt2 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_blatt2, myImages.getBitmap(R.drawable.szene7_blatt2), 0.397f,0.70444f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    
				//Blatt3
			    szene7_blatt3 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_blatt3, myImages.getBitmap(R.drawable.szene7_blatt3), 0.405f,0.66440004f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    
				//Blatt4
			    szene7_blatt4 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_blatt4, myImages.getBitmap(R.drawable.szene7_blatt4), 0.3614f,0.65555f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

				//Blatt5
			    szene7_blatt5 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_blatt5, myImages.getBitmap(R.drawable.szene7_blatt5), 0.3847f,0.66f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    
				//Blatt6
			    szene7_blatt6 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_blatt6, myImages.getBitmap(R.drawable.szene7_blatt6), 0.382f,0.63f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

				//Blatt7
			    szene7_blatt7 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_blatt7, myImages.getBitmap(R.drawable.szene7_blatt7), 0.402f,0.65555f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    
				//baum1
			    szene7_baum1 = new ImageView(getActivity());
			    PictureTools.placeImage(szene7_baum1, myImages.getBitmap(R.drawable.szene7_baum1), 0.13239999f,0.537f,offsetB,offsetH,
						hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			    
			    // Placement is reported first; the animations follow 800 ms later through the
			    // timer.
			    VorhangAufHandler.sendEmptyMessage(0);
			    // The delay runs on the Timer's own thread, which is why it only sends a message
			    // and leaves the view work to aniStartHandler.
			    Timer aniTimer = new Timer();
	            aniTimer.schedule(new TimerTask() {
	          	  @Override
	          	  public void run() {
	          		aniStartHandler.sendEmptyMessage(0);
	          	  }
	            }, 800);
	        }
	        
	        
	        
	        /**
			 * First swipe handler
			 */
			final Handler firstSwipeHandler = new Handler() {
				 @Override
		         public void handleMessage(Message msg) {
					        // Each call also creates a new Timer for the tap gate and replaces the
					        // background's tap listener.
					        Log.i(this.toString(), "FIRST SWIPE");
					        
						    // Marks that the second part has begun.
						    countrocko=2;
						    
						   	//Textalarm
		   		   		    textalarm = (ImageView)scene.findViewById(R.id.textalarm);
		   		            //Blinkanimation
		   		           textalarm.setBackgroundResource(R.anim.buttonbg);
		   		           AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
		   		           // The alarm blink is restarted the same way as in onCreateView, to
		   		           // point at the new text.
		   		           textalarm.post(new AnimStarter(buttonBg));
		   		           textalarm.setVisibility(View.VISIBLE);


			 	   			
		   		           //Check, ob Text geöffnet ist und schließe gegebenfalls
		     	 		   if(textDrawer.isOpened())
		     	 			   textDrawer.close();
		     	 		   
		     	 		   // Narration is swapped to part b only if a narration player exists; the
		     	 		   // old one is stopped if playing and released.
		     	 		   if(stimme!=null) {
		     	 			  if(stimme.isPlaying()) stimme.stop();
		     	 			  stimme.release();
		     	 			  stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene7b);
		     	 			  // The assignment inside the call also stores the listener in
		     	 			  // teilBListener, which is how onResume later knows to load part b
		     	 			  // and reattach this listener.
		     	 			  stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {
		  	   	 	            public void onCompletion(MediaPlayer mp) {
		  	   	 	            	Log.i(toString(), "Erster Text aus JETZT");
		  	   	 	            	Log.i(toString(), "AutoPlay "+autoPlay);
		  	   	 	            	if(autoPlay) {
		  	   	 	            		Message msg = gHandler.obtainMessage();
		  	   	 	            		Bundle b = new Bundle();
		  	   	 	            		b.putString("direction", "RIGHT2LEFT");
		  	   	 	            		msg.setData(b);
		  	   	 	            		gHandler.sendMessage(msg);
		  	   	 	            	}
		  	   	 	            	else if(inscene&&hintergrund!=null)
		  	   	 	            		hintergrund.setVolume(1, 1);
		  	   	 	            }
		  	   	 	        });
		     	 			  // The new clip starts only with the narrator on; otherwise it waits
		     	 			  // for sprecherHandler or onResume.
		     	 			  if(sprecherOn)
		     	 			   stimme.start();
		     	 			  if(inscene&&hintergrund!=null&&sprecherOn)
		   	 		        		hintergrund.setVolume(0.1f, 0.1f);  
		     	 		   }
		   		           // The text view is found through the activity and given the part-b
		   		           // text.
		   		           TextView textszene1 = (TextView)getActivity().findViewById(R.id.text);
     	 		   		       Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene7b));
     	 		   		       textszene1.setText(marked_upText);

     	 		   		       
     	 		   		    //Animation Boot
     	 		   		    Animation bootAni =   AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene7boot);	    		     		    
     	 		   		    bootAni.setFillAfter(true);
     	 		   		    // The boat effect is gated by soundOn, but the boat animation always
     	 		   		    // runs.
     	 		   		    if(soundOn) mSoundManager.playSound(4);      		  			   		
     	 		   		    // Animating the layer moves the boat and the hands and hair placed
     	 		   		    // inside it as one unit.
     	 		   		    layerboot.startAnimation(bootAni);
     	 		   		  //Play text sound on click, at most every two seconds
		      		  	   final Timer drueckTimer = new Timer();
		   	 			   bg.setOnClickListener(new View.OnClickListener() {
		   		  				@Override
		   		  				public void onClick(View v) {
		   		  						// The gate is cleared on the UI thread and set back on the
		   		  						// Timer thread after 2000 ms. Example: taps at 0 s, 1 s
		   		  						// and 2.5 s play the sound at 0 s and 2.5 s; the tap at 1
		   		  						// s is ignored.
		   		  						if(drueck) {
		   		  							drueck=false;
		   		  							drueckTimer.schedule(new TimerTask() {
		   		  								@Override
		   		  								public void run() {
		   		  									drueck=true;
		   		  								}
		   		  							}, 2000);
		   		  							// The text sound still respects soundOn; a tap with
		   		  							// sound off still closes the gate for 2 seconds.
		   		  							if(soundOn) mSoundManager.playSound(6);
		   		  						}
		   		  				}
		   	 			   });
			 		}
			   };
	        
}
}
