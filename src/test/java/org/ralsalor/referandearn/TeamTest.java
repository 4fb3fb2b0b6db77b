/*
 * Drives the team screen through MainActivity. Level 1 comes from the MockWebServer, deeper levels
 * open by tapping a row, and failures end in toasts. Answers are handled off the test thread, so
 * each check first waits for team_list to hold the expected row count.
 */
package org.ralsalor.referandearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarRecord;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.ralsalor.referandearn.fragments.TeamFragment;
import org.ralsalor.referandearn.model.Team;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeamTest extends AppHarness {
    /**
     * Three members: 9000000011 and 9000000012 were referred by the signed-in user, and 9000000021
     * by 9000000011. So level 1 has two rows, and level 2 under 9000000011 has one.
     */
    private static final String TEAM = "{\"success\":\"1\",\"team\":["
            + "{\"mobile\":\"9000000011\",\"referral\":\"" + MOBILE + "\"},"
            + "{\"mobile\":\"9000000012\",\"referral\":\"" + MOBILE + "\"},"
            + "{\"mobile\":\"9000000021\",\"referral\":\"9000000011\"}]}";

    private RecyclerView list() {
        return activity.findViewById(R.id.team_list);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String rowText(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    private void awaitRows(int rows) throws InterruptedException {
        // The list and its adapter are null-checked because they may not exist yet while the
        // transaction or the answer is pending.
        await(() -> list() != null && list().getAdapter() != null && list().getChildCount() == rows);
    }

    @Test
    public void levelOneListsDirectReferralsAndTapOpensNextLevel() throws Exception {
        // The team answer is queued twice, since MockWebServer hands out queued answers one per
        // request, in order.
        answer(TEAM);
        answer(TEAM);
        activity.findViewById(R.id.team_button).performClick();
        awaitRows(2);
        assertEquals("mobile=" + MOBILE, server.takeRequest().getBody().readUtf8());
        assertEquals("Your level 1 Referrals", text(R.id.level_text));
        assertEquals("9000000012", rowText(1, R.id.team_phone));
        assertEquals("Click to see next level referrals", rowText(1, R.id.team_desc));
        // All three members are stored as Team rows, not just the two shown at level 1.
        assertEquals(3, SugarRecord.count(Team.class));

        // Row 0 is 9000000011, so tapping it opens level 2 listing the members it referred.
        list().getChildAt(0).performClick();
        awaitRows(1);
        assertEquals("Level 2 Referrals from 9000000011", text(R.id.level_text));
        assertEquals("9000000021", rowText(0, R.id.team_phone));

        activity.onBackPressed();
        awaitRows(2);
        assertEquals("Your level 1 Referrals", text(R.id.level_text));
    }

    @Test
    public void levelSevenRowsHideDescriptionAndLeadNowhere() throws Exception {
        // These rows are seeded straight into the database, with no answer queued. Only the two
        // referred by 9000000061 should show, because 9000000081 is one level deeper.
        new Team("9000000071", "9000000061", "Click to see next level referrals").save();
        new Team("9000000072", "9000000061", "Click to see next level referrals").save();
        new Team("9000000081", "9000000071", "Click to see next level referrals").save();
        activity.showFragment(TeamFragment.newInstance("7", "9000000061"));
        awaitRows(2);
        assertEquals("Level 7 Referrals from 9000000061", text(R.id.level_text));
        // At level 7 the description is hidden, and the divider shows under every row but the
        // last.
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.team_desc).getVisibility());
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.team_divider).getVisibility());
        assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.team_divider).getVisibility());

        Fragment levelSeven = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        list().getChildAt(0).performClick();
        // Idling runs any transaction the tap might have queued before the container is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(levelSeven, activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
    }

    @Test
    public void refusalShowsServerMessageAndOtherAnswerOrNoServerShowsFailure() throws Exception {
        answer("{\"success\":\"0\",\"message\":\"No referrals found\"}");
        activity.findViewById(R.id.team_button).performClick();
        await(() -> "No referrals found".equals(ShadowToast.getTextOfLatestToast()));

        answer("<html>Bad gateway</html>");
        // Back pops the previous TeamFragment first, so the next click adds a fresh one that sends
        // a new request.
        activity.onBackPressed();
        activity.findViewById(R.id.team_button).performClick();
        await(() -> "Unexpected answer from the server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server shut down the request gets no answer, so the toast shows the failure's
        // text instead of a server message.
        server.shutdown();
        activity.onBackPressed();
        activity.findViewById(R.id.team_button).performClick();
        await(() -> "SSL handshake timed out".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeTheAnswerStillStoresTheTeam() throws Exception {
        // The 200 ms body delay lets Back remove the fragment before the answer arrives. The three
        // rows must still be saved, and no OkHttp thread may die.
        server.enqueue(new MockResponse().setBody(TEAM).setBodyDelay(200, TimeUnit.MILLISECONDS));
        activity.findViewById(R.id.team_button).performClick();
        activity.onBackPressed();
        await(() -> SugarRecord.count(Team.class) == 3);
        awaitCallsEnded();
    }
}
