/*
 * Saves and reads string values in the app's default SharedPreferences, using the activity passed
 * to the constructor as the context. load returns an empty string for a key that was never saved.
 */
package com.altario.uin4d;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class midat {

    private Activity act;

    public midat(Activity ac) {
        this.act = ac;
    }

    public void save(String key, String name) {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(key, name);
        // commit writes synchronously, so a load right after save sees the new value.
        mEditor.commit();
    }

    public String load(String key) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
        return mSharedPreferences.getString(key, "");
    }
}
