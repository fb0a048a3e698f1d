/*
 * Payment entry points: start with an Application and game id, list catalogue items, fetch one by
 * id, or pay from an Activity, each answering through its nested callback. PayCallbackEx adds
 * hooks for the moment payment begins and for its transaction id.
 */
package com.ralbevan.a;

import android.app.Activity;
import android.app.Application;

import java.util.List;

@Api
public interface GamePayApi {
    void initSdk(Application application, String gameId, InitSdkCallback callback);

    void listPayItems(ListPayItemsCallback callback);

    void getPayItem(String itemId, GetPayItemCallback callback);

    void pay(Activity activity, String itemId, PayCallback callback);

    interface PayCallback {
        void onResult(int code, String message);
    }

    interface PayCallbackEx extends PayCallback {
        void onPaymentBegan();

        void onPaymentTRX(String trx);
    }

    interface ListPayItemsCallback {
        void onResult(List<GamePayItem> payItems);
    }

    interface GetPayItemCallback {
        void onResult(GamePayItem payItem);
    }
}
