/*
 * Covers the game's Java helpers. A toast reaches the screen once the main looper runs. A result
 * posted for the GL thread reaches the native result call on the thread named GLThread. Saved data
 * reads back, with an empty string for a key that was never saved. Asset copies succeed, or answer
 * false when the asset is missing.
 */
package com.altario.uin4d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.mj.jni.NativeCallJava;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class GameHelpersTest extends HostTest {
    @Test
    public void toastAndResultsReachTheirThreads() throws Exception {
        openGame();
        NativeCallJava.toast("level up", true);
        idle();
        assertEquals("level up", ShadowToast.getTextOfLatestToast());

        NativeCallJava.postJavaResultOnGlThread(5, 6, 7, 8);
        Object[] received = nextGameResult();
        assertArrayEquals(new Object[]{5, 6, 7, 8}, Arrays.copyOf(received, 4));
        // received[4] is the thread the shadow recorded; it differs from the test thread, which
        // shows the call crossed to the GL executor.
        assertNotSame(Thread.currentThread(), received[4]);
        assertEquals("GLThread", ((Thread) received[4]).getName());
    }

    @Test
    public void gameDataIsSavedAndLoaded() {
        midat data = new midat(openGame());
        data.save("level", "12");
        assertEquals("12", data.load("level"));
        assertEquals("", data.load("never saved"));
    }

    @Test
    public void assetsAreCopiedAndAMissingOneAnswersFalse() throws Exception {
        macActivity activity = openGame();
        File copy = new File(activity.getFilesDir(), "sample.txt");
        assertTrue(macActivity.copyFileFromAssets(activity, "sample.txt", copy.getPath()));
        // The copy must match the asset byte for byte: "game data" followed by a newline.
        assertArrayEquals("game data\n".getBytes(), Files.readAllBytes(copy.toPath()));
        assertFalse(macActivity.copyFileFromAssets(activity, "missing.txt", copy.getPath()));
    }
}
