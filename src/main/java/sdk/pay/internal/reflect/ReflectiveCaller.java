package sdk.pay.internal.reflect;

import com.ralbevan.c.GameGPay;

import java.lang.reflect.Method;

/**
 * Calls GameGPay's private method "c" by reflection.
 */
public class ReflectiveCaller {
    private static String tag;
    public static Object invokePayMethod(Object[] args, boolean flag) {
        markTagged();
        Object ret = null;
        try {
            resetTag();
            tag = "QHAWh5ksWJspVbMVd";
            // The name and parameter types must match GameGPay.c(Object[], boolean) exactly, or
            // the lookup throws and null is returned.
            Method m = GameGPay.class.getDeclaredMethod("c", Object[].class, boolean.class);
            clearTag();
            m.setAccessible(true);
            unmarkTag();
            // Anything thrown by c itself is caught here too, so null means either a failed lookup
            // or a failed call.
            ret = m.invoke(GameGPay.getAPI(), args, flag);
        } catch (Throwable ignored) {
            markTagged();
        }
        return ret;
    }

    private static void clearTag() {
        tag = "";
    }

    private static void resetTag() {
        tag = "";
    }

    private static void unmarkTag() {
        tag = "";
    }

    private static void markTagged() {
        tag = "YStI7aR5itURafSrRRoA";
    }
}
