/*
 * Drives the wallet screen. History comes from the MockWebServer and the balance from the stored
 * User row. Withdrawals post to the server and, when accepted, take 20 points from that row.
 * Helpers fill the payout number field and press withdraw, and the tests then check toasts, stored
 * points and request bodies.
 */
package org.ralsalor.referandearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarRecord;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.ralsalor.referandearn.model.User;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppHarness {

    /**
     * takeRequest blocks until the history request arrives and consumes it, so later takeRequest
     * calls see the withdrawal requests.
     */
    private void openWallet(String history) throws Exception {
        answer(history);
        activity.findViewById(R.id.wallet_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mobile=" + MOBILE, server.takeRequest().getBody().readUtf8());
    }

    private String rowText(int row, int id) {
        RecyclerView list = activity.findViewById(R.id.history_list);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Reads the points from the database on each call, so it sees whatever the wallet last saved.
     */
    private static String points() {
        return SugarRecord.listAll(User.class).get(0).getPoints();
    }

    private EditText withdraw(String number) {
        EditText paytm = activity.findViewById(R.id.paytm_number);
        paytm.setText(number);
        activity.findViewById(R.id.withdraw).performClick();
        return paytm;
    }

    @Test
    public void walletShowsPointsAndWithdrawalHistory() throws Exception {
        openWallet("{\"success\":\"1\",\"history\":["
                + "{\"date\":\"2026-12-01\",\"status\":\"Pending\",\"amount\":\"20\"},"
                + "{\"date\":\"2026-11-02\",\"status\":\"Paid\",\"amount\":\"40\"}]}");
        RecyclerView list = activity.findViewById(R.id.history_list);
        await(() -> list.getChildCount() == 2);
        // The balance is the 120 points the harness stored, not a value from the server.
        assertEquals("120", ((TextView) activity.findViewById(R.id.available_money)).getText().toString());
        // History rows keep the answer's order, so row 1 is the second entry.
        assertEquals("2026-11-02", rowText(1, R.id.withdraw_date));
        assertEquals("Paid", rowText(1, R.id.withdraw_status));
        assertEquals("40", rowText(1, R.id.withdraw_amount));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.withdraw_divider).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.withdraw_divider).getVisibility());
    }

    @Test
    public void withdrawNeedsPaytmNumberAndTwentyPoints() throws Exception {
        openWallet("{\"success\":\"0\",\"message\":\"No withdrawals yet\"}");
        await(() -> "No withdrawals yet".equals(ShadowToast.getTextOfLatestToast()));

        // A single space counts as empty because the field is trimmed before the check. The field
        // gets this error and no request is sent.
        assertEquals("Enter Paytm Number", withdraw(" ").getError().toString());
        User user = SugarRecord.listAll(User.class).get(0);
        user.setPoints("19");
        user.save();
        // At 19 points, below the 20 needed, the withdrawal stops locally. The toast shows, and
        // only the history request ever reaches the server.
        withdraw("9876543210");
        assertEquals("Mininum amount 20 will be required to withdraw.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void acceptedWithdrawalTakesTwentyPointsAndRefusedOrUnreadOneNone() throws Exception {
        openWallet("{\"success\":\"0\",\"message\":\"No withdrawals yet\"}");
        await(() -> "No withdrawals yet".equals(ShadowToast.getTextOfLatestToast()));
        answer("{\"success\":\"1\",\"message\":\"Withdrawal requested\"}");
        EditText paytm = withdraw("9876543210");
        // An accepted withdrawal of 20 turns the stored 120 into 100 and clears the number field.
        await(() -> "Withdrawal requested".equals(ShadowToast.getTextOfLatestToast()) && "100".equals(points()));
        assertEquals("mobile=" + MOBILE + "&amount=20&paytm_number=9876543210", server.takeRequest().getBody().readUtf8());
        assertEquals("", paytm.getText().toString());

        // A refusal keeps both the stored points and the typed number.
        answer("{\"success\":\"0\",\"message\":\"Not enough points\"}");
        withdraw("9876543210");
        await(() -> "Not enough points".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", points());
        assertEquals("9876543210", paytm.getText().toString());

        answer("<html>Bad gateway</html>");
        withdraw("9876543210");
        await(() -> "Unexpected answer from the server".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must be closed after an unreadable answer, and no points are taken.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("100", points());
    }

    @Test
    public void unreadHistoryShowsFailureAndLeavingBeforeHistoryDoesNotCrash() throws Exception {
        openWallet("<html>Bad gateway</html>");
        await(() -> "Unexpected answer from the server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.onBackPressed();
        // Back comes before the delayed history arrives, leaving the answer with no fragment to
        // fill. awaitCallsEnded fails if that kills an OkHttp thread.
        server.enqueue(new MockResponse().setBody("{\"success\":\"1\",\"history\":[]}")
                .setBodyDelay(200, TimeUnit.MILLISECONDS));
        activity.findViewById(R.id.wallet_button).performClick();
        activity.onBackPressed();
        awaitCallsEnded();
    }
}
