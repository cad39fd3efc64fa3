/*
 * Runs one animated picture-book page as a fragment nested in an interface. onCreateView measures
 * a background bitmap so it covers the screen, deriving a zoom and centring offsets. It also wires
 * the page-turn buttons, sound effects, narration and music players, the text drawer and the page
 * text. onStart places the scene images once, then signals the curtain handler and, 800 ms later,
 * aniStartHandler starts the looping animations and the tap-driven bird cycle. Outside code drives
 * the page through public handlers for sound, narrator, autoplay, first swipe and stop; these
 * share the player fields and the flags soundOn, sprecherOn, autoPlay and inscene with the
 * lifecycle methods.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.animation.Animation.AnimationListener;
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
 * Holds only the nested Scene6 fragment and declares no methods of its own.
 */
public interface Scene6Interface {
	
	/**
	 * A class nested in an interface is implicitly public and static, so Scene6 keeps no outer
	 * reference and is created directly with its seven-argument constructor.
	 */
	public class Scene6 extends Fragment {
		static final String PACKAGE = "com.belrifen.kb.tim";

		View scene;
		ImageManager myImages;
		/**
		 * Guards platziereBilder so the scene views are built and added only once per instance,
		 * although onStart runs each time the page returns to the foreground.
		 */
		boolean placed = false;
		
		ImageView szene6_schwanz;
		
		ImageView szene6_baum1;
		ImageView szene6_baum2;
		ImageView szene6_baum3;
		ImageView szene6_baum4;
		ImageView szene6_baum5;
		
		ImageView szene6_haar;
		
		ImageView szene6_wolke1;
		/**
		 * Clouds 2 to 6 each use two views built from the same bitmap. The start view runs one
		 * pass from its own position and is then hidden. The weiter view sits at x -0.18 and
		 * repeats its pass for as long as the page lives; cloud 1 uses a single view for both
		 * phases.
		 */
		ImageView szene6_wolke2start;
		ImageView szene6_wolke2weiter;
		ImageView szene6_wolke3start;
		ImageView szene6_wolke3weiter;
		ImageView szene6_wolke4start;
		ImageView szene6_wolke4weiter;
		ImageView szene6_wolke5start;
		ImageView szene6_wolke5weiter;
		ImageView szene6_wolke6start;
		ImageView szene6_wolke6weiter;
		
		
		/**
		 * The six birds are flown by taps on the background in the order 1, 2, 6, 3, 5, 4, and all
		 * together on the seventh tap.
		 */
		ImageView szene6_vogel1;
		ImageView szene6_vogel2;
		ImageView szene6_vogel3;
		ImageView szene6_vogel4;
		ImageView szene6_vogel5;
		ImageView szene6_vogel6;
		
		
		Button textbutton;
		
		/**
		 * Next step of the tap cycle, from 1 to 7; step 7 flies every bird and sets it back to 1.
		 */
		int birdcount = 1;
		int countrocko = 0;
		String bildnamerocko1;
		/**
		 * While false, taps on the background are ignored. Steps 6 and 7 clear it for 2500 ms, and
		 * a Timer thread sets it back.
		 */
		boolean drueck = true;
		
		/**
		 * Effect sounds are addressed by the IDs 1 to 7 registered in loadSounds.
		 */
		SoundManager mSoundManager;
		
		/**
		 * Background image view; it is also the tap target for the bird cycle.
		 */
		ImageView bg;
		/**
		 * Carries the blinking frame animation that points at the text drawer; opening the drawer
		 * stops and hides it.
		 */
		ImageView textalarm;
		
		//SLIDER
		SlidingDrawer textDrawer;
		
		GestureDetector gestureDetector;
		/**
		 * Built in onCreateView. It returns true only when the detector consumes the event, and
		 * then clears inscene.
		 */
		View.OnTouchListener gestureListener;
		
		//TONKANAL
		MediaPlayer hintergrund = null;
		/**
		 * The narration player, holding part a until the first swipe and part b after it.
		 */
		MediaPlayer stimme = null;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		OnCompletionListener teilBListener;
		/**
		 * When true, the end of the narration sends RIGHT2LEFT to gHandler, which turns the page.
		 */
		boolean autoPlay = false;
		/**
		 * Gates the effect sounds and the background music.
		 */
		boolean soundOn=true;
		/**
		 * Gates the narration and the lowering of the music to 0.1 while the narration plays.
		 */
		boolean sprecherOn=true;
		/**
		 * Music volume is changed only while this is true. A detected gesture sets it to false, so
		 * the music is no longer ducked once the user starts leaving the page.
		 */
		boolean inscene=true;
		/**
		 * Screen size in pixels, as passed to the constructor.
		 */
		int w,h;
		/**
		 * Natural pixel size of the measuring bitmap, read in onCreateView.
		 */
		float hgW, hgH;
		/**
		 * The fitted background width per 100 bitmap pixels; see onCreateView for a worked value.
		 */
		float zoomFaktor;
		/**
		 * Half of the fitted background's overflow beyond the screen, vertically (H) and
		 * horizontally (B). Placement shifts images by these values so the background stays
		 * centred.
		 */
		int offsetH, offsetB;
		
	
		/**
		 * Receives messages with a "direction" string of LEFT2RIGHT or RIGHT2LEFT to turn pages.
		 */
		Handler gHandler;
		/**
		 * Receives one empty message once the scene images are placed.
		 */
		Handler VorhangAufHandler;
		
		
		/**
		 * Only stores the values; views, players and sounds are created later in onCreateView.
		 */
		public Scene6(int width, int height, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay,boolean soundOn, boolean sprecherOn){
			this.w=width;
			this.h=height;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			this.gHandler = gestureHandler;
			this.VorhangAufHandler=vorhangaufHandler;
			
		}
		
		/**
		 * Each of the public handlers reads a "switch" string from the message bundle and treats
		 * "ON" as on and any other value as off. A no-argument Handler is bound to the looper of
		 * the thread that constructs the fragment.
		 */
		public final Handler sprecherHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle b=msg.getData();
				
				Log.i(toString(), "MESSAGE: "+b.getString("switch"));
				// The log line reads the value with getString and the test reads it with
				// getSerializable; both return the same stored string.
				if(b.getSerializable("switch").equals("ON")){
					sprecherOn = true;
					if(stimme!=null) stimme.start();
					if(inscene && hintergrund != null && sprecherOn){	
					hintergrund.setVolume(0.1f, 0.1f);
					}
					if(stimme!=null){
						// This listener only restores full music volume, so it takes the place of
						// any page-turning listener set earlier on the same player.
						stimme.setOnCompletionListener( new OnCompletionListener() {
					    	 
							@Override
							public void onCompletion(MediaPlayer mp) {
								if(inscene && hintergrund != null){
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
					    }); 
				    }
				}else{
					// Off pauses rather than stops the narration, so a later ON resumes it where
					// it left off.
					sprecherOn = false;
					if(stimme.isPlaying()){
						stimme.pause();
					}
					if(inscene && hintergrund != null){
						hintergrund.setVolume(1.0f, 1.0f);
					}
				}
				
			}
		};
		
		public final Handler tonHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle b=msg.getData();
				
				Log.i(toString(), "MESSAGE: "+b.getString("switch"));
				// Setting soundOn after start has no effect on the start itself; only later effect
				// calls read it.
				if(b.getSerializable("switch").equals("ON")){
					 
					if(hintergrund != null) hintergrund.start();
					soundOn=true;
				}else{
					soundOn=false;
					// Off silences both channels: all running effect sounds, and the music if it
					// is playing.
					mSoundManager.stopAllSounds();
					
					 if(hintergrund != null && hintergrund.isPlaying()){
						 hintergrund.pause();
					 }
					 
					
				}
			
			}
		};
		
		/**
		 * Switching autoplay on also switches the narrator on, because the page turn is triggered
		 * by the end of the narration.
		 */
		public final Handler autoPlayHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle b=msg.getData();
				
				Log.i(toString(), "MESSAGE: "+b.getString("switch"));
				if(b.getSerializable("switch").equals("ON")){
					autoPlay=true;
					sprecherOn=true;
					
					// Replaces the player's completion listener, including a part-b listener, but
					// teilBListener keeps its value, so onResume still reinstalls the part-b
					// listener.
					stimme.setOnCompletionListener( new OnCompletionListener() {
				    	 
						@Override
						public void onCompletion(MediaPlayer mp) {
							
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay "+autoPlay);
							if(autoPlay){
								Message msg = gHandler.obtainMessage();
							 	Bundle b = new Bundle();
							 	b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							}
							if(inscene && hintergrund != null){
								hintergrund.setVolume(1.0f, 1.0f);
							}
						}
				    }); 
					
					// Starts the narration only if it is idle, so a running narration is not
					// restarted.
					if(stimme.isPlaying() == false){
						stimme.start();
					}
					
					if(inscene && hintergrund != null && sprecherOn){	
						hintergrund.setVolume(0.1f, 0.1f);
						}
				}else{
					// Only the flag is cleared. Completion listeners read autoPlay when the
					// narration ends, so after this they stop turning the page.
					autoPlay=false;
					
				}
			}
		};
		
		/**
		 * Lets the host stop this page's animations and sounds.
		 */
		public Handler getAniStopHandler() {
			return aniStopHandler;
		}
		
		/**
		 * Lets the host trigger the switch to part b of this page.
		 */
		public Handler getFirstSwipeHandler() {
			return firstSwipeHandler;
		}
		
		/**
		 * Starts the scene animations on the handler's thread. It is reached from aniTimer's
		 * background thread by a message, because views must not be touched from that thread.
		 */
		final Handler aniStartHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// a page closed before its start has no activity any more
				if(getActivity() == null) return;
				//ANIMATIONEN STARTEN
				
				
				final Timer drueckTimer = new Timer();
				
				//SCHWANZ
				Animation schwanzani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6schwanz);
				szene6_schwanz.startAnimation(schwanzani);
				
				
				//VOGEL
				final Animation vogel1ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel1);
				final Animation vogel2ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel2);
				final Animation vogel3ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel3);
				final Animation vogel4ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel4);
				final Animation vogel5ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel5);
				final Animation vogel6ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel6);
				
				
				//auf Bild klicken mit Zähler
				bg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Worked cycle: taps 1 to 5 fly one bird each and advance birdcount. Tap 6
						// flies the fifth single bird and locks taps for 2500 ms. Tap 7, once
						// unlocked, flies all six birds, locks again and sets birdcount to 1.
						if(drueck){
							if(birdcount==1){
								// The first step plays two sounds together, bird sound 4 and sound
								// 7.
								if(soundOn) mSoundManager.playSound(4);
								if(soundOn) mSoundManager.playSound(7);
								szene6_vogel1.startAnimation(vogel1ani);
								birdcount=2;
							}else if(birdcount==2){
								if(soundOn) mSoundManager.playSound(5);
								szene6_vogel2.startAnimation(vogel2ani);
								birdcount=3;
							}else if(birdcount==3){
								if(soundOn) mSoundManager.playSound(6);
								szene6_vogel6.startAnimation(vogel6ani);
								birdcount=4;
							}else if(birdcount==4){
								if(soundOn) mSoundManager.playSound(4);
								szene6_vogel3.startAnimation(vogel3ani);
								birdcount=5;
							}else if(birdcount==5){
								if(soundOn) mSoundManager.playSound(5);
								szene6_vogel5.startAnimation(vogel5ani);
								birdcount=6;
							}else if(birdcount==6){
								if(soundOn) mSoundManager.playSound(6);  
								// The lock starts before the bird flies, so quick taps during the
								// flight cannot reach step 7 early.
								drueck=false;
								drueckTimer.schedule(new TimerTask() {
								
									@Override
									public void run() {
										drueck=true;						
									}
								}, 2500);
								
								szene6_vogel4.startAnimation(vogel4ani);
								birdcount=7;
							}else if(birdcount==7){
								//ALLE
								if(soundOn) mSoundManager.playSound(4);
								if(soundOn) mSoundManager.playSound(5);
								if(soundOn) mSoundManager.playSound(6);
								// All six flights restart at once with the same Animation objects
								// as the single steps, which cuts off any flight still running.
								szene6_vogel1.startAnimation(vogel1ani);
								szene6_vogel2.startAnimation(vogel2ani);
								szene6_vogel6.startAnimation(vogel6ani);
								
								szene6_vogel3.startAnimation(vogel3ani);
								szene6_vogel5.startAnimation(vogel5ani);
								szene6_vogel4.startAnimation(vogel4ani);
								drueck=false;
								drueckTimer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										drueck=true;						
									}
								}, 2500);
								// Back to 1, so the next unlocked tap starts the cycle again.
								birdcount=1;
							}
							
						}
						
					}
				});
				//BAUM
				Animation baum1ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene32baum1);
				// The tree animations come from the szene32 resources. baum3 uses szene32baum4,
				// and both baum4 and baum5 use szene32baum3.
				szene6_baum1.startAnimation(baum1ani);

				Animation baum2ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene32baum2);
				szene6_baum2.startAnimation(baum2ani);

				Animation baum3ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene32baum4);
				szene6_baum3.startAnimation(baum3ani);

				Animation baum4ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene32baum3);
				szene6_baum4.startAnimation(baum4ani);

				Animation baum5ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene32baum3);
				szene6_baum5.startAnimation(baum5ani);
				//HAAR
				Animation haarani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6haar);
				szene6_haar.startAnimation(haarani);
				
		         //BEGIN homebrewed animation
	            Animation wolke1startani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke1start); 
	            // Cloud 1 runs its start animation once. At its end the view is hidden and the
	            // weiter animation begins. The weiter listener hides the view on start, then
	            // restarts itself and shows the view on end, so the loop never stops on its own.
	            szene6_wolke1.startAnimation(wolke1startani);
	            final Animation wolke1weiterani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke1weiter); 
	            wolke1startani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				szene6_wolke1.setVisibility(View.VISIBLE);
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke1.setVisibility(View.INVISIBLE);
	  				szene6_wolke1.startAnimation(wolke1weiterani);
	  			}
	  		});
	           
	            wolke1weiterani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				szene6_wolke1.setVisibility(View.INVISIBLE);
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				
	  				szene6_wolke1.startAnimation(wolke1weiterani);
	  				
	  				szene6_wolke1.setVisibility(View.VISIBLE);
	  			}
	  		});
	            // Clouds 2 to 6 follow one pattern. When the start animation ends, the start view
	            // is hidden and the separate weiter view begins its animation. The weiter view
	            // then restarts from its own onAnimationEnd forever.
	            Animation wolke2startani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke2start); 
	            szene6_wolke2start.startAnimation(wolke2startani);
	            
	            final Animation wolke2weiterani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke2weiter); 
	            wolke2startani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke2start.setVisibility(View.INVISIBLE);
	  				
	  				szene6_wolke2weiter.startAnimation(wolke2weiterani);
	  			}
	  		});
	            wolke2weiterani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				
	  				
	  				// Restarting from onAnimationEnd is what makes the loop endless; only clearing
	  				// this view's animation stops it.
	  				szene6_wolke2weiter.startAnimation(wolke2weiterani);
	  			}
	  		});
	            
	            Animation wolke3startani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke3start); 
	            szene6_wolke3start.startAnimation(wolke3startani);
	            final Animation wolke3weiterani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke3weiter); 

	            wolke3startani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke3start.setVisibility(View.INVISIBLE);
	  			
	  				szene6_wolke3weiter.startAnimation(wolke3weiterani);
	  			}
	  		});
	            wolke3weiterani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke3weiter.startAnimation(wolke3weiterani);
	  			}
	  		});
	            
	            Animation wolke4startani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke4start); 
	            szene6_wolke4start.startAnimation(wolke4startani);
	            final Animation wolke4weiterani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke4weiter); 
	            wolke4startani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke4start.setVisibility(View.INVISIBLE);
	  				
	  				szene6_wolke4weiter.startAnimation(wolke4weiterani);
	  			}
	  		});
	            wolke4weiterani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke4weiter.startAnimation(wolke4weiterani);
	  			}
	  		});
	            
	            Animation wolke5startani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke5start); 
	            szene6_wolke5start.startAnimation(wolke5startani);
	            final Animation wolke5weiterani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke5weiter); 
	            wolke5startani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke5start.setVisibility(View.INVISIBLE);
	  				
	  				szene6_wolke5weiter.startAnimation(wolke5weiterani);
	  			}
	  		});
	            wolke5weiterani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke5weiter.startAnimation(wolke5weiterani);
	  			}
	  		});
	            
	            Animation wolke6startani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke6start); 
	            szene6_wolke6start.startAnimation(wolke6startani);
	            final Animation wolke6weiterani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene6wolke6weiter); 
	            wolke6startani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke6start.setVisibility(View.INVISIBLE);
	  				
	  				szene6_wolke6weiter.startAnimation(wolke6weiterani);
	  			}
	  		});
	            wolke6weiterani.setAnimationListener(new AnimationListener()
	  		{
	  			@Override
	  			public void onAnimationStart(Animation animation) {
	  				
	  				
	  			}
	  			@Override
	  			public void onAnimationRepeat(Animation animation) {
	  			}
	  			@Override
	  			public void onAnimationEnd(Animation animation) {
	  				szene6_wolke6weiter.startAnimation(wolke6weiterani);
	  			}
	  		});
	            
			};
		};
		//END homebrewed animation
		
		
		final Handler aniStopHandler = new Handler() {
			// Resets the page when it is left: the image manager is deactivated, the background,
			// alarm and button animations are cleared, the bitmaps are recycled through the image
			// manager and all effect sounds stop.
			public void handleMessage(android.os.Message msg) {
				// Bilder zurücksetzen

				myImages.setActive(false);
				bg.clearAnimation();
				textalarm.clearAnimation();
				
				textalarm.clearAnimation();
				textbutton.clearAnimation();
				
				myImages.recycleBitmaps();
				mSoundManager.stopAllSounds();
				
			}
		};
		
		
		//Animation starten bei erstemmal swipe aber ohne dass musik eingeschaltet wird
		final Handler firstSwipeHandler = new Handler() {
			
			// Switches the page to part b without starting the music. It restarts the drawer hint,
			// closes the drawer, loads the part-b narration and text, and flies all six birds
			// once.
			public void handleMessage(android.os.Message msg) {
				Log.i(this.toString(),"FIRST SWIPE");
				
				// Sets countrocko to 2 on the first swipe.
				countrocko = 2;
				
				textalarm = (ImageView) scene.findViewById(R.id.textalarm);
				textalarm.setBackgroundResource(R.anim.buttonbg);

				AnimationDrawable frameAnimation = (AnimationDrawable) textalarm.getBackground();
				// Posting defers start() until the view is attached and laid out. An
				// AnimationDrawable started before that may not run.
				textalarm.post(new AnimStarter(frameAnimation));
				
				textalarm.setVisibility(View.VISIBLE);
				//TEXTDRAWER SCHLIESST SICH				
				if(textDrawer.isOpened()){
					textDrawer.close();	
				}
				
				//TEXT DER SPRECHERSTIMME AUSTAUSCHEN
				if(stimme!=null){
					// The old player is stopped and released before the part-b player replaces it;
					// a released player cannot be used again.
					if(stimme.isPlaying()) 	stimme.stop();
					stimme.release();
					stimme=MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene6b);
					// The listener is also stored in teilBListener. A non-null teilBListener is
					// what tells onResume that part b is current and which listener to reinstall.
					stimme.setOnCompletionListener(teilBListener = new OnCompletionListener() {
				    	 
						@Override
						public void onCompletion(MediaPlayer mp) {
							
							Log.i(toString(), "Erster Text aus JETZT");
							Log.i(toString(), "AutoPlay "+autoPlay);
							// When autoplay is on, the page turns and the music volume is left
							// unchanged. Otherwise, full music volume is restored while the page
							// is still in view.
							if(autoPlay){
								Message msg = gHandler.obtainMessage();
							 	Bundle b = new Bundle();
							 	b.putString("direction", "RIGHT2LEFT");
								msg.setData(b);
								gHandler.sendMessage(msg);
							}else{
								if(inscene && hintergrund != null){
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						}
				    });
					// The player is created even when the narrator is off, so a later ON from
					// sprecherHandler can start it.
					if(sprecherOn) stimme.start();
					if(inscene && hintergrund != null && sprecherOn){	
						hintergrund.setVolume(0.1f, 0.1f);
						}
				}
				//NEUEN TEXT EINSETZEN		
				TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);
				// Html.fromHtml turns the markup in the string resource into styled text. The
				// TextView is looked up in the activity here, but in the inflated scene in
				// onCreateView.
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene6b));
				textszene1.setText(marked_upText);
				
				// Fresh Animation objects, separate from the tap cycle's, so this flight neither
				// uses nor advances birdcount.
				Animation vogel1ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel1);
				Animation vogel2ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel2);
				Animation vogel3ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel3);
				Animation vogel4ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel4);
				Animation vogel5ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel5);
				Animation vogel6ani=AnimationUtils.loadAnimation(getActivity().getBaseContext(),R.anim.szene6vogel6);
				
				if(soundOn) mSoundManager.playSound(4);
				if(soundOn) mSoundManager.playSound(5);
				if(soundOn) mSoundManager.playSound(6);
				
					szene6_vogel1.startAnimation(vogel1ani);
					szene6_vogel2.startAnimation(vogel2ani);
					szene6_vogel6.startAnimation(vogel6ani);
					
					szene6_vogel3.startAnimation(vogel3ani);
					szene6_vogel5.startAnimation(vogel5ani);
					szene6_vogel4.startAnimation(vogel4ani);
				}
			
		};
			
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			//BILDER
			myImages = new ImageManager(getActivity());
			
			// bgszene1 is loaded only to measure the background; the view itself shows bgszene6.
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			this.hgW = hg.getWidth();
			this.hgH = hg.getHeight();
		
			// Cover fit: first the width is matched to the screen. If the scaled height then falls
			// short of the screen, the height is matched instead. Example: a 1024x768 bitmap on
			// 800x480 gives 800x600. On 800x800, 600 < 800, so the size becomes 1066.67x800.
			float realWidth = (float)w;
			float realHeight = ((float)hg.getHeight()/(float)hg.getWidth())*realWidth;
			
			
			
			if(realHeight < h){
				realHeight = (float)h;
				realWidth = ((float)hg.getWidth()/(float)hg.getHeight())*realHeight; 	
			}
			
			//GESTURE
			gestureDetector = new GestureDetector(new  MyGestureDetector(gHandler));
			gestureListener = new View.OnTouchListener() {
			    public boolean onTouch(View v, MotionEvent event) {
			        if (gestureDetector.onTouchEvent(event)) {
			        	inscene = false;
			        	Log.i(this.toString(), "true");
			            return true;
			        }
			        return false;
			    }
			};
			
			// Example: bitmap width 1024 and fitted width 800 give 100/1024*800 = 78.125.
			zoomFaktor = (100f/(float)hg.getWidth())*realWidth;
			Log.d(this.toString(), "ZOOMFAKTOR: "+zoomFaktor);
			// The cast applies to the difference before the integer division. Example: 600 - 480 =
			// 120 gives offsetH 60, and 800 - 800 = 0 gives offsetB 0.
			offsetH = (int) (realHeight-h)/2;
			offsetB = (int) (realWidth-w)/2;
			
			// attachToRoot is false because the fragment manager attaches the returned view
			// itself.
			scene = inflater.inflate(R.layout.scene, container, false);
			
			//Seiten blaettern
			Button left = (Button) scene.findViewById(R.id.pageLeft);
			// The left button sends LEFT2RIGHT and the right button sends RIGHT2LEFT, the same
			// strings the swipe and autoplay paths use.
			left.setOnClickListener(new View.OnClickListener() {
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
				public void onClick(View v) {
					
					 Message msg = gHandler.obtainMessage();
					 Bundle b = new Bundle();
					 b.putString("direction", "RIGHT2LEFT");
					 msg.setData(b);
					 gHandler.sendMessage(msg);
					
				}
			});
			
			//SOUNDS
			mSoundManager = new SoundManager();
			// initSounds must run before loadSounds registers the IDs.
			mSoundManager.initSounds(getActivity().getBaseContext());
			loadSounds();
			
			
			//MEDIAPLAYER
			if(stimme == null){
				
				// Part a is created only when no narration player exists. MediaPlayer.create
				// returns null on failure, which the following check covers.
				stimme=MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene6a);
				if(stimme != null) {
					stimme.setLooping(false);
					// At the end of part a, autoplay turns the page; otherwise, full music volume
					// is restored while the page is still in view.
					stimme.setOnCompletionListener( new OnCompletionListener() {
				    	 
						@Override
						public void onCompletion(MediaPlayer mp) {
							if(autoPlay){
								 Message msg = gHandler.obtainMessage();
								 Bundle b = new Bundle();
								 b.putString("direction", "RIGHT2LEFT");
								 msg.setData(b);
								 gHandler.sendMessage(msg);
								
							}else{
								if(inscene && hintergrund != null){
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
							
							
						}
				    });
				}
			}
			
			
			if(hintergrund == null) {
				// The music is prepared looping but not started here. Because the reference is
				// non-null, onResume recreates the player and starts it when sound is on.
				hintergrund=MediaPlayer.create(getActivity().getBaseContext(), R.raw.musik2);
				if(hintergrund != null) hintergrund.setLooping(true);
			}
			
			
			//SLIDER
			 textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);

			// The drawer handle; it is the same view later stored in textbutton.
			final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
			
			// Opening plays sound 2, relabels the handle to close and stops and hides the blinking
			// hint. textalarm is looked up again in the activity.
			textDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
				public void onDrawerOpened() {
					if(soundOn) mSoundManager.playSound(2);
					drawerHandler.setText(getResources().getString(R.string.slider_close));
					//STOP ANIMATION
					textalarm = (ImageView)getActivity().findViewById(R.id.textalarm);
					AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
					alarmani.stop();
					textalarm.setVisibility(View.INVISIBLE);
				}
			}); 
			
			// Closing plays sound 3 and restores the handle label; the hint stays hidden.
			textDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
				public void onDrawerClosed() {
					if(soundOn) mSoundManager.playSound(3);
					drawerHandler.setText(getResources().getString(R.string.slider_text));
					
				}
			});
			
			//TEXTFELD UMGEBEN
			//TYPEFACE
			Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
			
			 TextView textszene1=(TextView)scene.findViewById(R.id.text);
			 textszene1.setTypeface(tf_bc);
			 //TYPEFACE
			 Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
			 
			 textbutton=(Button) scene.findViewById(R.id.handleBtn);
			 textbutton.setTypeface(tf_dr);
			 // setTextSize with a plain float uses scaled pixel units, so 20 follows the user's
			 // font scale.
			 textbutton.setTextSize(20);
			 Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene6a));
			 
			 textszene1.setText(marked_upText);
			    
			 
			 textalarm=(ImageView)scene.findViewById(R.id.textalarm);
			 // Same hint setup as in firstSwipeHandler; the frame animation starts once the posted
			 // runnable runs.
			 textalarm.setBackgroundResource(R.anim.buttonbg);

			
			 AnimationDrawable frameAnimation = (AnimationDrawable) textalarm.getBackground();
			 textalarm.post(new AnimStarter(frameAnimation));
			 textalarm.setVisibility(View.VISIBLE);
			 
			 return scene;
			
		}
		
		@Override
		public void onStart() {
			super.onStart();
			Log.i(this.toString(), "onSTART");
			Log.i(this.toString(), "NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize()); 
			if (!placed)
				platziereBilder();
			myImages.setActive(true);
			Log.i(this.toString(), "NATIVE HEAP: "+Debug.getNativeHeapAllocatedSize()+"/"+Debug.getNativeHeapSize()); 
		}
		
		@Override
		public void onStop() {
			super.onStop();
	       Log.i(this.toString(), "onSTOP");
	       // Deactivates the image manager while the page is not visible; onStart turns it back
	       // on.
	       myImages.setActive(false);
	       
	    }
		
		/**
		 * Sound IDs: 1 page turn, 2 drawer open, 3 drawer close, 4 to 6 bird calls, 7 the extra
		 * sound of the first bird step.
		 */
		private void loadSounds() {
			mSoundManager.addSound(1, R.raw.turnpage);
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);
			mSoundManager.addSound(4, R.raw.vogel1);
			mSoundManager.addSound(5, R.raw.vogel2);
			mSoundManager.addSound(6, R.raw.vogel3);
			mSoundManager.addSound(7, R.raw.textszene61);
		}
		
		/**
		 * On every resume, new players are created in place of the ones onPause released (or the
		 * ones of onCreateView). Music is recreated only if a player reference already exists, and
		 * plays when sound is on. Narration restarts from the beginning with the text of the part
		 * shown, and plays when the narrator is on.
		 */
		@Override
		public void onResume() {
			super.onResume();
			
		
			// Only an existing reference is replaced, since onPause released the player but kept
			// the field.
			if(hintergrund != null){
				hintergrund.release();
				hintergrund=MediaPlayer.create(getActivity().getBaseContext(), R.raw.musik2);
				if(hintergrund != null) hintergrund.setLooping(true);
				if(hintergrund != null && soundOn) hintergrund.start();
			}
			if(stimme != null){
					stimme.release();
					// teilBListener is null until the first swipe, so it chooses between the
					// part-a and part-b narration.
					stimme=MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene6a : R.raw.szene6b);
					if(stimme != null) stimme.setLooping(false);
					if(stimme != null && sprecherOn) stimme.start();
					// The music is lowered while the narration plays; the completion listener
					// raises it again.
					if(inscene && hintergrund != null && sprecherOn){	
						hintergrund.setVolume(0.1f, 0.1f);
						}
					if(stimme!=null) {
						// Generic end handling: with autoplay on, the page turns; otherwise, full
						// music volume is restored while the page is still in view.
						stimme.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								Log.i(toString(), "Erster Text aus");
								Log.i(toString(), "AutoPlay "+autoPlay);
								if(autoPlay){
									Message msg = gHandler.obtainMessage();
								 	Bundle b = new Bundle();
								 	b.putString("direction", "RIGHT2LEFT");
									msg.setData(b);
									gHandler.sendMessage(msg);
								}else{
									if(inscene && hintergrund != null){
										hintergrund.setVolume(1.0f, 1.0f);
									}
								}
								
								
							}
						});
						}
					// After the first swipe, the stored part-b listener takes the place of the
					// generic one.
					if(stimme != null && teilBListener != null) stimme.setOnCompletionListener(teilBListener);
			}		
				
		}
		
		/**
		 * Both players are released but the references are kept; onResume replaces them.
		 */
		@Override
		public void onPause()
		{
			super.onPause();
			if (hintergrund != null)
				hintergrund.release();
			
			if (stimme != null)
				stimme.release();
			
			Log.d(this.toString(), "CLEAN UP SOUND");
			 // Effect sounds are stopped too, so nothing plays while the page is paused.
			 mSoundManager.stopAllSounds();
		}
		
		/**
		 * Sets placed first, then builds every animated view over the background layout R.id.bg.
		 * Each view receives the same offsets, background size, zoom and parent, and only the two
		 * floats before the offsets differ per view.
		 */
		private void platziereBilder() {
			placed = true;
			
			//HINTERGRUND
			bg = (ImageView) scene.findViewById(R.id.szeneBg);
			Log.i(this.toString(), "Loading images...");
			// The visible background is bgszene6, although the zoom was derived from bgszene1.
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene6));
			

			//SCHWANZ
			szene6_schwanz = new ImageView(getActivity());
			PictureTools.placeImage(szene6_schwanz, myImages.getBitmap(R.drawable.szene6_schwanz), 0.7257f, 0.617777f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			
			//BAUM
			szene6_baum1 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_baum1, myImages.getBitmap(R.drawable.szene6_baum1), 0.39795f, 0.381111f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_baum2 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_baum2, myImages.getBitmap(R.drawable.szene6_baum2), 0.49566f, 0.27888f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_baum3 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_baum3, myImages.getBitmap(R.drawable.szene6_baum3), 0.63829f, 0.42f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_baum4 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_baum4, myImages.getBitmap(R.drawable.szene6_baum4), 0.68164f, 0.58666f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_baum5 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_baum5, myImages.getBitmap(R.drawable.szene6_baum5), 0.8542f, 0.44f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			
			//HAAR
			szene6_haar = new ImageView(getActivity());
			PictureTools.placeImage(szene6_haar, myImages.getBitmap(R.drawable.szene6_haar), 0.58471227f, 0.5511111f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			//WOLKEN
			szene6_wolke1 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke1, myImages.getBitmap(R.drawable.szene6_wolke1), -0.18f, 0.05f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene6_wolke2start = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke2start, myImages.getBitmap(R.drawable.szene6_wolke2), 0.4f, 0.03f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_wolke2weiter = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke2weiter, myImages.getBitmap(R.drawable.szene6_wolke2), -0.18f, 0.03f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			
			szene6_wolke3start = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke3start, myImages.getBitmap(R.drawable.szene6_wolke3), 0.65f, 0.02f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_wolke3weiter = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke3weiter, myImages.getBitmap(R.drawable.szene6_wolke3), -0.18f, 0.02f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			
			szene6_wolke4start = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke4start, myImages.getBitmap(R.drawable.szene6_wolke4), 0.2f, 0.04f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_wolke4weiter = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke4weiter, myImages.getBitmap(R.drawable.szene6_wolke4), -0.18f, 0.04f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			

			szene6_wolke5start = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke5start, myImages.getBitmap(R.drawable.szene6_wolke5), 0.05f, 0.04f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_wolke5weiter = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke5weiter, myImages.getBitmap(R.drawable.szene6_wolke5), -0.18f, 0.04f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

			szene6_wolke6start = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke6start, myImages.getBitmap(R.drawable.szene6_wolke6), 0.55f, 0.04f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_wolke6weiter = new ImageView(getActivity());
			PictureTools.placeImage(szene6_wolke6weiter, myImages.getBitmap(R.drawable.szene6_wolke6), -0.18f, 0.04f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			
			
			//VOGEL
			szene6_vogel1 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_vogel1, myImages.getBitmap(R.drawable.szene6_vogel1), -0.2f, 0.7f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_vogel2 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_vogel2, myImages.getBitmap(R.drawable.szene6_vogel2), -0.2f, 0.3f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_vogel3 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_vogel3, myImages.getBitmap(R.drawable.szene6_vogel3), 0.15f, -0.2f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_vogel4 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_vogel4, myImages.getBitmap(R.drawable.szene6_vogel4), 0f, -0.2f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_vogel5 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_vogel5, myImages.getBitmap(R.drawable.szene6_vogel5), 0.8f, -0.2f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene6_vogel6 = new ImageView(getActivity());
			PictureTools.placeImage(szene6_vogel6, myImages.getBitmap(R.drawable.szene6_vogel6), 1.1f, 0.4f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			  // Vorhang auf
			VorhangAufHandler.sendEmptyMessage(0);
			
			 //Animation nach 800 ms anwerfen
			final Timer aniTimer = new Timer();
			// The delay of 800 ms runs on the Timer's background thread. Its task only sends a
			// message, so aniStartHandler does the view work on its own thread.
			aniTimer.schedule(new TimerTask() {
	              
                @Override
                public void run() {
                        aniStartHandler.sendEmptyMessage(0);
                        
                }
        }, 800);
			   
		}
	}
}
