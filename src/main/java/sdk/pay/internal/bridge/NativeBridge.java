/*
 * Declares methods implemented in a native library: voobm returns a string for an index and is how
 * GamePayItem gets its map keys, while lqpps and ykbt take argument arrays. The constructor calls
 * the private stage setters in a fixed order, each overwriting the static state field, so it ends
 * at -71.
 */
package sdk.pay.internal.bridge;

import com.ralbevan.a.Api;

/**
 * Holds the native methods; the constructor only walks through the state setters.
 */
@Api
public class NativeBridge {
private static long state;

    public NativeBridge() {
        try {
            state = -56;
            initStage();
            prepareStage();
            startStage();
            stopStage();
            advanceStage();
            waitStage();
            enableStage();
            pauseStage();
            finishStage();
        } catch (Throwable ignored) {
        }
    }

    private static void waitStage() {
        state = -22;
    }

    private static void prepareStage() {
        state = -78;
    }

    private static void advanceStage() {
        state = -51;
    }

    private static void pauseStage() {
        state = -32;
    }

    private static void enableStage() {
        state = 48;
    }

    private static void finishStage() {
        state = -71;
    }

    private static void initStage() {
        state = -37;
    }

    /**
     * Static, so GamePayItem calls it without an instance; the native library must already be
     * loaded or the call throws UnsatisfiedLinkError.
     */
    public static native String voobm(int idx);

    private static void stopStage() {
        state = 63;
    }

    private static void startStage() {
        state = -47;
    }

    public native int lqpps(Object[] args);

    public native Object ykbt(Object[] args);
}
