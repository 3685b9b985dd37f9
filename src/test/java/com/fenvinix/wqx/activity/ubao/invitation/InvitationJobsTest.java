/*
 * Tests the invite-friends flow and the invitation records list against AppServer. The first test
 * has the user invite twelve friends, the last one without a name. It opens the invite screen from
 * the U宝 tab, shares through the dialog, and checks the sent intent's subject and its link
 * carrying the user's id. It then opens the records, which page 10 then 12 on a pull up. The
 * second test sends the list through the base class's failed pulls and checks that row 9 is
 * unchanged and the next page still arrives.
 */
package com.fenvinix.wqx.activity.ubao.invitation;

import android.content.Intent;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

import static com.fenvinix.wqx.activity.ubao.PullLists.rowText;
import static com.fenvinix.wqx.activity.ubao.PullLists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5, job 5: invite friends with a link carrying the user's id, and the invitation records. */
public class InvitationJobsTest extends AppTestBase {

    @Test
    public void inviteSharesTheLinkWithTheUsersIdAndTheRecordsPageWithPullUp() throws Exception {
        AppServer.User user = loggedIn("13800000057");
        for (int i = 0; i < 11; i++) {
            // The friends' phones run from 13900000110 to 13900000120.
            server.invite(user, server.addUser("139000001" + (10 + i), "123456"));
        }
        AppServer.User last = server.addUser("13900000200", "123456");
        // A friend without a name lets the row show the masked phone instead.
        last.name = null;
        server.invite(user, last);

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ubao_invite_friends_layout);
        InvitationFActivity invite = follow(InvitationFActivity.class);
        click(invite, R.id.act_invitation_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wx_f).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(user.name + "喊你抢红包了", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared link carries the inviter's id as Icode, followed by a t parameter.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("?Icode=" + user.id + "&t="));

        invite.findViewById(R.id.title_right).performClick();
        InvitationListActivity records = follow(InvitationListActivity.class);
        PullToRefreshListView pull = records.findViewById(R.id.act_invitation_listview);
        waitUntil("the first page", () -> rows(pull) == 10);
        // The newest invitation comes first, and a nameless friend shows the first three and last
        // four digits: 13900000200 becomes "139****0200".
        assertEquals("139****0200", rowText(pull, 0, R.id.item_invitation_name));
        assertEquals("已注册", rowText(pull, 0, R.id.item_invitation_state));
        assertEquals("5.00", rowText(pull, 0, R.id.item_invitation_money));
        pull(pull, false);
        waitUntil("the second page", () -> rows(pull) == 12);
        // Row 11 is the first invitation made, so the list runs newest first and the second page
        // holds the oldest two.
        assertEquals(server.userById(server.invitations.get(0).friendId).name, rowText(pull, 11, R.id.item_invitation_name));
    }

    @Test
    public void failedPullsStopTheIndicatorKeepTheRowsAndSkipNoPage() throws Exception {
        AppServer.User user = loggedIn("13800000059");
        for (int i = 0; i < 11; i++) {
            server.invite(user, server.addUser("139000001" + (10 + i), "123456"));
        }
        PullToRefreshListView pull = launch(InvitationListActivity.class).findViewById(R.id.act_invitation_listview);
        waitUntil("the first page", () -> rows(pull) == 10);
        String last = rowText(pull, 9, R.id.item_invitation_name);
        // After the failed pulls, row 9 must still hold the same friend, so no rows were lost or
        // replaced.
        failedPulls(pull, true, false);
        assertEquals(last, rowText(pull, 9, R.id.item_invitation_name));
        pull(pull, false);
        // The next good pull still fetches page two, here the single remaining invitation, so the
        // failures skipped no page.
        waitUntil("the second page", () -> rows(pull) == 11);
    }
}
