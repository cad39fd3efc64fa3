/*
 * Returns the app's default SharedPreferences, where the tests read the saved sound, narrator,
 * autoplay, purchase and way settings.
 */
package com.belrifen.kb.tim;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	public static SharedPreferences getAnwendungsEinstellungen(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
