/*
 * Checks that a single-item lookup made before the SDK starts is held, then reaches the core once
 * initSdk runs.
 */
package com.altario.uin4d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbevan.c.GameGPay;
import sdk.pay.internal.bridge.NativeBridge;
import sdk.pay.internal.reflect.ReflectiveCaller;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HeldCallsTest extends HostTest {
    /**
     * The handler puts each message's obj on a queue, so the core's answer, delivered on the main
     * looper, can be polled from the test.
     */
    private final BlockingQueue<Object> coreAnswers = new LinkedBlockingQueue<Object>();
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            coreAnswers.add(msg.obj);
            return true;
        }
    });

    @Test
    public void callBeforeTheStartIsHeldThenReachesTheCore() throws Exception {
        forgetSdk();
        // Before the start the call returns null. In the shadow, 200020 is the single-item
        // request, with args[1] the id and args[2] the reply Handler.
        assertNull(ReflectiveCaller.invokePayMethod(new Object[]{200020, "CA23401C", handler}, true));
        GameGPay.getAPI().initSdk(RuntimeEnvironment.getApplication(), "YOUR_GAME_ID", null);
        Object held = null;
        // Idling and polling in turn, up to 100 rounds of 50 ms each, gives the held call time to
        // be delivered.
        for (int wait = 0; held == null && wait < 100; wait++) {
            idle();
            held = coreAnswers.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("CA23401C", new JSONObject((String) held).getString(NativeBridge.voobm(29)));
        // Once the SDK has started, the same call answers directly with the same item JSON.
        assertEquals(held, ReflectiveCaller.invokePayMethod(new Object[]{200020, "CA23401C", handler}, true));
    }
}
