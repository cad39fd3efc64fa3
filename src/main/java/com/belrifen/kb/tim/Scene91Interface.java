/*
 * Shows one picture-book page as a support-library Fragment: onCreateView scales the background to
 * the screen and sets up the voice and looping background players, the text drawer and the page
 * buttons, while onStart places the overlay images once and, 800 ms after asking the host to open
 * the curtain, starts the tween animations and the tap handling. A tap before the first swipe runs
 * a 12-frame sequence on a background task that only reaches the views through
 * pictureChangeHandlerSchwanz. The host drives the page through the public handlers, each reading
 * a "switch" value from the message Bundle, and through firstSwipeHandler, which swaps voice and
 * text to part b. onPause releases both players and onResume recreates them from the same state
 * fields.
 */
package com.belrifen.kb.tim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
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
 * Holds only the nested Scene91 fragment and declares no members of its own.
 */
public interface Scene91Interface
{
	/**
	 * Its handlers use the no-argument Handler constructor, so they are bound to the looper of the
	 * thread that constructs the fragment and their code runs there.
	 */
	public static class Scene91 extends Fragment {
		View.OnTouchListener gestureListener;
		ImageManager myImages;
		/**
		 * Narration player, swapped for part b by firstSwipeHandler, released in onPause and
		 * recreated in onResume.
		 */
		MediaPlayer stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		OnCompletionListener teilBListener;
		View scene;
		SlidingDrawer textDrawer;
		/**
		 * Screen size in pixels, given to the constructor and used to scale the background.
		 */
		int w;
		int h;
		/**
		 * Half of how far the scaled background overflows the screen vertically (offsetH) and
		 * horizontally (offsetB), passed to every placeImage call.
		 */
		int offsetH;
		int offsetB;
		/**
		 * Scaled width per 100 source pixels of the background, also passed to placeImage.
		 */
		float zoomFaktor;
		float hgW;
		float hgH;
		GestureDetector gestureDetector;
		Handler gHandler;
		Handler VorhangAufHandler;
		/**
		 * Looping background player; its volume drops to 0.1 while the voice plays and returns to
		 * 1 when the voice ends.
		 */
		MediaPlayer hintergrund;
		
		static final String PACKAGE = "com.belrifen.kb.tim";
		/**
		 * Tap gate: cleared by a tap and set again by a timer 2500 ms later.
		 */
		boolean drueck = true;
		
		SoundManager mSoundManager;
		
		boolean autoPlay = false;
		boolean soundOn = true;
		boolean sprecherOn = true;
		/**
		 * Cleared once the gesture detector consumes a touch; from then on no handler changes the
		 * background volume.
		 */
		boolean inscene = true;
		/**
		 * Direction of the frame sequence: false counts up, true counts down after frame 12 was
		 * reached.
		 */
		boolean schwanz = false;
		
		/**
		 * Loop flag of the frame task; the task clears it itself when it returns to frame 1.
		 */
		boolean _run = true;
		/**
		 * Makes platziereBilder run only once per fragment instance, even across several onStart
		 * calls.
		 */
		boolean placed = false;
		
		Button textbutton;
		String bildnameschwanz;
		/**
		 * Frame index written by the background task and read by the handler when each message is
		 * handled, not when it was sent.
		 */
		int currentPic = 1;
		ImageView bg;
		ImageView szene91_haar11;
		ImageView szene91_haar22;
		ImageView szene91_haar13;
		ImageView szene91_haar12;
		ImageView szene91_haar21;
		ImageView szene91_haar23;
		ImageView szene91_waffe;
		ImageView szene91_schwanz;
		ImageView textalarm;
		DrawableAnimatorSchwanz SchwanzAni;
		
		/**
		 * Set by firstSwipeHandler; after that a tap only plays sound 7 instead of starting the
		 * frame sequence.
		 */
		boolean next;
		
		// Zeigt das aktuelle Bild der Schwanz-Animation an
		public final Handler pictureChangeHandlerSchwanz = new Handler() {
			public void handleMessage(Message msg) {
				// Builds the drawable name by appending the number, e.g. "szene91_schwanz" and 5
				// give "szene91_schwanz5", and only draws while the image manager is active and
				// the index is within 1 to 12.
				if (myImages.isActive() && ((currentPic <= 12) && (currentPic>= 1)))
					szene91_schwanz.setImageBitmap( myImages.getBitmap( getResources().getIdentifier(bildnameschwanz+currentPic, "drawable", PACKAGE)));
			}
		};
	      
		int countrocko = 0;
		/**
		 * Steps the frame index up from 1 to 12, holds at 12, then steps back down to 1 and ends;
		 * each step only sends an empty message, so all view work happens on the handler's thread.
		 */
		class DrawableAnimatorSchwanz extends AsyncTask <String, Void, Void>
		{
			protected Void doInBackground( String... urls ){
				 long time = System.currentTimeMillis();
				 long period = 0;
				 // Each run starts from frame 1, whatever the previous run left.
				 currentPic = 1;
				 Log.d(toString(), "DrawableAnimatorrocko1 startet mi current pic"+currentPic);
				 while(_run)
				 {
					 time= System.currentTimeMillis();
					 // Busy-waits about 100 ms per frame instead of sleeping, so a full cycle of
					 // 12 frames up and 11 back takes roughly 2.3 s plus the hold at the top.
					 while(period < 100)
					 {
						 period = System.currentTimeMillis() -time; 
					 }
						 // The wait loops share period, so it must go back to 0, or the next wait
						 // loop would end at once.
						 period = 0;
						 
						 pictureChangeHandlerSchwanz.sendEmptyMessage(0);
						 
						 // At the top frame it reverses direction, vibrates for 500 ms and plays
						 // sound 6, both only while sound is on; the vibration is posted because
						 // it needs the activity.
						 if(currentPic == 12)
						 {
							 schwanz = true;
							 pictureChangeHandlerSchwanz.post(new Runnable() {
								 public void run() {
									 Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
									 if(soundOn)
										 v.vibrate(500);
								 }
							 });

							 if(soundOn)
								 mSoundManager.playSound(6);

							 // time is not refreshed here, so this hold ends 3000 ms after the
							 // start of this frame, about 2.9 s after its 100 ms wait.
							 while(period < 3000)
							 {
								 period = System.currentTimeMillis() -time; 
							 }
							 period = 0;
							 // Clearing the view animation is posted to the handler because views
							 // are touched only on its thread.
							 pictureChangeHandlerSchwanz.post(new Runnable() {
								 public void run() {
									 szene91_schwanz.clearAnimation();
								 }
							 });
						 }
						 
						 if(!schwanz)
							 currentPic++;
						 
						 // Trace: increments show frames 1 to 12, decrements show 11 down to 1;
						 // when 1 is reached while counting down the loop stops, and the following
						 // decrement leaves currentPic at 0.
						 if(currentPic==1)
							 _run = false; 
						 
						 if(schwanz)
							 currentPic--;
						 
				}
				return null;
			} 
		}
		
		
		//Schaltet den Sprecher ein und aus
		public final Handler sprecherHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch") );
				// A "switch" value of "ON" turns the voice on; any other value turns it off.
				if(b.getSerializable("switch").equals("ON")) {
					

					sprecherOn = true;
					// Resumes the current voice part from where it was paused.
					if(stimme!=null) stimme.start();
					
				    if(inscene && hintergrund != null && sprecherOn)
				    	hintergrund.setVolume(0.1f,0.1f);
				    
				   // Replaces the current completion listener, so after this the end of the voice
				   // only restores the background volume and sends no page turn, even in autoplay.
				   if(stimme!=null) stimme.setOnCompletionListener(new OnCompletionListener()
					{public void onCompletion(MediaPlayer player) { 
						if(inscene && hintergrund != null)
					    	hintergrund.setVolume(1,1);
					}});
				} else {
					// Turning the voice off also restores full background volume, since nothing is
					// spoken any more.
					sprecherOn = false;
					if(stimme.isPlaying())
						stimme.pause();
					if(inscene && hintergrund != null)
						hintergrund.setVolume(1,1);
				}
			}
		};
		
		
		/**
		 * Switches all sound: "ON" starts the background player and lets effects play; anything
		 * else stops all pool sounds and pauses the background.
		 */
		public final Handler tonHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch") );
				if(b.getSerializable("switch").equals("ON")) {
					
					if(hintergrund != null)
						hintergrund.start();

					soundOn = true;
				} else {
					soundOn = false;
					mSoundManager.stopAllSounds();
					if(hintergrund != null)
					{
						if(hintergrund.isPlaying())
							hintergrund.pause();
					}
				}
			}
		};
		
		/**
		 * "ON" forces the voice on and installs a completion listener that sends a RIGHT2LEFT turn
		 * to gHandler; any other value only clears autoPlay.
		 */
		public final Handler autoPlayHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				Bundle b = msg.getData();
				Log.i(this.toString(), "MESSAGE: " + b.getString("switch") );
				if(b.getSerializable("switch").equals("ON")) {
					autoPlay = true;
					sprecherOn = true;
					stimme.setOnCompletionListener(new OnCompletionListener()
					{public void onCompletion(MediaPlayer player) { 
						
						Log.i(this.toString(), "Erster Text aus");
						Log.i(this.toString(), "AutoPlay " + autoPlay );
						
						// autoPlay is read when the voice ends, so switching autoplay off before
						// then makes this listener restore the volume instead of turning the page.
						if(autoPlay)
						{
							Message msg = gHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("direction", "RIGHT2LEFT");
							msg.setData(b);
							gHandler.sendMessage(msg);
						}
						else
						{
							if(inscene && hintergrund != null)
						    	hintergrund.setVolume(1,1);
						}
					}});
					if(!stimme.isPlaying())
						stimme.start();
					
					if(inscene && hintergrund != null && sprecherOn)
				    	hintergrund.setVolume(0.1f,0.1f);
					
				} else {
					autoPlay = false;
				}
			}
		};
		
	 	/**
	 	 * Runs 800 ms after the images are placed: it wires the tap on the background and starts
	 	 * the tween animations of the overlay views.
	 	 */
	 	final Handler aniStartHandler = new Handler() {
			public void handleMessage(Message msg) {
				// a page closed before its start has no activity any more
				if(getActivity() == null) return;
				//Timer für die bei klick auf bg ausgelösten Aktionen
				final Timer drueckTimer = new Timer();
				
				bg.setOnClickListener(new OnClickListener() { 
					
			  	    public void onClick(View v) {
			  	    	if(drueck)
			  	    	{
			  	    		drueck = false;
			  	    		//Verhindern das bei schnellem wiederholtem klick die aktion mehrmals
			  	    		//ausgefürhrt wird
			  	    		drueckTimer.schedule(new TimerTask() {
		  	    		      @Override
		  	    		      public void run() {
		  	    		         drueck = true;
		  	    		      }
		  	    		    }, 2500);
			  	    		
			  	    		//Wenn es sich noch um die erste Szene handelt
			  	    		if(!next)
			  	    		{
			  	    			// a tail that still runs (or holds its last frame) is not started again
			  	    			if(SchwanzAni != null && SchwanzAni.getStatus() != AsyncTask.Status.FINISHED)
			  	    				return;
			  	    			// A finished run leaves _run false and schwanz true, so both are
			  	    			// reset before a new task starts; a finished AsyncTask cannot be
			  	    			// executed again, hence the new instance.
			  	    			_run = true;
			  	    			schwanz = false;
			  	    			bildnameschwanz = "szene91_schwanz";
			  	    			//Schwanz Animation starten
			  	    		    SchwanzAni = new DrawableAnimatorSchwanz();
			  	    		    SchwanzAni.execute("");
			  	    		    
			  	    		    if(soundOn)
			  	    		    	mSoundManager.playSound(5);
			  	    		}
			  	    		else if(soundOn)
			  	    				mSoundManager.playSound(7);
			  	    	}
			  	    }
				});
				
				// setFillAfter keeps each view at the end state of its tween; the second row of
				// hair views reuses the same three animations as the first.
				Animation schwanzraufAni = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene91schwanz);
			  	schwanzraufAni.setFillAfter(true);
			  	szene91_schwanz.startAnimation(schwanzraufAni);
			  	
			  	Animation haar11Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene8haar11);
			  	haar11Ani.setFillAfter(true);
			  	szene91_haar11.startAnimation(haar11Ani);
			  	
			  	Animation haar12Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene8haar12);
			  	haar12Ani.setFillAfter(true);
			  	szene91_haar12.startAnimation(haar12Ani);
			  	
			  	Animation haar13Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene8haar13);
			  	haar13Ani.setFillAfter(true);
			  	szene91_haar13.startAnimation(haar13Ani);
			  	
			  	Animation haar21Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene8haar11);
			  	haar21Ani.setFillAfter(true);
			  	szene91_haar21.startAnimation(haar21Ani);
			  	
			  	Animation haar22Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene8haar12);
			  	haar22Ani.setFillAfter(true);
			  	szene91_haar22.startAnimation(haar22Ani);
			  	
			  	Animation haar23Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene8haar13);
			  	haar23Ani.setFillAfter(true);
			  	szene91_haar23.startAnimation(haar23Ani);
			}
		};
	    
	    /**
	     * Sent by the host through getAniStopHandler: it deactivates the image manager, which the
	     * frame handler checks before drawing, clears the animations, recycles the bitmaps and
	     * stops pool sounds.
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
		 * Sent by the host through getFirstSwipeHandler; it switches the page to part b: alarm
		 * animation on, drawer closed, voice and text replaced and a camera animation on the whole
		 * picture.
		 */
		final Handler firstSwipeHandler = new Handler() {
			public void handleMessage(Message msg) {
				Log.i(this.toString(), "FIRST SWIPE");
				
				next = true;
				
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);
		  		AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
				textalarm.post(new AnimStarter(buttonBg));
				textalarm.setVisibility(View.VISIBLE);
				
				if(textDrawer.isOpened())
				{
					textDrawer.close();
				}
				
				if(stimme!=null) {
					if(stimme.isPlaying())
						stimme.stop();
					stimme.release();

					//neuen Dialog Text laden
					stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene91b);
					// The listener is also kept in teilBListener, which onResume uses both to
					// choose the part b sound and to put this listener back.
					stimme.setOnCompletionListener(teilBListener = new OnCompletionListener()
						{public void onCompletion(MediaPlayer player) { 

							Log.i(this.toString(), "Erster Text aus JETZT");
							Log.i(this.toString(), "AutoPlay " + autoPlay );
							
							if(autoPlay)
							{
								Message msg = gHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							}
							else
							{
								if(inscene && hintergrund != null)
							    	hintergrund.setVolume(1,1);
							}
							
						}});
		   
					// Part b starts only when the voice is on; it is still prepared so
					// sprecherHandler can start it later.
					if(sprecherOn)
						stimme.start();
					
					if(inscene && hintergrund != null && sprecherOn)
				    	hintergrund.setVolume(0.1f,0.1f);				   
				}
				
				// The text view is looked up through the activity here, whereas onCreateView looks
				// it up in the scene.
				TextView textszene1 = (TextView) getActivity().findViewById(R.id.text); 
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene91b));
				textszene1.setText(marked_upText);
				
				RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
				Animation camera1Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene91camera);
				camera1Ani.setFillAfter(true);
				gesamtBild.startAnimation(camera1Ani);
				
			}
		};
		
	 	public Handler getAniStopHandler(){
	         return aniStopHandler;
	    }
	 	
	 	public Handler getFirstSwipeHandler(){
	         return firstSwipeHandler;
	    }
		
	    /**
	     * Stores the screen size, the host's gesture and curtain handlers and the initial switch
	     * states; nothing here needs the activity.
	     */
	    public Scene91(int width, int height,Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlayState, boolean soundState, boolean sprecherState)
	    {
	       w=width;
	       h=height;
	       autoPlay = autoPlayState;
	       soundOn = soundState;
	       sprecherOn = sprecherState;
	       gHandler = gestureHandler; 
	       VorhangAufHandler = vorhangaufHandler;
	    }

	    /**
	     * Builds the page view and the players; the images themselves are placed later in onStart,
	     * so the view is complete only after both ran.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) { 
	    	
	    	myImages = new ImageManager(getActivity());
	    	
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			
			hgW = hg.getWidth();
			hgH = hg.getHeight();
			
			//Anpassen des Hintergrundes an die Displayauflösung
			float realWidth = (float) w;
			// Fits the background to the screen width first and, if that leaves it shorter than
			// the screen, fits the height instead; the sizes come from bgszene1.
			float realHeight = ((float) hg.getHeight() / (float) hg.getWidth()) * realWidth;

			// Example with a 1024x768 background: on 800x480 the height 600 already covers 480, so
			// offsetH = 60, offsetB = 0 and zoomFaktor = 78.125; on 800x800 the height becomes 800
			// and the width 1066.67, so offsetB = 266 / 2 = 133, offsetH = 0 and zoomFaktor is
			// about 104.17.
			if (realHeight < h) {
				realHeight = (float) h;
				realWidth = ((float) hg.getWidth() / (float) hg.getHeight()) * realHeight;
			}
			
			gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
	        gestureListener = new View.OnTouchListener() {
	        	
	            public boolean onTouch(View v, MotionEvent event) {
	                // A touch consumed by the detector counts as leaving the scene and is not
	                // passed on to the views below.
	                if (gestureDetector.onTouchEvent(event)) {
	                	inscene = false;
	                    //Verhindern des durschleifen
	            	    Log.i(this.toString(), "true");
	                    return true;
	                }
	                return false;
	            }
	        };
			
			zoomFaktor = (100.0f / (float) hg.getWidth()) * realWidth;
			Log.d(this.toString(), "ZOOMFAKTOR: " +zoomFaktor);			
			
			// The cast applies before the division, so the overflow is truncated and then halved
			// with integer division.
			offsetH = (int) (realHeight - h) / 2;
		    offsetB = (int) (realWidth - w) / 2;			
			
		    scene = inflater.inflate(R.layout.scene, container, false);
		    
	  		Button left = (Button) scene.findViewById(R.id.pageLeft);
	  		left.setOnClickListener(new OnClickListener() { 
	  	        public void onClick(View v) {
	  				Message msg = gHandler.obtainMessage();
	  	            Bundle data = new Bundle();
	  	            data.putString("direction", "LEFT2RIGHT");
	  	            msg.setData(data);
	  	            gHandler.sendMessage(msg);
	  	        } 
	  	    });
	  		
	  		
	  		Button right = (Button) scene.findViewById(R.id.pageRight);
	  		right.setOnClickListener(new OnClickListener() { 
	  	        public void onClick(View v) {
	  	        	Message msg = gHandler.obtainMessage();
	  	            Bundle data = new Bundle();
	  	            data.putString("direction", "RIGHT2LEFT");
	  	            msg.setData(data);
	  	            gHandler.sendMessage(msg);
	  	        } 
	  	    });
	  		
	  		//Für die Sounds
	  		mSoundManager = new SoundManager(); 
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();
			
			// Only the first view creation of this instance makes the part a player; a recreated
			// view keeps the existing one.
			if(stimme == null){
				stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene91a);
				if(stimme != null)
					stimme.setLooping(false);
				if(stimme != null)
					stimme.setOnCompletionListener(new OnCompletionListener() { public void onCompletion(MediaPlayer player) { 
						// Same rule as the other completion listeners: in autoplay the end of the
						// voice turns the page, otherwise full background volume returns.
						if(autoPlay )
				  		{
				  			Message msg = gHandler.obtainMessage();
				  			Bundle data = new Bundle();
				  			data.putString("direction", "RIGHT2LEFT");
				  			msg.setData(data);
				  			gHandler.sendMessage(msg);
				  		}
						else
						{
							if(inscene && hintergrund != null)
						    	hintergrund.setVolume(1,1);
						}
					}});
			}
			
			if(hintergrund == null){
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.wind2);
				if(hintergrund != null)	hintergrund.setLooping(true);
			}
			
			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);

			final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
			
			//Öffnen Button
			textDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener(){
				public void onDrawerOpened() {
					if(soundOn)
						mSoundManager.playSound(2);
					
					drawerHandler.setText(getResources().getString(R.string.slider_close));
					
					//Alarmanimation stoppen und ausblenden
					textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
				  	AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
				  	alarmani.stop();
				  	textalarm.setVisibility(View.INVISIBLE);
				}
			});
			
			//Schliessen Button
			textDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener(){
				public void onDrawerClosed() {
					if(soundOn)
						mSoundManager.playSound(3);
					
					drawerHandler.setText(getResources().getString(R.string.slider_text));
				}
			});
			
			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");  
			
			TextView textszene1 = (TextView) scene.findViewById(R.id.text); 
			textszene1.setTypeface(tf_bc);
			
			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");  
			
			textbutton = (Button) scene.findViewById(R.id.handleBtn);
			textbutton.setTypeface(tf_dr);
			textbutton.setTextSize(20);
			
			Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene91a));
			textszene1.setText(marked_upText);
			
			// The alarm animation is started through a posted AnimStarter rather than directly.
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
			Log.i(this.toString(), "onSTART");
			Log.i(this.toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
			// Placement needs the scene and the offsets from onCreateView, so onCreateView must
			// have run first.
			if(!placed)
				platziereBilder(); 	
			myImages.setActive(true);
			Log.i(this.toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
	    }
	    
	    @Override
		public void onStop() {
	    	super.onStop();
	    	Log.i(this.toString(), "onSTOP");
	    	// Deactivating the image manager stops the frame handler from drawing while the page
	    	// is stopped.
	    	myImages.setActive(false);

	    }
	    
	    /**
	     * Sound ids used by this class: 2 and 3 by the drawer, 5 by a tap before the first swipe,
	     * 6 at the top frame, 7 by a tap after it; 1 and 4 are loaded but not played here.
	     */
	    private void loadSounds () {
	        mSoundManager.addSound(1, R.raw.turnpage);
	        mSoundManager.addSound(2, R.raw.draweropen);
	        mSoundManager.addSound(3, R.raw.drawerclose);
	        mSoundManager.addSound(4, R.raw.stachel2);
	        mSoundManager.addSound(5, R.raw.hit);
	        mSoundManager.addSound(6, R.raw.textszene91a1);
	        mSoundManager.addSound(7, R.raw.textszene91b1);
	    };
	    
	    @Override
	    public void onResume() {
	    	super.onResume();
	    	// This only runs when a player already exists. The background player is created anew
	    	// because onPause released the old one (the first resume releases the one of
	    	// onCreateView); it plays when sound is on.
	    	if(hintergrund != null){
				hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.wind2);
				if(hintergrund != null) hintergrund.setLooping(true);
				if(hintergrund != null && soundOn) hintergrund.start();
	    	}
	    	
	    if(stimme != null){
		   // The voice restarts from the beginning of the text of the part shown after a resume.
		   stimme.release();
		   // teilBListener is set only by the first swipe, so it tells which part is current.
		   stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene91a : R.raw.szene91b);
		   if(stimme != null)
			   stimme.setLooping(false);
		   if(stimme != null && sprecherOn)
			   stimme.start();
		   
		   if(inscene && hintergrund != null && sprecherOn)
			   hintergrund.setVolume(0.1f,0.1f);
		   // This generic listener is then replaced by teilBListener when part b is current.
		   if(stimme != null)
			   stimme.setOnCompletionListener(new OnCompletionListener()
				{public void onCompletion(MediaPlayer player) {
					Log.i(this.toString(), "Erster Text aus");
					Log.i(this.toString(), "AutoPlay " + autoPlay );
									
					if(autoPlay)
					{
						Message msg = gHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("direction", "RIGHT2LEFT");
						msg.setData(data);
						gHandler.sendMessage(msg);
					}
					else
					{
						if(inscene && hintergrund != null)
					    	hintergrund.setVolume(1,1);
					}
				}});
		   if(stimme != null && teilBListener != null)
			   stimme.setOnCompletionListener(teilBListener);
	    	}
	    }
	    
	    /**
	     * Both players are released but their references stay set, which is what lets onResume's
	     * null checks recreate them.
	     */
	    @Override
	    public void onPause() {  
	    	super.onPause();
	    	if(hintergrund != null)
	    		hintergrund.release();
    	if(stimme != null)
    		stimme.release();
    	Log.d(this.toString(), "CLEAN UP SOUND");
        mSoundManager.stopAllSounds();
	    }
	    
	   
	   
	    
	    //Platziert die Bilder anhand ihrer Prozentwerte im Frame
	    private void platziereBilder(){
			
			// Set first so a later onStart skips placement.
			placed = true;
			
			bg = (ImageView) scene.findViewById(R.id.szeneBg);
			//Bilder der ersten Szene
			Log.i(this.toString(), "Loading images...");

			// The shown background is bgszene9a, while the scaling sizes were taken from bgszene1.
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene9a));
			
			//Haar1
			szene91_haar11 = new ImageView(getActivity());
			// Each overlay gets a fractional position within the background plus the offsets,
			// background size and zoom; the three haar1x views share one image and position, as do
			// the three haar2x views.
			PictureTools.placeImage(szene91_haar11, myImages.getBitmap(R.drawable.szene91_haar2), 0.33411998f,0.135f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//Haar2
			szene91_haar12 = new ImageView(getActivity());
			PictureTools.placeImage(szene91_haar12, myImages.getBitmap(R.drawable.szene91_haar2), 0.33411998f,0.135f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//Haar3
			szene91_haar13 = new ImageView(getActivity());
			PictureTools.placeImage(szene91_haar13, myImages.getBitmap(R.drawable.szene91_haar2), 0.33411998f,0.135f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//Haar4
			szene91_haar21 = new ImageView(getActivity());
			PictureTools.placeImage(szene91_haar21, myImages.getBitmap(R.drawable.szene91_haar1), 0.49130002f,0.1133333f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//Haar5
			szene91_haar22 = new ImageView(getActivity());
			PictureTools.placeImage(szene91_haar22, myImages.getBitmap(R.drawable.szene91_haar1), 0.49130002f,0.1133333f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//Haar6
			szene91_haar23 = new ImageView(getActivity());
			PictureTools.placeImage(szene91_haar23, myImages.getBitmap(R.drawable.szene91_haar1), 0.49130002f,0.1133333f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//Waffe
			szene91_waffe = new ImageView(getActivity());
			PictureTools.placeImage(szene91_waffe, myImages.getBitmap(R.drawable.szene91_waffe), 0.36330003f,0.142f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//Schwanz
			szene91_schwanz = new ImageView(getActivity());
			PictureTools.placeImage(szene91_schwanz, myImages.getBitmap(R.drawable.szene91_schwanz1), 0.55766f,0.068f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//Vorhang auf
			VorhangAufHandler.sendEmptyMessage(0);
		
	
			// The animations start 800 ms after the curtain message, on aniStartHandler's thread
			// rather than the timer thread.
			Timer aniTimer = new Timer();
			aniTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
				}
			}, 800);
			
		}
	    
	   
	};
}
