/*
 * Runs one scene as a Fragment: it scales a background to cover the screen, overlays three images,
 * plays a looping wind track under a narration and shows the scene text in a sliding drawer. The
 * scene has two parts: onCreateView and onStart set up part a, and the handler returned by
 * getFirstSwipeHandler switches narration and text to part b and starts three frame animators.
 * Those animators loop on background threads and post to Handlers that swap bitmaps on the UI
 * thread. Page turns and auto-advance go out as messages with a "direction" string on the gesture
 * handler given to the constructor, while sprecherHandler, tonHandler and autoPlayHandler take
 * "switch" messages that turn narration, sound and auto-play on or off. onPause releases both
 * media players and onResume recreates them, choosing part a or part b narration by whether
 * teilBListener is set.
 */
package com.belrifen.kb.tim;

import android.content.Context;
import android.content.res.Resources;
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
 * Serves here as the enclosing type of the Scene92 fragment.
 */
public interface Scene92Interface {
	
public class Scene92 extends Fragment{
	
	/**
	 * Debounce flag for background taps: cleared on a tap and set again by a Timer 2000 ms later,
	 * so taps within that window play no sound.
	 */
	boolean drueck = true;
	/**
	 * Screen width and height in pixels from the constructor; onCreateView scales the background
	 * to cover them.
	 */
	int w,h;
	boolean autoPlay = false;
	boolean soundOn = true;
	
	boolean sprecherOn = true; 
	
	SoundManager mSoundManager;
	
	/**
	 * Background bitmap size and the scale derived from it, passed with the offsets to
	 * PictureTools.placeImage so the overlays line up with the background.
	 */
	float hgW, hgH, zoomFaktor;
	/**
	 * Half of the amount by which the scaled background overhangs the screen, vertically and
	 * horizontally.
	 */
	int offsetH, offsetB;
	ImageManager myImages;
	View scene;
	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	MediaPlayer stimme, hintergrund;
	// the end of part b's narration (set with it on the first swipe): a resume plays part b
	OnCompletionListener teilBListener;
	SlidingDrawer textDrawer;
	/**
	 * inscene turns false once a gesture is detected, after which narration events no longer
	 * change the wind volume; _run, tim_run and dog_run are the loop conditions of the three frame
	 * animators, while schwanz and dogcount hold their direction of travel.
	 */
	boolean inscene = true, _run = true, schwanz = false, tim_run = true, dog_run = true, placed = false, timcount = false,
			dogcount = false, szene31 = false, szene32 = false;
	
	Handler gHandler, VorhangAufHandler;
	
	final static String PACKAGE = "com.belrifen.kb.tim";
	/**
	 * Frame numbers appended to the bitmap base names; written by the animator threads and read by
	 * the picture handlers when their messages arrive.
	 */
	int currentPicTim = 1, currentPicDog = 1, currentPic = 1;
	String bildnameDog, bildnameTim, bildnamerocko1, bildnameschwanz;
	ImageView bg, szene92_tim, szene92_schwanz, szene92_dog, textalarm;
	Button textbutton;
	
	DrawableAnimatorTim TimAni;
	DrawableAnimatorDog DogAni;
	DrawableAnimatorSchwanz SchwanzAni;
	
	/**
	 * Shows frame currentPic of the schwanz sequence; the value is read when the message is
	 * handled, not when it was sent, and frames outside 1 to 9 (such as the 0 the animator ends
	 * on) are skipped, as are all frames while myImages is inactive.
	 */
	public final Handler pictureChangeHandlerSchwanz = new Handler() {
		public void handleMessage(Message msg) {
			if (myImages.isActive() && (currentPic <= 9) && (currentPic >= 1)) {
				Resources res = getResources();
				// The drawable is looked up by name, so resources must be named base plus number,
				// e.g. "szene92_schwanz" and 3 give szene92_schwanz3.
				szene92_schwanz.setImageBitmap(myImages.getBitmap(res.getIdentifier((bildnameschwanz + currentPic), "drawable", PACKAGE)));
			}
		}
	};
		
	/**
	 * Works like the schwanz handler, for Tim's frames 1 to 4.
	 */
	public final Handler pictureChangeHandlerTim = new Handler() {
		public void handleMessage(Message msg) {
			if (myImages.isActive() && (currentPicTim <= 4) && (currentPicTim >= 1)) {
				Resources res = getResources();
				szene92_tim.setImageBitmap(myImages.getBitmap(res.getIdentifier((bildnameTim + currentPicTim), "drawable", PACKAGE)));
			}
		}
	};
	
	/**
	 * Works like the schwanz handler, for the dog's frames 1 and 2.
	 */
	public final Handler pictureChangeHandlerDog = new Handler() {
		public void handleMessage(Message msg) {
			if (myImages.isActive() && (currentPicDog <= 2) && (currentPicDog >= 1)) {
				Resources res = getResources();
				szene92_dog.setImageBitmap(myImages.getBitmap(res.getIdentifier((bildnameDog + currentPicDog), "drawable", PACKAGE)));
			}
		}
	};
	
	/**
	 * Cycles Tim's frames every 150 ms until tim_run is cleared by the end of his view animation
	 * or by aniStopHandler.
	 */
	class DrawableAnimatorTim extends AsyncTask<String, Void, Void> {
 	   @Override 
 	   protected Void doInBackground(String... urls) {
		  long period = 0;
	
		  currentPicTim = 1;
	
		  while (tim_run) {
			  long time = System.currentTimeMillis();
			
			  // busy-wait until the frame interval has passed
			  while(period < 150){
				  period = System.currentTimeMillis()-time;
			  }
	
			  period = 0;
			  pictureChangeHandlerTim.sendEmptyMessage(0);
			
			  // Wraps after frame 4: 4 becomes 0 and the increment below makes it 1, giving 1, 2,
			  // 3, 4, 1 and so on.
			  if(currentPicTim == 4){
				  currentPicTim = 0;
			  }
	
			  currentPicTim++;
		  }
		
		  return null;
 	   }
	}
	
	/**
	 * Swaps the dog frames every 80 ms until dog_run is cleared.
	 */
	class DrawableAnimatorDog extends AsyncTask<String, Void, Void> {
			   
		boolean _run = true;
		
		@Override 
	 	protected Void doInBackground(String... urls) {
			long period = 0;
			
			currentPicDog = 1;
			
			while (dog_run) {
		      long time = System.currentTimeMillis();
		      
		      while(period < 80){
		    	  period = System.currentTimeMillis()-time;
		      }
		      
		      period = 0;
		      pictureChangeHandlerDog.sendEmptyMessage(0);
		      
		      // frames run back and forth between 1 and 2
		      if(currentPicDog == 2){
		    	  dogcount = true;
		      }
		      
		      if(!dogcount){
		    	  currentPicDog++;
		      }
		      
		      // Traced from frame 1, the ticks send 1, 2, 1, 1 and then repeat 2, 1, 1, because
		      // the tick that lands on 1 only clears dogcount and leaves the frame unchanged;
		      // frame 1 therefore shows twice as long as frame 2.
		      if(currentPicDog == 1){
		    	  dogcount = false;
		      }
		      
		      if(dogcount){
		    	  currentPicDog--;
		      }
			}
			
	      return null;
	 	}
	}
	
	/**
	 * Plays the schwanz sequence once, one frame every 100 ms: up from 1 to 9, a hold of about two
	 * seconds on 9, then back down to 1.
	 */
	class DrawableAnimatorSchwanz extends AsyncTask<String, Void, Void> {
		   
	   @Override 
	   protected Void doInBackground(String... urls) {
		   long period = 0;
		   
		   currentPic = 1;
		   Log.d(toString(),"DrawableAnimatorrocko1 startet mi current pic" + currentPic);
		   
		   while (_run) {
		      long time = System.currentTimeMillis();
		      
		      while(period < 100){
		    	  period = System.currentTimeMillis()-time;
		      }
		      
		      period = 0;
		      pictureChangeHandlerSchwanz.sendEmptyMessage(0);
		      
		      // At the top frame the direction turns, the device vibrates for 500 ms when sound is
		      // on, and the frame holds; the vibration and the clearing of the view animation are
		      // posted because they touch the activity and a view and must run on the UI thread.
		      if(currentPic == 9){
		    	  schwanz = true;
		    	  pictureChangeHandlerSchwanz.post(new Runnable() {
		    		  public void run() {
		    			  Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		    			  if(soundOn)	 {
		    				  v.vibrate(500);
		    			  }
		    		  }
		    	  });
		    	  
		    	  // time still holds the start of this tick, so the hold lasts until 2000 ms after
		    	  // it, about 1.9 s past the frame message.
		    	  while(period < 2000){
		    		  period = System.currentTimeMillis()-time;
		    	  }
		    	  
		    	  period = 0;
		    	  pictureChangeHandlerSchwanz.post(new Runnable() {
		    		  public void run() {
		    			  szene92_schwanz.clearAnimation();
		    		  }
		    	  });
		      }
		      
		      if(!schwanz){
		    	  currentPic++;
		      }
		      
		      // The increment above runs before this check, so the start value 1 does not end the
		      // loop; it ends on the way down, where the tick that sends frame 1 clears _run and
		      // the decrement leaves currentPic at 0. Because _run and schwanz stay like this,
		      // firstSwipeHandler must reset both before starting a new run.
		      if(currentPic==1 ){
		    	  _run=false;
		      }

		      if(schwanz){
		    	  currentPic--;
		      }
		   }
		   
		   return null;
	   }
	}
	int countrocko = 0;

	/**
	 * Narrator switch: a "switch" value of "ON" starts the narration and lowers the wind to 10%
	 * while in the scene; any other value pauses it and restores full wind volume.
	 */
	public final Handler sprecherHandler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			Log.i(toString(), "MESSAGE: " + b.getString("switch"));
			if(b.getSerializable("switch").equals("ON")) {
				sprecherOn = true;
				if(stimme != null) stimme.start();
				if(inscene && hintergrund != null && sprecherOn) {
					hintergrund.setVolume(0.1f, 0.1f);
				}
				if(stimme != null){
					// MediaPlayer keeps one completion listener, so this replaces the one set
					// before; after switching the narrator on, the end of the narration only
					// restores the wind volume and sends no page turn.
					stimme.setOnCompletionListener(new OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if(inscene) {
								if(hintergrund != null){
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						}
					});
				}
			} else {
				sprecherOn = false;
				if(stimme.isPlaying()) {
					stimme.pause();
				}
				if(inscene && hintergrund != null) {
					hintergrund.setVolume(1.0f, 1.0f);
				}
			}
		}
	};
	
		/**
		 * Sound switch: "ON" starts the wind loop and enables effects; any other value stops all
		 * effects and pauses the wind. soundOn also gates the vibration and every playSound call.
		 */
		public final Handler tonHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			Log.i(toString(), "MESSAGE: " + b.getString("switch"));
			if(b.getSerializable("switch").equals("ON")) {
				if(hintergrund != null)hintergrund.start();
				soundOn = true;
			} else {
				soundOn = false;
				mSoundManager.stopAllSounds();
				if(hintergrund != null) {
					if (hintergrund.isPlaying()) {
						hintergrund.pause();
					}
				}
			}
		}
	};
	
	/**
	 * Auto-play switch: "ON" also turns the narrator on and starts the narration if it is idle.
	 * Its listener checks autoPlay only when the narration ends, so switching auto-play off later,
	 * which just clears the flag, suppresses the page turn.
	 */
	public final Handler autoPlayHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			Log.i(toString(), "MESSAGE: " + b.getString("switch"));
			if(b.getSerializable("switch").equals("ON")) {
				autoPlay = true;
				sprecherOn = true;
				stimme.setOnCompletionListener(new OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						Log.i(toString(), "Erster Text aus");
						Log.i(toString(), "AutoPlay " + autoPlay);
						if(autoPlay){
							// Same message the right page button sends, so auto-play turns to the
							// next page.
							Message msg = gHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("direction", "RIGHT2LEFT");
							msg.setData(b);
							gHandler.sendMessage(msg);
						} else {
							if(inscene) {
								if(hintergrund != null){
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						}
					}
				});
				
				if(!stimme.isPlaying()) {
					stimme.start();
				}
				if(inscene && hintergrund != null && sprecherOn) {
					hintergrund.setVolume(0.1f, 0.1f);
				}
				
			} else {
				autoPlay = false;
			}
		}
	};
	
	/**
	 * Runs 800 ms after the images are placed: starts the schwanz view animation and makes taps on
	 * the background play effect 7.
	 */
	final Handler aniStartHandler = new Handler() {
		public void handleMessage(Message msg){
			// a page closed before its start has no activity any more
			if(getActivity() == null) return;
			Animation schwanzraufAni = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene92schwanz);
			// setFillAfter keeps the view at the animation's end state instead of letting it snap
			// back.
			schwanzraufAni.setFillAfter(true);
			szene92_schwanz.startAnimation(schwanzraufAni);
			// Each run makes its own Timer; its task re-arms drueck on the Timer thread.
			final Timer drueckTimer = new Timer();
			
			bg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(drueck){
						drueck = false;
						drueckTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								drueck = true;
							}
						},2000);
						if(soundOn) mSoundManager.playSound(7);
					}
				}
			});
		}
	};
	
	/**
	 * myImages is deactivated first, so picture messages still queued find it inactive and skip
	 * drawing before the bitmaps are recycled.
	 */
	final Handler aniStopHandler = new Handler() {
		public void handleMessage(Message msg){
			myImages.setActive(false);
			// Only the Tim and dog loops are stopped here; the schwanz loop ends by itself after
			// one sequence.
			tim_run = false;
			dog_run = false;
			bg.clearAnimation();
			textalarm.clearAnimation();
			textalarm.clearAnimation();
			textbutton.clearAnimation();
			myImages.recycleBitmaps();
			mSoundManager.stopAllSounds();
		}
	};
	
	public Handler getAniStopHandler() {
		return aniStopHandler;
	}
	
	public Handler getFirstSwipeHandler() {
		return firstSwipeHandler;
	}

	/**
	 * Switches the scene to part b on the first swipe; other classes reach it through
	 * getFirstSwipeHandler.
	 */
	final Handler firstSwipeHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			Log.i(toString(),"FIRST SWIPE");
			countrocko = 2;
			// Restarts the blinking text alarm, which opening the drawer stops and hides, and
			// closes the drawer so the part b text starts hidden.
			textalarm = (ImageView) scene.findViewById(R.id.textalarm);
			textalarm.setBackgroundResource(R.anim.buttonbg);
			AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
			textalarm.post(new AnimStarter(buttonBg));
			textalarm.setVisibility(View.VISIBLE);
			if(textDrawer.isOpened())textDrawer.close();
			
			if(stimme != null){
				// The part a player is stopped and released before it is replaced.
				if(stimme.isPlaying()) stimme.stop();
				stimme.release();
		
				if(szene31)	stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene92b31);
				else		stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene92b32);
		
				// Keeping this listener in teilBListener tells onResume that part b is showing and
				// lets it put the listener on the recreated player.
				stimme.setOnCompletionListener(teilBListener = new OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						Log.i(toString(), "Erster Text aus JETZT");
						Log.i(toString(), "AutoPlay " + autoPlay);
						if(autoPlay){
							Message msg = gHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("direction", "RIGHT2LEFT");
							msg.setData(b);
							gHandler.sendMessage(msg);
						} else {
							if(inscene) {
								if(hintergrund != null){
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						}
					}
				});
				// Narration starts only with the narrator on, and the wind is lowered to 10% only
				// then.
				if(sprecherOn) stimme.start();
				if(inscene && hintergrund != null && sprecherOn) {
					hintergrund.setVolume(0.1f, 0.1f);
				}
			}
			
			TextView textszene1 = (TextView)getActivity().findViewById(R.id.text);
			
			if(szene31){
				@SuppressWarnings("deprecation")
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene92b31));
				textszene1.setText(marked_upText);
			} else {
				@SuppressWarnings("deprecation")
				Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene92b32));
				textszene1.setText(marked_upText);
			}
			
			// Resets the state the previous schwanz run ended with (_run false, schwanz true);
			// without this the new loop would exit at once.
			_run = true;
 		 
			schwanz = false;
			bildnameschwanz = "szene92_schwanz";
			SchwanzAni = new DrawableAnimatorSchwanz();
			SchwanzAni.execute("");
			// Effect 6 goes with the schwanz and effect 5 with Tim; the end of Tim's view
			// animation stops all effects.
			if(soundOn) mSoundManager.playSound(6);
			
			Animation timAni = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene92tim);
			timAni.setFillAfter(true);
			bildnameTim = "szene92_tim";
			TimAni = new DrawableAnimatorTim();
			TimAni.execute("");
			szene92_tim.startAnimation(timAni);
			if(soundOn) mSoundManager.playSound(5);
			
			Animation dogAni = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene92dog);
			dogAni.setFillAfter(true);
			final Animation dog2Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene92dog2);
			dog2Ani.setFillAfter(true);
			bildnameDog = "szene92_hund";
			DogAni = new DrawableAnimatorDog();
			DogAni.execute("");
			szene92_dog.startAnimation(dogAni);
			
			// The end of Tim's view animation stops his frame loop; the end of the dog's stops its
			// frames and chains into dog2Ani, which fill-after holds at its end.
			timAni.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					mSoundManager.stopAllSounds();
					tim_run = false;
				}
			});
			
			dogAni.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					dog_run = false;
					szene92_dog.startAnimation(dog2Ani);
				}
			});
			
			final Timer drueckTimer = new Timer();

			// Replaces the click listener from aniStartHandler, so after the swipe a tap plays
			// effect 8 instead of 7, with the same 2 s debounce.
			bg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(drueck){
						drueck = false;
						drueckTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								drueck = true;
							}
						},2000);
						if(soundOn) mSoundManager.playSound(8);
					}
				}
			});
		}
	};
	
	/**
	 * gestureHandler receives the "direction" messages for page turns, and vorhangaufHandler gets
	 * one empty message once the images are placed.
	 */
	public Scene92(int w, int h, Handler gestureHandler, Handler vorhangaufHandler,
				boolean autoPlay, boolean soundOn, boolean sprecherOn,
				boolean szene31, boolean szene32) {
		this.w = w;
		this.h = h;
		this.szene31 = szene31;
		this.szene32 = szene32;
		this.autoPlay = autoPlay;
		this.soundOn = soundOn;
		this.sprecherOn = sprecherOn;
		gHandler = gestureHandler;
		VorhangAufHandler = vorhangaufHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myImages = new ImageManager(getActivity());
		// The scale makes the background cover the screen: it fills the width unless that leaves
		// it shorter than the screen, in which case it fills the height and overflows the width.
		Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
		hgW = hg.getWidth();
		hgH = hg.getHeight();
		float realWidth = w;
		float realHeight = (float) hg.getHeight() / hg.getWidth() * realWidth;

		// E.g. a 1000×700 bitmap on an 800×480 screen: height 700/1000*800 = 560 ≥ 480, so width
		// stays 800, zoomFaktor = 100/1000*800 = 80, offsetH = (560-480)/2 = 40, offsetB = 0. On
		// 800×800 the height 560 is too short, so it becomes 800 and the width 1000/700*800 ≈
		// 1142.9.
		if (realHeight < h) {
			realHeight = h;
			realWidth = (float) hg.getWidth() / hg.getHeight() * realHeight;
		}

		gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
		// A detected gesture marks the scene as left, so the end of the narration no longer
		// touches the wind volume.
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

		// Percentage scale of the background: 100 means drawn at bitmap size.
		zoomFaktor = 100f / hg.getWidth() * realWidth;

		Log.d(toString(), "ZOOMFAKTOR: " + zoomFaktor);

		// The cast comes before the division, so with a width of 1142.9 on 800 pixels (int)342.9 =
		// 342 and offsetB = 171.
		offsetH = (int) (realHeight - h) / 2;
		offsetB = (int) (realWidth - w) / 2;
		scene = inflater.inflate(R.layout.scene, container, false);

		Button left = (Button) scene.findViewById(R.id.pageLeft);
		left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message msg = gHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("direction", "LEFT2RIGHT");
				msg.setData(b);
				gHandler.sendMessage(msg);
			}
		});

		Button right = (Button) scene.findViewById(R.id.pageRight);
		right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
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
		
		// The null checks keep existing players; the narration is part a, in the variant chosen by
		// szene31.
		if(stimme == null){
			if(szene31)	stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene92a31);
			else		stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene92a32);
			if(stimme != null) stimme.setLooping(false);
			if(stimme != null){
				// At the end of the narration auto-play sends a page turn; otherwise the wind goes
				// back to full volume.
				stimme.setOnCompletionListener(new OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						if(autoPlay){
							Message msg = gHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("direction", "RIGHT2LEFT");
							msg.setData(b);
							gHandler.sendMessage(msg);
						} else {
							if(inscene) {
								if(hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);
							}
						}
					}
				});
			}
		}
		
		if(hintergrund == null){
			hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.wind2);
			if(hintergrund != null) hintergrund.setLooping(true);
		}

		textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
		
		final Button drawerHandler = (Button)scene.findViewById(R.id.handleBtn);
		
		// Opening the drawer plays effect 2, relabels the handle and stops and hides the blinking
		// alarm; closing it plays effect 3 and restores the label.
		textDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener(){

			public void onDrawerOpened() {
				if(soundOn) mSoundManager.playSound(2);
				drawerHandler.setText(getResources().getString(R.string.slider_close));
				textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
				AnimationDrawable alarmani = (AnimationDrawable)textalarm.getBackground();
				alarmani.stop();
				textalarm.setVisibility(View.INVISIBLE);
			}
			
		});
		
		textDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener(){

			public void onDrawerClosed() {
				if(soundOn) mSoundManager.playSound(3);
				drawerHandler.setText(getResources().getString(R.string.slider_text));
			}
		});
		
		Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
		TextView textszene1 = (TextView)scene.findViewById(R.id.text);
		textszene1.setTypeface(tf_bc);
		
		Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
		textbutton = (Button) scene.findViewById(R.id.handleBtn);
		textbutton.setTypeface(tf_dr);
		textbutton.setTextSize(20);
		
		
		if(szene31){
			@SuppressWarnings("deprecation")
			Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene92a31));
			textszene1.setText(marked_upText);
		} else {
			@SuppressWarnings("deprecation")
			Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene92a32));
			textszene1.setText(marked_upText);
		}
		
		// The blinking drawable is started by a Runnable posted to the view, which runs later on
		// the UI thread instead of inside onCreateView.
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
		Log.i(toString(),"NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
		// placed keeps the images from being added again when onStart runs after a stop; myImages
		// becomes active so picture messages draw again.
		if(!placed)platziereBilder();
		myImages.setActive(true);
		Log.i(toString(),"NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(toString(), "onSTOP");
		// With myImages inactive, queued frame messages change no image while the fragment is
		// stopped.
		myImages.setActive(false);
	}
	
	/**
	 * IDs used by playSound in this class: 2 and 3 for the drawer, 5 and 6 on the first swipe, 7
	 * and 8 for background taps before and after it.
	 */
	private void loadSounds(){
		mSoundManager.addSound(1, R.raw.turnpage);
		mSoundManager.addSound(2, R.raw.draweropen);
		mSoundManager.addSound(3, R.raw.drawerclose);
		mSoundManager.addSound(4, R.raw.stachel2);
		mSoundManager.addSound(5, R.raw.krabbeln);
		mSoundManager.addSound(6, R.raw.hit);
		mSoundManager.addSound(7, R.raw.textszene92a1);
		mSoundManager.addSound(8, R.raw.textszene92b1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause released the players (the first resume releases the ones of onCreateView), so
		// they are created again here. The wind is recreated only if it existed before, and plays
		// when the sound is on; the narration is the one of the part shown.
		if(hintergrund != null) {
			hintergrund.release();
			hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.wind2);
			if(hintergrund != null) hintergrund.setLooping(true);
	 		if(hintergrund != null && soundOn)hintergrund.start();
		}
		if(stimme != null){
			stimme.release();
			// teilBListener is set only by the first swipe, so null means part a is still shown.
			if(szene31) stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene92a31 : R.raw.szene92b31);
			else		stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene92a32 : R.raw.szene92b32);
			if(stimme != null) stimme.setLooping(false);
			if(stimme != null && sprecherOn) stimme.start();
			if(inscene && hintergrund != null && sprecherOn) {
				hintergrund.setVolume(0.1f, 0.1f);
			}
			if(stimme != null){
				stimme.setOnCompletionListener(new OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						Log.i(toString(), "Erster Text aus");
						Log.i(toString(), "AutoPlay " + autoPlay);
						if(autoPlay){
							Message msg = gHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("direction", "RIGHT2LEFT");
							msg.setData(b);
							gHandler.sendMessage(msg);
						} else {
							if(inscene) {
								if(hintergrund != null){
									hintergrund.setVolume(1.0f, 1.0f);
								}
							}
						}
					}
				});
			}
			// Set after the general listener so part b keeps its own; both send a page turn under
			// auto-play and otherwise restore the wind.
			if(stimme != null && teilBListener != null) stimme.setOnCompletionListener(teilBListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The fields keep the released players, and onResume's null checks rely on that to
		// recreate them.
		if(hintergrund != null)hintergrund.release();
		if(stimme != null){
			stimme.release();
		}
		Log.d(toString(),"CLEAN UP SOUND");
		mSoundManager.stopAllSounds();
	}
	

	/**
	 * Adds the three overlays to the layout with id bg at positions given as fractions of the
	 * background, scaled by zoomFaktor and shifted by the offsets.
	 */
	private void platziereBilder() {
		placed = true;
		bg = (ImageView) scene.findViewById(R.id.szeneBg);
		Log.i(toString(), "Loading images...");
		bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene9b));
		
		szene92_dog = new ImageView(getActivity());
		PictureTools.placeImage(szene92_dog, myImages.getBitmap(R.drawable.szene92_hund1), 0.72320f,
				0.56222f, offsetB, offsetH, hgW, hgH, true,
				(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
		
		szene92_tim = new ImageView(getActivity());
		PictureTools.placeImage(szene92_tim, myImages.getBitmap(R.drawable.szene92_tim1), 0.59676f,
				0.71888f, offsetB, offsetH, hgW, hgH, true,
				(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
		
		szene92_schwanz = new ImageView(getActivity());
		PictureTools.placeImage(szene92_schwanz, myImages.getBitmap(R.drawable.szene92_schwanz1), 0.22800f,
				0.19600f, offsetB, offsetH, hgW, hgH, true,
				(RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
		
		// Reports the images as placed, then starts the first animation 800 ms later from a Timer
		// thread; aniStartHandler carries that work back to the thread it was created on.
		VorhangAufHandler.sendEmptyMessage(0);
		
		Timer aniTimer = new Timer();
		
		aniTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				aniStartHandler.sendEmptyMessage(0);
			}
		}, 800);
	}

}

}
