/*
 * Stand-in for the payment SDK's native billing core (library "rmwwkb"), which this host cannot
 * load: gives NativeBridge's native methods a body under Robolectric. voobm hands back an opaque
 * token made from the index; lqpps starts the core; ykbt answers pay (unpaid unless a test sets
 * otherwise), the item list from catalogue.json beside this file, and single items, by messages to
 * the Handler in its arguments.
 */
package sdk.pay.internal.bridge;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@Implements(NativeBridge.class)
public class ShadowNativeBridge {
    private static final int UNPAID = 1;

    private static int payResult = UNPAID;
    /** The key and notice Handler of the last start. */
    public static String gameKey;
    public static Handler coreHandler;

    /** For a test's own call only: the result code that the next pays answer with. */
    public static void setPayResult(int result) {
        payResult = result;
    }

    @Resetter
    public static void reset() {
        payResult = UNPAID;
        gameKey = null;
        coreHandler = null;
    }

    @Implementation
    protected static String voobm(int idx) {
        return "v" + idx;
    }

    @Implementation
    protected int lqpps(Object[] args) {
        String key = (String) args[1];
        if (key == null || key.isEmpty()) {
            return -1;
        }
        gameKey = key;
        coreHandler = (Handler) args[2];
        return 0;
    }

    @Implementation
    protected Object ykbt(Object[] args) throws Exception {
        switch ((Integer) args[0]) {
            case 200010: {
                Handler handler = (Handler) args[3];
                String trx = new JSONObject((String) args[2]).optString(voobm(23));
                Message.obtain(handler, 200011).sendToTarget();
                Message.obtain(handler, 200012, trx).sendToTarget();
                Message.obtain(handler, 200010, payResult, 0, null).sendToTarget();
                return payResult;
            }
            case 200030: {
                String list = new JSONObject().put(voobm(22), catalogueItems()).toString();
                Message.obtain((Handler) args[1], 200030, list).sendToTarget();
                return list;
            }
            case 200020: {
                String item = null;
                JSONArray items = catalogueItems();
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).getString(voobm(29)).equals(args[1])) {
                        item = items.getJSONObject(i).toString();
                    }
                }
                Message.obtain((Handler) args[2], 200020, item).sendToTarget();
                return item;
            }
            default:
                return null;
        }
    }

    /** The catalogue's entries as the core hands items out: id and price under their keys. */
    private static JSONArray catalogueItems() throws Exception {
        InputStream in = ShadowNativeBridge.class.getResourceAsStream("catalogue.json");
        try {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray items = new JSONArray();
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject entry = catalogue.getJSONObject(i);
                items.put(new JSONObject().put(voobm(29), entry.getString("id")).put(voobm(30), entry.getString("price")));
            }
            return items;
        } finally {
            in.close();
        }
    }
}
