package com.lanletix.hf.demo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class Util {
	
	public static SoundPool sp ;
	public static Map<Integer, Integer> suondMap ;
	public static Context context;
	
	public static void initSoundPool(Context con){
		context = con;
		if (sp != null) sp.release();
		// One stream at a time.
		sp = new SoundPool(1,AudioManager.STREAM_MUSIC,1);
		suondMap = new HashMap<Integer, Integer>();
		suondMap.put(1,sp.load(con, R.raw.pawdsuccess, 1));
	}
	
	/**
	 * initSoundPool must run first, or sp and context are null. The stream volume is passed as a
	 * fraction of its max.
	 */
	public static void play(int num, int loop) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / audioMaxVolumn;
		sp.play(suondMap.get(num), volumnCurrent, volumnCurrent, 1, loop, 1.0f);
	}

}
