/*
 * Invokes the private c method on the GameGPay singleton and returns its result, or null if the
 * lookup or the invocation throws.
 */
package sdk.pay.internal.reflect;

import com.ralbevan.c.GameGPay;

import java.lang.reflect.Method;

/**
 * Calls GameGPay's private method "c" by reflection.
 */
public class ReflectiveCaller {
    public static Object invokePayMethod(Object[] args, boolean flag) {
        Object ret = null;
        try {
            Method m = GameGPay.class.getDeclaredMethod("c", Object[].class, boolean.class);
            // Needed because c is private; without it invoke throws and the method returns null.
            m.setAccessible(true);
            ret = m.invoke(GameGPay.getAPI(), args, flag);
        } catch (Throwable ignored) {
        }
        return ret;
    }
}
