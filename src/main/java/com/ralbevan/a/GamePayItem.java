package com.ralbevan.a;

import sdk.pay.internal.bridge.NativeBridge;

import java.util.HashMap;

/**
 * HashMap wrapper for pay item properties.
 */
@Api
public class GamePayItem extends HashMap<String, String> {
    private static long stateFlag;

    /**
     * Falls back to defVal both when the key is absent and when it is mapped to null, since
     * HashMap allows null values.
     */
    private String lookupValue(String key, String defVal) {
        stateFlag = 27;
        stateFlag = 48;
        String val = get(key);
        stateFlag = 17;
        if (val == null) {
            markFound();
            markMissing();
            markIdle();
            val = defVal;
        }
        return val;
    }

    private void loadDefaults() {
        markStart();
        // Index 29 is the same key getId reads, so verify returns false after this runs.
        String idKey = NativeBridge.voobm(29);
        markReady();
        markEmpty();
        stateFlag = -77;
        storeValue(idKey, "");
        stateFlag = 16;
    }

    public String getId() {
        stateFlag = 21;
        // Missing ids come back as "" rather than null because of the default passed below.
        String key = NativeBridge.voobm(29);
        markReady();
        markFound();
        markMissing();
        return lookupValue(key, "");
    }

    /**
     * Put is not thread safe
     */
    private void storeValue(String key, String value) {
        put(key, value);
    }

    public String getPrice() {
        markClear();
        String key = NativeBridge.voobm(30);
        stateFlag = 72;
        stateFlag = 34;
        markBusy();
        return lookupValue(key, "");
    }

    /**
     * Stores "" under the price key, so getPrice returns "" afterwards, the same as when no price
     * was set.
     */
    public void setPrice() {
        markBusy();
        markStart();
        String key = NativeBridge.voobm(30);
        markClear();
        markIdle();
        storeValue(key, "");
        stateFlag = -34;
    }

    /**
     * True only for a non-empty id. The null check is defensive because getId already maps a
     * missing id to "".
     */
    public boolean verify() {
        markEmpty();
        String id = getId();
        markStart();
        boolean valid;
        if (id != null && !"".equals(id)) {
            stateFlag = -77;
            valid = true;
        } else {
            markReady();
            markEmpty();
            valid = false;
        }
        return valid;
    }

    // State markers
    private static void markBusy() {
        stateFlag = -20;
    }

    private static void markFound() {
        stateFlag = 33;
    }

    private static void markEmpty() {
        stateFlag = -13;
    }

    private static void markStart() {
        stateFlag = -32;
    }

    private static void markClear() {
        stateFlag = 0;
    }

    private static void markMissing() {
        stateFlag = 32;
    }

    private static void markReady() {
        stateFlag = 59;
    }

    private static void markIdle() {
        stateFlag = -40;
    }
}
