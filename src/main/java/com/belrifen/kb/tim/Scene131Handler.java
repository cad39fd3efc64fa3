/*
 * Drives one scene's animations when a message reaches this handler. It starts the looping
 * decorations, wires tap reactions on the background and the shoe, and runs a fish container
 * through a chain of animations. All views and layout values live on the shared scene object,
 * which the handler reads and, for the fish, replaces. The fish chain runs fish1, then fish2, then
 * alternates between fish11 and fish2. Before each of those later starts, the whole fish view tree
 * is torn down, rebuilt at a new start position and its fin animations restarted. The chain stops
 * when fish2 or fish11 ends while the scene's inscene flag is false.
 */
package com.belrifen.kb.tim;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;

/**
 * Holds no state of its own beyond the scene reference; every view, bitmap source and layout value
 * it touches is a field of that scene.
 */
class Scene131Handler extends Handler {
	/**
	 * Shared with all listeners created below, which read it when they fire, so they see whatever
	 * views the scene holds at that time, including ones rebuilt by earlier hand-offs.
	 */
	final Scene131Interface.Scene131 scene131;

	Scene131Handler(Scene131Interface.Scene131 scene)
	{
		scene131 = scene;
	}
	
	/**
	 * The message's content is never read, so any message runs the full setup; each call loads new
	 * animation objects, starts them again and replaces the click and animation listeners.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Declared final because the anonymous listeners below capture these locals; the fish
		// hand-offs and fin restarts depend on reaching the same instances long after this method
		// returns.
		final Animation flosse1ani,flosse2ani,flosse3ani,flosse4ani,flosse5ani,flosse6ani,flosse7ani,flosse8ani,fish1ani,fish2ani,fish3ani,schwanzani,fish11ani;

		schwanzani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131schwanz);
		scene131.szene131_schwanz.startAnimation(schwanzani);

		// The rotation runs on the flower image while the fade runs on its container, so both
		// effects combine without replacing each other on one view.
		Animation blumedrehani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131blumedreh);
		scene131.szene131_blume.startAnimation(blumedrehani);
		Animation blumealphaani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131blumealpha);
		scene131.blumeConScroll.startAnimation(blumealphaani);
		
		Timer drueckTimer = new Timer();
		//Griff bewegen
		scene131.bg.setOnClickListener(new View.OnClickListener() {
			// Loads a fresh animation on every tap, so tapping again restarts the lever motion
			// from its beginning rather than waiting for the running one to finish.
			public void onClick(View arg0) {
				Animation hebelani;
				hebelani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene13hebeldruecken);
				scene131.szene131_hebel.startAnimation(hebelani);
			}
		});
				
		//Schuh bewegen
		scene131.szene131_schuhkopf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Animation schuhtanzenp;
				schuhtanzenp = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131schuhtanzenp);
				// CycleInterpolator with 10 cycles makes the animation swing back and forth ten
				// times over its duration instead of moving once; head and stem get the same
				// interpolator so their two resources oscillate in step.
				schuhtanzenp.setInterpolator(new CycleInterpolator(10));
				scene131.szene131_schuhkopf.startAnimation(schuhtanzenp);
				Animation schuhtanzenv;
				schuhtanzenv = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131schuhtanzenv);
				schuhtanzenv.setInterpolator(new CycleInterpolator(10));
				scene131.szene131_schuhstiel.startAnimation(schuhtanzenv);
				}
			});
		
		//Programm 1
		flosse1ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131flosse1);
		// Fins 1 to 4 use the flosse1 resource and fins 5 to 8 use flosse2, but each fin loads its
		// own instance, so every view has an Animation object of its own; the fish hand-offs later
		// start these same instances on the rebuilt fins.
		scene131.szene131_fischflosse1.startAnimation(flosse1ani);
		flosse2ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131flosse1);
		scene131.szene131_fischflosse2.startAnimation(flosse2ani);
		flosse3ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131flosse1);
		scene131.szene131_fischflosse3.startAnimation(flosse3ani);
		flosse4ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131flosse1);
		scene131.szene131_fischflosse4.startAnimation(flosse4ani);
		flosse5ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131flosse2);
		scene131.szene131_fischflosse5.startAnimation(flosse5ani);
		flosse6ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131flosse2);
		scene131.szene131_fischflosse6.startAnimation(flosse6ani);
		flosse7ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131flosse2);
		scene131.szene131_fischflosse7.startAnimation(flosse7ani);
		flosse8ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene131flosse2);
		scene131.szene131_fischflosse8.startAnimation(flosse8ani);
		// The image name is assigned on the scene before a new mouth animator is created from the
		// scene instance and started through execute.
		scene131.bildnameMaul="szene131_fisch_maul";
		scene131.MaulAni = scene131.new DrawableAnimatorMaul();
		scene131.MaulAni.execute("");
		
		fish1ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene13fisch1);
		// Fill-after keeps the container at the transformed end state when the animation finishes,
		// so it does not jump back to its layout position before the next animation in the chain
		// starts.
		fish1ani.setFillAfter(true);
		scene131.fischConScroll.startAnimation(fish1ani);
		// fish11, fish2 and fish3 are loaded and configured here but not started; the listeners
		// below start them as hand-offs when a previous animation ends.
		fish11ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene13fisch11);
		fish11ani.setFillAfter(true);
		fish2ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene13fisch2);
		fish2ani.setFillAfter(true);
		fish3ani = AnimationUtils.loadAnimation(scene131.getActivity().getBaseContext(),R.anim.szene13fisch3);
		fish3ani.setFillAfter(true);

		//Animationsliste setzen
		fish1ani.setAnimationListener(new AnimationListener() {
            // The first leg has no inscene check, so fish2 always follows fish1.
            public void onAnimationEnd(Animation animation) {
                scene131.fischConScroll.startAnimation(fish2ani);
            }
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
        });

		fish2ani.setAnimationListener(new AnimationListener() {
            // Ends the chain if the scene has been left; otherwise it rebuilds the fish and moves
            // on to fish11, never back to fish1.
            public void onAnimationEnd(Animation animation) {
            	if (scene131.inscene){
            		// Clearing the animation and dropping every drawable leaves the old views
            		// without bitmap references, before the container carrying them is removed
            		// from the layout.
            		scene131.fischConScroll.clearAnimation();
            		scene131.fischConScroll.setBackgroundDrawable(null);
            		scene131.layerfisch.setBackgroundDrawable(null);
            		scene131.szene131_fischkoerper.setImageDrawable(null);
            		scene131.szene131_fischmaul1.setImageDrawable(null);
            		scene131.szene131_fischflosse1.setImageDrawable(null);
            		scene131.szene131_fischflosse2.setImageDrawable(null);
            		scene131.szene131_fischflosse3.setImageDrawable(null);
            		scene131.szene131_fischflosse4.setImageDrawable(null);
            		scene131.szene131_fischflosse5.setImageDrawable(null);
            		scene131.szene131_fischflosse6.setImageDrawable(null);
            		scene131.szene131_fischflosse7.setImageDrawable(null);
            		scene131.szene131_fischflosse8.setImageDrawable(null);
            		
            		//Fischkoerper neu bereitstellen; the old container leaves the bg layout first
            		((RelativeLayout) scene131.scene.findViewById(R.id.bg)).removeView(scene131.fischConScroll);
                	// The new container is placed with the background size and offsets as
                	// reference, at horizontal fraction 0.69237; after fish11 the same rebuild
                	// uses 0.2077, which is the only layout difference between the two hand-offs.
                	scene131.fischConScroll=new ContainerView(scene131.getActivity());  
                	PictureTools.placeImage(scene131.fischConScroll, scene131.myImages.getBitmap(R.drawable.szene131_fisch_koerper), 0.69237F, 0.59F, scene131.offsetB, scene131.offsetH, scene131.hgW, scene131.hgH, false, (RelativeLayout) scene131.scene.findViewById(R.id.bg), scene131.zoomFaktor);                	
                	// The layer fills the container and becomes the parent of the body, mouth and
                	// fins, so moving the container moves the whole fish.
                	scene131.layerfisch=new RelativeLayout(scene131.getActivity());
            		PictureTools.placeImage(scene131.layerfisch, scene131.myImages.getBitmap(R.drawable.szene131_fisch_koerper), 0, 0, 0, 0, scene131.hgW, scene131.hgH, false, scene131.fischConScroll, scene131.zoomFaktor);
					// The body bitmap's width and height are the reference size for all child
					// positions below, so the mouth at fractions 0.03246, 0.4 and each fin
					// fraction are taken relative to the body, not to the background.
					final Bitmap boden = scene131.myImages.getBitmap(R.drawable.szene131_fisch_koerper);
            		scene131.szene131_fischkoerper=new ImageView(scene131.getActivity());
            		PictureTools.placeImage(scene131.szene131_fischkoerper,scene131.myImages.getBitmap(R.drawable.szene131_fisch_koerper),
							        			0, 0, 0, 0, boden.getWidth(), boden.getHeight(), true, scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischmaul1=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischmaul1,scene131.myImages.getBitmap(R.drawable.szene131_fisch_maul1),
												0.03246F, 0.4F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					// Fins 1 to 4 use the flosse1 image and fins 5 to 8 use flosse2, matching the
					// two animation resources loaded for them earlier.
					scene131.szene131_fischflosse1=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse1,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse1),
												0.37013F, 0.1184F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse2=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse2,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 
												0.53896F, 0.16440001F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse3=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse3,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 
												0.37013F, 0.28289F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse4=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse4,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 0.5974F, 0.28289F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse5=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse5,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.44805F, 0.41447F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse6=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse6,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.6753F, 0.45389998F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse7=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse7,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.40909F, 0.55259997F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse8=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse8,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.53246F, 0.6842F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);					


					// The rebuilt fins are new views with no animation, so the saved fin
					// animations are started on them; without this the fins would stay still after
					// the first rebuild.
					scene131.szene131_fischflosse1.startAnimation(flosse1ani);
					scene131.szene131_fischflosse2.startAnimation(flosse2ani);
					scene131.szene131_fischflosse3.startAnimation(flosse3ani);
					scene131.szene131_fischflosse4.startAnimation(flosse4ani);
					scene131.szene131_fischflosse5.startAnimation(flosse5ani);
					scene131.szene131_fischflosse6.startAnimation(flosse6ani);
					scene131.szene131_fischflosse7.startAnimation(flosse7ani);
					scene131.szene131_fischflosse8.startAnimation(flosse8ani);

                	// Started only after the whole tree is rebuilt, so fish11 moves the new
                	// container; its own end listener continues the chain.
                	scene131.fischConScroll.startAnimation(fish11ani);
            	}
            }
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
        });

		fish3ani.setAnimationListener(new AnimationListener() {
            // Hands off to fish11 on the current container without rebuilding the fish tree or
            // checking inscene.
            public void onAnimationEnd(Animation animation) {
                scene131.fischConScroll.startAnimation(fish11ani);
            }
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
        });

		fish11ani.setAnimationListener(new AnimationListener() {
            // Mirrors the fish2 end listener step for step: same inscene guard, teardown and
            // rebuild, but with horizontal fraction 0.2077 for the container and fish2 as the next
            // animation.
            public void onAnimationEnd(Animation animation) {
            	if (scene131.inscene){
            		scene131.fischConScroll.clearAnimation();
            		scene131.fischConScroll.setBackgroundDrawable(null);
            		scene131.layerfisch.setBackgroundDrawable(null);
            		scene131.szene131_fischkoerper.setImageDrawable(null);
            		scene131.szene131_fischmaul1.setImageDrawable(null);
            		scene131.szene131_fischflosse1.setImageDrawable(null);
            		scene131.szene131_fischflosse2.setImageDrawable(null);
            		scene131.szene131_fischflosse3.setImageDrawable(null);
            		scene131.szene131_fischflosse4.setImageDrawable(null);
            		scene131.szene131_fischflosse5.setImageDrawable(null);
            		scene131.szene131_fischflosse6.setImageDrawable(null);
            		scene131.szene131_fischflosse7.setImageDrawable(null);
            		scene131.szene131_fischflosse8.setImageDrawable(null);
            		
            		//Fischkoerper neu bereitstellen; the old container leaves the bg layout first
            		((RelativeLayout) scene131.scene.findViewById(R.id.bg)).removeView(scene131.fischConScroll);
                	scene131.fischConScroll=new ContainerView(scene131.getActivity());  
                	// Horizontal fraction 0.2077 here versus 0.69237 after fish2 gives the two
                	// alternating legs of the loop different start positions.
                	PictureTools.placeImage(scene131.fischConScroll, scene131.myImages.getBitmap(R.drawable.szene131_fisch_koerper), 0.2077F, 0.59F, scene131.offsetB, scene131.offsetH, scene131.hgW, scene131.hgH, false, (RelativeLayout) scene131.scene.findViewById(R.id.bg), scene131.zoomFaktor);                	
                	scene131.layerfisch=new RelativeLayout(scene131.getActivity());
            		PictureTools.placeImage(scene131.layerfisch, scene131.myImages.getBitmap(R.drawable.szene131_fisch_koerper), 0, 0, 0, 0, scene131.hgW, scene131.hgH, false, scene131.fischConScroll, scene131.zoomFaktor);
					final Bitmap boden = scene131.myImages.getBitmap(R.drawable.szene131_fisch_koerper);
            		scene131.szene131_fischkoerper=new ImageView(scene131.getActivity());
            		PictureTools.placeImage(scene131.szene131_fischkoerper,scene131.myImages.getBitmap(R.drawable.szene131_fisch_koerper),
							        			0, 0, 0, 0, boden.getWidth(), boden.getHeight(), true, scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischmaul1=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischmaul1,scene131.myImages.getBitmap(R.drawable.szene131_fisch_maul1),
												0.03246F, 0.4F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse1=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse1,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse1),
												0.37013F, 0.1184F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse2=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse2,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 
												0.53896F, 0.16440001F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse3=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse3,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 
												0.37013F, 0.28289F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse4=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse4,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse1), 0.5974F, 0.28289F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse5=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse5,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.44805F, 0.41447F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse6=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse6,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.6753F, 0.45389998F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse7=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse7,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.40909F, 0.55259997F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);
					scene131.szene131_fischflosse8=new ImageView(scene131.getActivity());
					PictureTools.placeImage(scene131.szene131_fischflosse8,scene131.myImages.getBitmap(R.drawable.szene131_fisch_flosse2), 0.53246F, 0.6842F, 0, 0, boden.getWidth(), boden.getHeight(), true,scene131.layerfisch, scene131.zoomFaktor);					


					// Restarts the same fin animation instances on the freshly created fins, as
					// the fish2 listener does.
					scene131.szene131_fischflosse1.startAnimation(flosse1ani);
					scene131.szene131_fischflosse2.startAnimation(flosse2ani);
					scene131.szene131_fischflosse3.startAnimation(flosse3ani);
					scene131.szene131_fischflosse4.startAnimation(flosse4ani);
					scene131.szene131_fischflosse5.startAnimation(flosse5ani);
					scene131.szene131_fischflosse6.startAnimation(flosse6ani);
					scene131.szene131_fischflosse7.startAnimation(flosse7ani);
					scene131.szene131_fischflosse8.startAnimation(flosse8ani);

                	// Starting fish2 again closes the loop: fish2 ends, the tree is rebuilt and
                	// fish11 runs, fish11 ends, the tree is rebuilt and fish2 runs, until inscene
                	// is false at one of these ends.
                	scene131.fischConScroll.startAnimation(fish2ani);
            	}
            }
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
        });
	}
}
