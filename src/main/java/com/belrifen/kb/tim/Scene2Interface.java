/*
 * Shows scene 2 of an illustrated story as a Fragment. The background is scaled to fill the screen
 * and two bubble images are placed on it. Narration part a plays over a looping background track,
 * which drops to volume 0.1 while a narration plays and returns to full volume when it ends.
 * Outside code controls the scene through the public handlers, which set the autoplay, sound and
 * narrator flags and receive first-swipe and stop signals, while the scene reports page turns and
 * scene choices back through gHandler as "direction" messages. onCreateView must run first,
 * because it creates the players, views and layout numbers that onStart, platziereBilder and every
 * handler read; the first swipe then switches everything to part b.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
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

public interface Scene2Interface {
	
	public static class Scene2 extends Fragment
	{
		static final String PACKAGE = "com.belrifen.kb.tim";
		

		/**
		 * Pixel size of the bitmap measured in onCreateView, and the width of the scaled
		 * background per 100 bitmap pixels.
		 */
		float hgH, hgW, zoomFaktor;
		/**
		 * Half of the scaled background's overflow past the screen, vertically (offsetH) and
		 * horizontally (offsetB), in pixels.
		 */
		int offsetH, offsetB;
		int w, h;
		
		Random rand = new Random();
		
		/**
		 * Shared by both background tap listeners: false during the 2.5 s after a handled tap, so
		 * further taps are ignored.
		 */
		boolean drueck = true;
		
		/**
		 * Switch states set by the constructor and later replaced by autoPlayHandler, tonHandler
		 * and sprecherHandler; the completion listeners read autoPlay only when a narration ends.
		 */
		boolean autoPlay = false;
		boolean soundOn = true;
		boolean sprecherOn = true;
		
		/**
		 * Cleared when the gesture detector handles a touch; every path that restores the
		 * background volume checks it first.
		 */
		boolean inscene = true;
		
		View scene;
		GestureDetector gestureDetector;
		View.OnTouchListener gestureListener;
		/**
		 * Ensures platziereBilder adds the bubble images only once, even if onStart runs again.
		 */
		boolean placed = false;
		
		Handler gHandler;
		Handler VorhangAufHandler;
		
		SoundManager mSoundManager;
		
		ImageManager myImages;
		
		Button left;
		Button right;
		
		/**
		 * Narration player, replaced with a new instance in onResume and on the first swipe;
		 * MediaPlayer.create returns null on failure, so most uses check for null.
		 */
		MediaPlayer stimme;
		// the end of part b's narration (set with it on the first swipe): a resume plays part b
		MediaPlayer.OnCompletionListener teilBListener;
		
		/**
		 * Looping background track; its volume is lowered to 0.1 while the narration plays.
		 */
		MediaPlayer hintergrund;
		
		ImageView bg;
		
		ImageView textalarm;
		
		ImageView szene2_blaselinks;
		
		ImageView szene2_blaserechts;
		/**
		 * Alternates on each accepted background tap before the first swipe: true plays sound 5,
		 * false plays sound 6.
		 */
		boolean clicked = true;
		
		/**
		 * Counts bubble animation ends; the chain continues while it is at most 8, giving ten runs
		 * in all, five for each bubble.
		 */
		int blasencount = 0;
		int gone = 2;
		int countrocko = 0;
		
		String bildnamerocko1;
		
		SlidingDrawer textDrawer;
		Button textbutton;
		
		
		/**
		 * Only stores the screen size, the two handlers and the starting switch states; all views,
		 * players and sizes are built later in onCreateView.
		 */
		public Scene2(int w, int h, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay, boolean soundOn, boolean sprecherOn) {
			this.w = w;
			this.h = h;
			this.autoPlay = autoPlay;
			this.soundOn = soundOn;
			this.sprecherOn = sprecherOn;
			
			gHandler = gestureHandler;
			VorhangAufHandler = vorhangaufHandler;

		}
		
        public Handler getAniStopHandler() {
            return aniStopHandler;
        }
        
        public Handler getFirstSwipeHandler() {
        	return firstSwipeHandler;
        }


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			myImages = new ImageManager(getActivity());
			
			// Only the dimensions of this bitmap are used, to derive the scale and offsets below.
			Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
			
			hgW = hg.getWidth();
			hgH = hg.getHeight();
			
			// The background is first scaled to the screen width; if it is then too short, it is
			// scaled to the screen height instead, so it always covers the screen.
			float realWidth = w;
			float realHeight = (float)hg.getHeight() / (float)hg.getWidth() * realWidth;
			
			// Example: screen 800x800 with a 1024x768 bitmap gives realHeight 600, which is below
			// 800, so realHeight becomes 800 and realWidth becomes about 1066.7.
			if(realHeight < h) {
				realHeight = h;
				realWidth = (float)hg.getWidth() / (float)hg.getHeight() * realHeight;
			}
			
			gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
			// When the detector reports a handled gesture, the touch is consumed and inscene
			// becomes false, so no later completion listener restores the background volume.
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (gestureDetector.onTouchEvent(event)) {
						inscene = false;
						Log.i(toString(), "true");
			        	return true;
			        }
			        else {
			            return false;
			        }
				}	
			};
			
			// Example: a 1024-pixel-wide bitmap scaled to 1280 gives 100 / 1024 * 1280 = 125.
			zoomFaktor = (100f / (float)hg.getWidth()) * realWidth;
			
			Log.d(toString(), "ZOOMFAKTOR: " + zoomFaktor);
			
			// The cast applies to the difference before the division by 2, so the result is
			// integer-divided: an overflow of 266.7 becomes 266 / 2 = 133, and with a 1280x800
			// screen and a 960 realHeight, offsetH is 80.
			offsetH = (int) (realHeight  - h) / 2;
			offsetB = (int) (realWidth - w) / 2;
	
			scene = inflater.inflate(R.layout.scene, container, false);
			
			left = (Button) scene.findViewById(R.id.pageLeft);
			// Both page buttons post a message to gHandler whose "direction" entry names the turn,
			// so page turns are handled by the owner of that handler.
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
		    		Message msg = gHandler.obtainMessage();
		    		Bundle b = new Bundle();
		    		b.putString("direction", "LEFT2RIGHT");
		    		msg.setData(b);
		    		gHandler.sendMessage(msg);
				}
			});
			
			right = (Button) scene.findViewById(R.id.pageRight);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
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
			
			
			// The null check keeps an existing player if the view is created again; on a fresh
			// fragment both players are created here and first started in onResume.
			if(stimme == null) {
		       	stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene2a);
		        if(stimme != null) stimme.setLooping(false);
		        if(stimme != null) {
		        	stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							// When part a ends, autoplay turns the page forward; otherwise the
							// background returns to full volume, but only while inscene is still
							// true.
							if(autoPlay) {
					    		Message msg = gHandler.obtainMessage();
					    		Bundle b = new Bundle();
					    		b.putString("direction", "RIGHT2LEFT");
					    		msg.setData(b);
					    		gHandler.sendMessage(msg);
							} else {
								if(inscene && hintergrund != null) {
									hintergrund.setVolume(1, 1);
								}
							}							
						}
					});
		        }
			}
			
			if(hintergrund == null) {
		       	// The background track loops until it is paused or released.
		       	hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.kitchen);
		        if(hintergrund != null) hintergrund.setLooping(true);
			}
			
			
			textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
	        final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
			
	        textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {        	
					@Override
					public void onDrawerOpened(){
						if(soundOn) {
							mSoundManager.playSound(2);
						}
						drawerHandler.setText(getResources().getString(R.string.slider_close));
						
			        	// Looks up textalarm through the activity, stops its animation and hides
			        	// it, so the alert disappears once the text has been opened.
			        	textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
				        AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
				        alarmani.stop();      
				        textalarm.setVisibility(View.INVISIBLE); 
			
					}
				}
			);   
			
	        textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {        	
	        	@Override
	        	public void onDrawerClosed() {
					if(soundOn) {
		        		mSoundManager.playSound(3);
					}
	        		drawerHandler.setText(getResources().getString(R.string.slider_text));
	        	}
	        });
	        
	        // Fonts are loaded from the app's assets on each onCreateView call.
	        Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
	        TextView textszene1 = (TextView)scene.findViewById(R.id.text);
	        textszene1.setTypeface(tf_bc);

			Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
	        textbutton = (Button) scene.findViewById(R.id.handleBtn);
	        textbutton.setTypeface(tf_dr);
	        textbutton.setTextSize(20f);
	        
	        
	        // The scene text resource holds HTML markup that Html.fromHtml turns into styled text.
	        Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene2a));
	        textszene1.setText(marked_upText);
	        
	        textalarm = (ImageView) scene.findViewById(R.id.textalarm);
	        textalarm.setBackgroundResource(R.anim.buttonbg);
	        AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
	        // The buttonBg animation is given to AnimStarter through textalarm.post, which runs it
	        // on the UI thread once the view is attached.
	        textalarm.post(new AnimStarter(buttonBg));
	        textalarm.setVisibility(View.VISIBLE);
			
			
			return scene;
		}
		
		@Override
		public void onStart() {
			super.onStart();
			
			Log.i(toString(), "onSTART");
			
			Log.i(toString(), "NATIVE HEAP: " + android.os.Debug.getNativeHeapAllocatedSize() + "/" + android.os.Debug.getNativeHeapSize());
			
			// Images are placed on the first onStart only; setActive is switched on here and off
			// again in onStop.
			if(!placed) platziereBilder();
			myImages.setActive(true);
			
			Log.i(toString(), "NATIVE HEAP: " + android.os.Debug.getNativeHeapAllocatedSize() + "/" + android.os.Debug.getNativeHeapSize());
		}
		
		@Override
		public void onStop() {
			super.onStop();
			Log.i(toString(), "onSTOP");
			
			myImages.setActive(false);
		}
		
		private void loadSounds() {
			// The sound ids set here are the ones passed to playSound elsewhere: 1 page turn, 2
			// and 3 drawer open and close, 4 bubble animations, 5 and 6 taps on the background
			// before the first swipe, 7 taps after it.
			mSoundManager.addSound(1, R.raw.turnpage);		
			mSoundManager.addSound(2, R.raw.draweropen);
			mSoundManager.addSound(3, R.raw.drawerclose);
			mSoundManager.addSound(4, R.raw.auswahl);
			mSoundManager.addSound(5, R.raw.abwasch);
			mSoundManager.addSound(6, R.raw.textszene2a1);
			mSoundManager.addSound(7, R.raw.textszene2b1);
			
		}
		
		@Override
		public void onResume() {
			super.onResume();
			
			// New players replace the ones from onCreateView or the ones released in onPause;
			// the non-null check only means a player was created earlier. Each plays when its
			// switch is on, and the switch starts it later otherwise.
			if(hintergrund!=null) {
	        	hintergrund.release();
				hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.kitchen);
	        	if(hintergrund != null) hintergrund.setLooping(true);
	        	
	        	// The background starts only when sound is on; otherwise tonHandler starts it when
	        	// sound is switched on.
	        	if(hintergrund != null && soundOn) hintergrund.start();
	        }
			
			// The narration of the part shown restarts from the beginning every time the
			// fragment resumes.
			if(stimme != null) {
	        	stimme.release();
	        	// teilBListener is non-null only after the first swipe, so it selects which part's
	        	// narration is recreated.
	        	stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene2a : R.raw.szene2b);
	        	if(stimme != null) stimme.setLooping(false);
	        	if(stimme != null && sprecherOn) stimme.start();
	        	
	        	// The background is lowered only when the narration actually starts playing.
	        	if(inscene && hintergrund != null && sprecherOn) {
	        		hintergrund.setVolume(0.1f, 0.1f);
	        	}
	        	if(stimme != null) {
	        		stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							if(inscene && hintergrund != null) {
								hintergrund.setVolume(1, 1);
							}							
						}
					});
	        	}
			
	        	// This listener replaces the one set just above: on completion it turns the page
	        	// in autoplay, and otherwise restores the volume as that one did.
	        	if(stimme != null) {
	        		stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if(autoPlay) {
					    		Message msg = gHandler.obtainMessage();
					    		Bundle b = new Bundle();
					    		b.putString("direction", "RIGHT2LEFT");
					    		msg.setData(b);
					    		gHandler.sendMessage(msg);
							} else if(inscene && hintergrund != null) {
								hintergrund.setVolume(1, 1);
							}
						}
					});
		        }	        	
	        	// After the first swipe, the part-b listener replaces the one set above, so a
	        	// resumed part b still picks the next scene when autoplay is on.
	        	if(stimme != null && teilBListener != null) stimme.setOnCompletionListener(teilBListener);
			}
			
		}

		@Override
		public void onPause() {
			super.onPause();
			
			// The player references are released but not cleared, and onResume relies on them
			// staying non-null to create new players.
			if(hintergrund != null) hintergrund.release();
			if(stimme != null) stimme.release();
				
			Log.d(toString(), "CLEAN UP SOUND");
			
			// Sound-pool sounds stop as well, so no effect keeps playing while the fragment is
			// paused.
			mSoundManager.stopAllSounds();

		}

		
		private void platziereBilder() {
			
			placed = true;

			// The background view shows bgszene2, although the sizes were measured on bgszene1 in
			// onCreateView.
			bg = (ImageView) scene.findViewById(R.id.szeneBg);
			bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene2));
			
			szene2_blaselinks = new ImageView(getActivity());
			// Each bubble is added to the bg layout using the offsets, bitmap size and zoom factor
			// from onCreateView, together with two fixed fractions per image.
			PictureTools.placeImage(szene2_blaselinks, myImages.getBitmap(R.drawable.szene2_blaselinks), 0.442186f, 0.10156f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			szene2_blaserechts = new ImageView(getActivity());
			PictureTools.placeImage(szene2_blaserechts, myImages.getBitmap(R.drawable.szene2_blaserechts), 0.583267f, 0.1011111f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
			
			final RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
	        Animation camera1Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene2camera1);   
	        // fillAfter keeps the layout at the camera animation's last frame instead of jumping
	        // back when it ends.
	        camera1Ani.setFillAfter(true);
	        gesamtBild.startAnimation(camera1Ani);
	        
	        // Signals the handler passed to the constructor as soon as the opening camera
	        // animation starts.
	        VorhangAufHandler.sendEmptyMessage(0);
			
			// The Timer runs its task on its own thread, so it only posts to aniStartHandler,
			// which attaches the tap listener on the thread that built the fragment.
			final Timer aniTimer = new Timer();
			aniTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					aniStartHandler.sendEmptyMessage(0);
				}
			}, 800);
		}
		
        /**
         * Each message must carry a "switch" entry; "ON" turns the narrator on, and any other
         * value turns it off.
         */
        public final Handler sprecherHandler = new Handler() {
        	public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				
				if (b.getSerializable("switch").equals("ON")) {
					sprecherOn = true;
					if(stimme != null) stimme.start();
			    	if(inscene && hintergrund != null && sprecherOn) {
			    		hintergrund.setVolume(0.1f, 0.1f);
			    	}
			    	if(stimme != null) {
			    		// Replaces whatever completion listener the narration had, so when it ends
			    		// it only restores the background volume and no longer turns the page.
			    		stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer arg0) {
								if(inscene && hintergrund != null) {
									hintergrund.setVolume(1, 1);
								}							
							}
						});
			    	}

				} else {
					sprecherOn = false;
					// Off pauses the narration without resetting it, so switching back on resumes
					// from the same position.
					if(stimme.isPlaying()) stimme.pause();
					if(inscene && hintergrund != null) hintergrund.setVolume(1, 1);
				}
			}
        };
        
        public final Handler tonHandler = new Handler() {
        	
        	public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				
				if (b.getSerializable("switch").equals("ON")) {
					// On starts the background whether or not it is already playing; off also
					// stops every sound-pool sound.
					if (hintergrund != null) hintergrund.start();
					soundOn = true;
				} else {
					soundOn = false;
					mSoundManager.stopAllSounds();
					if(hintergrund != null && hintergrund.isPlaying()) hintergrund.pause();
				}
			}
        };
        
        public final Handler autoPlayHandler = new Handler() {
        	
        	public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				Log.i(toString(), "MESSAGE: " + b.getString("switch"));
				
				// Turning autoplay on also forces the narrator on; turning it off only clears the
				// flag, which the listener checks when the narration ends.
				if (b.getSerializable("switch").equals("ON")) {
					autoPlay = true;
					
					sprecherOn = true;
					
		        	
		        	stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							Log.i(toString(), "Erster Text aus");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if(autoPlay) {
							
						        	
						        	// When the narration ends with autoplay on, rand.nextBoolean
						        	// picks SZENE31 or SZENE32 with equal chance.
						        	if(rand.nextBoolean())
						        	{
					    				Message msg = gHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("direction", "SZENE31");
										msg.setData(b);
										gHandler.sendMessage(msg);
						        	} else {
					    				Message msg = gHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("direction", "SZENE32");
										msg.setData(b);
										gHandler.sendMessage(msg);
						        	}
							} else {
								if(inscene && hintergrund != null) {
									hintergrund.setVolume(1, 1);
								}
							}							
						}
					});
		        	// Starts the narration only if it is not already running, then lowers the
		        	// background.
		        	if(!stimme.isPlaying()) stimme.start(); 
			    	if(inscene && hintergrund != null && sprecherOn) {
			    		hintergrund.setVolume(0.1f, 0.1f);
			    	}
				} else {
					autoPlay = false;
				}
			}
        };
        
        /**
         * Run 800 ms after the images are placed; it attaches the part-a tap behaviour to the
         * background, which firstSwipeHandler later replaces.
         */
        final Handler aniStartHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Timer drueckTimer = new Timer();
				bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// ignore further taps for 2.5 s after one was handled
						if (drueck == true) {
							drueck = false;
							drueckTimer.schedule(new TimerTask() {

								@Override
								public void run() {
									drueck = true;
								}
							}, 2500);
							// Example: the first accepted tap sets clicked to false and plays
							// sound 5, the next accepted tap sets it back to true and plays sound
							// 6.
							if(clicked == true) {
								clicked = false;
								if(soundOn == true) {
									mSoundManager.playSound(5);
								}
							} else {
								clicked = true;
								if(soundOn == true) {
									mSoundManager.playSound(6);
								}
							}
						}
					}
				});
			}
		};
		
        /**
         * Sent by outside code through getAniStopHandler: it turns the images inactive, clears
         * animations, recycles the bitmaps and stops the sound-pool sounds.
         */
        final Handler aniStopHandler = new Handler() {
			@Override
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
         * Switches the scene to part b: the forward page button is disabled, the alert restarts,
         * the drawer closes, and the narration, text, camera move and tap actions all change.
         */
        final Handler firstSwipeHandler = new Handler() {
        	@Override
			public void handleMessage(Message msg) {
        		
        		Log.i(toString(), "FIRST SWIPE");
        		countrocko = 2;
        		
        		// With its listener and background removed, the right page button no longer turns
        		// the page.
        		right.setOnClickListener(null);
    			right.setBackgroundDrawable(null);

        		textalarm = (ImageView) scene.findViewById(R.id.textalarm);
    	        textalarm.setBackgroundResource(R.anim.buttonbg);
    	        AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
    	        textalarm.post(new AnimStarter(buttonBg));
    	        textalarm.setVisibility(View.VISIBLE);
    	        
    	        if(textDrawer.isOpened()) textDrawer.close();
        		
		       	if(stimme != null) {
			       	if(stimme.isPlaying()) stimme.stop();
		        	stimme.release();
		        	
		        	stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene2b);
		        	// The listener is also stored in teilBListener, which onResume uses to choose
		        	// the part-b narration and reattach this listener.
		        	stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {
							
						@Override
						public void onCompletion(MediaPlayer arg0) {
							Log.i(toString(), "Erster Text aus JETZT");
							Log.i(toString(), "AutoPlay " + autoPlay);
							if(autoPlay) {
							
						        	
						        	if(rand.nextBoolean())
						        	{
					    				Message msg = gHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("direction", "SZENE31");
										msg.setData(b);
										gHandler.sendMessage(msg);
						        	} else {
					    				Message msg = gHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("direction", "SZENE32");
										msg.setData(b);
										gHandler.sendMessage(msg);
						        	}
							} else {
								if(inscene && hintergrund != null) {
									hintergrund.setVolume(1, 1);
								}
							}							
						}
					});
		        	// The part-b narration starts only if the narrator is on; otherwise
		        	// sprecherHandler starts it later.
		        	if(sprecherOn) stimme.start();
			    	if(inscene && hintergrund != null && sprecherOn) {
			    		hintergrund.setVolume(0.1f, 0.1f);
			    	}
		       	}
        		
        		final TextView textszene1 = (TextView)getActivity().findViewById(R.id.text);
		        
		        Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene2b));
		        textszene1.setText(marked_upText);
        		
        		
            	final RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
    	        Animation camera2Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene2camera2);   
    	        camera2Ani.setFillAfter(true);
    	        gesamtBild.startAnimation(camera2Ani);

    	        final Animation blaselinksani =  AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene2_blaselinks);
    	        final Animation blaserechtsani =  AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene2_blaserechts);

    	        
    	        // The bubble chain starts only after the second camera animation ends, beginning
    	        // with the right bubble.
    	        camera2Ani.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {}

					@Override
					public void onAnimationRepeat(Animation arg0) {}

					@Override
					public void onAnimationEnd(Animation arg0) {
						szene2_blaserechts.bringToFront();
						szene2_blaserechts.startAnimation(blaserechtsani);
					}
    	        	
				});
    	        
    	        blaserechtsani.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						if(soundOn) {
							mSoundManager.playSound(4);
						}
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// Example: the count goes from 0 to 9 over nine animation ends; the tenth
						// end sees 9 and stops the chain, after five runs for each bubble.
						if(blasencount <= 8) {
							blasencount++;
							szene2_blaselinks.bringToFront();
							szene2_blaselinks.startAnimation(blaselinksani);
						}
					}
    	        	
				});
    	        
    	        blaselinksani.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
						if(soundOn) {
							mSoundManager.playSound(4);
						}
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {}

					@Override
					public void onAnimationEnd(Animation arg0) {
						if(blasencount <= 8) {
							blasencount++;
							szene2_blaserechts.startAnimation(blaserechtsani);
						}
					}
    	        	
				}); 
    	        
    	        // Tapping either bubble chooses the next scene directly: the left bubble sends
    	        // SZENE31 and the right bubble sends SZENE32.
    	        szene2_blaselinks.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
			    		Message msg = gHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("direction", "SZENE31");
						msg.setData(b);
						gHandler.sendMessage(msg);
					}
				});
    	        
    	        szene2_blaserechts.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
			    		Message msg = gHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("direction", "SZENE32");
						msg.setData(b);
						gHandler.sendMessage(msg);
					}
				});
    	        
				final Timer drueckTimer = new Timer();
				// Replaces the part-a tap listener; it uses the same drueck flag and 2.5 s delay
				// but always plays sound 7.
				bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (drueck == true) {
							drueck = false;
							drueckTimer.schedule(new TimerTask() {

								@Override
								public void run() {
									drueck = true;
								}
							}, 2500);
							
							if(soundOn == true) {
								mSoundManager.playSound(7);
							}
						}
					}
				});
        	}
        };

	}
}
