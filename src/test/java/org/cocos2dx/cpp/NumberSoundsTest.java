/*
 * Robolectric tests of AppActivity.preloadNumberSounds, which loads ninety numbered sound files
 * through the shared Cocos2dxSound SoundPool and reports each loaded one with OnSoundLoaded. setUp
 * writes three sets of ninety small files (a_, b_, c_) into the cache dir. completeLoads drives
 * the shadow pool: it reads the single pending entry in activity.map and marks it loaded or
 * failed, until no entry is left.
 */
package org.cocos2dx.cpp;

import android.media.SoundPool;

import org.cocos2dx.host.NativeGame;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxSound;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NumberSoundsTest {

    private AppActivity activity;
    private SoundPool pool;
    private String dir;

    @Before
    public void setUp() throws Exception {
        NativeGame.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The pool belonging to the shared sound helper, whose loads the shadow completes by path.
        pool = Cocos2dxHelper.sCocos2dSound.mSoundPool;
        dir = activity.getCacheDir().getPath() + "/";
        for (String set : new String[]{"a_", "b_", "c_"}) {
            for (int i = 1; i <= 90; i++) {
                try (FileOutputStream out = new FileOutputStream(new File(dir + set + i + ".ogg"))) {
                    // The content only has to be readable; loads finish through notifyPathLoaded,
                    // not by decoding.
                    out.write(new byte[]{'O', 'g', 'g', 'S'});
                }
            }
        }
    }

    /** Completes the one load in flight until none is left; returns the paths in load order. */
    private List<String> completeLoads(boolean success) {
        List<String> paths = new ArrayList<>();
        ShadowSoundPool shadowPool = shadowOf(pool);
        while (activity.map.size() > 0) {
            // Only one load may be pending at a time; each notification is expected to move the
            // activity to the next file.
            assertEquals("one load at a time", 1, activity.map.size());
            String path = activity.map.valueAt(0).path;
            paths.add(path);
            shadowPool.notifyPathLoaded(path, success);
        }
        return paths;
    }

    @Test
    public void loadsNinetySoundsInOrderAndUnloadsTheOldOnes() {
        // The extension is passed without a dot here and with one below; both yield paths ending
        // in .ogg.
        AppActivity.preloadNumberSounds(dir + "a_", "ogg", "", "");
        completeLoads(true);
        List<String> calls = NativeGame.calls();
        assertEquals(90, calls.size());
        for (int i = 1; i <= 90; i++) {
            assertEquals("OnSoundLoaded(" + i + ", " + dir + "a_" + i + ".ogg)", calls.get(i - 1));
        }

        // The last two arguments name the previous prefix and extension, whose ninety sounds must
        // be unloaded once the new set loads.
        AppActivity.preloadNumberSounds(dir + "b_", ".ogg", dir + "a_", "ogg");
        completeLoads(true);
        for (int i = 1; i <= 90; i++) {
            assertFalse(Cocos2dxHelper.sCocos2dSound.mPathSoundIDMap.containsKey(dir + "a_" + i + ".ogg"));
            assertTrue(Cocos2dxHelper.sCocos2dSound.mPathSoundIDMap.containsKey(dir + "b_" + i + ".ogg"));
        }
    }

    @Test
    public void requestWhileLoadingReplacesTheQueuedOne() {
        AppActivity.preloadNumberSounds(dir + "a_", "ogg", "", "");
        // While set a is in flight, b is queued and then replaced by c, giving 90 + 90 = 180 loads
        // that end with c_90.ogg and include no b_ path.
        AppActivity.preloadNumberSounds(dir + "b_", "ogg", "", "");
        AppActivity.preloadNumberSounds(dir + "c_", "ogg", "", "");
        List<String> loaded = completeLoads(true);
        assertEquals(180, loaded.size());
        assertEquals(dir + "c_90.ogg", loaded.get(179));
        for (String path : loaded) assertFalse(path.startsWith(dir + "b_"));
    }

    @Test
    public void failedLoadsAreNotReportedAndUnreadableFilesAreSkipped() {
        AppActivity.preloadNumberSounds(dir + "a_", "ogg", "", "");
        // Failed loads still walk through all ninety files but report none of them.
        assertEquals(90, completeLoads(false).size());
        assertTrue(NativeGame.calls().isEmpty());

        // A missing file yields sound id -1, and a preload of missing files leaves nothing
        // pending.
        assertEquals(-1, activity.createSoundIDFromAsset("sounds/missing.ogg"));
        AppActivity.preloadNumberSounds("sounds/missing_", "ogg", "", "");
        assertEquals(0, activity.map.size());
        assertTrue(NativeGame.calls().isEmpty());
    }

    @Test
    public void effectWaitingForItsLoadPlaysOnceLoaded() {
        String path = dir + "a_1.ogg";
        int soundId = activity.createSoundIDFromAsset(path);
        Cocos2dxSound.SoundInfoForLoadedCompleted effect =
                new Cocos2dxSound.SoundInfoForLoadedCompleted(path, -1, false, 1f, 0f, 1f);
        // The effect is registered under the new sound id before the load completes, so completion
        // must play it and remove the entry.
        Cocos2dxHelper.sCocos2dSound.mPlayWhenLoadedEffects.put(soundId, effect);
        shadowOf(pool).notifyPathLoaded(path, true);
        assertTrue(shadowOf(pool).wasPathPlayed(path));
        assertFalse(Cocos2dxHelper.sCocos2dSound.mPlayWhenLoadedEffects.containsKey(soundId));
    }
}
