package com.obrovik.usdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.uni.rfidSDK.R;

/**
 * Plays the SDK's scan sound outside the reader.
 */
public class SoundTool {
    private static final SoundTool INSTANCE = new SoundTool();
    private SoundPool soundPool;

    public static SoundTool getInstance() {
        return INSTANCE;
    }

    /**
     * Loads R.raw.scan_new.
     *
     * @return the index to pass to playSound
     */
    public int init(Context context) {
        // One stream at a time; the pool is built once, so a later init only loads the sound again
        // and returns a new index.
        if (soundPool == null) soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        return soundPool.load(context, R.raw.scan_new, 1);
    }

    /**
     * @return the stream id, 0 if the sound did not play, -1 before init
     */
    public int playSound(int index) {
        // No pool exists before init or after release, hence -1.
        if (soundPool == null) return -1;
        return soundPool.play(index, 1, 1, 1, 0, 1.0f);
    }

    public void release() {
        if (soundPool != null) soundPool.release();
        // Cleared so playSound gives -1 until the next init builds a new pool.
        soundPool = null;
    }
}
