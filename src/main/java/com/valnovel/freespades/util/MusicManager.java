package com.valnovel.freespades.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.valnovel.freespades.R;

/**
 * Plays the button click sound (res/raw/click) through a SoundPool.
 */
public class MusicManager {
	public static MusicManager musicManager;
	private SoundPool soundPool;
	private int clickSound;

	public MusicManager(Context context) {
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		clickSound = soundPool.load(context, R.raw.click, 1);
	}

	/**
	 * Creates the shared instance on the first call and returns it.
	 */
	public static MusicManager getInstance(Context context) {
		if (musicManager == null)
			musicManager = new MusicManager(context.getApplicationContext());
		return musicManager;
	}

	public void buttonClick() {
		soundPool.play(clickSound, 1f, 1f, 1, 0, 1f);
	}
}
