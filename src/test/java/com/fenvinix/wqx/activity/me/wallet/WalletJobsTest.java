/*
 * Tests the wallet screen against the in-process AppServer, putting the data on the server before
 * the screen opens. The first test gives a user three balances and twelve history entries, then
 * opens the wallet from the Me tab. It checks the formatted balances, a first page of ten rows, a
 * second pull reaching twelve, the end-of-data toast, a refresh back to one page, and the back
 * button. The second test launches the wallet directly and passes its list to the base class's
 * failed-pull check.
 */
package com.fenvinix.wqx.activity.me.wallet;

import android.view.View;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.me.MeListsTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 8, job 4: the wallet. */
public class WalletJobsTest extends MeListsTestBase {

    @Test
    public void walletShowsTheBalancesAndPagedHistoryAndGoesBackAndItsDetailOpens() throws Exception {
        AppServer.User user = loggedIn("13800000087");
        // Whole and fractional amounts both come out with two decimals: 12.5 shows as "12.50" and
        // 40 as "40.00".
        user.usable = 12.5;
        user.waiting = 3.25;
        user.income = 40;
        long now = server.now();
        // Twelve entries make a full first page of ten plus a second page of two.
        for (int i = 0; i < 12; i++) {
            AppServer.WalletEntry entry = new AppServer.WalletEntry();
            entry.userId = user.id;
            entry.explain = "摇一摇红包" + i;
            // Because 10 + i runs from 10 to 21, every amount has two decimals, from "+1.10" to
            // "+1.21".
            entry.money = "+1." + (10 + i);
            // Entry i is i minutes older than now, so i = 11 is the earliest.
            entry.createdAt = now - i * 60_000L;
            server.walletHistory.add(entry);
        }
        WalletActivity screen = fromMeTab(R.id.me_item_04, WalletActivity.class);
        waitUntil("the balances", () -> "12.50".equals(text(screen, R.id.user_wallet_money)));
        assertEquals("3.25", text(screen, R.id.user_wallet_waitmoney));
        assertEquals("40.00", text(screen, R.id.income_money));
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.wallet_listview);
        waitUntil("page 1", () -> rows(list).size() == 10);
        // Row 0 is the entry with i = 11: text "摇一摇红包11", money "+1.21" (10 + 11) and the time
        // eleven minutes back.
        View row = rows(list).get(0);
        assertEquals("摇一摇红包11", text(row, R.id.wallet_detail_text));
        assertEquals("+1.21", text(row, R.id.wallet_money));
        assertEquals(date(now - 11 * 60_000L), text(row, R.id.wallet_time));

        // A pull with false adds the next page to the list: 10 rows plus the last 2 gives 12.
        pull(list, false);
        waitUntil("page 2", () -> rows(list).size() == 12);
        // A third pull finds no rows left, and the screen says so with a toast.
        pull(list, false);
        waitUntil("the end", () -> "无更多数据".equals(lastToast()));
        // A pull with true reloads from the start, so the list holds only the first page of 10
        // again.
        pull(list, true);
        waitUntil("page 1 again", () -> rows(list).size() == 10);

        click(screen, R.id.title_back);
        assertTrue(screen.isFinishing());

        // WalletDetailActivity, which nothing starts, opens when started.
        WalletDetailActivity detail = launch(WalletDetailActivity.class);
        assertEquals("我的钱包", text(detail, R.id.title_content));
        assertEquals("0.00", text(detail, R.id.user_wallet_money));
    }

    @Test
    public void failedPullsEndTheIndicatorAndLoseNoPage() throws Exception {
        AppServer.User user = loggedIn("13800000181");
        for (int i = 0; i < 12; i++) {
            AppServer.WalletEntry entry = new AppServer.WalletEntry();
            entry.userId = user.id;
            entry.money = "+1.00";
            server.walletHistory.add(entry);
        }
        // Opening the screen directly skips the Me tab; this test only needs the list.
        WalletActivity screen = launch(WalletActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.wallet_listview);
        failedPullsLoseNoPage(list);
    }
}
