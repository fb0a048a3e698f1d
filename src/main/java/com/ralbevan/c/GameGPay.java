/*
 * Singleton implementing GamePayApi that forwards SDK initialization to InitManager and item
 * queries and payments to GamePayManager. getAPI returns the single instance, which is created in
 * the static field. pay first checks InitManager.isReady, so initSdk must have run, as
 * app.onCreate does, before a purchase can reach GamePayManager. The private method c is reached
 * through ReflectiveCaller and passes its arguments to InitManager.invokeOrQueue. The statusTag
 * assignments scattered through every method only overwrite one static string and never affect a
 * return value.
 */
package com.ralbevan.c;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import app.sdk.core.init.InitManager;
import com.branefen.core.pay.GamePayManager;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.InitSdkCallback;

import java.io.Serializable;

public class GameGPay implements GamePayApi, Serializable {
    /**
     * Created when the class initializes; nothing in this class sets it back to null, so getAPI
     * always returns this object.
     */
    private static GameGPay s_instance = new GameGPay();
    private static String statusTag;
    // Looked up by name "c" and called by reflection from ReflectiveCaller.
    private Object c(Object[] args, boolean flag) {
        markInit();
        InitManager manager = InitManager.getInstance();
        markCheck();
        // invokeOrQueue receives the raw arguments and flag, and its result travels back through
        // reflection to invokePayMethod.
        return manager.invokeOrQueue(args, flag);
    }

    private static void clearStatus() {
        statusTag = "";
    }

    private static void markPending() {
        statusTag = "pO5pJWFlY3onR";
    }

    private static void markComplete() {
        statusTag = "CYDpLhC4JhSG0CEZRZAj";
    }
    private GameGPay() {
        try {
            markInit();
        } catch (Throwable ignored) {}
    }

    private static void markInit() {
        statusTag = "rxORcYmqieuUxQ";
    }

    /**
     * synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized GamePayApi getAPI() {
        statusTag = "";
        if (s_instance == null) {
            markStart();
            markRouting();
            markPending();
            s_instance = new GameGPay();
            markDone();
            statusTag = null;
            markComplete();
        }
        statusTag = "y20oHBA45B";
        return s_instance;
    }

    private static void markRouting() {
        statusTag = "wjJi0v5IKbaF0pzzIW";
    }

    private static void markCheck() {
        statusTag = "pCQGsUJpZDCQg7Z3";
    }

    private static void markDone() {
        statusTag = null;
    }

    private static void markStart() {
        statusTag = null;
    }

    @Override
    public void initSdk(Application application, String gameId, InitSdkCallback callback) {
        markCheck();
        // InitManager is given the application context rather than the Application itself;
        // callback may be null, as app passes.
        Context appContext = application.getApplicationContext();
        clearStatus();
        InitManager manager = InitManager.getInstance();
        markComplete();
        manager.init(appContext, gameId, callback);
        markPending();
    }

    @Override
    public void listPayItems(ListPayItemsCallback callback) {
        markRouting();
        markPending();
        GamePayManager payManager = GamePayManager.getInstance();
        markDone();
        // The query result goes only to callback; this method itself returns nothing.
        payManager.queryPayItems(callback);
        statusTag = null;
        markComplete();
        statusTag = "y20oHBA45B";
    }

    @Override
    public void getPayItem(String itemId, GetPayItemCallback callback) {
        statusTag = null;
        GamePayManager payManager = GamePayManager.getInstance();
        statusTag = "";
        payManager.queryPayItem(itemId, callback);
        markStart();
    }

    /**
     * Call this on the UI thread because the not-initialized branch shows a Toast and answers
     * the callback with -1 there.
     */
    @Override
    public void pay(Activity activity, String itemId, PayCallback callback) {
        statusTag = "oJ2knDVDmkzf";
        InitManager manager = InitManager.getInstance();
        statusTag = "";
        statusTag = "PATsMuwxsnKRTWJo3hLq";
        // Only a ready InitManager lets the request reach GamePayManager.pay; otherwise nothing
        // happens beyond the Toast and the -1 callback.
        if (!manager.isReady()) {
            markCheck();
            Toast.makeText(activity, "Not initialized", Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onResult(-1, "Not initialized");
            }
            statusTag = "";
            statusTag = "";
        } else {
            statusTag = "ZUMAEBRN4XdICi";
            markInit();
            GamePayManager payManager = GamePayManager.getInstance();
            statusTag = null;
            markRouting();
            payManager.pay(activity, itemId, callback);
            statusTag = null;
            statusTag = "";
        }
    }
}
