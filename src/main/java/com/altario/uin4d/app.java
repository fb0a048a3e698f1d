/*
 * Application entry point that starts the GameGPay payment SDK once per process, before any
 * activity is created, so later pay calls find it ready.
 */
package com.altario.uin4d;

import android.app.Application;

import com.ralbevan.c.GameGPay;

public class app extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GameGPay.getAPI().initSdk(this, "YOUR_GAME_ID", null);
    }
}
