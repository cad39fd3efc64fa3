/*
 * These tests choose menu items as the reader does. Sound and narrator switch the page's players
 * off and on, save "checkboxSound" and "checkboxSprecher", and change the sound icon. Autoplay and
 * narrator are tied: autoplay brings the narrator on, and narrator off takes autoplay off. The
 * settings are read again at the next start. The last test covers the credits dialog and the exit.
 */
package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends BookTest {

	@Test
	public void soundAndNarratorSwitchOffAndOnAgain() {
		open(1);
		idle(900);
		Scene1Interface.Scene1 page = page();
		// The players fail on calls their state does not allow, so each switch must keep them in
		// legal states.
		strict(page.hintergrund);
		strict(page.stimme);

		// Sound starts on, so the first choice turns it off.
		menu(R.id.ton);
		assertFalse(settings().getBoolean("checkboxSound", true));
		assertFalse(page.soundOn);
		assertFalse(page.hintergrund.isPlaying());
		Menu shown = new RoboMenu(activity);
		// A new menu shows the icon that matches the current state.
		activity.onCreateOptionsMenu(shown);
		assertEquals(R.drawable.menusoundfalse, shadowOf(shown.findItem(R.id.ton).getIcon()).getCreatedFromResId());
		menu(R.id.ton);
		assertTrue(settings().getBoolean("checkboxSound", false));
		assertTrue(page.hintergrund.isPlaying());

		menu(R.id.sprecher);
		assertFalse(settings().getBoolean("checkboxSprecher", true));
		assertFalse(page.stimme.isPlaying());
		menu(R.id.sprecher);
		assertTrue(settings().getBoolean("checkboxSprecher", false));
		assertTrue(page.stimme.isPlaying());
	}

	@Test
	public void autoplayAndNarratorGoTogetherAndAreReadAtTheNextStart() {
		open(1);
		idle(900);
		// The narrator is off before autoplay is chosen, and both end up on.
		menu(R.id.sprecher);
		menu(R.id.autoplay);
		assertTrue(activity.autoPlay);
		assertTrue(activity.sprecherOn);
		assertTrue(settings().getBoolean("checkAutoPlay", false));
		assertTrue(settings().getBoolean("checkboxSprecher", false));
		Scene1Interface.Scene1 page = page();
		assertTrue(page.autoPlay);
		assertTrue(page.stimme.isPlaying());

		// Sound off is saved. After reopening, the activity and the page start silent, and
		// autoplay is still on.
		menu(R.id.ton);
		open(1);
		assertFalse(activity.soundOn);
		assertTrue(activity.autoPlay);
		assertFalse(((Scene1Interface.Scene1) page()).soundOn);

		// Switching the narrator off takes autoplay off in the activity, the page and the
		// settings.
		menu(R.id.sprecher);
		assertFalse(activity.autoPlay);
		assertFalse(((Scene1Interface.Scene1) page()).autoPlay);
		assertFalse(settings().getBoolean("checkAutoPlay", true));
	}

	@Test
	public void creditsAndExit() {
		open(1);
		menu(R.id.soundsmusic);
		Dialog credits = ShadowDialog.getLatestDialog();
		assertTrue(credits.isShowing());
		// The dialog's content is a ScrollView whose first child is the credits TextView.
		ScrollView content = (ScrollView) ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
		TextView text = (TextView) content.getChildAt(0);
		assertTrue(text.getText().toString().contains("http://www.freesound.org/"));

		menu(R.id.exit);
		assertTrue(activity.isFinishing());
	}
}
