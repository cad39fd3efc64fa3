/*
 * A Fragment that shows one scene with layered pictures scaled to cover the screen, looping music,
 * spoken narration and a sliding text drawer. onCreateView sizes the background and creates the
 * sound manager and the players. The first onStart places the image layers, opens the curtain and,
 * 800 ms later, installs the tap listeners. The owner drives the scene through handlers. The
 * first-swipe handler switches to part b and starts Tim's and the dog's flipbooks, and the stop
 * handler tears everything down. Background AsyncTasks advance shared frame counters and post to
 * handlers that swap the bitmaps on the handler's thread.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * Declares no members of its own and only encloses the Scene14 fragment, which as a member type of
 * an interface is implicitly public and static.
 */
public interface Scene14Interface {
    class Scene14 extends Fragment {
        // VARIABLES
        static final String PACKAGE = "com.belrifen.kb.tim";

        /**
         * Root view inflated in onCreateView. firstSwipeHandler and platziereBilder look their
         * views up in it, so both rely on onCreateView having run first.
         */
        View scene;

        /**
         * Target width and height handed to the constructor; onCreateView scales the background so
         * that it covers both.
         */
        int w;
        int h;

        // DIMENSIONEN DES HINTERGRUNDBILDES
        float hgW;
        /**
         * Size of the bitmap loaded in onCreateView; platziereBilder passes it to PictureTools as
         * the reference size for each layer laid on the background.
         */
        float hgH;

        /**
         * Half of the scaled background's overhang beyond the target size, vertically (offsetH)
         * and horizontally (offsetB), computed in onCreateView.
         */
        int offsetH;
        int offsetB;

        // LAYER RELATIV ZUM HINTERGRUNDBILD
        ImageView bg;

        ImageView szene14_tim;
        ImageManager myImages;
        /**
         * Scaled background width as a percentage of the bitmap width, for example 66.67 when a
         * 2000-pixel-wide bitmap is drawn 1333 wide.
         */
        float zoomFaktor;
        /**
         * Set by platziereBilder, so onStart builds the image layers only once per instance.
         */
        boolean placed = false;
        /**
         * Built in onCreateView around gHandler; gestureListener feeds it touch events and marks
         * the scene as left when it recognises a gesture.
         */
        GestureDetector gestureDetector;
        View.OnTouchListener gestureListener;


        // WICHTIG FÜR DIE TEXT DRAWER
        SlidingDrawer textDrawer;
        ImageView textalarm;
        Button textbutton;
        /**
         * Tap gate shared by both click listeners. A tap clears it and a timer sets it again 1500
         * ms later, so further taps in that window do nothing.
         */
        boolean drueck = true;


        // WICHTIG FÜR SOUNDS und TON
        MediaPlayer hintergrund;
        /**
         * Narration player. It holds part a from onCreateView, is swapped for part b on the first
         * swipe, and is recreated in onResume.
         */
        MediaPlayer stimme;
        // the end of part b's narration (set with it on the first swipe): a resume plays part b
        MediaPlayer.OnCompletionListener teilBListener;
        SoundManager mSoundManager;
        /**
         * Mode flags set by the constructor and changed by the switch handlers. autoPlay is read
         * when narration ends, so it decides whether the page turns then.
         */
        boolean autoPlay = false;
        boolean soundOn = true;
        boolean sprecherOn = true;
        /**
         * Cleared once a gesture is recognised; the music is only ducked or brought back to full
         * volume while it is set.
         */
        boolean inscene = true;


        // Hinweiston von Hund und Tim
        boolean running = true;
        boolean next;

        /****************************************************************************************
         ***      Zusätzlich wichtige Szenen spezifische Variablen
         ****************************************************************************************/
        String bildnameTim;
        DrawableAnimatorTim TimAni;
        /**
         * Frame number written by DrawableAnimatorTim on its background thread and read by
         * pictureChangeHandlerTim on the handler's thread.
         */
        int currentPicTim = 1;
        boolean Timcount = false;
        /**
         * Loop condition of DrawableAnimatorTim. It is cleared when Tim's animation ends or
         * aniStopHandler runs, and that ends the task.
         */
        boolean Tim_run = true;

        String bildnameHund;
        DrawableAnimatorHund HundAni;
        int currentPicHund = 1;
        boolean Hundcount = false;
        boolean Hund_run = true;

        ImageView szene14_hund;
        ImageView szene14_busche;

        /**
         * The second dog is a nested group of views built in platziereBilder: a ContainerView
         * holds a RelativeLayout, which holds the dog picture and its snout.
         */
        ContainerView hund2ConScroll;
        RelativeLayout layerhund2;
        ImageView szene14_hund2;
        ImageView szene14_hund2_schnauze;

        //Daumenkino mit Tim
        public final Handler pictureChangeHandlerTim = new Handler()
        {
            // Draws only while the image manager is active and the counter is in 1..8, so stray
            // messages after teardown or outside the frame range are ignored.
            @Override
            public void handleMessage(Message msg)
            {
                // Check if we are still alive
                // AND if the pography was not left yet
                if (myImages.isActive() && currentPicTim <= 8 && currentPicTim >=1)
                {
                    // The frame name is the base name plus the number, for example szene14_tim and
                    // 3 give szene14_tim3, resolved to a drawable id by name in this package.
                    szene14_tim.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameTim+ "" + currentPicTim, "drawable", PACKAGE)));

                }

            }
        };

        //Daumenkino mit dem Hund
        public final Handler pictureChangeHandlerHund = new Handler()
        {
            // Same scheme as Tim's handler, but it accepts frames 1..9 and draws into the dog's
            // view.
            @Override
            public void handleMessage(Message msg)
            {
                // Check if we are still alive
                // AND if the pography was not left yet
                if (myImages.isActive() && currentPicHund <= 9 && currentPicHund >=1)
                {
                    szene14_hund.setImageBitmap(myImages.getBitmap(getResources().getIdentifier(bildnameHund+ "" + currentPicHund, "drawable", PACKAGE)));

                }

            }
        };



        /****************************************************************************************
         ***      Szenenwechsel relevante Funktionen und Variablen
         ****************************************************************************************/
        public Scene14(int w, int h, Handler gestureHandler, Handler vorhangaufHandler, boolean autoPlay, boolean soundOn, boolean sprecherOn){
            // Only stores the arguments. Views, players and managers stay null until onCreateView
            // runs.
            this.w = w;
            this.h = h;
            this.autoPlay = autoPlay;
            this.soundOn = soundOn;
            this.sprecherOn = sprecherOn;
            // gHandler receives each page-turn request as a message whose data holds a "direction"
            // string. VorhangAufHandler gets one empty message once the images are placed.
            gHandler = gestureHandler;
            VorhangAufHandler = vorhangaufHandler;
        }

        /**
         * Exposes the teardown handler so code outside the fragment can post to it; the next
         * getter does the same for the first swipe.
         */
        public Handler getAniStopHandler(){
            return aniStopHandler;
        }

        public Handler getFirstSwipeHandler() {
            return firstSwipeHandler;
        }

        int countrocko = 0;

        /**
         * Switches the narrator from a message whose data carries "switch". Any value other than
         * "ON" counts as off.
         */
        public final Handler sprecherHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                Log.i(toString(), "MESSAGE: "+b.getString("switch"));

                // On: start() continues the voice from where it was paused, the music is ducked to
                // 10% while the scene is shown, and full volume returns when the voice ends. This
                // listener replaces the one set before, so after this switch the end of narration
                // only restores the volume.
                if (b.getSerializable("switch").equals("ON")){
                    sprecherOn = true;

                    if (stimme != null) stimme.start();
                    if (inscene && hintergrund != null) hintergrund.setVolume(0.1f, 0.1f);

                    if (stimme != null) stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (inscene && hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);

                        }
                    });

                }else{
                    // Off: the voice is paused and the music gets full volume back.
                    sprecherOn = false;
                    if (stimme.isPlaying()) stimme.pause();
                    if (inscene && hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);

                }

            }
        };

        /**
         * Switches all sound. On restarts the music; off stops the short sounds and pauses the
         * music. The narration player is not touched either way.
         */
        public final Handler tonHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                Log.i(toString(), "MESSAGE: "+b.getString("switch"));

                if (b.getSerializable("switch").equals("ON")){
                    if (hintergrund != null) hintergrund.start();
                    soundOn = true;

                }else{
                    soundOn = false;
                    mSoundManager.stopAllSounds();
                    if (hintergrund != null)
                        if (hintergrund.isPlaying())  hintergrund.pause();

                }

            }
        };

        /**
         * Turning autoplay on also forces the narrator on. It installs a listener that asks
         * gHandler for a right-to-left page turn when the voice ends. Off only clears the flag,
         * which that listener reads at completion time.
         */
        public final Handler autoPlayHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                Log.i(toString(), "MESSAGE: "+b.getString("switch"));

                if (b.getSerializable("switch").equals("ON")){
                    autoPlay = true;
                    sprecherOn = true;
                    stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.i(toString(), "Erster Text aus");
                            Log.i(toString(), "AutoPlay " + autoPlay);
                            if (autoPlay) {
                                Message msg = gHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("direction", "RIGHT2LEFT");
                                msg.setData(b);
                                gHandler.sendMessage(msg);
                            } else if (inscene && hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);
                        }
                    });



                    // The voice starts only if it is idle, so switching autoplay on during
                    // narration does not restart it.
                    if (!stimme.isPlaying()) stimme.start();

                    if (inscene && hintergrund != null) hintergrund.setVolume(0.1f, 0.1f);



                }else{
                    autoPlay = false;

                }

            }
        };

        /**
         * Installs the tap listeners. platziereBilder triggers it 800 ms after the views are
         * placed, so the views it uses exist by then.
         */
        final Handler aniStartHandler = new Handler()
        {
            @Override public void handleMessage(Message msg)
            {

                // One Timer serves the 1500 ms re-enable tasks of both listeners.
                final Timer drueckTimer = new Timer();
                bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drueck) {
                            drueck=false;
                            drueckTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    drueck=true;
                                }
                            },1500);
                            // Before the first swipe, a tap plays sound 5 and animates the snout.
                            // After it, sound 6 plays while Tim's animation is still running, and
                            // sound 5 with the snout returns once that animation has ended.
                            if (!next){
                                if (soundOn)mSoundManager.playSound(5);
                                Animation hund2ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene14hund2);
                                szene14_hund2_schnauze.startAnimation(hund2ani);
                            }else{
                                if (running){
                                    if (soundOn)mSoundManager.playSound(6);
                                }else{
                                    if (soundOn)mSoundManager.playSound(5);
                                    Animation hund2ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene14hund2);
                                    szene14_hund2_schnauze.startAnimation(hund2ani);
                                }
                            }
                        }
                    }

                });


                // A tap on the second dog always plays sound 5 and animates the snout, subject to
                // the same tap gate.
                szene14_hund2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drueck) {
                            drueck=false;
                            drueckTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    drueck=true;
                                }
                            },1500);
                            if (soundOn)mSoundManager.playSound(5);
                            Animation hund2ani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene14hund2);
                            szene14_hund2_schnauze.startAnimation(hund2ani);
                        }
                    }

                });




            }
        };



        /****************************************************************************************
         ***      Hier wird die SZENE durch den HAUPT THREAD zerstört
         ****************************************************************************************/
        final Handler aniStopHandler = new Handler()
        {
            // The order matters here. Images are deactivated before the bitmaps are recycled,
            // because the frame handlers draw only while isActive() holds. Both run flags are
            // cleared so the background loops end.
            @Override public void handleMessage(Message msg)
            {
                // Inactivate DrawableAnimators, i.e., ImaveManagers
                myImages.setActive(false);
                Tim_run = false;
                Hund_run = false;

                bg.clearAnimation();
                textalarm.clearAnimation();
                textalarm.clearAnimation();
                textbutton.clearAnimation();
                myImages.recycleBitmaps();
                mSoundManager.stopAllSounds();

            }
        };


        /**
         * Runs the second half of the scene. It marks next, brings back the blinking text hint,
         * closes the drawer, swaps narration and text to part b, and starts Tim and the dog.
         */
        final Handler firstSwipeHandler = new Handler()
        {
            @Override public void handleMessage(Message msg)
            {
                Log.i(toString(), "FIRST SWIPE");
                next = true;

                textalarm = (ImageView) scene.findViewById(R.id.textalarm);
                textalarm.setBackgroundResource(R.anim.buttonbg);
                AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
                textalarm.post(new AnimStarter(buttonBg));
                textalarm.setVisibility(View.VISIBLE);
                if (textDrawer.isOpened()) textDrawer.close();

                // The part a player is stopped and released before the field is replaced, so only
                // one narration player is held. The new listener is also kept in teilBListener so
                // onResume can reattach it.
                if (stimme != null) {
                    if (stimme.isPlaying()) stimme.stop();
                    stimme.release();
                    stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene14b);

                    stimme.setOnCompletionListener(teilBListener = new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.i(toString(), "Erster Text aus JETZT");
                            Log.i(toString(), "AutoPlay " + autoPlay);
                            if (autoPlay) {
                                Message msg = gHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("direction", "RIGHT2LEFT");
                                msg.setData(b);
                                gHandler.sendMessage(msg);
                            } else if (inscene && hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);
                        }
                    });

                    // Part b starts, and the music is ducked, only while the narrator is on.
                    // Otherwise the player waits for sprecherHandler or a resume.
                    if (sprecherOn) stimme.start();
                    if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
                }

                // This text view is found through the activity rather than through scene.
                TextView textszene1 = (TextView) getActivity().findViewById(R.id.text);
                Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene14b));
                textszene1.setText(marked_upText);

                // The base name is set before the flipbook task starts, since its frame handler
                // builds every resource name from it.
                bildnameTim = "szene14_tim";
                TimAni = new DrawableAnimatorTim();
                TimAni.execute("");
                if (soundOn)mSoundManager.playSound(4);
                Animation timani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene14tim);
                // setFillAfter keeps the final position of the animation until onAnimationEnd
                // clears it.
                timani.setFillAfter(true);
                szene14_tim.startAnimation(timani);

                timani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing running turns later background taps back to sound 5 with the
                        // snout. Clearing Tim_run stops Tim's flipbook after its current frame.
                        running = false;
                        Tim_run = false;
                        szene14_tim.clearAnimation();
                        szene14_tim.setBackgroundDrawable(null);
                        szene14_tim.setVisibility(View.INVISIBLE);

                    }
                });

                // The dog runs in parallel with Tim, with its own base name, task, animation and
                // end listener.
                bildnameHund = "szene14_hund";
                HundAni = new DrawableAnimatorHund();
                HundAni.execute("");
                Animation hundani = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.szene14hund);
                hundani.setFillAfter(true);
                szene14_hund.startAnimation(hundani);
                hundani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Stopping Hund_run ends the dog loop. The dog is then hidden, its
                        // animation cleared as Tim's is.
                        Hund_run = false;
                        szene14_hund.clearAnimation();
                        szene14_hund.setVisibility(View.INVISIBLE);

                    }
                });


            }
        };




        /**
         * Both handlers are set only by the constructor and are used from listeners created later.
         */
        Handler gHandler;
        Handler VorhangAufHandler;
        /****************************************************************************************
         ***      Standard Funktionen (onCreate(), onCreateView(), ...) UND dazugehörige Funktionen
         ****************************************************************************************/

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // IMAGE MANAGER ANLEGEN
            myImages = new ImageManager(getActivity());

            //HINTERGRUND IN DER URGRÖSSE WIRD HIER GELADEN
            // Achtung diese Bitmap darf zukuenftig nur in den Manager
            Bitmap hg = myImages.getBitmap(R.drawable.bgszene1);
            // The bitmap's size is kept as the reference for placing every layer.
            hgW = hg.getWidth();
            hgH = hg.getHeight();

            // Scaling fills the target. It first fits the width; if the height then falls short,
            // it fits the height and widens instead. Example: a 2000x1200 bitmap on 1280x800 gives
            // 1280x768, which is short of 800, so the result becomes 1333.3x800.
            float realWidth = (float) w;
            float realHeight = (hg.getHeight() / (float) hg.getWidth()) * realWidth;

            if (realHeight < (float) h){
                realHeight = (float) h;
                realWidth = (hg.getWidth() / (float) hg.getHeight()) * realHeight;
            }

            // A touch that the detector recognises as a gesture clears inscene and is consumed;
            // any other touch is passed on by returning false.
            gestureDetector = new GestureDetector(new MyGestureDetector(gHandler));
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

            // Percentage of the original width: with the example above, 100 / 2000 * 1333.3 =
            // 66.67.
            zoomFaktor = 100f / hg.getWidth() * realWidth;
            Log.d(toString(), "ZOOMFAKTOR: "+zoomFaktor);

            // Half of the overhang centres the picture. In the example, (800 - 800) / 2 = 0 and
            // (int) 53.3 / 2 = 26. The cast applies before the division, so the division is on
            // integers.
            offsetH = (int) (realHeight - (float) h) / 2;
            offsetB = (int) (realWidth - (float) w) /2;


            scene = inflater.inflate(R.layout.scene, container, false);


            // The buttons send gHandler LEFT2RIGHT for back and RIGHT2LEFT for forward, the same
            // message the narration listeners send in autoplay.
            Button left = (Button)scene.findViewById(R.id.pageLeft);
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

            Button right = (Button)scene.findViewById(R.id.pageRight);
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


            // Short sounds are registered by number in loadSounds; every playSound id used here
            // refers to that table.
            mSoundManager = new SoundManager();
            mSoundManager.initSounds(getActivity().getBaseContext());
            loadSounds();

            // The null checks keep players that already exist. MediaPlayer.create returns null
            // when it cannot build a player, so each use is guarded.
            if (stimme == null) {
                stimme = MediaPlayer.create(getActivity().getBaseContext(), R.raw.szene14a);
                if(stimme != null) stimme.setLooping(false);

                // When part a ends, the page turns if autoplay is on; otherwise the music returns
                // to full volume while the scene is shown.
                if(stimme != null)stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (autoPlay) {
                            Message msg = gHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("direction", "RIGHT2LEFT");
                            msg.setData(b);
                            gHandler.sendMessage(msg);
                        } else if (inscene && hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);
                    }
                });
            }

            if (hintergrund == null){
                // The music loops until paused or released.
                hintergrund = MediaPlayer.create(getActivity().getBaseContext(),  R.raw.musik3);
                if(hintergrund != null)hintergrund.setLooping(true);

            }


            // TextDrawer functions
            textDrawer = (SlidingDrawer) scene.findViewById(R.id.textDrawer);
            final Button drawerHandler = (Button) scene.findViewById(R.id.handleBtn);
            // Opening the drawer plays sound 2, relabels the handle, and stops and hides the
            // blinking hint. Closing plays sound 3 and restores the label.
            textDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    if (soundOn)
                        mSoundManager.playSound(2);
                    drawerHandler.setText(getResources().getString(R.string.slider_close));

                    // The hint is found through the activity here, and its background must already
                    // be the AnimationDrawable set below, or the cast fails.
                    textalarm = (ImageView) getActivity().findViewById(R.id.textalarm);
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

            // Both fonts are loaded from the app's assets: one for the scene text, one for the
            // drawer handle.
            Typeface tf_bc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidserif.ttf");
            TextView textszene1 = (TextView) scene.findViewById(R.id.text);
            textszene1.setTypeface(tf_bc);

            Typeface tf_dr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/robotoslabbold.ttf");
            textbutton = (Button) scene.findViewById(R.id.handleBtn);
            textbutton.setTypeface(tf_dr);
            textbutton.setTextSize(20);

            // The part a text is HTML in a string resource and is rendered as styled text.
            Spanned marked_upText = Html.fromHtml(getResources().getString(R.string.textSzene14a));
            textszene1.setText(marked_upText);

            // The hint's background is an AnimationDrawable. It is started by an AnimStarter
            // posted to the view's queue rather than directly.
            textalarm = (ImageView) scene.findViewById(R.id.textalarm);
            textalarm.setBackgroundResource(R.anim.buttonbg);
            AnimationDrawable buttonBg = (AnimationDrawable) textalarm.getBackground();
            textalarm.post(new AnimStarter(buttonBg));
            textalarm.setVisibility(View.VISIBLE);

            return scene;
        }


        @Override public void onStart()
        {
            super.onStart();
            Log.i(toString(), "onSTART");
            Log.i(toString(), "NATIVE HEAP: "+android.os.Debug.getNativeHeapAllocatedSize()+"/"+android.os.Debug.getNativeHeapSize());

            // Images are placed on the first start only, while every start re-enables the frame
            // handlers that onStop disables.
            if(!placed) platziereBilder();
            myImages.setActive(true);
            Log.i(toString(), "NATIVE HEAP: "+android.os.Debug.getNativeHeapAllocatedSize()+"/"+android.os.Debug.getNativeHeapSize());

        }

        @Override public void onStop()
        {
            super.onStop();
            Log.i(toString(), "onSTOP");
            // Deactivating the images makes the frame handlers ignore messages while the fragment
            // is stopped.
            myImages.setActive(false);
        }


        /**
         * Id table for playSound: 1 turnpage, 2 and 3 for the drawer, 4 with Tim's animation, 5
         * with the snout, and 6 for a tap while Tim's animation is still running.
         */
        private void loadSounds() {
            mSoundManager.addSound(1, R.raw.turnpage);
            mSoundManager.addSound(2, R.raw.draweropen);
            mSoundManager.addSound(3, R.raw.drawerclose);
            mSoundManager.addSound(4, R.raw.schritte);
            mSoundManager.addSound(5, R.raw.hund);
            mSoundManager.addSound(6, R.raw.textszene14b1);

        }

        public void onResume(){
            super.onResume();
            // Music is recreated here because onPause releases it (the first resume releases the
            // player of onCreateView). That happens only if a player existed before; it plays when
            // sound is on.
            if (hintergrund != null){ hintergrund.release();
                hintergrund = MediaPlayer.create(getActivity().getBaseContext(), R.raw.musik3);
                if(hintergrund != null)hintergrund.setLooping(true);
                if (hintergrund != null && soundOn) hintergrund.start();}
            // The voice restarts from the text of the part shown, and plays when the narrator is
            // on.
            if (stimme != null){
                stimme.release();
                // teilBListener is set only on the first swipe, so its null test picks part a
                // before that swipe and part b after it.
                stimme = MediaPlayer.create(getActivity().getBaseContext(), teilBListener == null ? R.raw.szene14a : R.raw.szene14b);
                if(stimme != null)stimme.setLooping(false);
                if(stimme != null && sprecherOn)stimme.start();
                if (inscene && hintergrund != null && sprecherOn) hintergrund.setVolume(0.1f, 0.1f);
                // Once part b has begun, this listener is replaced just below by teilBListener.
                // Both turn the page in autoplay or otherwise restore the music.
                if (stimme != null) stimme.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.i(toString(), "Erster Text aus");
                        Log.i(toString(), "AutoPlay " + autoPlay);
                        if (autoPlay) {
                            Message msg = gHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("direction", "RIGHT2LEFT");
                            msg.setData(b);
                            gHandler.sendMessage(msg);
                        } else if (inscene && hintergrund != null) hintergrund.setVolume(1.0f, 1.0f);
                    }
                });
                if (stimme != null && teilBListener != null) stimme.setOnCompletionListener(teilBListener);

            }

        }

        @Override
        public void onPause()
        {
            super.onPause();
            // Both players are released but stay in their fields, so the non-null tests in
            // onResume recreate them.
            if (hintergrund != null) hintergrund.release();
            if (stimme != null) stimme.release();
            Log.d(toString(), "CLEAN UP SOUND");

            mSoundManager.stopAllSounds();
        }
        /****************************************************************************************
         ***      Szenen Spezifische Funktionen
         ****************************************************************************************/
        private void platziereBilder(){
            // Set first, so a later onStart never places the layers a second time.
            placed=true;

            bg = (ImageView) scene.findViewById(R.id.szeneBg);
            Log.i(toString(), "Loading images...");
            // The visible background is bgszene14, while the sizes used for scaling came from the
            // bitmap loaded in onCreateView.
            bg.setImageBitmap(myImages.getBitmap(R.drawable.bgszene14));

            // Tim and the dog are created hidden and are hidden again when their animations end.
            szene14_tim = new ImageView(getActivity());
            PictureTools.placeImage(
                    szene14_tim,
                    myImages.getBitmap(R.drawable.szene14_tim1),
                    0.0f,
                    0.427777f,
                    offsetB,
                    offsetH,
                    hgW, hgH,
                    true,
                    (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
            szene14_tim.setVisibility(View.INVISIBLE);

            szene14_hund = new ImageView(getActivity());
            PictureTools.placeImage(
                    szene14_hund,
                    myImages.getBitmap(R.drawable.szene14_hund1),
                    0.0f,
                    0.55f,
                    offsetB,
                    offsetH,
                    hgW, hgH,
                    true,
                    (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);
            szene14_hund.setVisibility(View.INVISIBLE);

            // Each layer is given a pair of fractions, the centring offsets, the reference size, a
            // flag, the parent layout and the zoom factor.
            szene14_busche = new ImageView(getActivity());
            PictureTools.placeImage(
                    szene14_busche,
                    myImages.getBitmap(R.drawable.szene14_busche),
                    0.5194f,
                    0.68f,
                    offsetB,
                    offsetH,
                    hgW, hgH,
                    true,
                    (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

            // The second dog is nested. A ContainerView sits on the background, a RelativeLayout
            // sits inside it at 0,0, and the dog and snout sit inside that. The dog and snout use
            // the dog bitmap's own size as their reference, so the snout's fractions are relative
            // to the dog picture.
            hund2ConScroll = new ContainerView(getActivity());
            PictureTools.placeImage(
                    hund2ConScroll,
                    myImages.getBitmap(R.drawable.szene14_hund21),
                    0.56060004f,
                    0.78f,
                    offsetB,
                    offsetH,
                    hgW, hgH,
                    false,
                    (RelativeLayout) scene.findViewById(R.id.bg), zoomFaktor);

            layerhund2 = new RelativeLayout(getActivity());
            PictureTools.placeImage(
                    layerhund2,
                    myImages.getBitmap(R.drawable.szene14_hund21),
                    0.0f,
                    0.0f,
                    0,
                    0,
                    hgW, hgH,
                    false,
                    hund2ConScroll, zoomFaktor);


            Bitmap hund2 = myImages.getBitmap(R.drawable.szene14_hund21);
            szene14_hund2 = new ImageView(getActivity());
            PictureTools.placeImage(
                    szene14_hund2,
                    myImages.getBitmap(R.drawable.szene14_hund21),
                    0.0f,
                    0.0f,
                    0,
                    0,
                    hund2.getWidth(), hund2.getHeight(),
                    true,
                    layerhund2, zoomFaktor);

            szene14_hund2_schnauze = new ImageView(getActivity());
            PictureTools.placeImage(
                    szene14_hund2_schnauze,
                    myImages.getBitmap(R.drawable.szene14_hund2_schnauze),
                    0.19157f, 0.206896f,
                    0,
                    0,
                    hund2.getWidth(), hund2.getHeight(),
                    true,
                    layerhund2, zoomFaktor);

            // Erste Animation starten
            VorhangAufHandler.sendEmptyMessage(0);

            // The tap listeners come 800 ms later. The Timer runs on its own thread, so it sends a
            // message to aniStartHandler instead of touching the views itself.
            Timer aniTimer = new Timer();
            aniTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    aniStartHandler.sendEmptyMessage(0);
                }
            }, 800);

        }
        /**
         * Each frame it waits 150 ms on its background thread, then posts an empty message so the
         * bitmap is swapped on the handler's thread.
         */
        class DrawableAnimatorHund extends AsyncTask<String, Void, Void> {

            protected Void doInBackground(String... urls) {

                long startTime = System.currentTimeMillis();
                long passedTime = 0;
                // The counter starts at 1 and is incremented before each post. After frame 9 it
                // starts again, so the field cycles 2..9 and then 1.
                currentPicHund= 1;

                // Hund_run is cleared when the dog's animation ends or by aniStopHandler, and it
                // is tested only between frames, so one more frame may still be posted.
                while(Hund_run)
                {

                    // The inner loop keeps reading the clock instead of sleeping, and passedTime
                    // is reset after it so the next frame waits the full time again.
                    startTime = System.currentTimeMillis();
                    while (passedTime < 150){
                        passedTime = System.currentTimeMillis() - startTime;
                    }

                    passedTime = 0;
                    if (currentPicHund == 9) currentPicHund = 0;
                    currentPicHund++;
                    pictureChangeHandlerHund.sendEmptyMessage(0);
                }

                return null;
            }
        }


        /**
         * Flipbook for Tim, same scheme as the dog's, with 200 ms per frame, over frames 1 to 8.
         */
        class DrawableAnimatorTim extends AsyncTask<String, Void, Void> {

            protected Void doInBackground(String... urls) {

                long startTime = System.currentTimeMillis();
                long passedTime = 0;
                currentPicTim = 1;

                // Ends once Tim_run is cleared, either at the end of Tim's animation or by
                // aniStopHandler. The test runs only between frames, so one more frame may be
                // posted.
                while(Tim_run)
                {

                    startTime = System.currentTimeMillis();
                    // Each frame waits 200 ms by reading the clock in a loop, the same way the
                    // dog's task does at 150 ms.
                    while (passedTime < 200){
                        passedTime = System.currentTimeMillis() - startTime;
                    }

                    passedTime = 0;
                    // After frame 8 the field starts again, so it cycles 2..8 and then 1, the
                    // 1..8 range the Tim handler accepts.
                    if (currentPicTim == 8) currentPicTim = 0;
                    currentPicTim++;
                    // Only an empty message is sent. The handler reads currentPicTim when it runs,
                    // so it draws whatever value the field holds at that moment.
                    pictureChangeHandlerTim.sendEmptyMessage(0);
                }

                return null;
            }
        }


    }
}
