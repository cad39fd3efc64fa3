/*
 * A launcher activity that measures the display and starts KBframeworkActivity with a "screen"
 * bundle holding width, height and startScene 1. It then finishes itself, so Back does not return
 * to it. The tests reuse this Intent and change startScene only.
 */
package com.belrifen.kb.tim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The launcher: hands the screen size and the first page to KBframeworkActivity.
 */
public class KBstartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Bundle screen = new Bundle();
		screen.putInt("width", metrics.widthPixels);
		screen.putInt("height", metrics.heightPixels);
		screen.putInt("startScene", 1);
		Intent intent = new Intent(this, KBframeworkActivity.class);
		intent.putExtra("screen", screen);
		startActivity(intent);
		finish();
	}
}
