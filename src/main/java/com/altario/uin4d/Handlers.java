/*
 * Holds one static boolean flag, is_bak, which starts out false.
 */
package com.altario.uin4d;

public class Handlers {
    public static boolean is_bak = false;
}
