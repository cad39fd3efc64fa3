/*
 * Runs one animated, narrated scene as a fragment in two parts: part a with its own narration,
 * music and text, and part b entered when firstSwipeHandler runs. onCreateView computes a cover
 * scale for the view and builds the page buttons, media players, effects and text drawer; onStart
 * places the scene images once, sends VorhangAufHandler a message, starts a camera animation and
 * 800 ms later enables a debounced tap on the background. The host drives the scene through
 * Handler messages: sound, narrator and autoplay switches carrying a "switch" value, plus the
 * first-swipe and animation-stop handlers returned by getters. Page turns go out to gHandler as
 * "direction" messages, and a finished narration turns the page when autoplay is on. onPause
 * releases both media players and onResume recreates them for whichever part teilBListener marks.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
 * Holds nothing but the nested Scene16 fragment class.
 */
public interface Scene16Interface
{
/**
 * All scene state lives in package-private fields shared by the lifecycle methods, the handlers
 * and the listeners; the constructor only stores sizes, switches and the two outgoing handlers.
 */
class Scene16 extends Fragment

{
	static final String PACKAGE = "com.belrifen.kb.tim";
	
	
	/**
	 * Target size in pixels that the scaled background must cover; onCreateView compares the
	 * scaled picture with it.
	 */
	int w = 0, h = 0;
	/**
	 * Half of the amount by which the scaled background sticks out past w and h; passed to every
	 * top-level placeImage call.
	 */
	int offsetB = 0, offsetH = 0;
	/**
	 * Pixel size of the reference background bitmap and its scale in percent, all set in
	 * onCreateView before platziereBilder uses them.
	 */
	float hgW = 0, hgH = 0, zoomFaktor = 0;
	/**
	 * True while a tap on bg may play effect 5; a tap clears it and a timer sets it back 2000 ms
	 * later.
	 */
	boolean drueck = true;
	boolean autoPlay = false;
	boolean soundOn = true;
	boolean sprecherOn = true;
	/**
	 * Cleared when the gesture detector consumes a touch; while false, the handlers and completion
	 * listeners leave the music volume unchanged.
	 */
	boolean inscene = true;
	
	/**
	 * Counts taps on bg after the first swipe: 0 plays an effect, 1 to 10 each release one
	 * balloon, and from 11 on taps do nothing.
	 */
	int bgcount = 0;
	int countrocko = 0;
	
	
	/**
	 * Makes onStart run platziereBilder only once per instance, since that method adds new views
	 * each time it runs.
	 */
	boolean placed = false;
	
	View scene;

	ImageManager myImages;
	SoundManager mSoundManager;
	
	GestureDetector gestureDetector;
	OnTouchListener gestureListener;
	/**
	 * Scene background image; its click listener is set by aniStartHandler and replaced by
	 * firstSwipeHandler, and whichever runs last stays in effect.
	 */
	ImageView bg;
	
	
	/**
	 * Looping background music; after onPause releases it, the field still points at the released
	 * player, so the non-null check in onResume rebuilds it.
	 */
	MediaPlayer hintergrund;
	/**
	 * Narration for the current part; it goes through the same release-and-recreate cycle as
	 * hintergrund.
	 */
	MediaPlayer stimme;
	// the end of part b's narration (set with it on the first swipe): a resume plays part b
	OnCompletionListener teilBListener;

	
	/**
	 * Receives page-turn messages whose Bundle holds "direction" set to "RIGHT2LEFT" or
	 * "LEFT2RIGHT".
	 */
	Handler gHandler;
	/**
	 * Gets one empty message at the end of platziereBilder, after all images are in place.
	 */
	Handler VorhangAufHandler;
	
	
	
	SlidingDrawer textDrawer;
	
	
	String bildnamerocko1;
	
	/**
	 * Animated indicator on the drawer; it gets a fresh frame animation in onCreateView and on the
	 * first swipe, and is stopped and hidden when the drawer opens.
	 */
	ImageView textalarm;
	Button textbutton;
	
	/**
	 * Figure parts and icons placed straight into the bg layout; kopf2 starts hidden and swaps
	 * with kopf1 on the first swipe.
	 */
	ImageView szene16_kopf1, szene16_kopf2, szene16_schwanz, szene16_hand, szene16_ballon1, szene16_ballon2, szene16_ballon3;
	ImageView szene16_ballon4, szene16_ballon5, szene16_luftballon1, szene16_luftballon2, szene16_luftballon3, szene16_luftballon4;
	ImageView szene16_luftballon5, szene16_luftballon6, szene16_luftballon7, szene16_luftballon8, szene16_luftballon9, szene16_luftballon10;
	/**
	 * One rotation layer per balloon, nested in the matching ContainerView, so rotation and
	 * movement run as separate animations on separate views.
	 */
	RelativeLayout layerluftballon1, layerluftballon2, layerluftballon3, layerluftballon4, layerluftballon5;
	RelativeLayout layerluftballon6, layerluftballon7, layerluftballon8, layerluftballon9, layerluftballon10;
	/**
	 * Containers placed in the scene at each balloon's position; the movement animation runs on
	 * these.
	 */
	ContainerView luftballon1ConScroll, luftballon2ConScroll, luftballon3ConScroll, luftballon4ConScroll, luftballon5ConScroll;
	ContainerView luftballon6ConScroll, luftballon7ConScroll, luftballon8ConScroll, luftballon9ConScroll, luftballon10ConScroll;




/**
 * Only stores values; views, players and effects are made in onCreateView, and images in onStart.
 */
public Scene16(int w, int h, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay, boolean soundOn, boolean sprecherOn)
{
	this.w = w;
	this.h = h;
	this.autoPlay = autoPlay;
	this.soundOn = soundOn;
	this.sprecherOn = sprecherOn;
	gHandler = gestureHandler;
	VorhangAufHandler = vorhangaufHandler;
}


//SprecherHandler für den OnClick
public final Handler sprecherHandler  = new Handler()
{
	// Reads "switch" from the message data: "ON" turns the narrator on and resumes it, and any
	// other value turns it off.
	public void handleMessage(Message msg)
	{
		Bundle b = msg.getData();
		Log.i(toString(), "MESSAGE: " + b.getString("switch"));
		
		if (b.getSerializable("switch").equals("ON"))
		{
			
			sprecherOn = true;
			if (stimme != null) stimme.start();
			
			// Lowers the music to 0.1 while the narrator speaks, but only while the scene is still
			// shown.
			if(inscene == true && hintergrund != null && sprecherOn == true) hintergrund.setVolume(0.1f, 0.1f);
			
			//Bei Sprecher OnClick an und im Autoplay herunterfahren
			
			if(stimme != null) stimme.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					
					// Raises the music again when the narration ends. This listener takes the
					// place of any earlier one, including the page-turning one, so after this
					// switch the end of the narration only changes the volume.
					if(inscene == true && hintergrund != null) hintergrund.setVolume(1.3f, 1.3f);
					
				}});

		
		} else
		{
			sprecherOn = false;
			// Pauses rather than stops, so a later "ON" resumes from the same point.
			if(stimme.isPlaying()) stimme.pause();
			if(inscene == true && hintergrund != null) hintergrund.setVolume(1.3f, 1.3f);
		}
	}
};

//TonHandler für OnClick
public final Handler tonHandler  = new Handler()
{
	// Uses the same "switch" format: "ON" starts the music and lets effects play, and any other
	// value stops all effects and pauses the music.
	public void handleMessage(Message msg)
	{
		Bundle b = msg.getData();
		Log.i(toString(), "MESSAGE: " + b.getString("switch"));

		// Gleiches für den Ton
		
		if (b.getSerializable("switch").equals("ON"))
		{
			
			if(hintergrund != null) hintergrund.start();
			soundOn = true;
		}
		else
		{
			soundOn = false;
			// Stops effects already playing, not only later ones.
			mSoundManager.stopAllSounds();
			if(hintergrund != null && hintergrund.isPlaying()) hintergrund.pause();
		}
			
	}
};
//AutoplayHandler für den OnClick
public final Handler autoPlayHandler  = new Handler()
{
	// "ON" forces the narrator on as well, so a narration is running whose end can advance the
	// page; any other value only clears autoPlay.
	public void handleMessage(Message msg)
	{
		Bundle b = msg.getData();
		Log.i(toString(), "MESSAGE: " + b.getString("switch"));
		if (b.getSerializable("switch").equals("ON"))
		{
			autoPlay = true;
			sprecherOn = true;
			stimme.setOnCompletionListener(new OnCompletionListener()
			{ @Override public void onCompletion(MediaPlayer mp)
				{
				Log.i(toString(), "Erster Text aus");
				Log.i(toString(), "AutoPlay " + autoPlay);
				
				// autoPlay is read when the narration ends, so switching it off before then leaves
				// the page in place and only raises the music.
				if (autoPlay == true)
				{
					// Message zum Blättern an den gHandler senden
					Message msg = gHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("direction","RIGHT2LEFT");
					msg.setData(b);
					gHandler.sendMessage(msg);
				}
				else
				{
					if(inscene == true && hintergrund != null) hintergrund.setVolume(1.3f, 1.3f);
				}

				} });

			// Starts the narration if it is not already running.
			if (!stimme.isPlaying()) stimme.start();
			//Bei Autoplay OnClick am und im Autoplay herunterfahren
			if(inscene == true && hintergrund != null && sprecherOn == true) hintergrund.setVolume(0.1f, 0.1f);
		}
		else
		{
			autoPlay = false;
		}
	}
};



/**
 * Gives the host the handler that stops the scene's animations and frees its bitmaps and effects.
 */
public Handler getAniStopHandler()
{
	return aniStopHandler;
}

/**
 * Gives the host the handler that moves the scene to its second part.
 */
public Handler getFirstSwipeHandler()
{
	return firstSwipeHandler;
}


/**
 * Triggered 800 ms after platziereBilder; the TimerTask only sends a message, so the listener is
 * set on the handler's thread rather than the timer's.
 */
final Handler aniStartHandler  = new Handler()
{
	public void handleMessage(Message msg)
	{
		
		// One timer serves all taps; each accepted tap schedules a task on it that sets drueck
		// back to true.
		Timer drueckTimer = new Timer();
		
		bg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap at 0 ms plays effect 5 and clears drueck; taps until 2000 ms are ignored,
				// and the first tap after that plays it again.
				if (drueck == true)
				{
					drueck = false;
					drueckTimer.schedule(new TimerTask()
					{
				       @Override
				       public void run()
				       {
				    	   drueck = true;
				       }
				    }, 2000);
					if (soundOn == true) mSoundManager.playSound(5);
				}
					
			}});
	}
};

final Handler aniStopHandler  = new Handler()
{
	public void handleMessage(Message msg)
	{
		// Stops image use and animations first, then recycles the bitmaps and stops every effect.
		myImages.setActive(false);
		
		
		bg.clearAnimation();
		textalarm.clearAnimation();
		textalarm.clearAnimation();
		textbutton.clearAnimation();
		
		myImages.recycleBitmaps();
		mSoundManager.stopAllSounds();
	}
};

final Handler firstSwipeHandler  = new Handler()
{
	public void handleMessage(Message msg)
	{
		// Switches to part b: new indicator, closed drawer, part-b narration and text, head swap,
		// camera move, new music and a balloon tap handler. It uses views made in onCreateView and
		// platziereBilder, so onStart must have run first.
		Log.i(toString(), "FIRST SWIPE");
		
		// FIRST SWIPE
		
		countrocko = 2;
		
		textalarm = (ImageView) scene.findViewById(R.id.textalarm);
		
		// create animationlist and add animationframes from xml
		textalarm.setBackgroundResource(R.anim.buttonbg);
		
		// create instance
		AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
		
		// start animation
		textalarm.post(new AnimStarter(buttonBg));
		textalarm.setVisibility(View.VISIBLE);
		
		// Closing the drawer fires its close listener, which plays effect 3 and resets the handle
		// text.
		if (textDrawer.isOpened() == true) textDrawer.close();
		
		
		
		// sprecher schaltet um
		if (stimme != null)
		{
			// The part-a player is stopped and released, and the same field then holds the new
			// part-b player.
			if (stimme.isPlaying() == true)
					stimme.stop();
			stimme.release();
			stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene16b);
			
			// Storing this listener in teilBListener is what makes onResume later choose the
			// part-b narration and music.
			stimme.setOnCompletionListener(teilBListener = new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					Log.i(toString(), "Erster Text aus JETZT");
					Log.i(toString(), "AutoPlay " + autoPlay);
					
					if (autoPlay == true)
					{	
						// Message zum Blättern an den gHandler senden
						
						Message msg = gHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("direction", "RIGHT2LEFT");
						msg.setData(b);
						gHandler.sendMessage(msg);
					}
					else
					{
						if (inscene == true && hintergrund != null)
								hintergrund.setVolume(1.3f, 1.3f);
					}
				}
			});
			// With the narrator off, the new narration waits for a sprecherHandler "ON" message to
			// start it.
			if (sprecherOn == true)
					stimme.start();
			// Bei FstSwipe Text-OnC am und im Autoplay herunterfahren
			if (inscene == true && hintergrund != null && sprecherOn == true)
					hintergrund.setVolume(0.1f, 0.1f);
		}
		
		// zweiter text beim swipen
		TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);
		// Finds the text view through the activity, while onCreateView uses the scene view.
		Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene16b));
		textszene1.setText(marked_upText);
		
		szene16_kopf2.setVisibility(View.VISIBLE);
		szene16_kopf1.setVisibility(View.INVISIBLE);

		// FIRST SWIPE
		
		
		// KAMERA 2
				
			RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
			// fillAfter keeps the whole picture at the end state of the camera move instead of
			// jumping back.
			Animation camera2Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16camera2);
			
			camera2Ani.setFillAfter(true);
								
			gesamtBild.startAnimation(camera2Ani);
				
		// KAMERA 2
			
		
		// MUSIK
					
		if (hintergrund != null)
		{
			// The old music is stopped and released; the new one plays when sound is on, and
			// waits for the sound switch otherwise.
			hintergrund.stop();
			hintergrund.release();
			hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.musik5);
			if (hintergrund != null) hintergrund.setLooping(true);
						
			if (soundOn == true)
			{
				if (hintergrund != null) hintergrund.start();
			}
		}
		// MUSIK
		
		// onclick
		
		
		bg.setOnClickListener(new OnClickListener()
		{
			// Tap state machine on bgcount: 0 plays effect 6, then each tap plays effect 4 and
			// releases one balloon in the order 6, 2, 8, 4, 5, 1, 7, 3, 9, 10. At 11 no branch
			// matches. This listener replaces the one from aniStartHandler, so the 2000 ms gate no
			// longer applies.
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// Branches are checked in source order, not count order; each sets bgcount one
				// higher, so exactly one branch runs per tap.
				if (bgcount == 6)
				{
					
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 7;
				
					// The balloon view is made visible, then its container gets the movement and
					// its layer the rotation; both hold their end state.
					szene16_luftballon1.setVisibility(View.VISIBLE);
									
					Animation luftballon1ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon1ani.setFillAfter(true);
					luftballon1ConScroll.startAnimation(luftballon1ani);
					Animation luftballondreh1ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh1ani.setFillAfter(true);
					layerluftballon1.startAnimation(luftballondreh1ani);
				}
				else if (bgcount == 2)
					
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 3;
					
					
					
					szene16_luftballon2.setVisibility(View.VISIBLE);
					
					Animation luftballon2ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon2ani.setFillAfter(true);
					luftballon2ConScroll.startAnimation(luftballon2ani);
					Animation luftballondreh2ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh2ani.setFillAfter(true);
					layerluftballon2.startAnimation(luftballondreh2ani);
					
					
					
				}
				else if (bgcount == 8)
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 9;
					
					
					
					szene16_luftballon3.setVisibility(View.VISIBLE);
					
					Animation luftballon3ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon3ani.setFillAfter(true);
					luftballon3ConScroll.startAnimation(luftballon3ani);
					Animation luftballondreh3ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh3ani.setFillAfter(true);
					layerluftballon3.startAnimation(luftballondreh3ani);
					
					
				}
				else if (bgcount == 4)
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 5;				
					
					
					szene16_luftballon4.setVisibility(View.VISIBLE);
					
					Animation luftballon4ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon4ani.setFillAfter(true);
					luftballon4ConScroll.startAnimation(luftballon4ani);
					Animation luftballondreh4ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh4ani.setFillAfter(true);
					layerluftballon4.startAnimation(luftballondreh4ani);
							
				}
				else if (bgcount == 5)
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 6;
					
					
					
					szene16_luftballon5.setVisibility(View.VISIBLE);
					
					Animation luftballon5ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon5ani.setFillAfter(true);
					luftballon5ConScroll.startAnimation(luftballon5ani);
					Animation luftballondreh5ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh5ani.setFillAfter(true);
					layerluftballon5.startAnimation(luftballondreh5ani);
							
				}
				else if (bgcount == 1)
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 2;
					
					
					szene16_luftballon6.setVisibility(View.VISIBLE);
					
					Animation luftballon6ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon6ani.setFillAfter(true);
					luftballon6ConScroll.startAnimation(luftballon6ani);
					Animation luftballondreh6ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh6ani.setFillAfter(true);
					layerluftballon6.startAnimation(luftballondreh6ani);
							
				}
				else if (bgcount == 7)
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 8;
					
					
					
					szene16_luftballon7.setVisibility(View.VISIBLE);
					
					Animation luftballon7ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon7ani.setFillAfter(true);
					luftballon7ConScroll.startAnimation(luftballon7ani);
					Animation luftballondreh7ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh7ani.setFillAfter(true);
					layerluftballon7.startAnimation(luftballondreh7ani);
							
				}
				else if (bgcount == 3)
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 4;
					
					
					
					szene16_luftballon8.setVisibility(View.VISIBLE);
					
					Animation luftballon8ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon8ani.setFillAfter(true);
					luftballon8ConScroll.startAnimation(luftballon8ani);
					Animation luftballondreh8ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh8ani.setFillAfter(true);
					layerluftballon8.startAnimation(luftballondreh8ani);
							
				}
				else if (bgcount == 9)
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 10;
					
					
					
					szene16_luftballon9.setVisibility(View.VISIBLE);
					
					Animation luftballon9ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon9ani.setFillAfter(true);
					luftballon9ConScroll.startAnimation(luftballon9ani);
					Animation luftballondreh9ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh9ani.setFillAfter(true);
					layerluftballon9.startAnimation(luftballondreh9ani);
							
				}
				else if (bgcount == 10)
				{
					if (soundOn == true) mSoundManager.playSound(4);
					
					bgcount = 11;
					
					
					
					szene16_luftballon10.setVisibility(View.VISIBLE);
					
					Animation luftballon10ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_trans1);
					
					
					luftballon10ani.setFillAfter(true);
					luftballon10ConScroll.startAnimation(luftballon10ani);
					
					Animation luftballondreh10ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16luftballon_dreh1);
					luftballondreh10ani.setFillAfter(true);
					
					layerluftballon10.startAnimation(luftballondreh10ani);
							
				}
				else if (bgcount == 0)
				{
					
					// The first tap only plays effect 6 and moves on to the balloon sequence.
					if (soundOn == true) mSoundManager.playSound(6);
					
					bgcount = 1;
					
					
				}
				
			}});
		
		// onclick
		
		// ICONS
		 
		Animation ballon1ani =
		AnimationUtils.loadAnimation(getActivity().getBaseContext(),
		R.anim.szene16ballon1);
		// Icon, tail and hand animations start on each call of this handler and hold their end
		// state.
		ballon1ani.setFillAfter(true);
		szene16_ballon1.startAnimation(ballon1ani);
		 
		Animation ballon2ani =
		AnimationUtils.loadAnimation(getActivity().getBaseContext(),
		R.anim.szene16ballon2);
		ballon2ani.setFillAfter(true);
		szene16_ballon2.startAnimation(ballon2ani);
		 
		Animation ballon3ani =
		AnimationUtils.loadAnimation(getActivity().getBaseContext(),
		R.anim.szene16ballon3);
		ballon3ani.setFillAfter(true);
		szene16_ballon3.startAnimation(ballon3ani);
		 
		Animation ballon4ani =
		AnimationUtils.loadAnimation(getActivity().getBaseContext(),
		R.anim.szene16ballon4);
		ballon4ani.setFillAfter(true);
		szene16_ballon4.startAnimation(ballon4ani);	
		
		Animation ballon5ani =
		AnimationUtils.loadAnimation(getActivity().getBaseContext(),
		R.anim.szene16ballon5);
		ballon5ani.setFillAfter(true);
		szene16_ballon5.startAnimation(ballon5ani);
		 
		Animation schwanzani =
		AnimationUtils.loadAnimation(getActivity().getBaseContext(),
		R.anim.szene16schwanz);
		schwanzani.setFillAfter(true);
		szene16_schwanz.startAnimation(schwanzani);

		Animation handani =
		AnimationUtils.loadAnimation(getActivity().getBaseContext(),
		R.anim.szene16hand);
		handani.setFillAfter(true);
		szene16_hand.startAnimation(handani);
		 
		// ICONS
		
	}
};

@Override
public void onStart()
{
	super.onStart();
	Log.i(toString(), "onSTART");
	Log.i(toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
	
	// Later starts skip placement and only reactivate the ImageManager that onStop deactivated.
	if (!placed) platziereBilder();
	myImages.setActive(true);
		
	Log.i(toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
}

@Override
public void onStop()
{
	super.onStop();
	Log.i(toString(), "onSTOP");
	// Free images (Active = false)
	myImages.setActive(false);
}

/**
 * Builds the layout, page buttons, players, effects and drawer, and leaves images to onStart;
 * since it runs before onStart, myImages, scene and the scale values exist when platziereBilder
 * needs them.
 */
@Override
@SuppressWarnings("deprecation") //fix für deprecated function
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	
	// Init images
		
	myImages = new ImageManager(getActivity());

	// Einmal Bild für Skalierung einlesen und Bildmaße zur Skalierung
	Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);

	// The part-a background bitmap sets the reference size and scale for every image in the scene.
	hgW = hg.getWidth();
	hgH = hg.getHeight();

	float winW = w;
	// Cover scaling fits the width first, and if that leaves the picture shorter than h, fits the
	// height. A 1000x750 bitmap on 1280x800 gives 1280x960, which already covers; on 1280x1024 it
	// gives 960, under 1024, so the picture becomes 1024 high and about 1365 wide.
	float winH = (float)hg.getHeight() / (float)hg.getWidth() * winW;

	if (winH < h)
	{
		winH = h;
		winW = (float)hg.getWidth() / (float)hg.getHeight() * winH;
	}
	
	gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));

	gestureListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event) {
			// A consumed gesture marks the scene as left, which stops later changes to the music
			// volume.
			if (gestureDetector.onTouchEvent(event))
			{
				inscene = false;
				
				Log.i(toString(), "true");
				return true;
			}

			return false;
		}
	};
			
	// Scale in percent of the bitmap width: in the 1280x960 case, 100 / 1000 * 1280 = 128.
	zoomFaktor = 100f / hg.getWidth() * winW;

	Log.d(toString(), "ZOOMFAKTOR: " + zoomFaktor);

	// The cast applies to the difference before the integer division: 960 - 800 = 160 gives
	// offsetH 80, and 1280 - 1280 gives offsetB 0.
	offsetH = (int) (winH - h) / 2;
	offsetB = (int) (winW - w) / 2;

	//Init gesamtes layout

	scene = inflater.inflate(R.layout.scene, container, false);
	
	// Buttons für Manuelles Blättern
	
		// Handler pageLeft
		
		Button left = (Button) scene.findViewById(R.id.pageLeft);
		
		// The page buttons send the same message shape that autoplay uses: left sends LEFT2RIGHT,
		// right sends RIGHT2LEFT.
		left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// an den gHandler senden
				Message msg = gHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("direction", "LEFT2RIGHT");
				msg.setData(b);
				gHandler.sendMessage(msg);
			}
		});
		
		// Handler pageRight
				
		Button right = (Button) scene.findViewById(R.id.pageRight);
		
		right.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Message zum Blättern an den gHandler senden
				Message msg = gHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("direction", "RIGHT2LEFT");
				msg.setData(b);
				gHandler.sendMessage(msg);
			}
		});
	
	// Buttons für Manuelles Blättern
	
	// Soundeffekte initialisieren
	mSoundManager = new SoundManager();
	mSoundManager.initSounds(getActivity().getBaseContext());
	
	// Effects are registered right after init, under the ids that the play calls use.
	loadSounds();
	
	// Soundeffekte initialisieren
	if (stimme == null)
	{
		
		// The player is made only when none exists; onResume releases and recreates it before it
		// plays.
		stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene16a);
		if (stimme != null) stimme.setLooping(false);

		if(stimme != null) stimme.setOnCompletionListener(new OnCompletionListener()
		{ @Override public void onCompletion(MediaPlayer mp)
			{
			// When the narration ends, it either asks gHandler for the next page or, without
			// autoplay, raises the music.
			if (autoPlay == true)
			{
				// Message zum Blättern an den gHandler senden
				Message msg = gHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("direction","RIGHT2LEFT");
				msg.setData(b);
				gHandler.sendMessage(msg);
			}
			else
			{
				if(inscene == true && hintergrund != null) hintergrund.setVolume(1.3f, 1.3f);
			}
			
			} });

	} 
	
	
	
	// Musik wird in onResume gestartet
	
	if (hintergrund == null)
	{
		// Part-a music; not started here, because onResume recreates and starts it.
		hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.musik6);
		if (hintergrund != null) hintergrund.setLooping(true);
	}

	textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
	
	final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
	
	textDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener()
	{
		@Override
		public void onDrawerOpened()
		{
			
			if (soundOn == true) mSoundManager.playSound(2);
			
			drawerHandler.setText(getResources().getString(R.string.slider_close));
				
			// Looks textalarm up through the activity and stops the drawable currently set as its
			// background.
			textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
			AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
			
			// animation anhalten
			alarmani.stop();
			textalarm.setVisibility(View.INVISIBLE);
		}
	});
	
	textDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener()
	{
		@Override
		public void onDrawerClosed()
		{
			
			if (soundOn == true) mSoundManager.playSound(3);
			
			drawerHandler.setText(getResources().getString(R.string.slider_text));
				
		}
	});
	
	// Set font & text size
	
	Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
	
	// The text view gets a serif font and the handle button a bold font at size 20.
	TextView textszene1 = (TextView) scene.findViewById(R.id.text);
	
	textszene1.setTypeface(tf_bc);
	
	Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
	
	textbutton = (Button) scene.findViewById(R.id.handleBtn);
	
	textbutton.setTypeface(tf_dr);
	textbutton.setTextSize(20f);
	
	// Set font & text size
	
	// Set szene text
	
	Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene16a));
	
	textszene1.setText(marked_upText);
	
	// Animation Loop f.textAlarm
	
	textalarm = (ImageView) scene.findViewById(R.id.textalarm);
	
		// create animationlist and add animationframes from xml
		
		textalarm.setBackgroundResource(R.anim.buttonbg);
		
		// create instance
		
		AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
		
		// start animation
		
		textalarm.post(new AnimStarter(buttonBg));
		
		textalarm.setVisibility(View.VISIBLE);
	
	// Animation Loop f.textAlarm
		
	
	return scene;
}

/**
 * Registers the effects by id: 5 is played by the debounced tap before the first swipe, 6 by the
 * first tap after it, 4 with each balloon, and 2 and 3 by the drawer.
 */
private void loadSounds()
{
	mSoundManager.addSound(1, R.raw.turnpage);
	mSoundManager.addSound(2, R.raw.draweropen);
	mSoundManager.addSound(3, R.raw.drawerclose);
	mSoundManager.addSound(4, R.raw.luftballon);
	mSoundManager.addSound(5, R.raw.textszene16a1);
	mSoundManager.addSound(6, R.raw.textszene16b1);
}

/**
 * Recreates both players for the current part: a null teilBListener means part a (musik6,
 * szene16a), a set one means part b (musik5, szene16b).
 */
@Override
public void onResume()
{
	super.onResume();
		
	// Musik, die später ersetzt wird (part b's music after the first swipe); it replaces the
	// player of onCreateView or the one released in onPause, and plays when the sound is on
	
	if (hintergrund != null)
	{
		// The player may already have been released in onPause; the new one replaces it in the
		// field.
		hintergrund.release();
		hintergrund = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.musik6 : R.raw.musik5);
		
		if (hintergrund != null) hintergrund.setLooping(true);
		if (hintergrund != null && soundOn == true) hintergrund.start();
	}

	// Sprecher startet erst wenn wieder auf Szene, oder wenn drin
	
	if (stimme != null)
	{
		// Every resume restarts the narration of the part shown from the beginning.
		stimme.release();
		stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene16a : R.raw.szene16b);
		
		if (stimme != null) stimme.setLooping(false);
		if (stimme != null && sprecherOn == true) stimme.start();
		// Lowers the music only when the narration actually plays and the scene is still shown.
		if (inscene == true && hintergrund != null && sprecherOn == true) hintergrund.setVolume(0.1f, 0.1f);

		
		if(stimme != null) stimme.setOnCompletionListener(new OnCompletionListener()
		{ @Override public void onCompletion(MediaPlayer mp)
			{
			Log.i(toString(), "Erster Text aus");
			Log.i(toString(), "AutoPlay " + autoPlay);
			
			if (autoPlay == true)
			{
				// Message zum Blättern an den gHandler senden
				Message msg = gHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("direction","RIGHT2LEFT");
				msg.setData(b);
				gHandler.sendMessage(msg);
			}
			else
			{
				
				if(inscene == true && hintergrund != null) hintergrund.setVolume(1.3f, 1.3f);
			}
			
			} });
		// In part b the shared teilBListener takes the place of the listener just set; both turn
		// the page in autoplay.
		if (stimme != null && teilBListener != null) stimme.setOnCompletionListener(teilBListener);
	}
	
}

@Override
public void onPause()
{
	// Releases both players but leaves the fields non-null, which is what makes onResume rebuild
	// them.
	super.onPause();
		
	if (hintergrund != null) hintergrund.release();
	if (stimme != null) stimme.release();
	
	Log.d(toString(), "CLEAN UP SOUND");
	
	
	mSoundManager.stopAllSounds();
	
}

private void platziereBilder()
{
	// Sets placed first, then adds each scene image to the bg layout through
	// PictureTools.placeImage with its two position values, the shared offsets, the background
	// size and zoomFaktor.
	placed = true;
	
	// Bilder auf die Size ziehen
	
	bg = (ImageView) scene.findViewById(R.id.szeneBg);
	
	Log.i(toString(), "Loading images...");
	bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene16));

	// KOPF1 //
	szene16_kopf1 = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_kopf1,
			myImages.getBitmap(R.drawable.szene16_kopf1),
			0.2168F, 0.544444F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	///////////
	
	// KOPF2 //
	szene16_kopf2 = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_kopf2,
			myImages.getBitmap(R.drawable.szene16_kopf2),
			0.2168F, 0.544444F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	szene16_kopf2.setVisibility(View.INVISIBLE);
	///////////
	
	// SCHWANZ //
	szene16_schwanz = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_schwanz,
			myImages.getBitmap(R.drawable.szene16_schwanz),
			0.2333F, 0.71111107F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	///////////
	
	// HAND //
	szene16_hand = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_hand,
			myImages.getBitmap(R.drawable.szene16_hand),
			0.552238F, 0.4944444F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	///////////
	
	// BALLON1 //
	szene16_ballon1 = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_ballon1,
			myImages.getBitmap(R.drawable.szene16_ballon1),
			0.58976F, 0.34222F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	///////////
	
	// BALLON2 //
	szene16_ballon2 = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_ballon2,
			myImages.getBitmap(R.drawable.szene16_ballon2),
			0.3872F, 0.34666598F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	///////////
	
	// BALLON3 //
	szene16_ballon3 = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_ballon3,
			myImages.getBitmap(R.drawable.szene16_ballon3),
			0.668499F, 0.65333295F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	///////////
	
	// BALLON4 //
	szene16_ballon4 = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_ballon4,
			myImages.getBitmap(R.drawable.szene16_ballon4),
			0.783189F, 0.74666F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	///////////
	
	// BALLON5 //
	szene16_ballon5 = new ImageView(getActivity());
	PictureTools.placeImage(
			szene16_ballon5,
			myImages.getBitmap(R.drawable.szene16_ballon5),
			0.106800005F, 8f/12.5F, offsetB, offsetH,
			hgW, hgH, true, (RelativeLayout)scene.findViewById(R.id.bg),
			zoomFaktor);
	///////////
	
	// LUFTBALLON 1 //
	luftballon1ConScroll = new ContainerView(getActivity());
	// Each balloon is three views deep: a ContainerView placed in the scene, a RelativeLayout at
	// 0,0 inside it and the ImageView inside that, which uses the balloon bitmap's own size as
	// reference. firstSwipeHandler animates the outer two.
	PictureTools.placeImage(
			luftballon1ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon1), 
			.5687F, 1 - 50.0F/250.0F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon1 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon1, 
			myImages.getBitmap(R.drawable.szene16_luftballon1), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon1ConScroll, 
			zoomFaktor);
	
	
	// Read only for its width and height, which serve as the reference size for the innermost
	// view.
	Bitmap luftballon1 = myImages.getBitmap(R.drawable.szene16_luftballon1);
	
	szene16_luftballon1 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon1,
				myImages.getBitmap(R.drawable.szene16_luftballon1),
				0.0F, .0F, 0, 0,
				luftballon1.getWidth(), luftballon1.getHeight(),
				true, layerluftballon1,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon1.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 2 //
	luftballon2ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon2ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon2), 
			0.16F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon2 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon2, 
			myImages.getBitmap(R.drawable.szene16_luftballon2), 
			0.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon2ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon2 = myImages.getBitmap(R.drawable.szene16_luftballon2);
	
	szene16_luftballon2 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon2,
				myImages.getBitmap(R.drawable.szene16_luftballon2),
				.0F, .0F, 0, 0,
				luftballon2.getWidth(), luftballon2.getHeight(),
				true, layerluftballon2,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon2.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 3 //
	luftballon3ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon3ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon3), 
			.86F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon3 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon3, 
			myImages.getBitmap(R.drawable.szene16_luftballon3), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon3ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon3 = myImages.getBitmap(R.drawable.szene16_luftballon3);
	
	szene16_luftballon3 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon3,
				myImages.getBitmap(R.drawable.szene16_luftballon3),
				.0F, .0F, 0, 0,
				luftballon3.getWidth(), luftballon3.getHeight(),
				true, layerluftballon3,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon3.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 4 //
	luftballon4ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon4ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon4), 
			.66F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon4 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon4, 
			myImages.getBitmap(R.drawable.szene16_luftballon4), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon4ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon4 = myImages.getBitmap(R.drawable.szene16_luftballon4);
	
	szene16_luftballon4 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon4,
				myImages.getBitmap(R.drawable.szene16_luftballon4),
				.0F, .0F, 0, 0,
				luftballon4.getWidth(), luftballon4.getHeight(),
				true, layerluftballon4,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon4.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 5 //
	luftballon5ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon5ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon5), 
			.36F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon5 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon5, 
			myImages.getBitmap(R.drawable.szene16_luftballon5), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon5ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon5 = myImages.getBitmap(R.drawable.szene16_luftballon5);
	
	szene16_luftballon5 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon5,
				myImages.getBitmap(R.drawable.szene16_luftballon5),
				.0F, .0F, 0, 0,
				luftballon5.getWidth(), luftballon5.getHeight(),
				true, layerluftballon5,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon5.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 6 //
	luftballon6ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon6ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon6), 
			.76F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon6 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon6, 
			myImages.getBitmap(R.drawable.szene16_luftballon6), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon6ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon6 = myImages.getBitmap(R.drawable.szene16_luftballon6);
	
	szene16_luftballon6 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon6,
				myImages.getBitmap(R.drawable.szene16_luftballon6),
				.0F, .0F, 0, 0,
				luftballon6.getWidth(), luftballon6.getHeight(),
				true, layerluftballon6,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon6.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 7 //
	luftballon7ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon7ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon7), 
			.76F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon7 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon7, 
			myImages.getBitmap(R.drawable.szene16_luftballon7), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon7ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon7 = myImages.getBitmap(R.drawable.szene16_luftballon7);
	
	szene16_luftballon7 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon7,
				myImages.getBitmap(R.drawable.szene16_luftballon7),
				.0F, .0F, 0, 0,
				luftballon7.getWidth(), luftballon7.getHeight(),
				true, layerluftballon7,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon7.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 8 //
	luftballon8ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon8ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon8), 
			.76F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon8 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon8, 
			myImages.getBitmap(R.drawable.szene16_luftballon8), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon8ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon8 = myImages.getBitmap(R.drawable.szene16_luftballon8);
	
	szene16_luftballon8 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon8,
				myImages.getBitmap(R.drawable.szene16_luftballon8),
				.0F, .0F, 0, 0,
				luftballon8.getWidth(), luftballon8.getHeight(),
				true, layerluftballon8,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon8.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 9 //
	luftballon9ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon9ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon9), 
			.26F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon9 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon9, 
			myImages.getBitmap(R.drawable.szene16_luftballon9), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon9ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon9 = myImages.getBitmap(R.drawable.szene16_luftballon9);
	
	szene16_luftballon9 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon9,
				myImages.getBitmap(R.drawable.szene16_luftballon9),
				.0F, .0F, 0, 0,
				luftballon9.getWidth(), luftballon9.getHeight(),
				true, layerluftballon9,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon9.setVisibility(View.INVISIBLE);
	
	// LUFTBALLON 10 //
	luftballon10ConScroll = new ContainerView(getActivity());
	PictureTools.placeImage(
			luftballon10ConScroll, 
			myImages.getBitmap(R.drawable.szene16_luftballon10), 
			.66F, .75F, offsetB, offsetH, 
			hgW, hgH, false, 
			(RelativeLayout)scene.findViewById(R.id.bg), 
			zoomFaktor);

	layerluftballon10 = new RelativeLayout(getActivity());
	PictureTools.placeImage(layerluftballon10, 
			myImages.getBitmap(R.drawable.szene16_luftballon10), 
			.0F, .0F, 0, 0, 
			hgW, hgH, false, luftballon10ConScroll, 
			zoomFaktor);
		
	Bitmap luftballon10 = myImages.getBitmap(R.drawable.szene16_luftballon10);
	
	szene16_luftballon10 = new ImageView(getActivity());
	PictureTools.placeImage(szene16_luftballon10,
				myImages.getBitmap(R.drawable.szene16_luftballon10),
				.0F, .0F, 0, 0,
				luftballon10.getWidth(), luftballon10.getHeight(),
				true, layerluftballon10,
				zoomFaktor);
	/////////////////////
	
	szene16_luftballon10.setVisibility(View.INVISIBLE);

	

	// Sent once all images exist, before the camera animation starts.
	VorhangAufHandler.sendEmptyMessage(0);
	
	// KAMERA 1
	
		RelativeLayout gesamtBild = (RelativeLayout) scene.findViewById(R.id.bg);
		Animation camera1Ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene16camera1);
		
		camera1Ani.setFillAfter(true);
		
		gesamtBild.startAnimation(camera1Ani);
	
	// KAMERA 1
	
	//Zeitverzögerung
	
	Timer aniTimer = new Timer();
	// After 800 ms the TimerTask only messages aniStartHandler, and from then on taps on bg reach
	// the debounced listener.
	aniTimer.schedule(new TimerTask() {
		
		@Override
		public void run()
		{
			aniStartHandler.sendEmptyMessage(0);
		}
	}, 800);
}

}
}
