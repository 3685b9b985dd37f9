/*
 * Drives the driver-record list and its detail screen against the in-process AppServer. Each test
 * logs a user in, seeds server.drivers through park, opens DriverListActivity and waits for the
 * pull-to-refresh list to show what the server returns. Pages hold ten rows: a pull down reloads
 * page 1, and a pull up appends the next page until the end toast. The user field is read by park,
 * so every test sets it before seeding.
 */
package com.fenvinix.wqx.activity.me.driver;

import android.view.View;
import android.widget.ImageView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.me.MeListsTestBase;
import com.fenvinix.wqx.app.App;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;

/** Issue 8, job 1: the parking records and a record's detail. */
public class ParkingRecordJobsTest extends MeListsTestBase {
    /**
     * DAY is one day in ms. SPAN is the length of every closed record, 100,000,000 ms or 100,000
     * s, so each closed record in these tests shows the same fee, 15.855.
     */
    private static final long DAY = 24 * 3600_000L, SPAN = 100_000_000L; // closed: 100000 s
    private AppServer.User user;

    @Test
    public void recordsComeTenAPageWithSpanRunningFeeAndStatus() throws Exception {
        user = loggedIn("13800000081");
        // Whole seconds, so start times format to the same dates the rows show and the fee
        // arithmetic below counts whole seconds.
        long now = server.now() / 1000 * 1000;
        // Twelve records in all: eight old ones with stat 1, then one each of stat -1, stat 3 and
        // a closed stat 2, and an open stat 0 started 50,000 s (about 13.9 hours) ago. Newest
        // first, page 1 runs open, closed, stat 3, stat -1, then the stat 1 rows.
        for (int i = 0; i < 8; i++) {
            park(1, now - (20 - i) * DAY, true);
        }
        park(-1, now - 6 * DAY, true);
        park(3, now - 5 * DAY, false);
        AppServer.Driver closed = park(2, now - 3 * DAY, true);
        AppServer.Driver open = park(0, now - 50_000_000L, false);

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ubao_title_right_tv);
        nextStarted(DriverListActivity.class);
        DriverListActivity screen = fromMeTab(R.id.me_item_01, DriverListActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.act_driver_list);
        // Ten rows out of twelve shows the page size.
        waitUntil("page 1", () -> rows(list).size() == 10);

        List<View> page = rows(list);
        // The labels in newest-first order, so stat 0 reads 停车中, 2 reads 审核中, 3 reads 未完成, -1
        // reads 未通过 and 1 reads 审核通过.
        String[] states = {"停车中", "审核中", "未完成", "未通过", "审核通过"};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], text(page.get(i), R.id.item_list_right_state));
        }
        assertEquals(date(open.st), text(page.get(0), R.id.item_list_time));
        float fee = fee(page.get(0));
        // An open record's fee runs on the app clock: whole seconds since st, times App.MONEY_S.
        assertEquals((app.getTime() - open.st) / 1000 * App.MONEY_S, fee, 0.001);
        // A closed row shows both ends joined by 至, while the open row above shows only its start.
        assertEquals(date(closed.st) + " 至 " + date(closed.et), text(page.get(1), R.id.item_list_time));
        assertEquals("15.855", text(page.get(1), R.id.item_list_content_money));
        // Row 2 is the stat 3 record, which has no end, and it shows 0.0 rather than a running
        // fee.
        assertEquals("0.0", text(page.get(2), R.id.item_list_content_money));

        // An hour later a pull down shows page 1 again, the open record's fee grown by an hour's worth.
        server.timeShift = 3600_000L;
        pull(list, true);
        // The wait also needs app.getTime to have caught up with the shifted server clock, so the
        // fee read next is an hour later.
        waitUntil("page 1 an hour later", () -> app.getTime() >= now + 3600_000L && rows(list).size() == 10);
        assertEquals(3600 * App.MONEY_S, fee(rows(list).get(0)) - fee, 0.005);

        // A pull up appends page 2, the two remaining records, to make 12. A further pull up finds
        // nothing, only toasts, and leaves the 12 rows.
        pull(list, false);
        waitUntil("page 2", () -> rows(list).size() == 12);
        pull(list, false);
        waitUntil("the end", () -> "无更多数据".equals(lastToast()));
        assertEquals(12, rows(list).size());

        // The open record's detail shows the running fee the list shows.
        tap(list.getRefreshableView(), 0);
        // Position 0 of the inner list is the open record, and its detail screen must show the
        // same running-fee text.
        assertEquals(text(rows(list).get(0), R.id.item_list_content_money), text(follow(DriverDetailAct.class), R.id.act_driver_detail_money));
    }

    @Test
    public void emptyListShowsItsPlaceholderUntilARecordArrives() throws Exception {
        user = loggedIn("13800000082");
        DriverListActivity screen = launch(DriverListActivity.class);
        View placeholder = screen.findViewById(R.id.act_driver_null_layout);
        waitUntil("the placeholder", () -> placeholder.getVisibility() == View.VISIBLE);

        // The list started empty, so the placeholder showed. A record added afterwards appears
        // only on a pull down, which also hides the placeholder.
        park(2, server.now() - 3 * DAY, true);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.act_driver_list);
        pull(list, true);
        waitUntil("the record", () -> rows(list).size() == 1);
        assertEquals(View.GONE, placeholder.getVisibility());
    }

    @Test
    public void tapOpensTheDetailWithFeeTimesAndBothPhotos() throws Exception {
        user = loggedIn("13800000083");
        // Same closed span as above, so the detail fee is 15.855 too. The two photos get different
        // widths, 37 and 41, so each ImageView can be matched to its own picture.
        AppServer.Driver record = park(2, server.now() / 1000 * 1000 - 3 * DAY, true);
        record.spic = picture("upload/bill/stop.png", 37, 23);
        record.epic = picture("upload/bill/run.png", 41, 29);
        DriverListActivity screen = launch(DriverListActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.act_driver_list);
        waitUntil("the record", () -> rows(list).size() == 1);

        tap(list.getRefreshableView(), 0);
        DriverDetailAct detail = follow(DriverDetailAct.class);
        assertEquals("15.855", text(detail, R.id.act_driver_detail_money));
        assertEquals(date(record.st), text(detail, R.id.stop_time));
        assertEquals(date(record.et), text(detail, R.id.recover_time));
        ImageView stop = (ImageView) detail.findViewById(R.id.act_driver_detail_stop_image);
        ImageView run = (ImageView) detail.findViewById(R.id.act_driver_detail_run_image);
        waitWithClock("both photos", () -> shownWidth(stop) == 37 && shownWidth(run) == 41);
    }

    @Test
    public void failedPullsEndTheIndicatorAndKeepTheRowsAndPages() throws Exception {
        user = loggedIn("13800000184");
        for (int i = 0; i < 12; i++) {
            park(2, server.now() - DAY, true);
        }
        DriverListActivity screen = launch(DriverListActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.act_driver_list);
        waitUntil("page 1", () -> rows(list).size() == 10);
        // With 12 records, page 1 is 10 rows. After the shared failed pulls up, a real pull up
        // must still fetch page 2, neither skipping nor repeating it.
        failedPulls(list, false);
        pull(list, false);
        waitUntil("page 2", () -> rows(list).size() == 12);

        // After failed pulls down the 12 rows stay, and the next pull up reaches the end toast.
        failedPulls(list, true);
        assertEquals(12, rows(list).size());
        pull(list, false);
        waitUntil("the end", () -> "无更多数据".equals(lastToast()));
        assertEquals(12, rows(list).size());
    }

    /** A record of the user as driver/startStop (and endStop, when closed) leave it. */
    private AppServer.Driver park(int stat, long st, boolean closed) {
        // Ids follow insertion order from 1. When closed is false, et is left null, as for the
        // open and stat 3 records above. user must already be set, since its id is read.
        AppServer.Driver d = new AppServer.Driver();
        d.id = server.drivers.size() + 1;
        d.userId = user.id;
        d.stat = stat;
        d.st = st;
        d.et = closed ? st + SPAN : null;
        server.drivers.add(d);
        return d;
    }

    /**
     * Parses a row's money text; Float.parseFloat throws NumberFormatException if the row shows
     * anything other than a number.
     */
    private static float fee(View row) {
        return Float.parseFloat(text(row, R.id.item_list_content_money));
    }
}
