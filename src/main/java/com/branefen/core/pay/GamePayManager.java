/*
 * Routes game payment and item-catalogue requests through the InitManager singleton. Each request
 * is an Object array whose first element is a numeric command code and whose last element is a
 * main-looper Handler. Replies come back as Messages on that Handler. The nested Handler.Callback
 * classes switch on msg.what, parse any JSON payload and pass the outcome to the caller's
 * GamePayApi callback, always by posting to the main thread. Payment is refused until InitManager
 * is ready and is throttled by the shared lastPayTimeMillis. Item queries instead wait for
 * readiness through RetryTask, which polls every 2 seconds for up to 30 attempts before reporting
 * an empty or null result.
 */
package com.branefen.core.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.sdk.core.init.InitManager;
import com.branefen.core.exception.ProxyException;
import sdk.pay.internal.bridge.NativeBridge;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.GamePayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 支付管理
public class GamePayManager {
    /**
     * Created eagerly, so the null check in getInstance only matters if this field is ever
     * cleared.
     */
    private static GamePayManager instance = new GamePayManager();

    /**
     * Time of the last accepted startPay call, shared by all callers; starting at zero lets the
     * first call through, since any current time is more than 10000 ms past it.
     */
    private long lastPayTimeMillis = 0;

    public static synchronized GamePayManager getInstance() {
        if (instance == null) {
            instance = new GamePayManager();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private GamePayManager(){}

    /**
     * Passes no extra game data, so buildPayParams starts from an empty JSON object holding only
     * the transaction value.
     */
    public void pay(Activity activity, String trx, GamePayApi.PayCallback callback) {
        startPay(activity, trx, null, callback);
    }

    /**
     * Synchronized so that the throttle check and the update of lastPayTimeMillis act as one step
     * for concurrent callers. Checks run in order: readiness (-2001), throttle (-1001), then the
     * invoke, whose exceptions are reported as -1.
     */
    public synchronized void startPay(final Activity activity, final String trx,
                                      final String gameExtData,
                                      final GamePayApi.PayCallback callback) {
        if (!InitManager.getInstance().isReady()) {
            deliverPayResult(callback, -2001, NativeBridge.voobm(21));
            return;
        }
        // 频率控制
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last accepted call at 100000 ms and now 105000 ms gives 5000 < 10000, so the
        // call is rejected; the stored time stays 100000, so rejected attempts do not extend the
        // window.
        if (currentTimeMillis - lastPayTimeMillis < 10000) { // 10秒内只允许拉起一次支付
            deliverPayResult(callback, -1001, NativeBridge.voobm(26));
            return;
        }
        // Stored before the invoke, so a call whose invoke throws still blocks further payments
        // for 10 seconds.
        lastPayTimeMillis = currentTimeMillis;

        String payParams = buildPayParams(trx, gameExtData);
        try {
            // Command 200010 carries the activity, the JSON parameters and a Handler on the main
            // looper, so PayCallbackHandler receives every reply on the UI thread.
            InitManager.getInstance().invoke(new Object[]{
                        200010,
                        activity,
                        payParams,
                        new Handler(Looper.getMainLooper(), new PayCallbackHandler(callback))});
        } catch (Throwable ex) {
            deliverPayResult(callback, -1, NativeBridge.voobm(25));
        }
    }

    /**
     * Merges trx into the caller's JSON: data such as {"a":1} keeps its keys and gains the trx
     * entry, while null, empty or unparseable data yields an object holding only trx. A same-named
     * key already in gameExtData is overwritten.
     */
    private String buildPayParams(String trx, String gameExtData) {
        JSONObject jObj = null;
        try {
            if (gameExtData != null && !"".equals(gameExtData)) {
                jObj = new JSONObject(gameExtData);
            }
        } catch (Throwable throwable) {
        }
        if (jObj == null) {
            jObj = new JSONObject();
        }
        try {
            jObj.put(NativeBridge.voobm(23), trx);
        } catch (Throwable throwable) {
        }
        return jObj.toString();
    }

    /**
     * Turns replies to one payment into calls on its PayCallback; codes 200006 to 200009 only show
     * a short toast using the Context carried in msg.obj.
     */
    private class PayCallbackHandler implements Handler.Callback {
        private GamePayApi.PayCallback payCallback;
        public PayCallbackHandler(GamePayApi.PayCallback payCallback) {
            this.payCallback = payCallback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            Context context = null;
            switch (msg.what) {
                case 200006:
                    context = (Context)msg.obj;
                    Toast.makeText(context, NativeBridge.voobm(27), Toast.LENGTH_SHORT).show();
                    break;

                case 200007:
                    context = (Context)msg.obj;
                    Toast.makeText(context, NativeBridge.voobm(19), Toast.LENGTH_SHORT).show();
                    break;

                case 200008:
                    context = (Context)msg.obj;
                    Toast.makeText(context, NativeBridge.voobm(27), Toast.LENGTH_SHORT).show();
                    break;

                case 200009:
                    context = (Context)msg.obj;
                    Toast.makeText(context, NativeBridge.voobm(19), Toast.LENGTH_SHORT).show();
                    break;

                // msg.arg1 holds the result code and msg.obj the text; a non-String obj fails the
                // cast, and a fixed text is sent instead.
                case 200010: // 支付结果
                    int resultCode = msg.arg1;
                    String resultInfo;
                    try {
                        resultInfo = (String)msg.obj;
                    } catch (Throwable ex) {
                        resultInfo = NativeBridge.voobm(28);
                    }
                    deliverPayResult(payCallback, resultCode, resultInfo);
                    break;

                // Only reaches callbacks that implement PayCallbackEx; a plain PayCallback never
                // hears of it.
                case 200011: // 支付开始
                    notifyPaymentBegan(payCallback);
                    break;

                case 200012: // 交易号回调，仅 PayCallbackEx 使用
                    String resultTrx = (String)msg.obj;
                    notifyTrxCallback(payCallback, resultTrx);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which for a plain
            // Handler adds nothing.
            return false;
        }
    }

    /**
     * Does nothing for null or a plain PayCallback, because instanceof is false in both cases.
     */
    private void notifyTrxCallback(GamePayApi.PayCallback callback, final String trx) {
        if (callback instanceof GamePayApi.PayCallbackEx) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 ((GamePayApi.PayCallbackEx) callback).onPaymentTRX(trx);
                             }
                         });
        }
    }

    private void notifyPaymentBegan(GamePayApi.PayCallback callback) {
        if (callback instanceof GamePayApi.PayCallbackEx) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((GamePayApi.PayCallbackEx)callback).onPaymentBegan();
                }
            });
        }
    }

    /**
     * A null callback drops the result. Otherwise onResult runs later on the main thread, even
     * when this is called from that thread, so callers never receive it synchronously.
     */
    private void deliverPayResult(GamePayApi.PayCallback callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 回调UI线程
                callback.onResult(code, message);
            }
        });
    }

    /**
     * run() executes on the calling thread: if InitManager is ready the request goes out at once,
     * otherwise retries are scheduled on the main looper.
     */
    public void queryPayItems(GamePayApi.ListPayItemsCallback callback) {
        new ListPayItemsTask(callback).run();
    }

    /**
     * The three list codes 200029, 200030 and 200031 are handled identically. A missing,
     * non-String or unparseable payload ends in a null list, which deliverListResult turns into an
     * empty one. Returning true marks the message handled.
     */
    private class ListResultHandler implements  Handler.Callback {
        GamePayApi.ListPayItemsCallback listCallback;

        public ListResultHandler(GamePayApi.ListPayItemsCallback callback) {
            listCallback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200029) {
                try {
                    String payItemListJson = null;
                    if (msg.obj != null && (msg.obj instanceof String)) {
                        payItemListJson = (String)msg.obj;
                    } else {
                        // Thrown only to reach the catch below, which reports an empty list.
                        throw new ProxyException(NativeBridge.voobm(24));
                    }
                    List<GamePayItem> payItemList = parseItemList(payItemListJson);
                    deliverListResult(listCallback, payItemList);
                } catch (Throwable e) {
                    deliverListResult(listCallback, null);
                }
                return true;
            }

            if (msg.what == 200030) {
                try {
                    String payItemListJson = null;
                    if (msg.obj != null && (msg.obj instanceof String)) {
                        payItemListJson = (String)msg.obj;
                    } else {
                        throw new ProxyException(NativeBridge.voobm(24));
                    }
                    List<GamePayItem> payItemList = parseItemList(payItemListJson);
                    deliverListResult(listCallback, payItemList);
                } catch (Throwable e) {
                    deliverListResult(listCallback, null);
                }
                return true;
            }

            if (msg.what == 200031) {
                try {
                    String payItemListJson = null;
                    if (msg.obj != null && (msg.obj instanceof String)) {
                        payItemListJson = (String)msg.obj;
                    } else {
                        throw new ProxyException(NativeBridge.voobm(24));
                    }
                    List<GamePayItem> payItemList = parseItemList(payItemListJson);
                    deliverListResult(listCallback, payItemList);
                } catch (Throwable e) {
                    deliverListResult(listCallback, null);
                }
                return true;
            }
            return false;
        }

    }

    /**
     * The null list is replaced inside the posted Runnable, so the callback always receives a
     * non-null list; an empty list can mean a failure or a catalogue with no items.
     */
    private void deliverListResult(GamePayApi.ListPayItemsCallback callback, final List<GamePayItem> payItemList) {
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<GamePayItem> payItemListTemp = payItemList;
                if (payItemListTemp == null) {
                    payItemListTemp = new ArrayList<GamePayItem>();
                }
                callback.onResult(payItemListTemp);
            }
        });
    }

    /**
     * Expects a top-level object holding an array under the key returned by
     * NativeBridge.voobm(22). Entries that are not objects are skipped, so an array holding one
     * object and one number yields a single item. Returns null if the outer object or the array
     * cannot be read.
     */
    private List<GamePayItem> parseItemList(String payItemListJson) {
        try {
            JSONObject returnObj = null;
            try {
                returnObj = new JSONObject(payItemListJson);
            } catch (Throwable throwable) {
                throw new ProxyException(NativeBridge.voobm(18) + throwable);
            }
            JSONArray goodsListArr = null;
            try {
                goodsListArr = returnObj.getJSONArray(NativeBridge.voobm(22));
            } catch (Throwable throwable) {
                throw new ProxyException(NativeBridge.voobm(20) + throwable);
            }
            List<GamePayItem> payItemList = new ArrayList<GamePayItem>();
            int itemCount = goodsListArr.length();
            for (int i=0; i<itemCount; i++) {
                try {
                    JSONObject itemObj = goodsListArr.getJSONObject(i);
                    GamePayItem payItem = parseItem(itemObj);
                    if (payItem != null) {
                        payItemList.add(payItem);
                    }
                } catch (Throwable throwable) {
                }
            }
            return payItemList;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Behaves like queryPayItems: it runs on the calling thread now, or retries on the main looper
     * until InitManager is ready.
     */
    public void queryPayItem(String itemID, GamePayApi.GetPayItemCallback callback) {
        new PayItemTask(itemID, callback).run();
    }

    /**
     * Codes 200019 and 200020 are handled identically. A missing or non-String payload, or JSON
     * that fails to parse, ends in a null item.
     */
    private class PayItemHandler implements Handler.Callback {
        GamePayApi.GetPayItemCallback itemCallback;
        public PayItemHandler(GamePayApi.GetPayItemCallback callback) {
            itemCallback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200019) { // 商品查询结果回调
                if (msg.obj != null && msg.obj instanceof String) {
                    String itemJson = (String)msg.obj;
                    GamePayItem item = parseItemJson(itemJson);
                    deliverItemResult(itemCallback, item);
                } else {
                    deliverItemResult(itemCallback, null);
                }
                return true;
            }
            if (msg.what == 200020) { // 商品查询结果回调
                if (msg.obj != null && msg.obj instanceof String) {
                    String itemJson = (String)msg.obj;
                    GamePayItem item = parseItemJson(itemJson);
                    deliverItemResult(itemCallback, item);
                } else {
                    deliverItemResult(itemCallback, null);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Unlike the list path, a null item reaches the callback as null, so callers must check for
     * it.
     */
    private void deliverItemResult(GamePayApi.GetPayItemCallback callback, final GamePayItem item) {
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 回调UI线程
                callback.onResult(item);
            }
        });
    }

    /**
     * Returns null for text that is not a JSON object; otherwise every key is copied by parseItem.
     */
    private GamePayItem parseItemJson(String itemJson) {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(itemJson);
        } catch (Throwable throwable) {
            return null;
        }
        return parseItem(jObj);
    }

    /**
     * Sends command 200030 once InitManager is ready; if it never becomes ready, onFailure reports
     * an empty list.
     */
    private class ListPayItemsTask extends RetryTask {
        private GamePayApi.ListPayItemsCallback listCallback;

        public ListPayItemsTask(GamePayApi.ListPayItemsCallback callback) {
            listCallback = callback;
        }

        @Override
        protected void execute() {
            InitManager.getInstance().invoke(new Object[]{
                    200030,
                    new Handler(Looper.getMainLooper(), new ListResultHandler(listCallback))});
        }

        @Override
        protected void onFailure() {
            deliverListResult(listCallback, null);
        }
    }


    /**
     * Sends command 200020 with the item id once InitManager is ready; if it never becomes ready,
     * the callback gets null.
     */
    private class PayItemTask extends RetryTask {
        private String itemId;
        private GamePayApi.GetPayItemCallback itemCallback;

        public PayItemTask(String itemId, GamePayApi.GetPayItemCallback callback) {
            this.itemId = itemId;
            itemCallback = callback;
        }

        @Override
        protected void execute() {
            InitManager.getInstance().invoke(new Object[]{
                    200020,
                    itemId,
                    new Handler(Looper.getMainLooper(), new PayItemHandler(itemCallback))});
        }

        @Override
        protected void onFailure() {
            deliverItemResult(itemCallback, null);
        }
    }

    /**
     * Defers a request until InitManager is ready. The attempt counter belongs to the task
     * instance, so each query has its own budget of 30 checks.
     */
    private abstract class RetryTask implements Runnable {

        private static final long RETRY_DELAY_MS = 2000;
        private static final int MAX_ATTEMPTS = 30;

        private int attempts = 0;

        protected abstract void execute();
        protected abstract void onFailure();

        @Override
        public final void run() {
            // Trace: attempts 1 to 29 each reschedule 2000 ms later, and a 30th unready check
            // calls onFailure. The longest wait is therefore 29 × 2 s = 58 s after the first call.
            attempts++;
            if (!InitManager.getInstance().isReady()) {
                if (attempts >= MAX_ATTEMPTS) {
                    onFailure();
                    return;
                }
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Reposting this same object keeps the attempt count across retries; every retry
                // after the first runs on the main thread.
                mainHandler.postDelayed(this, RETRY_DELAY_MS);
                return;
            }
            // Runs once when ready; a reply that never arrives is not retried, and no callback
            // fires.
            execute();
        }
    }

    /**
     * Copies every key into a GamePayItem as text via optString, so a number such as 6 becomes "6"
     * and a nested object becomes its JSON text. A key whose copy throws is skipped. Null is
     * returned only if building or iterating fails.
     */
    private GamePayItem parseItem(JSONObject itemObj) {
        try {
            GamePayItem payItem = new GamePayItem();
            Iterator<String> iterator = itemObj.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String value = itemObj.optString(key);
                    payItem.put(key, value);
                } catch (Throwable ee) {
                }
            }
            return payItem;
        } catch (Throwable throwable) {
        }
        return null;
    }

}
