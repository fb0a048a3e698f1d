package com.altario.uin4d;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mj.jni.NativeCallJava;
import com.mj.jni.ShadowNativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The start under Robolectric, the app's host here: the Application and the manifest's launcher
 * activity, then a purchase as the game's native side makes it. Run with
 * mvn test -Dtest=Start -DpayId=4 (also -Dpage=, -Dorder=).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(macActivity.class), launch).setup();

        NativeCallJava.showPay(Integer.getInteger("page", 1), Integer.getInteger("order", 1), Integer.getInteger("payId", 4), 0, 0);
        shadowOf(getMainLooper()).idle();
        Object[] received = ShadowNativeInterface.received.poll(10, TimeUnit.SECONDS);
        System.out.println("game received javaResult(page, order, payId, result): " + Arrays.toString(Arrays.copyOf(received, 4)));
    }
}
