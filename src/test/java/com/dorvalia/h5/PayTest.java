package com.dorvalia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dorvalia.h5.browser.AppExtProxy;
import com.syvinia.api.Api;

import googlePlayBilling.IabHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import statistic.GOLogger;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppRun {
    /**
     * The order handed to showPayView. Its productId, transactionNumber, roleId and serverId are
     * the values checked later in the server's stored record.
     */
    private static final String PAY = "{\"serverId\":\"s1\",\"productId\":\"gem_120\",\"gamepoint\":\"120\","
            + "\"transactionNumber\":\"T-1\",\"roleId\":\"r1\",\"type\":\"google\"}";

    /**
     * showPayView posts the dialog, so the looper is idled before the latest dialog is read. The
     * message check makes sure every test starts from the payment prompt and not from some other
     * dialog.
     */
    private AlertDialog prompt() {
        AppExtProxy.showPayView(PAY, "");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("付款", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static JSONObject payResult() throws Exception {
        String script = calls("payCallback").get(0);
        // The +15 skips the 15 characters of "JSON.stringify(" and the -4 drops the four
        // characters that close the script after the object, leaving only the JSON literal. Only
        // the first payCallback is read.
        return new JSONObject(script.substring(script.indexOf("JSON.stringify(") + 15, script.length() - 4));
    }

    /**
     * The lock on server.seen guards the stream against requests being added while it runs. The
     * method returns the first request with that action, or null if none was made, which is what
     * the cancel test checks.
     */
    private Map<String, String> asked(String action) {
        synchronized (server.seen) {
            return server.seen.stream().filter(r -> action.equals(r.get("action"))).findFirst().orElse(null);
        }
    }

    @Test
    public void paidPurchaseIsRecordedAndReportedToTheGame() throws Exception {
        // A role is reported before paying. The two GOLogger events asserted below (codes 2, then
        // 3 with the product) are all that this report and the purchase log together.
        AppExtProxy.reportRoleInfo("{\"serverid\":\"s1\",\"roleid\":\"r1\",\"rolelevel\":3,\"type\":7}");
        // The billing stub will now report the purchase as paid, which leads on to the getTransNo
        // and finish requests.
        IabHelper.setPaid(true);
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The callback arrives only after the server round trips, so the test polls rather than
        // idling once.
        idleUntil(() -> !calls("payCallback").isEmpty());

        assertEquals(1, payResult().getInt("code"));
        assertEquals("T-1", asked("getTransNo").get("transactionNumber"));
        Map<String, String> finish = asked("finish");
        assertEquals("1", finish.get("status"));
        assertEquals(1, server.records.size());
        Map<String, String> record = server.records.get(0);
        // The finish request and the stored record share one platformOrderId, which ties the
        // finish to the order that was saved.
        assertEquals(finish.get("platformOrderId"), record.get("platformOrderId"));
        assertEquals("gem_120", record.get("productId"));
        assertEquals("T-1", record.get("transactionNumber"));
        assertEquals("r1", record.get("roleId"));
        assertEquals("s1", record.get("serverId"));
        List<List<Object>> events = GOLogger.getInstance().events;
        assertEquals(2, events.size());
        assertEquals(2, events.get(0).get(3));
        assertEquals(3, events.get(1).get(3));
        assertEquals("gem_120", events.get(1).get(4));
    }

    @Test
    public void unpaidPurchaseGivesTheFailureCodeAndCancelStartsNoBilling() throws Exception {
        // Cancelling the prompt must start nothing: there is no getTransNo request and no callback
        // to the game.
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(asked("getTransNo"));
        assertTrue(calls("payCallback").isEmpty());

        // This test never sets the paid flag, so billing ends with IABHELPER_USER_CANCELLED, and
        // there is no finish request and no record.
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !calls("payCallback").isEmpty());
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, payResult().getInt("code"));
        assertNull(asked("finish"));
        assertTrue(server.records.isEmpty());
        // A ProgressDialog was shown during billing, and by the end every shown dialog has been
        // dismissed.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertTrue(dialogs.stream().anyMatch(d -> d instanceof ProgressDialog));
        assertTrue(dialogs.stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void failedOrderCallIsSentAgainToTheServerFromTheReconnectBox() throws Exception {
        IabHelper.setPaid(true);
        server.failing = 1;
        AlertDialog prompt = prompt();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for a new AlertDialog, meaning any dialog other than the payment prompt.
        idleUntil(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("請重新連線或退出", ((TextView) box.findViewById(android.R.id.message)).getText().toString());
        assertTrue(calls("payCallback").isEmpty());

        // The positive button on the reconnect box sends the call again. The purchase then
        // completes once, giving code 1 and exactly one record.
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !calls("payCallback").isEmpty());
        assertEquals(1, payResult().getInt("code"));
        assertEquals(1, server.records.size());
    }

    @Test
    public void apiCallsFromTheMainThreadAnswerWithOrWithoutAScreenGiven() {
        List<String> got = new ArrayList<>();
        Api.CallBack callBack = new Api.CallBack() {
            public void onResponse(String rtn) {
            }

            public void onSuccess(String status, String msg, String transNo) {
                got.add(transNo);
            }

            public void onFail(String status, String msg) {
                got.add(status);
            }
        };
        // The same getTransNo request is sent twice: through call with true, then through debug
        // with false and a 15000 timeout.
        HashMap<String, String> order = new HashMap<>();
        order.put("action", "getTransNo");
        new Api().call(server.url(), order, callBack, true);
        idleUntil(() -> !got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        // The server's transaction numbers begin with "P". The toast shows the status and message
        // from the same answer.
        assertTrue(got.get(0).startsWith("P"));
        assertEquals("狀態:1  訊息:  成功", ShadowToast.getTextOfLatestToast());

        // If debug blocks the main thread for 5 s, the watchdog sets stuck and interrupts the test
        // thread. Otherwise the interrupt that follows debug wakes the watchdog out of its sleep
        // and it ends.
        AtomicBoolean stuck = new AtomicBoolean();
        Thread main = Thread.currentThread();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(5000);
                stuck.set(true);
                main.interrupt();
            } catch (InterruptedException e) {
                // the call returned in time
            }
        });
        watchdog.start();
        new Api().debug(server.url(), order, 15000, callBack, false);
        watchdog.interrupt();
        assertFalse(stuck.get());
        // The answer to debug still arrives later through the callback, as the second entry.
        idleUntil(() -> got.size() == 2);
        assertTrue(got.get(1).startsWith("P"));
    }
}
