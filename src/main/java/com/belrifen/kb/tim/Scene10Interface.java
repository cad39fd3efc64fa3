/*
 * Runs one picture-book scene as a fragment: a background scaled to cover the screen, two figures
 * over it that play short three-frame animations, a sliding text drawer, a looping background
 * track, a narration track and short effect sounds. The host passes the screen size, two handlers
 * and the auto-play, sound and narrator flags to the constructor, then drives the scene with
 * messages to the public handlers. The first-swipe handler switches narration and text to part b,
 * the switch handlers toggle narrator, sound and auto-play, and the stop handler ends the
 * animations and frees the bitmaps. Page turns go back to the host as messages with a "direction"
 * string on the gesture handler, sent by the page buttons or, with auto-play on, when narration
 * ends. Both players are released on every pause and rebuilt on every resume, and teilBListener
 * tells a resume which narration part to load.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds only the nested fragment class Scene10 and declares no methods of its own.
 */
public interface Scene10Interface {
	
	/**
	 * Lifecycle callbacks, handlers and the two animator tasks all share state through these
	 * fields; the handlers are field initializers, so they bind to the looper of the thread that
	 * constructs the fragment.
	 */
	public class Scene10 extends Fragment {
		MediaPlayer stimme;
		MediaPlayer hintergrund;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		MediaPlayer.OnCompletionListener teilBListener;
		/**
		 * Makes platziereBilder run on the first onStart only, so a stop and start does not place
		 * the figures again.
		 */
		boolean placed = false;
		boolean drueck = true;
		ImageView bg;
		boolean autoPlay = false;
		boolean soundOn = true;
		boolean sprecherOn = true;
		/**
		 * Cleared once the gesture detector consumes a touch; after that no code here changes the
		 * background volume, because every setVolume call checks it.
		 */
		boolean inscene = true;
		GestureDetector gestureDetector;
		View.OnTouchListener gestureListener;
		SlidingDrawer textDrawer;
		SoundManager mSoundManager;
		View scene;
		/**
		 * Tap state for background clicks, cycling 1 to 2 to 3 and back to 1 in aniStartHandler.
		 */
		int augencount = 1;
		int w,h;
		ImageManager myImages;
		/**
		 * Pixel size of bgszene1, which all placement math uses as the reference image size.
		 */
		float hgW,hgH;
		/**
		 * Half of the scaled background's overflow past the screen, in height and width, used to
		 * centre it.
		 */
		int offsetH,offsetB;
		/**
		 * Scaled background width as a percentage of the bitmap width.
		 */
		float zoomFaktor;
		DrawableAnimatorTim TimAni;
		DrawableAnimatorDog DogAni;
		ImageView szene10_tim;
		ImageView szene10_dog;
		String bildnameTim;
		String bildnameDog;
		/**
		 * Cleared only by aniStopHandler and never set back, so any animator task started later
		 * ends at once without sending a frame.
		 */
		boolean tim_run = true;
		boolean dog_run = true;
		ImageView textalarm;
		Button textbutton;
		Handler gHandler,VorhangAufHandler;
		/**
		 * Lets the host reach the stop and first-swipe handlers to send them messages.
		 */
		public Handler getAniStopHandler(){return aniStopHandler;}
		public Handler getFirstSwipeHandler(){return firstSwipeHandler;}

		
		static final String PACKAGE = "com.belrifen.kb.tim";
		
		/**
		 * Only stores its arguments; views, players and sounds are built in onCreateView. The
		 * three flags are starting values that the switch handlers change later.
		 */
		public Scene10(
				int w, 
				int h,
				Handler gestureHandler,
				Handler vorhangaufHandler,
				boolean autoPlay,
	    		boolean soundOn,
	    		boolean sprecherOn) {
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			this.gHandler = gestureHandler;
			this.VorhangAufHandler =  vorhangaufHandler;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			this.myImages = new ImageManager(getActivity());
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			hgW =  hg.getWidth();
			hgH = hg.getHeight();
			// Cover scaling: fit the width first, and if that leaves the height short, fit the
			// height instead. Example: a 1000x600 bitmap on an 800x600 screen gives 800x480, and
			// since 480 < 600 it becomes 1000x600.
			float realWidth  = (float)w;
			float realHeight = (float)hg.getHeight() / (float)hg.getWidth() * realWidth;
			if(realHeight < h){
				realHeight = h;
				realWidth = (float)hg.getWidth() / (float)hg.getHeight() * realHeight;
			};
			// The detector gets gHandler, so whatever it recognizes can be sent on to the host.
			gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
	        gestureListener = new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                // A touch the detector consumes means the user has started leaving the scene,
	                // so inscene turns false.
	                if (gestureDetector.onTouchEvent(event)) {
	                	inscene = false;
	                	Log.i(toString(),"true");
	                    return true;
	                } else {
	                    return false;
	                }
	            }
	        };
			// With the example above, 100 / 1000 * 1000 gives a zoomFaktor of 100.
			zoomFaktor = 100.0F/(float)hg.getWidth() * realWidth;
			Log.d(toString(),"ZOOMFAKTOR: "+zoomFaktor);
			//offsetH und offsetB wegen normalisierter Bildkoordinaten
			offsetH = (int)(realHeight - h)/2;
			offsetB = (int)(realWidth - w)/2;
			
			scene = inflater.inflate(R.layout.scene, container, false);

			// The left button asks the host for a LEFT2RIGHT page turn and the right button for
			// RIGHT2LEFT; the host acts on the "direction" string.
			Button left = (Button)scene.findViewById(R.id.pageLeft);
			left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle(); 
					b.putString("direction", "LEFT2RIGHT");
					msg.setData(b);
					gHandler.sendMessage(msg);
				}
			});
			Button right = (Button)scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle(); 
					b.putString("direction", "RIGHT2LEFT");
					msg.setData(b);
					gHandler.sendMessage(msg);
				}
			});
			// Effect sounds must be registered before any playSound call; the ids 1 to 6 used
			// elsewhere are the ones added in loadSounds.
			mSoundManager = new SoundManager();
	      	mSoundManager.initSounds(getActivity().getBaseContext());
	      	loadSounds();

	      	// This player is never started here. onResume, which always follows, releases it and
	      	// builds the player that plays.
	      	if(stimme == null){
	      		stimme = MediaPlayer.create(getActivity().getBaseContext(),R.raw.szene10a);
		    	if(stimme != null){
		    		stimme.setLooping(false);
		    		stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// At the end of narration, auto-play asks the host for the next page;
							// otherwise the background returns to full volume if the scene is
							// still shown.
							if(autoPlay){
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle(); 
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							}
							
				        	else{
				        		if(inscene && hintergrund != null)hintergrund.setVolume(1.0F, 1.0F);
				        	}
						}
		            });
		    	}
	      	}
	      	// The background loops until paused or released; it is started in onResume or by
	      	// tonHandler.
	      	if(hintergrund == null){
	    		hintergrund = MediaPlayer.create(getActivity().getBaseContext(),R.raw.hoehle);
	    		if(hintergrund != null) hintergrund.setLooping(true);
			}
	      	
			textDrawer = (SlidingDrawer)scene.findViewById(R.id.textDrawer);
			final Button drawerHandler = (Button)scene.findViewById(R.id.handleBtn);
			textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

				// Opening the drawer plays sound 2 if sound is on, relabels the handle, and stops
				// and hides the flashing text alarm.
				public void onDrawerOpened() {
					if(soundOn)mSoundManager.playSound(2);
					drawerHandler.setText(getResources().getString(R.string.slider_close));
					textalarm = (ImageView)getActivity().findViewById(R.id.textalarm);
					AnimationDrawable alarmani = (AnimationDrawable)textalarm.getBackground();
					alarmani.stop();
					textalarm.setVisibility(View.INVISIBLE);
				}
			});
			textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

				// Closing plays sound 3 if sound is on and restores the handle label; the alarm
				// stays hidden.
				public void onDrawerClosed() {
					if(soundOn)mSoundManager.playSound(3);
					drawerHandler.setText(getResources().getString(R.string.slider_text));
					
				}
			});
			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
		    TextView textszene1 = (TextView)scene.findViewById(R.id.text);
		    textszene1.setTypeface(tf_bc);
		       
			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
		    textbutton = (Button)scene.findViewById(R.id.handleBtn);
		    textbutton.setTypeface(tf_dr);
		    textbutton.setTextSize(20.0f);
		    
		    // The scene text is stored as HTML, so it is parsed into a Spanned before display.
		    Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene10a));
		    textszene1.setText(marked_upText);
		    
		    textalarm = (ImageView)scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);
			final AnimationDrawable buttonBg = (AnimationDrawable)textalarm.getBackground();
			// The runnable is queued on the view instead of run during inflation.
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);
			return scene;
		}
		
		@Override
	    public void onStart(){
			super.onStart();
			Log.i(toString(),"onSTART");
			Log.i(toString(),"NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize());
			// Placement needs the inflated scene and the offsets from onCreateView, so it cannot
			// run earlier than onStart.
			if(placed == false)platziereBilder();
			// While images are active, the picture-change handlers may swap frames; onStop turns
			// this off.
			myImages.setActive(true);
			Log.i(toString(),"NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize());

		}
		
		@Override
	    public void onStop(){
	    	super.onStop();
	    	Log.i(toString(),"onSTOP");
	    	myImages.setActive(false);
	    }
		
		/**
		 * Ids 2 and 3 are the drawer sounds, 4 and 5 play on figure taps, and 6 plays on the first
		 * tap after the first swipe.
		 */
		private void loadSounds(){
	    	mSoundManager.addSound(1, R.raw.turnpage);
	    	mSoundManager.addSound(2, R.raw.draweropen);
	    	mSoundManager.addSound(3, R.raw.drawerclose);
	    	mSoundManager.addSound(4, R.raw.auge1);
	    	mSoundManager.addSound(5, R.raw.auge2);
	    	mSoundManager.addSound(6, R.raw.textszene10b1);
	    }
		
		@Override
	    public void onResume(){
			super.onResume();
				
	    	if(hintergrund != null){
    			// onPause releases both players, so a new background player is built here on every
    			// resume (the first one replaces the player of onCreateView). The old reference is
    			// only non-null here, and this check only tests whether the first create in
    			// onCreateView worked. It plays when the sound is on.
    			hintergrund.release();
    			hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.hoehle);
    			if(hintergrund != null) hintergrund.setLooping(true);
    			if(hintergrund != null && soundOn) hintergrund.start();
	    	}
	    	if(stimme != null){
	    		// The narration of the part shown is rebuilt on every resume for the same reason
	    		// and always starts from the beginning when the narrator is on. While it plays,
	    		// the background is lowered to 10 %.
	    		stimme.release();
	    		// Before the first swipe teilBListener is null and part a (szene10a) loads; after
	    		// it, part b (szene10b) loads.
	    		stimme = MediaPlayer.create(getActivity().getBaseContext(),teilBListener == null ? R.raw.szene10a : R.raw.szene10b);
		    	if(stimme != null)stimme.setLooping(false);
		    	if(stimme != null && sprecherOn)stimme.start();
		    	if(inscene && hintergrund != null && sprecherOn)hintergrund.setVolume(0.1F, 0.1F);
		    	// The general listener is set first and then replaced by teilBListener when part b
		    	// is loaded, so the order of these two steps decides which one remains.
		    	if(stimme != null){
			    	stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(),"Erster Text aus");
							Log.i(toString(),"AutoPlay "+autoPlay);
							if(autoPlay){
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle(); 
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							}
				        	else{
				        		if(inscene && hintergrund != null)hintergrund.setVolume(1.0F, 1.0F);
				        	}
						}
			        });
		    	}
		    	if(stimme != null && teilBListener != null)stimme.setOnCompletionListener(teilBListener);
	    	}
		    	
		}
		
		@Override
	    public void onPause(){
			
			super.onPause();
	        // The references are not nulled, and onResume depends on that to know a player existed
	        // and must be rebuilt.
	        if(hintergrund != null)hintergrund.release();
	        if(stimme != null)stimme.release();
	        Log.d(toString(),"CLEAN UP SOUND");
	        // Stops sound-pool effects as well, since they are not covered by the two players.
	        this.mSoundManager.stopAllSounds();
			
	    }
	    
		
		
	    /**
	     * Sets the scene background and puts both figures on their first frames, then starts the
	     * delay before taps are enabled.
	     */
	    private void platziereBilder(){
	    	placed = true;
	    	
			bg = (ImageView)scene.findViewById(R.id.szeneBg);
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene10));
			szene10_tim = new ImageView(getActivity());
			// Passes a fixed normalized position together with the offsets, reference size and
			// zoom to PictureTools.placeImage, so the figure lines up with the scaled background.
			PictureTools.placeImage(szene10_tim,myImages.getBitmap(R.drawable.szene10_tim1),0.22656F,0.43333F,offsetB,offsetH,hgW,hgH,true,(RelativeLayout)scene.findViewById(R.id.bg),zoomFaktor);
			
			szene10_dog = new ImageView(getActivity());
			PictureTools.placeImage(szene10_dog,myImages.getBitmap(R.drawable.szene10_dog1),0.54921F,0.58777F,offsetB,offsetH,hgW,hgH,true,(RelativeLayout)scene.findViewById(R.id.bg),zoomFaktor);
			// Tells the host through its handler that the scene is placed.
			VorhangAufHandler.sendEmptyMessage(0);
			// The TimerTask runs on the timer's thread, so it only sends a message, and
			// aniStartHandler attaches the click listener on its own thread. Until that happens,
			// 800 ms later, taps on the background do nothing.
			final Timer aniTimer = new Timer();
			aniTimer.schedule(new TimerTask() {
				 @Override
				 public void run() {
					 aniStartHandler.sendEmptyMessage(0); 
				 }
			}, 800); 
			
		}
	    
	    int currentPicTim = 1;
	    int currentPicDog = 1;

	    /**
	     * Shows frame currentPicTim of the image set named by bildnameTim, such as "szene10_tim" +
	     * 2, looked up by name in the app's drawables.
	     */
	    public final Handler pictureChangeHandlerTim = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
		        // The counter is read when the message is handled, not when it was sent, so it can
		        // already be 4 after the loop. The check keeps the lookup within frames 1 to 3,
		        // and isActive skips frames once images are off.
		        if(myImages.isActive() && currentPicTim <= 3){
		        	szene10_tim.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameTim+currentPicTim, "drawable", PACKAGE )));
		        }
	        }
	    };
	    
	    public final Handler pictureChangeHandlerDog = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
		        if(myImages.isActive() && currentPicDog <= 3){
		        	szene10_dog.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameDog+currentPicDog, "drawable", PACKAGE )));
		        }
		        
	        }
	    };

	    /**
	     * Plays the three frames of the first figure on a background thread, sending one UI
	     * message per frame about 100 ms apart, roughly 300 ms in total.
	     */
	    class DrawableAnimatorTim extends AsyncTask<String, Void, Void> {
			@Override
			 protected Void doInBackground(String... urls) {
				 @SuppressWarnings("unused")
				long currentTime = System.currentTimeMillis();
				 long period = 0;
				 // Resets the shared counter, so a new run always starts from frame 1, even if a
				 // tap reset it earlier.
				 currentPicTim = 1;
				 while(currentPicTim <= 3 && tim_run == true){
					 long time = System.currentTimeMillis();
					 // busy-wait about 100 ms per frame
					 while(period < 100)period = System.currentTimeMillis() - time;
					 // Reset so that the wait loop runs again for the next frame.
					 period = 0;
					
					 // The message is sent before the increment, so the frame number meant for
					 // this message is the current value.
					 pictureChangeHandlerTim.sendEmptyMessage(0);
					 currentPicTim++;
				 }
				 return null;
			 }
	    }
	    
	    /**
	     * Same three-frame loop for the second figure, with its own counter, flag and handler.
	     */
	    class DrawableAnimatorDog extends AsyncTask<String, Void, Void> {
			@Override
			 protected Void doInBackground(String... urls) {
				 @SuppressWarnings("unused")
				long currentTime = System.currentTimeMillis();
				 long period = 0;
				 currentPicDog = 1;
				 while(currentPicDog <= 3 && dog_run == true){
					 long time = System.currentTimeMillis();
					 // busy-wait about 100 ms per frame
					 while(period < 100)period = System.currentTimeMillis() - time;
					 period = 0;
					 pictureChangeHandlerDog.sendEmptyMessage(0);
					 currentPicDog++;
				 }
				 return null;
			 }
	    }
	    
	    int countrocko = 0;
		public final Handler sprecherHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	 Bundle b = msg.getData();
	        	 Log.i(toString(),"MESSAGE: "+b.getString("switch"));
	        	 // "ON" starts the narration and lowers the background. Any other value pauses the
	        	 // narration and raises the background again.
	        	 if(b.getSerializable("switch").equals("ON")){
	        		sprecherOn = true;
		           	if(stimme != null)stimme.start();
		           	if(inscene && hintergrund != null && sprecherOn)hintergrund.setVolume(0.1F, 0.1F);
		           	if(stimme != null){
		           		// This replaces the listener set in onResume or on the first swipe, so
		           		// after this the end of narration only restores the volume and never turns
		           		// the page.
		           		stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				        	public void onCompletion(MediaPlayer mp) {
				        		if(inscene && hintergrund != null)hintergrund.setVolume(1.0F, 1.0F);
				            }
				        });}
	        	}
	        	
	        	else{
	        		sprecherOn = false;
	        		// Pausing keeps the position, so a later "ON" continues narration from there
	        		// instead of restarting it.
	        		if(stimme.isPlaying())stimme.pause();
	        		if(inscene && hintergrund != null)hintergrund.setVolume(1.0F, 1.0F);}
	        }
	    };
	    
		public final Handler tonHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	 Bundle b = msg.getData();
	        	 Log.i(toString(),"MESSAGE: "+b.getString("switch"));
	        	 if(b.getSerializable("switch").equals("ON")){
	        		 // Resumes the looping background and leaves its volume as it was.
	        		 if(hintergrund != null )hintergrund.start();
	        		 soundOn = true;
	        	 }
	        	 else{
	        		 // Turning sound off also silences effects, and soundOn gates every later
	        		 // playSound call and the background start in onResume.
	        		 soundOn = false;
	        		 mSoundManager.stopAllSounds();
	        		 if(hintergrund != null && hintergrund.isPlaying())hintergrund.pause();}
	        }
	        
	    };
	    
	    public final Handler autoPlayHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	 Bundle b = msg.getData();
	        	 Log.i(toString(),"MESSAGE: "+b.getString("switch"));
	        	 if(b.getSerializable("switch").equals("ON")){
	        		 autoPlay = true;
	        		 sprecherOn = true;
	        		 // Reinstalls a listener that turns the page when narration ends, because
	        		 // sprecherHandler may have replaced it with one that only restores the
	        		 // volume.
	        		 stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		        		public void onCompletion(MediaPlayer mp) {
		        			Log.i(toString(),"Erster Text aus");
		        			Log.i(toString(),"AutoPlay "+autoPlay);
		        			if(autoPlay){
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle(); 
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							}
				        	else{
				        		if(inscene && hintergrund != null)hintergrund.setVolume(1.0F, 1.0F);
				        	}
						}
		        		 });
	        		 // Starts narration only if it is not already playing, so a running narration
	        		 // is not disturbed.
	        		 if(!stimme.isPlaying()) stimme.start();
	        		 if(inscene && hintergrund != null && sprecherOn)hintergrund.setVolume(0.1F, 0.1F);
	        	}
	        	else{
	        		 // Only the flag changes. The listeners read autoPlay when narration ends, so
	        		 // existing listeners stop turning pages without being replaced.
	        		 autoPlay = false;
	        	}
	        }
	    };
	    
	    final Handler aniStartHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	// Each tap moves to the next step: state 1 animates the first figure, state 2 the
	        	// second, and state 3 puts both back on frame 1 and returns to state 1.
	        	bg.setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v)
	    			{
	    				if(augencount == 1){
	    					augencount = 2;
	    					if(soundOn)mSoundManager.playSound(5);
	    					bildnameTim = "szene10_tim";
	    					TimAni = new DrawableAnimatorTim();
		    				TimAni.execute("");
		    				// Sound 6 plays only on a state-1 tap after the first swipe has set
		    				// next.
		    				if(next && soundOn)mSoundManager.playSound(6);
					    }
	    				
	    				else if(augencount == 2){
	    					augencount = 3;
	    					if(soundOn)mSoundManager.playSound(4);
	    					bildnameDog = "szene10_dog";
	    					DogAni = new DrawableAnimatorDog();
		    				DogAni.execute("");
					    }
					    
					    else if(augencount == 3){
					    	if(soundOn)mSoundManager.playSound(5);
			    			if(soundOn)mSoundManager.playSound(4);
					    	// Resets both counters and builds fresh image views at the same
					    	// normalized positions, showing frame 1 again.
					    	currentPicTim = 1;
					    	currentPicDog = 1;
					    	augencount = 1;
					    	szene10_tim = new ImageView(getActivity());
				    		PictureTools.placeImage(szene10_tim,myImages.getBitmap(R.drawable.szene10_tim1),0.22656F,0.43333F,offsetB,offsetH,hgW,hgH,true,(RelativeLayout)scene.findViewById(R.id.bg),zoomFaktor);
				    		szene10_dog = new ImageView(getActivity());
				    		PictureTools.placeImage(szene10_dog,myImages.getBitmap(R.drawable.szene10_dog1),0.54921F,0.58777F,offsetB,offsetH,hgW,hgH,true,(RelativeLayout)scene.findViewById(R.id.bg),zoomFaktor);
		    			 	}
		    				
		    			 }
		    		 		});
	        } 
	    };
	    
	    /**
	     * Set by the first swipe; before that, taps in state 1 do not play sound 6.
	     */
	    boolean next;
	    /**
	     * Switches the scene to part b: restarts the alarm, closes the drawer, swaps narration and
	     * text, and plays both figure animations with their sounds.
	     */
	    final Handler firstSwipeHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	Log.i(toString(),"FIRST SWIPE");
	        	next = true;
	        	textalarm = (ImageView)scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);
				AnimationDrawable buttonBg = (AnimationDrawable)textalarm.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);
				if(textDrawer.isOpened()) textDrawer.close(); 
				// If no narration player exists, teilBListener stays null and a later resume still
				// loads part a.
				if(stimme != null){
					if(stimme.isPlaying())stimme.stop();
					stimme.release();
					stimme = MediaPlayer.create(getActivity().getBaseContext(),R.raw.szene10b);
					// The listener is also kept in teilBListener, so onResume can load part b and
					// reattach the same listener.
					stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							Log.i(toString(),"Erster Text aus JETZT");
							Log.i(toString(),"AutoPlay "+autoPlay);
							if(autoPlay){
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle(); 
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							}
				        	else{
				        		if(inscene && hintergrund != null)hintergrund.setVolume(1.0F, 1.0F);
				        	}
						}
		            });
					if(sprecherOn)stimme.start();
					if(inscene && hintergrund != null && sprecherOn)hintergrund.setVolume(0.1F, 0.1F);
				}
				// The text view is found through the activity, since the scene view has already
				// been shown.
				final TextView textszene1 = (TextView)getActivity().findViewById(R.id.text);
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene10b));
				textszene1.setText(marked_upText);
				bildnameTim = "szene10_tim";
				TimAni = new DrawableAnimatorTim();
				TimAni.execute("");
				if(soundOn)mSoundManager.playSound(5);
				bildnameDog = "szene10_dog";
				DogAni = new DrawableAnimatorDog();
				DogAni.execute("");
				if(soundOn)mSoundManager.playSound(4);
	       }};
	       
		/**
		 * Ends the scene's visuals and sound when the host sends any message.
		 */
		public final Handler aniStopHandler = new Handler()
		   {
		       @Override
		       public void handleMessage(Message msg)
		       {
		       	 // Turning images off first makes any frame message still queued or sent later do
		       	 // nothing, before the bitmaps are recycled below.
		       	 myImages.setActive(false);
		       	 
		       	 bg.clearAnimation();
		       	 textalarm.clearAnimation();
		       	 
		        textalarm.clearAnimation();
		       	 textbutton.clearAnimation();
		       	 myImages.recycleBitmaps();
		       	 // Stops both animator loops after their current frame; the frame they send is
		       	 // dropped because images are inactive.
		       	 tim_run = false;
		       	 dog_run = false;
		       	 mSoundManager.stopAllSounds();
		   }};
	}
}
