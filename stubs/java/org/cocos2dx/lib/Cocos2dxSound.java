// Stand-in for the Cocos2d-x engine's sound effects, on a real android SoundPool: sounds are known
// by path, and an effect asked for before its sound loaded waits in mPlayWhenLoadedEffects.
package org.cocos2dx.lib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class Cocos2dxSound {

    private static final int MAX_SIMULTANEOUS_STREAMS = 5;

    public final SoundPool mSoundPool;
    public final HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();
    public final ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted> mPlayWhenLoadedEffects =
            new ConcurrentHashMap<Integer, SoundInfoForLoadedCompleted>();

    public Cocos2dxSound(Context context) {
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_SIMULTANEOUS_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
    }

    /**
     * Plays a loaded sound and returns its stream id (0 when it could not play). The gain scales
     * both channels, the pan (-1 left to 1 right) moves between them.
     */
    public int doPlayEffect(String path, int soundId, boolean isLoop, float pitch, float pan, float gain) {
        float left = gain * Math.min(1f, 1f - pan);
        float right = gain * Math.min(1f, 1f + pan);
        return mSoundPool.play(soundId, left, right, 1, isLoop ? -1 : 0, pitch);
    }

    public void unloadEffect(String path) {
        Integer soundId = mPathSoundIDMap.remove(path);
        if (soundId != null) mSoundPool.unload(soundId);
    }

    /**
     * An effect asked for before its sound loaded; effectID is set once it plays.
     */
    public static class SoundInfoForLoadedCompleted {
        public String path;
        public int effectID;
        public boolean isLoop;
        public float pitch;
        public float pan;
        public float gain;

        public SoundInfoForLoadedCompleted(String path, int effectId, boolean isLoop, float pitch, float pan, float gain) {
            this.path = path;
            this.effectID = effectId;
            this.isLoop = isLoop;
            this.pitch = pitch;
            this.pan = pan;
            this.gain = gain;
        }
    }
}
