/*
 * Runs one page as a Fragment. onCreateView scales the background so it covers the screen, and
 * sets up the page buttons, the text drawer and the gestures. It also creates a looping background
 * MediaPlayer and a narration player whose clip depends on szene51. onStart places the layered
 * images once through platziereBilder, which messages VorhangAufHandler and, 800 ms later,
 * aniStartHandler, which starts the view animations, the szene131_fischmaul1 frame loop and the
 * tap listeners. The caller drives the page through the exposed handlers, and page changes go out
 * on gHandler as messages carrying a "direction" entry, while flags such as inscene, soundOn,
 * sprecherOn, autoPlay and drueck are read by every callback when it fires.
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
 * Serves only as a container for the nested Scene131 fragment and declares nothing else.
 */
public interface Scene131Interface {
    
    /**
     * Holds all page state; the handlers and listeners below read and write these fields directly,
     * and the Handler fields are built during construction, so they bind to the looper of the
     * thread that creates the fragment.
     */
    public class Scene131 extends Fragment {
        
        /**
         * Outer container of the schuh group, placed in R.id.bg; BgClickListener bounces this
         * container while SchuhClickListener bounces layerschuh inside it.
         */
        ContainerView schuhConScroll;
        ImageView bg;
        ImageView szene131_blume;
        ImageView szene131_schwanz;
        ImageView szene131_schuh;
        ImageView szene131_hebel;
        ImageView szene131_schuhstiel;
        ImageView szene131_fischkoerper;
        ImageView szene131_fischmaul1;
        
        /**
         * Background task that steps currentPicMaul; aniStartHandlerInline creates and starts one
         * on its first tick.
         */
        DrawableAnimatorMaul MaulAni;
        /**
         * Prefix of the mouth frame drawable names; pictureChangeHandlerMaul appends
         * currentPicMaul, 1 or 2, to it.
         */
        String bildnameMaul;
        /**
         * fischConScroll is moved by the swim animation started in AniStartHandler, blumeConScroll
         * is faded by szene131blumealpha.
         */
        ContainerView fischConScroll;
        ContainerView blumeConScroll;
        /**
         * Root view inflated in onCreateView; platziereBilder looks up its children, so it must
         * exist before onStart runs.
         */
        View scene;
        
        /**
         * Inner layers inside each container; the part images are placed against these, so an
         * animation on a layer moves every image in it together.
         */
        RelativeLayout layerschuh;
        RelativeLayout layerfisch;
        RelativeLayout layerblume;
        
        /**
         * Layered in layerschuh together with szene131_schuh; of these only szene131_schuhkopf is
         * animated by the click listeners.
         */
        ImageView szene131_schuhaussen;
        ImageView szene131_schuhkopf;
        ImageView szene131_fischflosse1;
        ImageView szene131_fischflosse2;
        ImageView szene131_fischflosse3;
        ImageView szene131_fischflosse4;
        ImageView szene131_fischflosse5;
        ImageView szene131_fischflosse6;
        ImageView szene131_fischflosse7;
        ImageView szene131_fischflosse8;
        
        /**
         * Screen size in pixels from the caller; the scaling in onCreateView makes the background
         * at least this large in both directions.
         */
        int w;
        int h;
        
        /**
         * Pixel size of the bgszene1 bitmap, the reference frame passed to PictureTools when
         * placing the outer containers.
         */
        float hgW;
        float hgH;
        
        /**
         * Package in which getIdentifier resolves the mouth frame drawables by name.
         */
        static final String PACKAGE = "com.belrifen.kb.tim";
        /**
         * Shared gate: the left page button and BgClickListener act only while it is true and both
         * clear it, and in this class only the BgClickListener timer sets it back to true, after
         * 1500 ms.
         */
        boolean drueck = true;
        
        /**
         * Start values come from the constructor and are later changed by SprecherHandler,
         * TonHandler and AutoPlayHandler; callbacks read them when they fire, not when they are
         * registered.
         */
        boolean autoPlay = false;
        boolean soundOn = true;
        boolean sprecherOn = true;
        
        /**
         * stimme is the narration and hintergrund the looping background; onPause releases both
         * and onResume builds new ones, so a reference kept from before a pause points to a
         * released player.
         */
        MediaPlayer stimme;
        MediaPlayer hintergrund;
        // the end of part b's narration (set with it on the first swipe): a resume plays part b
        MediaPlayer.OnCompletionListener teilBListener;
        
        /**
         * True until aniStopHandler runs; once false, touches no longer reach the gesture detector
         * and the volume changes and sound 5 are skipped.
         */
        boolean inscene = true;
        
        /**
         * Short effects addressed by the ids 1 to 5 registered in loadSounds.
         */
        SoundManager mSoundManager;
        /**
         * Loads bitmaps by resource id; its active flag, set in onStart and cleared in onStop,
         * gates the mouth frame swaps.
         */
        ImageManager myImages;
        
        /**
         * gHandler receives page messages with a "direction" entry; VorhangAufHandler gets one
         * empty message once the images are placed.
         */
        Handler gHandler;
        Handler VorhangAufHandler;
        
        /**
         * The listener forwards touches to the detector only while inscene holds.
         */
        GestureDetector gestureDetector;
        View.OnTouchListener gestureListener;
        /**
         * Set by platziereBilder, so a later onStart of the same instance does not add the images,
         * the curtain message and the animation timer a second time.
         */
        boolean placed = false;
        
        /**
         * Same view as drawerHandler in onCreateView, both looked up by R.id.handleBtn.
         */
        Button textbutton;
        
        /**
         * Mouth frame number, written by the background task and read on the UI thread by
         * pictureChangeHandlerMaul.
         */
        int currentPicMaul = 1;
        /**
         * Maulcount marks that the counter is going down; Maul_run keeps DrawableAnimatorMaul
         * looping until cleared.
         */
        boolean Maulcount = false;
        boolean Maul_run = true;
        /**
         * szene51 picks the ...51 narration and text resources; when it is false the ...52 ones
         * are used.
         */
        boolean szene51 = false;
        boolean szene52 = false;
        
        /**
         * textalarm is the animated cue on the text button; opening the drawer stops and hides it.
         */
        SlidingDrawer textDrawer;
        ImageView textalarm;
        
        /**
         * Only stores the arguments; views, players and sounds are created later in onCreateView
         * and onStart.
         */
        public Scene131(int w, int h, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay, boolean soundOn, boolean sprecherOn, boolean szene51, boolean szene52){
            this.w = w;
            this.h = h;
            this.szene51 = szene51;
            this.szene52 = szene52;
            this.autoPlay = autoPlay;
            this.soundOn = soundOn;
            this.sprecherOn = sprecherOn;
            this.gHandler = gestureHandler;
            this.VorhangAufHandler = vorhangaufHandler;
        }
        
        //  SUPPORT HANDLER //
        
        final Handler aniStopHandler = new Handler() {
            // Ends the page: Scene131ResetHandler handles the same message first, then both
            // players stop. The volume is set back to full while inscene is still true, so only
            // the first stop message does that. Clearing Maul_run lets DrawableAnimatorMaul leave
            // its loop after its current wait, and clearing inscene stops the gesture forwarding.
            public void handleMessage(Message msg) {
                new Scene131ResetHandler(Scene131.this).handleMessage(msg);
                if (hintergrund != null && soundOn) hintergrund.stop();
                if (stimme != null && sprecherOn) stimme.stop();
                if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(1.0f,1.0f);
                Maul_run = false;
                inscene = false;
            }
        };
        
        /**
         * Exposed so the caller can end the page through aniStopHandler.
         */
        public Handler getAniStopHandler() {
            return aniStopHandler;
        }
        
        /**
         * Handed out by getFirstSwipeHandler; its behaviour lives in Scene131SwipeHandler.
         */
        final Handler firstSwipeHandler = new Scene131SwipeHandler(this);
        final Handler firstSwipeHandlerInline = new Handler() {
            // Starts each player whose switch is on and ducks the background to 30 percent; the
            // narration's completion listener later raises it back to 1.0 when auto play is off.
            public void handleMessage(Message msg) {
                if (hintergrund != null && soundOn) hintergrund.start();
                if (stimme != null && sprecherOn) stimme.start();
                if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(0.3f,0.3f);
            }
        };
        
        public Handler getFirstSwipeHandler() {
            return firstSwipeHandler;
        }
        
        /* Props for background zoom & gesture recognition */
        float zoomFaktor;
        /**
         * offsetH and offsetB are half the overflow of the scaled background beyond the screen, in
         * pixels; zoomFaktor is the scaled width per 100 bitmap pixels.
         */
        int offsetH;
        int offsetB;
        
        /**
         * Builds the view and all setup except the images, which wait for onStart. Both players
         * are created only when their field is null, so a view built again keeps the players that
         * already exist.
         */
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            
            /* 
             * init images
             */
            myImages = new ImageManager(getActivity());
            
            /*
             * calculate bounding boxes
             */
            Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
            // hg is the bgszene1 bitmap; only its size is used, for the scaling below.
            hgW = hg.getWidth();
            hgH = hg.getHeight();
            
            float realWidth = w;
            float realHeight;
            
            // Scale to the screen width first; if the height then falls short, scale to the screen
            // height instead, so the background always covers the screen. Example: w=1280, h=800
            // and a 1024x768 bitmap give realHeight 960, enough, so realWidth stays 1280; with
            // w=h=800 the height 600 is short, so realHeight becomes 800 and realWidth about
            // 1066.7.
            realHeight = ((float) (hg.getHeight()) / (float) (hg.getWidth())) * realWidth;
            if ( realHeight < (float) h) {
                realHeight = h;
                realWidth = ((float) (hg.getWidth()) / (float) (hg.getHeight())) * realHeight;
            }
            
            // MyGestureDetector is given gHandler.
            gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
            gestureListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (inscene) {
                        return gestureDetector.onTouchEvent(event);
                    } else {
                        return false;
                    }
                }
            }; 
            
            // Example: bitmap width 1024 and realWidth 1280 give 125; realWidth 1066.7 gives about
            // 104.2.
            zoomFaktor = (100f / (float) hg.getWidth()) * realWidth;
            Log.d(this.toString(), "ZOOMFAKTOR: " + zoomFaktor);
            
            // The int cast applies to the difference before the division, so the value is
            // truncated twice: an overflow of 160 gives 80, an overflow of 266.7 becomes 266 and
            // then 133.
            offsetH = (int) (realHeight - (float) h) / (2);
            offsetB = (int) (realWidth - (float) w) / (2);
            
            
            /*
             * call the main layout
             */
            scene = inflater.inflate(R.layout.scene, container, false);
            // main layer bekommt Positionen, Bilder kommen bei onStart()!
            
            /* 
             * make navigation visible via buttons 
             */
            Button left = (Button) scene.findViewById(R.id.pageLeft);
            left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Acts only while drueck is true and then clears it, so a second click is
                    // ignored until BgClickListener's timer sets drueck again.
                    if (drueck) {
                        if (soundOn) mSoundManager.playSound(1);
                        Message msg = gHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("direction", "LEFT2RIGHT");
                        msg.setData(b);
                        gHandler.sendMessage(msg);
                        drueck = false;
                    }
                }
            });       
            
            // No drueck gate here; every click sends a RIGHT2LEFT message.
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
            
            /*
             * initializing & loading sounds, it's crucial
             * that you call both functions! 
             */
            mSoundManager = new SoundManager();
            mSoundManager.initSounds(getActivity().getBaseContext());
            loadSounds();
            
            // Runs only on the first creation; the clip follows szene51, and looping is off so the
            // completion listener fires once at the end.
            if (stimme == null) {
                if (szene51) stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene131a51);
                else stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene131a52);
                if (stimme != null) stimme.setLooping(false);
                
                // At the end of the narration, auto play requests the next page; otherwise the
                // ducked background goes back to full volume.
                if (stimme != null) stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (autoPlay) {
                            Message msg = gHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("direction", "RIGHT2LEFT");
                            msg.setData(b);
                            gHandler.sendMessage(msg);
                        } else {
                            if (inscene && hintergrund != null) hintergrund.setVolume(1.f, 1.f);
                        }
                    } 
                });
                
            }

            
            // MediaPlayer.create returns null when the clip cannot be prepared, which is why every
            // use of the players checks for null.
            if (hintergrund == null) {
                hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.unterwasser);
                if (hintergrund != null) hintergrund.setLooping(true);
            }
            
            
            /*
             * Load the handler for the drawer
             * we can drag up and down to show or hide the 
             * text block
             */
            
            textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
            final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
            // Opening plays sound 2, switches the handle label and stops and hides the alarm,
            // which it looks up again through the activity.
            textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                public void onDrawerOpened() {
                    if (soundOn) mSoundManager.playSound(2);
                    drawerHandler.setText(getResources().getString(R.string.slider_close));
                    textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
                    AnimationDrawable alarmani = (AnimationDrawable) textalarm.getBackground();
                    alarmani.stop();
                    textalarm.setVisibility(View.INVISIBLE);
                }
            });
            // Closing plays sound 3 and puts the handle label back.
            textDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                public void onDrawerClosed() {
                    if (soundOn) mSoundManager.playSound(3);
                    drawerHandler.setText(getResources().getString(R.string.slider_text));
                }
            });
            
            /*
             * set custom font
             */
            Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
            // Both fonts are loaded from the app's assets.
            TextView textszene1 = (TextView) scene.findViewById(R.id.text);
            textszene1.setTypeface(tf_bc);
             
            Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
            textbutton = (Button) scene.findViewById(R.id.handleBtn);
            textbutton.setTypeface(tf_dr);
            textbutton.setTextSize(20);
            /*
             * load the text and render its HTML markup
             */
            if (szene51) {
                Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene131a51));
                textszene1.setText(marked_upText);
            } else {
                Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene131a52));
                textszene1.setText(marked_upText);
            }
            
            /*
             * this is the "attack alarm" at the text button
             */
            textalarm = (ImageView) scene.findViewById(R.id.textalarm);
            textalarm.setBackgroundResource(R.anim.buttonbg);
            final AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
            textalarm.post(new AnimStarter(buttonBg));
            textalarm.setVisibility(View.VISIBLE);
            
            return scene;
        }
        
        /**
         * Runs after onCreateView, so scene and the offsets are ready for platziereBilder; the two
         * heap log lines bracket the image loading.
         */
        public void onStart() {
            super.onStart();
            Log.i(this.toString(), "onSTART");
            Log.i(this.toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
            if (!placed) {
                platziereBilder();
            }
            // pictureChangeHandlerMaul checks this flag before each frame swap.
            myImages.setActive(true);
            Log.i(this.toString(), "NATIVE HEAP: " + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapSize());
        }
        
        public void onStop() {
            super.onStop();
            Log.i(this.toString(), "onSTOP");
            // While inactive, mouth frame messages from the background task are ignored.
            myImages.setActive(false);
        }
       
        /**
         * Ids used in this class: 1 on the left button, 2 and 3 on drawer open and close, 4 in
         * both click listeners, 5 in tonHandlerInline and aniStartHandlerInline.
         */
        private void loadSounds() {
            mSoundManager.addSound(1, R.raw.turnpage);
            mSoundManager.addSound(2, R.raw.draweropen);
            mSoundManager.addSound(3, R.raw.drawerclose);
            mSoundManager.addSound(4, R.raw.unterwasserklick);
            mSoundManager.addSound(5, R.raw.textszene13b1);
        }
        
        /**
         * Runs after onStart each time the page comes back to the foreground.
         */
        public void onResume() {
            super.onResume();
            
            // onPause releases both players (the first resume releases the ones of onCreateView),
            // so they are created anew here and play when switched on. The null test only checks
            // whether a player had been assigned before, and does not mean that player is still
            // usable.
            if (hintergrund != null) {
                hintergrund.release();
                hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.unterwasser);
                if (hintergrund != null) hintergrund.setLooping(true);
                if (hintergrund != null && soundOn) hintergrund.start();
            }
            
            if (stimme != null) {
                stimme.release();
                // teilBListener picks the clip: null means part a, anything else part b, which
                // then also gets teilBListener as its completion listener.
                if (szene51)  stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene131a51 : R.raw.szene131b51);
                else stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene131a52 : R.raw.szene131b52);
                if (stimme != null) stimme.setLooping(false);
                if (stimme != null && sprecherOn) stimme.start();
                // Ducks the background further than the first swipe does, to 0.1 instead of 0.3.
                if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(0.1f,0.1f);
                
                // Same rule as in onCreateView: under auto play a RIGHT2LEFT message, otherwise
                // the background back to full volume.
                if (stimme != null) stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.i(this.toString(), "Erster Text aus");
                        Log.i(this.toString(), "AutoPlay " + autoPlay);
                        if (autoPlay) {
                            Message msg = gHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("direction", "RIGHT2LEFT");
                            msg.setData(b);
                            gHandler.sendMessage(msg);
                        } else {
                            if (inscene && hintergrund != null) hintergrund.setVolume(1.f, 1.f);
                        }
                    }
                });
                // Set after the generic listener, so that for part b teilBListener replaces it.
                if (stimme != null && teilBListener != null) stimme.setOnCompletionListener(teilBListener);
            }
        }
        
        public void onPause() {
            super.onPause();
            // Releasing here pairs with the re-creation in onResume. Neither player is usable
            // again until onResume replaces it.
            if (hintergrund != null) hintergrund.release();
            if (stimme != null) stimme.release();
            Log.d(this.toString(), "CLEAN UP SOUND");
            // Also stops any short effects still playing.
            mSoundManager.stopAllSounds();  
        }
        
        /**
         * Handles voice switch messages through SprecherHandler.
         */
        public final Handler sprecherHandler = new SprecherHandler(this);
        public final Handler sprecherHandlerInline = new Handler() {
            // Same choice as the narration's completion listeners: a RIGHT2LEFT page message under
            // auto play, otherwise the background back to full volume when the voice is on.
            public void handleMessage(Message msg) {
                if (autoPlay) {
                    Message msgSp = gHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("direction", "RIGHT2LEFT");
                    msgSp.setData(b);
                    gHandler.sendMessage(msgSp);
                } else {
                    if (inscene && sprecherOn && hintergrund != null) hintergrund.setVolume(1.f, 1.f);
                }
            }
        };
        
        /**
         * Handles sound switch messages through TonHandler.
         */
        public final Handler tonHandler = new TonHandler(this);
        public final Handler tonHandlerInline = new Handler() {
            public void handleMessage(Message msg) {
                /* Play only while in the scene and with sound switched on */
                if (inscene && soundOn) mSoundManager.playSound(5);
            }
        };
        
        /**
         * Handles auto play switch messages through AutoPlayHandler.
         */
        public final Handler autoPlayHandler = new AutoPlayHandler(this);
        public final Handler autoPlayHandlerInline = new Handler() {
            // Sends the next page request only when auto play is on; otherwise the message has no
            // effect.
            public void handleMessage(Message msg) {
                if (autoPlay) {
                    Message msgScroll = gHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("direction", "RIGHT2LEFT");
                    msgScroll.setData(b);
                    gHandler.sendMessage(msgScroll);
                }
            }
        };
        
        /**
         * Ticks of aniStartHandlerInline; it is never set back to 0 here, so the mouth start at
         * count 0 happens once per instance.
         */
        int countrocko = 0;
        /**
         * Fired by the 800 ms timer in platziereBilder; AniStartHandler sends the first tick to
         * aniStartHandlerInline.
         */
        final Handler aniStartHandler = new AniStartHandler(this);
        final Handler aniStartHandlerInline = new Handler() {
            // Ticks every 200 ms: the first tick plays sound 5 and starts the mouth task, and
            // after 25 increments, about 5 s, Maul_run is cleared. The task sends at about 1500,
            // 3000, 4500 and 6000 ms and finds the flag cleared after the fourth wait, so there
            // are roughly four frame messages.
            public void handleMessage(Message msg) {
                if (countrocko == 0) {
                    // Messages vom Text
                    if (inscene && soundOn) mSoundManager.playSound(5);
                    
                    // MAUL AUF INITIALISIEREN
                    bildnameMaul = "szene131_fisch_maul";
                    Maul_run = true;
                    MaulAni = new DrawableAnimatorMaul();
                    MaulAni.execute("2");
                }
                
                // At counts 0 to 24 it increments and reschedules itself; at 25 it stops
                // rescheduling and ends the mouth loop.
                if (countrocko < 25) {
                    countrocko++;
                    // naechster Durchlauf nach 200 ms
                    aniStartHandlerInline.sendEmptyMessageDelayed(0, 200);
                } else {
                    // FERTIG
                    Maul_run = false;
                }
            }
        };
        
        
        /**
         * Adds every image once, marks the page placed, then sends the curtain message and
         * schedules the animations. Each group nests the same way: an outer ContainerView placed
         * in R.id.bg with fractions of the background size and the screen offsets, an inner
         * RelativeLayout, and the part images placed against the group's own bitmap size with zero
         * offsets.
         */
        private void platziereBilder() {
            placed = true;
            // Nur das Bild, alle Methoden nur offset usw.
            bg = (ImageView) scene.findViewById(R.id.szeneBg);
            
            Log.i(this.toString(), "Loading images...");
            
            // bg is also the view that gets BgClickListener in AniStartHandler.
            bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene13a));
            
            // Fischkoerper
            fischConScroll = new ContainerView(getActivity());
            PictureTools.placeImage(fischConScroll, myImages.getBitmap(R.drawable.szene131_fisch_koerper), 0.69237f, 0.59f, offsetB, offsetH, hgW, hgH, false, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
            
            layerfisch = new RelativeLayout(getActivity());
            PictureTools.placeImage(layerfisch, myImages.getBitmap(R.drawable.szene131_fisch_koerper), 0,0,0,0, hgW, hgH, false, fischConScroll, zoomFaktor);
            
            // The fish body bitmap's size is the reference for every fish part, so their fractions
            // are relative to it.
            Bitmap boden = myImages.getBitmap(R.drawable.szene131_fisch_koerper);
            szene131_fischkoerper = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischkoerper, myImages.getBitmap(R.drawable.szene131_fisch_koerper), 0,0,0,0, boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
            
            // Shows mouth frame 1 at first; pictureChangeHandlerMaul later swaps this view's
            // bitmap.
            szene131_fischmaul1 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischmaul1, myImages.getBitmap(R.drawable.szene131_fisch_maul1), 0.03246f,0.4f,0,0, boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
            
            // Fins 1 to 4 use the flosse1 bitmap and fins 5 to 8 flosse2, matching the two fin
            // animations chosen by index in AniStartHandler.
            szene131_fischflosse1 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischflosse1, myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 0.37013f, 0.11840f,0,0,boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
        
            szene131_fischflosse2 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischflosse2, myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 0.53896f, 0.16440001f,0,0,boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
        
            szene131_fischflosse3 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischflosse3, myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 0.37013f, 0.28289f,0,0,boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
            
            szene131_fischflosse4 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischflosse4, myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 0.59740f, 0.28289f,0,0,boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
            
            szene131_fischflosse5 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischflosse5, myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.44805f, 0.41447f,0,0,boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
            
            szene131_fischflosse6 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischflosse6, myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.67530f, 0.45389998f,0,0,boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
            
            szene131_fischflosse7 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischflosse7, myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.40909f, 0.55259997f,0,0,boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
            
            szene131_fischflosse8 = new ImageView(getActivity());
            PictureTools.placeImage(szene131_fischflosse8, myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.53246f, 0.68420f,0,0,boden.getWidth(), boden.getHeight(), true, layerfisch, zoomFaktor);
            
            // Blume
            blumeConScroll = new ContainerView(getActivity());
            PictureTools.placeImage(blumeConScroll, myImages.getBitmap(R.drawable.szene131_blume), 0.12f, 0.7f, offsetB, offsetH, hgW, hgH, false, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
            
            layerblume = new RelativeLayout(getActivity());
            PictureTools.placeImage(layerblume, myImages.getBitmap(R.drawable.szene131_blume), 0,0,0,0, hgW, hgH, false, blumeConScroll, zoomFaktor);
            
            Bitmap blume = myImages.getBitmap(R.drawable.szene131_blume);
            szene131_blume = new ImageView(getActivity());
            PictureTools.placeImage(szene131_blume, myImages.getBitmap(R.drawable.szene131_blume), 0,0,0,0, blume.getWidth(), blume.getHeight(), true, layerblume, zoomFaktor);
            
            // Schwanz
            szene131_schwanz = new ImageView(getActivity());
            // szene131_schwanz sits directly in R.id.bg without a container and is placed against
            // the background size.
            PictureTools.placeImage(szene131_schwanz, myImages.getBitmap(R.drawable.szene131_schwanz), 0.15100001f, 0.218888f, offsetB, offsetH, hgW, hgH, true, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
            
            // Schuh
            schuhConScroll = new ContainerView(getActivity());
            PictureTools.placeImage(schuhConScroll, myImages.getBitmap(R.drawable.szene131_schuh), 0.7f, 0.75f, offsetB, offsetH, hgW, hgH, false, (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
            
            layerschuh = new RelativeLayout(getActivity());
            PictureTools.placeImage(layerschuh, myImages.getBitmap(R.drawable.szene131_schuh), 0,0,0,0, hgW, hgH, false, schuhConScroll, zoomFaktor);
            
            // Added in the order aussen, kopf, schuh; in a RelativeLayout later children draw over
            // earlier ones.
            Bitmap schuh = myImages.getBitmap(R.drawable.szene131_schuh);
            szene131_schuhaussen = new ImageView(getActivity());
            PictureTools.placeImage(szene131_schuhaussen, myImages.getBitmap(R.drawable.szene131_schuh_aussen), 0,0,0,0, schuh.getWidth(), schuh.getHeight(), true, layerschuh, zoomFaktor);
            
            szene131_schuhkopf = new ImageView(getActivity());
            PictureTools.placeImage(szene131_schuhkopf, myImages.getBitmap(R.drawable.szene131_schuh_kopf), 0,0,0,0, schuh.getWidth(), schuh.getHeight(), true, layerschuh, zoomFaktor);
            
            szene131_schuh = new ImageView(getActivity());
            PictureTools.placeImage(szene131_schuh, myImages.getBitmap(R.drawable.szene131_schuh), 0,0,0,0, schuh.getWidth(), schuh.getHeight(), true, layerschuh, zoomFaktor);
            
            /* 
             * VORHANG AUF
             * Here, Vorhang auf
             */
            VorhangAufHandler.sendEmptyMessage(0);
            
            // Animation iniation after 800 MS
            Timer aniTimer = new Timer();
            // The TimerTask runs on the Timer's own thread, so it only sends a message;
            // aniStartHandler then touches the views on its looper.
            aniTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    aniStartHandler.sendEmptyMessage(0);
                }
            }, 800);
            
        }
        
        /*
         * ANIMATIONS PORTION
         * 
         */
        
        class DrawableAnimatorMaul extends AsyncTask<String, Void, Void> {

            /**
             * Runs off the UI thread and touches no views; it only sends empty messages to
             * pictureChangeHandlerMaul, which reads currentPicMaul when it runs, not when the
             * message was sent.
             */
            @Override
            protected Void doInBackground(String... urls) {
                long time = 0;
                currentPicMaul = 1;
                while (Maul_run) {
                    long start = System.currentTimeMillis();
                  
                    // busy wait 1500 ms between two mouth frames
                    while (time < 1500) {
                        time = System.currentTimeMillis() - start;
                    }
                    time = 0;
                    
                    pictureChangeHandlerMaul.sendEmptyMessage(0);
                    
                    // Counter steps: from 1 it rises to 2, at 2 it turns and falls to 1, and at 1
                    // the turn flag is cleared without a step, so on a first run the value at each
                    // send is 1, 2, 1, 1, 2, 1, 1 and so on.
                    if (currentPicMaul == 2) Maulcount = true;
                    if (!Maulcount) currentPicMaul++;
                    if (currentPicMaul == 1) Maulcount = false;
                    if (Maulcount) currentPicMaul--;
                }
                return null;
            }
        }
        
        
        /**
         * Skipped while the image manager is inactive, between onStop and onStart. The name is
         * bildnameMaul plus the number, so 2 gives szene131_fisch_maul2, resolved with
         * getIdentifier in PACKAGE; values outside 1 and 2 are ignored.
         */
        public final Handler pictureChangeHandlerMaul = new Handler() {
            public void handleMessage(Message msg) {
                if (myImages.isActive()) {
                    if (currentPicMaul <= 2 && currentPicMaul >= 1) szene131_fischmaul1.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameMaul + currentPicMaul, "drawable", PACKAGE)));
                }
            }
        };
        

        /**
         * Handles the voice toggle: starts or pauses the narration and lowers the
         * background sound while it plays.
         */
        static class SprecherHandler extends Handler {
            /**
             * Fragment whose fields this handler changes.
             */
            final Scene131 scene131;

            SprecherHandler(Scene131 scene131) {
                this.scene131 = scene131;
            }

            @Override
            public void handleMessage(Message msg) {
                // The message must carry a "switch" entry; any value other than "ON" counts as
                // off.
                Bundle b = msg.getData();
                Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));

                if (b.getSerializable("switch").equals("ON")) {
                    this.scene131.sprecherOn = true;
                    if (this.scene131.stimme != null)
                        this.scene131.stimme.start();
                    if (this.scene131.inscene && this.scene131.hintergrund != null
                            && this.scene131.sprecherOn) {
                        this.scene131.hintergrund.setVolume(0.1F, 0.1F);
                    }
                    // This listener replaces whatever completion listener the player had, so after
                    // it the end of the narration only restores the background volume.
                    if (this.scene131.stimme != null) {
                        this.scene131.stimme
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    public void onCompletion(MediaPlayer mp) {
                                        if (scene131.inscene
                                                && scene131.hintergrund != null) {
                                            scene131.hintergrund
                                                    .setVolume(1.0f, 1.0f);
                                        }
                                    }
                                });
                    }
                } else {
                    this.scene131.sprecherOn = false;
                    // Pausing keeps the position, so a later ON resumes where the narration
                    // stopped.
                    if (this.scene131.stimme.isPlaying())
                        this.scene131.stimme.pause();
                    // the paused narration no longer calls its completion listener, which would raise
                    // the background again
                    if (this.scene131.inscene && this.scene131.hintergrund != null) {
                        this.scene131.hintergrund.setVolume(1.0f, 1.0f);
                    }
                }
            }
        }

        /**
         * Sound switch: ON resumes the background loop and sets soundOn; any other value clears
         * soundOn, stops the short effects and pauses the background.
         */
        static class TonHandler extends Handler {
            final Scene131 scene131;

            TonHandler(Scene131 scene131) {
                this.scene131 = scene131;
            }

            @Override
            public void handleMessage(Message msg) {
                // As in SprecherHandler, a "switch" entry is required and only "ON" turns sound
                // on.
                Bundle b = msg.getData();
                Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));

                if (b.getSerializable("switch").equals("ON")) {
                    // start() on a paused loop continues from its position.
                    if (this.scene131.hintergrund != null) {
                        this.scene131.hintergrund.start();
                    }
                    this.scene131.soundOn = true;
                } else {
                    // Clearing soundOn first means the click, drawer and tick callbacks play no
                    // new effects.
                    this.scene131.soundOn = false;
                    this.scene131.mSoundManager.stopAllSounds();
                    if (this.scene131.hintergrund != null
                            && this.scene131.hintergrund.isPlaying()) {
                        this.scene131.hintergrund.pause();
                    }
                }
            }
        }

        /**
         * Handles the auto play toggle; when the narration ends with auto play on,
         * the scene moves on to the next one.
         */
        static class AutoPlayHandler extends Handler {
            final Scene131 scene131;

            AutoPlayHandler(Scene131 scene131) {
                this.scene131 = scene131;
            }

            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                Log.i(this.toString(), "MESSAGE: " + b.getString("switch"));

                if (b.getSerializable("switch").equals("ON")) {
                    // Turning auto play on also sets sprecherOn and starts the narration if it is
                    // not playing; the page advance then comes from the completion listener
                    // installed here.
                    this.scene131.autoPlay = true;
                    this.scene131.sprecherOn = true;
                    this.scene131.stimme
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    Log.i(this.toString(), "Erster Text aus");

                                    Log.i(this.toString(), "AutoPlay "
                                            + scene131.autoPlay);
                                    if (scene131.autoPlay) {
                                        Message msg = scene131.gHandler
                                                .obtainMessage();
                                        Bundle b = new Bundle();
                                        b.putString("direction", "RIGHT2LEFT");
                                        msg.setData(b);
                                        scene131.gHandler.sendMessage(msg);
                                    } else if (scene131.inscene
                                            && scene131.hintergrund != null) {
                                        scene131.hintergrund.setVolume(1.0f, 1.0f);
                                    }
                                }
                            });
                    // isPlaying keeps a running narration from restarting; a finished one starts
                    // again from the beginning.
                    if (!this.scene131.stimme.isPlaying())
                        this.scene131.stimme.start();
                    if (this.scene131.inscene && this.scene131.hintergrund != null
                            && this.scene131.sprecherOn) {
                        this.scene131.hintergrund.setVolume(0.1F, 0.1F);
                    }
                } else {
                    // Off only clears the flag; the installed listener reads autoPlay when the
                    // narration ends and then restores the volume instead.
                    this.scene131.autoPlay = false;
                }
            }
        }

        /**
         * Starts page 13.1 once the curtain is open: the text sound and the mouth, the tail and the
         * flower, the taps on the background and on the shoe, and the fish's swim loop with its fins.
         */
        static class AniStartHandler extends Handler {
            final Scene131 scene131;

            AniStartHandler(Scene131 scene131) {
                this.scene131 = scene131;
            }

            /**
             * Uses the activity's context, so handleMessage checks for the activity before any
             * call.
             */
            private Animation load(int anim) {
                return AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(), anim);
            }

            @Override
            public void handleMessage(Message msg) {
                // a page closed before its start has no activity any more
                if (scene131.getActivity() == null) {
                    return;
                }
                // Starts the mouth ticks and sound 5 through aniStartHandlerInline, then the view
                // animations.
                scene131.aniStartHandlerInline.sendEmptyMessage(0);
                scene131.szene131_schwanz.startAnimation(load(R.anim.szene131schwanz));
                scene131.szene131_blume.startAnimation(load(R.anim.szene131blumedreh));
                scene131.blumeConScroll.startAnimation(load(R.anim.szene131blumealpha));

                // Tap listeners are attached only now, so taps before this start do nothing; the
                // background listener gets its own Timer for its cooldown.
                scene131.bg.setOnClickListener(new BgClickListener(this, new Timer()));
                scene131.szene131_schuh.setOnClickListener(new SchuhClickListener(this));

                // Each fin view gets its own Animation instance: indices 0 to 3 load
                // szene131flosse1 and 4 to 7 szene131flosse2, matching the fin bitmaps. All eight
                // and the swim animation go to Scene131SwimListener.
                Animation[] flossen = new Animation[8];
                for (int i = 0; i < 8; i++) {
                    flossen[i] = load(i < 4 ? R.anim.szene131flosse1 : R.anim.szene131flosse2);
                }
                scene131.szene131_fischflosse1.startAnimation(flossen[0]);
                scene131.szene131_fischflosse2.startAnimation(flossen[1]);
                scene131.szene131_fischflosse3.startAnimation(flossen[2]);
                scene131.szene131_fischflosse4.startAnimation(flossen[3]);
                scene131.szene131_fischflosse5.startAnimation(flossen[4]);
                scene131.szene131_fischflosse6.startAnimation(flossen[5]);
                scene131.szene131_fischflosse7.startAnimation(flossen[6]);
                scene131.szene131_fischflosse8.startAnimation(flossen[7]);
                Animation fish2ani = load(R.anim.szene13fisch2);
                // setFillAfter keeps fischConScroll at the end position of the swim animation
                // instead of jumping back.
                fish2ani.setFillAfter(true);
                fish2ani.setAnimationListener(new Scene131SwimListener(this, flossen[0], flossen[1],
                        flossen[2], flossen[3], flossen[4], flossen[5], flossen[6], flossen[7], fish2ani));
                scene131.fischConScroll.startAnimation(fish2ani);
            }
        }

        /**
         * Click listener for the background: lets the shoe's head duck in and the shoe bounce,
         * at most once every 1.5 seconds.
         */
        static class BgClickListener implements View.OnClickListener {

            /**
             * Used only to end the 1500 ms cooldown; its task runs on the Timer thread and only
             * sets drueck.
             */
            private final Timer drueckTimer;

            final AniStartHandler outer;

            BgClickListener(AniStartHandler outer,
                    Timer timer) {
                this.outer = outer;
                this.drueckTimer = timer;
            }

            public void onClick(View v) {
                // While drueck is false the tap is ignored; the left page button uses the same
                // flag, so a background tap also blocks it for those 1.5 s.
                if (this.outer.scene131.drueck) {
                    this.outer.scene131.drueck = false;
                    this.drueckTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            outer.scene131.drueck = true;
                        }
                    }, 1500);
                    // The kopf goes in while the container bounces at the same time; the out
                    // animation is loaded ahead, so the end callback only has to start it.
                    Animation schuhkopfreinani = AnimationUtils
                            .loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
                                    R.anim.szene131schuhkopfrein);
                    this.outer.scene131.szene131_schuhkopf.startAnimation(schuhkopfreinani);
                    Animation schuhbounceani = AnimationUtils
                            .loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
                                    R.anim.szene131schuhbounce);
                    this.outer.scene131.schuhConScroll.startAnimation(schuhbounceani);
                    final Animation schuhkopfrausani = AnimationUtils
                            .loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
                                    R.anim.szene131schuhkopfraus);

                    // On start it stops any playing effects and then plays id 4 when sound is on,
                    // so repeated taps do not stack; on end it chains the out animation on the
                    // same view.
                    schuhkopfreinani
                            .setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                    outer.scene131.mSoundManager.stopAllSounds();
                                    if (outer.scene131.soundOn)
                                        outer.scene131.mSoundManager
                                                .playSound(4);
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    outer.scene131.szene131_schuhkopf
                                            .startAnimation(schuhkopfrausani);
                                }
                            });
                }
            }
        }

        /**
         * Click listener for the shoe, like the background one but without a cooldown, bouncing
         * layerschuh instead of schuhConScroll.
         */
        static class SchuhClickListener implements View.OnClickListener {
            /**
             * Reaches the fragment through the AniStartHandler that created it.
             */
            final AniStartHandler outer;

            SchuhClickListener(AniStartHandler outer) {
                this.outer = outer;
            }

            /**
             * Each click loads new animations and starts them again, so a click while one is
             * running replaces it on szene131_schuhkopf and layerschuh.
             */
            public void onClick(View v) {
                Animation schuhkopfreinani = AnimationUtils
                        .loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
                                R.anim.szene131schuhkopfrein);
                this.outer.scene131.szene131_schuhkopf.startAnimation(schuhkopfreinani);
                Animation schuhbounceani = AnimationUtils
                        .loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
                                R.anim.szene131schuhbounce);
                this.outer.scene131.layerschuh.startAnimation(schuhbounceani);
                final Animation schuhkopfrausani = AnimationUtils
                        .loadAnimation(this.outer.scene131.getActivity().getBaseContext(),
                                R.anim.szene131schuhkopfraus);

                schuhkopfreinani
                        .setAnimationListener(new Animation.AnimationListener() {
                            // Same sound rule as the background tap: stop the effects, then id 4
                            // when soundOn.
                            public void onAnimationStart(Animation animation) {
                                outer.scene131.mSoundManager.stopAllSounds();
                                if (outer.scene131.soundOn)
                                    outer.scene131.mSoundManager.playSound(4);
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                outer.scene131.szene131_schuhkopf
                                        .startAnimation(schuhkopfrausani);
                            }
                        });
            }
        }

    }
    
}
