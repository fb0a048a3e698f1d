/*
 * Checks purchases from both sides. Native showPay calls report 1 back to the game when unpaid and
 * 0 once the shadow is set to paid. A PayCallbackEx hears the start, the transaction and the
 * result. A second pay right after the first is refused, and pay before the SDK starts is refused
 * with a toast.
 */
package com.altario.uin4d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branefen.core.pay.GamePayManager;
import com.mj.jni.NativeCallJava;
import com.ralbevan.a.GamePayApi;
import com.ralbevan.c.GameGPay;
import sdk.pay.internal.bridge.ShadowNativeBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseTest extends HostTest {
    private final List<String> heard = new ArrayList<String>();
    private final GamePayApi.PayCallbackEx recorder = new GamePayApi.PayCallbackEx() {
        @Override
        public void onResult(int code, String message) {
            heard.add("result " + code);
        }

        @Override
        public void onPaymentBegan() {
            heard.add("began");
        }

        @Override
        public void onPaymentTRX(String trx) {
            heard.add("trx " + trx);
        }
    };

    @Test
    public void gameHearsUnpaidAsOneAndPaidAsZero() throws Exception {
        openGame();
        NativeCallJava.showPay(2, 7, 4, 0, 0);
        // The first three fields echo page, order and payId, then comes the result; the shadow's
        // default payResult is 1, unpaid.
        assertArrayEquals(new Object[]{2, 7, 4, 1}, Arrays.copyOf(nextGameResult(), 4));

        forgetSdk();
        GameGPay.getAPI().initSdk(RuntimeEnvironment.getApplication(), "YOUR_GAME_ID", null);
        // With the SDK started again, this makes the shadow answer the next pays as paid.
        ShadowNativeBridge.setPayResult(0);
        NativeCallJava.showPay(3, 8, 6, 0, 0);
        assertArrayEquals(new Object[]{3, 8, 6, 0}, Arrays.copyOf(nextGameResult(), 4));
    }

    @Test
    public void payCallbackExHearsTheTrxAndASecondPayWithinTenSecondsIsRefused() {
        macActivity activity = openGame();
        GameGPay.getAPI().pay(activity, "F99FB32E", recorder);
        GamePayManager.getInstance().startPay(activity, "CA23401C", null, recorder);
        idle();
        // The refusal -1001 comes first because the first pay's began, trx and result messages
        // wait for the main looper. The trx is the item id that the shadow reads from the order
        // JSON.
        assertEquals(List.of("result -1001", "began", "trx F99FB32E", "result 1"), heard);
    }

    @Test
    public void payBeforeTheStartIsRefused() throws Exception {
        macActivity activity = openGame();
        forgetSdk();
        GameGPay.getAPI().pay(activity, "F99FB32E", recorder);
        GamePayManager.getInstance().startPay(activity, "F99FB32E", null, recorder);
        idle();
        assertEquals("Not initialized", ShadowToast.getTextOfLatestToast());
        // -1 answers GameGPay.pay and -2001 answers GamePayManager.startPay, in call order.
        assertEquals(List.of("result -1", "result -2001"), heard);
    }
}
