/*
 * Stand-in for the game's native side of NativeInterface.javaResult (library "game", the C++
 * game, which this host cannot load): keeps each result the game received, with the thread it
 * arrived on, so a run can read it.
 */
package com.mj.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {
    /** One entry a call: type, arg1, arg2, arg3, then the Thread it ran on. */
    public static final BlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();

    @Implementation
    protected static void javaResult(int type, int arg1, int arg2, int arg3) {
        received.add(new Object[]{type, arg1, arg2, arg3, Thread.currentThread()});
    }

    @Resetter
    public static void reset() {
        received.clear();
    }
}
