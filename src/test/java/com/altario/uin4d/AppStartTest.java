/*
 * Checks SDK start-up under Robolectric. The Application has already started the SDK with the game
 * key, and a later initSdk reports success only after the main looper runs. The launcher activity
 * keeps the screen on and uses volume stream 3. Refused starts are reported until they become
 * final. Restart messages sent to the core's Handler either leave that Handler in place or start
 * the core again.
 */
package com.altario.uin4d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.view.WindowManager;

import app.sdk.core.init.InitManager;
import com.ralbevan.a.InitSdkCallback;
import com.ralbevan.c.GameGPay;
import sdk.pay.internal.bridge.NativeBridge;
import sdk.pay.internal.bridge.ShadowNativeBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends HostTest {
    /**
     * Each callback is stored as "code message", so the order and the text of the answers can be
     * compared as one list.
     */
    private final List<String> results = new ArrayList<String>();
    private final InitSdkCallback recorder = new InitSdkCallback() {
        @Override
        public void onResult(int errorCode, String message) {
            results.add(errorCode + " " + message);
        }
    };

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void appStartsTheSdkAndLaterInitGetsReady() {
        assertSame(app.class, application().getClass());
        assertTrue(InitManager.getInstance().isReady());
        assertEquals("YOUR_GAME_ID", ShadowNativeBridge.gameKey);

        GameGPay.getAPI().initSdk(application(), "YOUR_GAME_ID", recorder);
        // The answer is posted rather than delivered inline, so nothing is recorded until the main
        // looper idles.
        assertTrue(results.isEmpty());
        idle();
        // Under the shadow voobm(0) gives "v0", so success reads "0 v0".
        assertEquals(List.of("0 " + NativeBridge.voobm(0)), results);
    }

    @Test
    public void gameScreenOpens() {
        macActivity activity = openGame();
        assertTrue(activity.isResumed());
        assertSame(activity, macActivity.gCF);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(3, activity.getVolumeControlStream());
    }

    @Test
    public void refusedStartsFallBackToIdleUntilTheThirdIsFinal() throws Exception {
        forgetSdk();
        InitManager.getInstance().init(null, "YOUR_GAME_ID", recorder);
        // Each empty key is refused by the shadow's lqpps with -1, and the manager stays not ready
        // after every attempt.
        for (int run = 0; run < 4; run++) {
            GameGPay.getAPI().initSdk(application(), "", recorder);
            assertFalse(InitManager.getInstance().isReady());
        }
        GameGPay.getAPI().initSdk(application(), "YOUR_GAME_ID", recorder);
        idle();
        // Three "failed" answers come first, then "already failed", which also answers the final
        // call that carries a valid key: past the third refusal the failure is final.
        assertEquals(List.of("-1 failed  ", "-1 failed  ", "-1 failed  ", "-1 already failed", "-1 already failed"), results);
    }

    @Test
    public void coreRestartRequestsStartTheSdkAgain() {
        // 900000 and 900002 keep the same core Handler. 900001 and 900003 start the core again,
        // which the shadow shows as a new Handler and as the game key it sets anew after the test
        // cleared it.
        for (int what : new int[]{900000, 900002}) {
            Handler handler = ShadowNativeBridge.coreHandler;
            handler.sendEmptyMessage(what);
            idle();
            assertSame(handler, ShadowNativeBridge.coreHandler);
        }
        for (int what : new int[]{900001, 900003}) {
            Handler handler = ShadowNativeBridge.coreHandler;
            ShadowNativeBridge.gameKey = null;
            handler.sendEmptyMessage(what);
            idle();
            assertNotSame(handler, ShadowNativeBridge.coreHandler);
            assertEquals("YOUR_GAME_ID", ShadowNativeBridge.gameKey);
            assertTrue(InitManager.getInstance().isReady());
        }
    }
}
