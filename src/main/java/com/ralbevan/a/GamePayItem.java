/*
 * String map describing a purchasable item, whose id and price keys come from NativeBridge.voobm
 * with indices 29 and 30. Getters fall back to an empty string for absent keys, and verify accepts
 * an item only when its id is non-empty.
 */
package com.ralbevan.a;

import sdk.pay.internal.bridge.NativeBridge;

import java.util.HashMap;

/**
 * HashMap wrapper for pay item properties.
 */
@Api
public class GamePayItem extends HashMap<String, String> {
    /**
     * Returns defVal only when the key is absent or mapped to null.
     */
    private String lookupValue(String key, String defVal) {
        String val = get(key);
        if (val == null) {
            val = defVal;
        }
        return val;
    }

    /**
     * Seeds the id key with an empty string, which makes verify return false until a real id is
     * stored.
     */
    private void loadDefaults() {
        String idKey = NativeBridge.voobm(29);
        storeValue(idKey, "");
    }

    public String getId() {
        String key = NativeBridge.voobm(29);
        return lookupValue(key, "");
    }

    /**
     * Put is not thread safe
     */
    private void storeValue(String key, String value) {
        put(key, value);
    }

    public String getPrice() {
        String key = NativeBridge.voobm(30);
        return lookupValue(key, "");
    }

    public void setPrice() {
        String key = NativeBridge.voobm(30);
        storeValue(key, "");
    }

    /**
     * Example: an id of "" or a missing id gives false; any non-empty id gives true.
     */
    public boolean verify() {
        String id = getId();
        boolean valid;
        if (id != null && !"".equals(id)) {
            valid = true;
        } else {
            valid = false;
        }
        return valid;
    }
}
