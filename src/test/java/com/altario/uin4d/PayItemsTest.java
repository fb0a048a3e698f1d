/*
 * Checks catalogue queries through GameGPay. The list arrives in catalogue order after the main
 * looper runs. A list asked for before the SDK starts is retried and then answered with an empty
 * list, between 56 and 58 seconds of looper time later. A lookup returns a verified item for a
 * known id and null for an unknown one.
 */
package com.altario.uin4d;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.GamePayItem;
import com.ralbevan.c.GameGPay;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PayItemsTest extends HostTest {
    /**
     * Both recorders append to this one list, so answers.get(i) follows the order in which the
     * callbacks ran.
     */
    private final List<Object> answers = new ArrayList<Object>();
    private final GamePayApi.ListPayItemsCallback listRecorder = new GamePayApi.ListPayItemsCallback() {
        @Override
        public void onResult(List<GamePayItem> payItems) {
            answers.add(payItems);
        }
    };
    private final GamePayApi.GetPayItemCallback itemRecorder = new GamePayApi.GetPayItemCallback() {
        @Override
        public void onResult(GamePayItem payItem) {
            answers.add(payItem);
        }
    };

    @Test
    public void listGivesTheCataloguesItemsInOrder() {
        GameGPay.getAPI().listPayItems(listRecorder);
        idle();
        List<?> items = (List<?>) answers.get(0);
        assertEquals(10, items.size());
        assertEquals("F99FB32E", ((GamePayItem) items.get(0)).getId());
        assertEquals("2.00", ((GamePayItem) items.get(0)).getPrice());
        assertEquals("6B744CF4", ((GamePayItem) items.get(9)).getId());
    }

    @Test
    public void listBeforeTheStartIsRetriedThenAnsweredEmpty() throws Exception {
        forgetSdk();
        GameGPay.getAPI().listPayItems(listRecorder);
        // Nothing has answered after 56 seconds of main-looper time. The next two seconds bring
        // the empty-list reply, which pins the retry period between the two marks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(56));
        assertTrue(answers.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(List.of()), answers);
    }

    @Test
    public void itemGivesAKnownIdAndNullForAnUnknownOne() {
        GameGPay.getAPI().getPayItem("B58E1999", itemRecorder);
        GameGPay.getAPI().getPayItem("00000000", itemRecorder);
        idle();
        GamePayItem item = (GamePayItem) answers.get(0);
        assertEquals("B58E1999", item.getId());
        assertEquals("6.00", item.getPrice());
        assertTrue(item.verify());
        // The shadow finds no catalogue entry for the unknown id and sends a null item, which
        // reaches the callback as null.
        assertNull(answers.get(1));
    }
}
