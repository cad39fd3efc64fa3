/*
 * Plays a page's short sounds. initSounds must be called first, because addSound and playSound use
 * mSoundPool. addSound maps the page's own index to the sample id returned by load. playSound
 * plays that sample once and records its stream id, so stopAllSounds can stop every stream started
 * since the last stop and then forget them.
 */
package com.belrifen.kb.tim;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The short sounds of a page, loaded into a SoundPool under the page's own numbers.
 */
public class SoundManager {
	/**
	 * Package-visible, so the tests can count playbacks on its shadow.
	 */
	SoundPool mSoundPool;
	private final HashMap<Integer, Integer> mSoundPoolMap = new HashMap<Integer, Integer>();
	private final ArrayList<Integer> mStreams = new ArrayList<Integer>();
	private Context mContext;

	public void initSounds(Context context) {
		mContext = context;
		// At most four sounds play at the same time, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public void addSound(int index, int soundId) {
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
	}

	public void playSound(int index) {
		// Full volume on both channels, priority 1, no loop, normal rate.
		mStreams.add(mSoundPool.play(mSoundPoolMap.get(index), 1f, 1f, 1, 0, 1f));
	}

	public void stopAllSounds() {
		for (int stream : mStreams) {
			mSoundPool.stop(stream);
		}
		mStreams.clear();
	}
}
