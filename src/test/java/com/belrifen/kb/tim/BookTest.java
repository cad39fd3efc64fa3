package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the book as Android does, with the host settings that Android gives such an app
 * (media info for MediaPlayer.create, the parallel AsyncTask executor).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BookTest {
	protected ActivityController<KBframeworkActivity> controller;
	protected KBframeworkActivity activity;
	/** The music and narration players that the page made before it first resumed. */
	protected List<MediaPlayer> started;
	private static final Duration FRAME = Duration.ofMillis(15);

	@Before
	public void host() {
		// Every data source reports 60 s of media, so MediaPlayer.create returns a player instead
		// of null.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The app's AsyncTasks run on the real thread pool, as on a device.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// a frame (which steps the view animations by 15 ms) comes only as the clock passes it
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void leave() {
		// Skips an activity the test already finished; closeAtOnce destroys its own.
		if (activity != null && !activity.isFinishing()) {
			idle(1000); // the page's own timers (its start after 800 ms) find it still there
			controller.pause().stop().destroy();
		}
	}

	/** The launcher's Intent, with the page to open. */
	protected Intent launch(int startScene) {
		// The real launcher builds the Intent, so its screen bundle is used; only the start page
		// is changed.
		KBstartActivity launcher = Robolectric.buildActivity(KBstartActivity.class).setup().get();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		intent.getBundleExtra("screen").putInt("startScene", startScene);
		return intent;
	}

	protected KBframeworkActivity open(int startScene) {
		leave();
		// Stops after start so the players made before the first resume can be saved in started.
		controller = Robolectric.buildActivity(KBframeworkActivity.class, launch(startScene)).create().start();
		activity = controller.get();
		started = players();
		controller.postCreate(null).resume().visible().topActivityResumed(true);
		idle(300);
		return activity;
	}

	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T page() {
		return (T) activity.getSupportFragmentManager().findFragmentById(R.id.root);
	}

	/** Lets real time pass (timers, flipbooks), the clock and the frames following it. */
	protected void idle(long ms) {
		// The looper clock never runs ahead of wall time. Each 15 ms frame waits until that much
		// real time has passed, because the page's timers run on real time. Example: idle(100)
		// steps 7 frames, 105 ms.
		long start = System.currentTimeMillis();
		for (long done = 0; done < ms; ) {
			if (System.currentTimeMillis() - start <= done) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(FRAME);
				done += FRAME.toMillis();
			}
		}
	}

	/** The reader leaves the book for another app and comes back to it. */
	protected void away() {
		// onPause releases the page's players and onResume makes new ones.
		controller.pause().stop();
		controller.restart().resume();
		idle(100);
	}

	/**
	 * The reader switches sound and narrator off and on again, then off, leaves the book, comes
	 * back and switches them on: each time the page's music and narration play. The players fail
	 * as on a device when they are used in a state that does not allow it.
	 */
	protected void awayWithoutSound() {
		// Only the players present now are made strict; the ones made again after away() are not.
		for (MediaPlayer player : players()) {
			strict(player);
		}
		// Round 0 switches off and on in place. Round 1 leaves the book in between.
		for (int round = 0; round < 2; round++) {
			menu(R.id.ton);
			menu(R.id.sprecher);
			if (round == 1) {
				away();
			}
			menu(R.id.ton);
			menu(R.id.sprecher);
			for (MediaPlayer player : players()) {
				assertTrue(player.isPlaying());
			}
		}
	}

	/** The page's music and narration players (hintergrund, stimme) as they are now. */
	protected List<MediaPlayer> players() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		for (String name : new String[] {"hintergrund", "stimme"}) {
			try {
				// Fields are found by name; a page without one of them adds nothing to the list.
				Field player = page().getClass().getDeclaredField(name);
				player.setAccessible(true);
				players.add((MediaPlayer) player.get(page()));
			} catch (ReflectiveOperationException e) {
				// a page without narration
			}
		}
		return players;
	}

	/** The reader closes the book before the page's start, 800 ms after it opened. */
	protected void closeAtOnce() {
		// Finished first, so leave() skips this activity.
		activity.finish();
		controller.pause().stop().destroy();
		idle(1000);
	}

	/** The players that the page made before it first resumed are released. */
	protected void assertStartedPlayersReleased() {
		for (MediaPlayer player : started) {
			// END is the player's state after release.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	/** The first forward swipe on a page: its part b; swipes are taken again after 1.5 s. */
	protected void partB() {
		// 1600 ms outlasts the 1.5 s in which swipes are ignored.
		fling(true);
		idle(1600);
	}

	/** A forward swipe (or a choice) that turns the page: the next page opens behind the curtain. */
	protected <T extends Fragment> T turned(Class<T> pageClass) {
		idle(1200); // the curtain, and the page's start 800 ms after it placed its pictures
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.vorhang).getVisibility());
		return pageClass.cast(page());
	}

	protected <T extends Fragment> T turn(Class<T> pageClass) {
		fling(true);
		return turned(pageClass);
	}

	/** The drawable resource that an ImageView shows now (0: none). */
	protected static int drawn(ImageView view) {
		Drawable shown = view.getDrawable();
		// Only resource-decoded bitmaps can be read; any other drawable fails the cast.
		return shown == null ? 0 : shadowOf(((BitmapDrawable) shown).getBitmap()).getCreatedFromResId();
	}

	/** The frames that a view shows while the time passes, in their order. */
	protected List<Integer> frames(ImageView view, long ms) {
		List<Integer> seen = new ArrayList<Integer>();
		seen.add(drawn(view));
		// Samples every 45 ms, so a frame shown for less time may be missed, and a repeated frame
		// counts once.
		for (long t = 0; t < ms; t += 45) {
			idle(45);
			if (drawn(view) != seen.get(seen.size() - 1)) {
				seen.add(drawn(view));
			}
		}
		return seen;
	}

	protected SharedPreferences settings() {
		return PreferenceHelper.getAnwendungsEinstellungen(activity);
	}

	protected String text() {
		return ((TextView) activity.findViewById(R.id.text)).getText().toString();
	}

	protected long vibrated() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/** How often the page's SoundManager played the sound of that raw resource. */
	protected static int plays(SoundManager sounds, int rawId) {
		return shadowOf(sounds.mSoundPool).getResourcePlaybacks(rawId).size();
	}

	/** A player called in a state that does not allow it fails, as on a device. */
	protected static MediaPlayer strict(MediaPlayer player) {
		// EMULATE makes a call in a wrong state fail instead of being ignored.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		return player;
	}

	/** Chooses a menu item as the reader does. */
	protected void menu(int itemId) {
		// A new menu each time, so it reflects the current switches.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(itemId));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fling over the page, as the activity's touch listener on R.id.root receives it. */
	protected void fling(boolean forward) {
		View root = activity.findViewById(R.id.root);
		View.OnTouchListener listener = activity.gestureListener;
		long t = SystemClock.uptimeMillis();
		// A move of 350 px in 40 ms along y 100, far past the detector's 120 px and 200 px/s.
		// Forward runs right to left.
		float from = forward ? 400 : 50, to = forward ? 50 : 400;
		listener.onTouch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		listener.onTouch(root, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		listener.onTouch(root, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 100, 0));
		// Runs the direction message the touch listener posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
