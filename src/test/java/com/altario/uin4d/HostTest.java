package com.altario.uin4d;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import app.sdk.core.init.InitManager;
import com.branefen.core.pay.GamePayManager;
import com.mj.jni.ShadowNativeInterface;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Runs each test in the host, where the Application has already started the SDK. The SDK's
 * singletons outlive a test in Robolectric, so they are dropped after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    @After
    public void forgetSdk() throws Exception {
        for (Class<?> singleton : new Class<?>[]{InitManager.class, GamePayManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static macActivity openGame() {
        return Robolectric.buildActivity(macActivity.class).setup().get();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The next result the game received: page, order, payId, result, then the thread. */
    protected static Object[] nextGameResult() throws InterruptedException {
        idle();
        return ShadowNativeInterface.received.poll(10, TimeUnit.SECONDS);
    }
}
