package com.belrifen.kb.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends BookTest {

	@Test
	public void launcherOpensPageOne() {
		Intent intent = launch(1);
		assertEquals(KBframeworkActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBundleExtra("screen").getInt("width") > 0);

		open(1);
		Scene1Interface.Scene1 scene = page();
		assertNotNull(scene);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("Szene 1, Teil a", ((TextView) activity.findViewById(R.id.text)).getText().toString());
		assertTrue(scene.hintergrund.isPlaying());
		assertTrue(scene.stimme.isPlaying());
		idle(1500);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.vorhang).getVisibility());
		assertTrue(activity.swipeOn);

		// the system builds the book anew from its saved state: the page opens again
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved).pause().stop().destroy();
		controller = Robolectric.buildActivity(KBframeworkActivity.class, intent).setup(saved);
		activity = controller.get();
		idle(1500);
		assertTrue(page() instanceof Scene1Interface.Scene1);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.vorhang).getVisibility());
	}

	@Test
	public void theBookClosedAtOnceStartsNoPageAfterwards() {
		// the pages start their animations 800 ms after they opened
		for (int startScene : new int[] {4, 6, 7, 8, 9, 11, 13, 15}) {
			open(startScene);
			closeAtOnce();
		}
	}
}
