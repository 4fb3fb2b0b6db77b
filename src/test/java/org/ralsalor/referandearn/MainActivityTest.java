/*
 * Checks that both buttons put the right fragment into main_container and that Back empties it
 * again, with answers served by the harness's MockWebServer.
 */
package org.ralsalor.referandearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.ralsalor.referandearn.fragments.TeamFragment;
import org.ralsalor.referandearn.fragments.WalletFragment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHarness {

    /**
     * Committed transactions run later on the main looper, so the looper is idled before the
     * container is looked up.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void teamAndWalletOpenInMainContainerAndBackReturns() throws Exception {
        // Answers are served in queue order, so the team request gets the first one and the wallet
        // request the second.
        answer("{\"success\":\"0\",\"message\":\"No referrals found\"}");
        answer("{\"success\":\"0\",\"message\":\"No withdrawals yet\"}");
        assertNull(shown());

        activity.findViewById(R.id.team_button).performClick();
        Fragment team = shown();
        assertTrue(team instanceof TeamFragment);
        assertEquals("1", team.getArguments().getString("level"));
        assertEquals(MOBILE, team.getArguments().getString("referral"));
        // Waiting for the toast makes sure the team answer is handled before Back removes the
        // fragment.
        await(() -> "No referrals found".equals(ShadowToast.getTextOfLatestToast()));

        activity.onBackPressed();
        assertNull(shown());

        activity.findViewById(R.id.wallet_button).performClick();
        assertTrue(shown() instanceof WalletFragment);
        await(() -> "No withdrawals yet".equals(ShadowToast.getTextOfLatestToast()));
    }
}
