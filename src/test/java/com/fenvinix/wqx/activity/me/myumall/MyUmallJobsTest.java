/*
 * Covers the list of goods bought in the mall. Seeded purchases load ten per page, and the next
 * page comes when the screen's scrollListener reports idle with the last row visible. The detail
 * of an unreviewed purchase cancels it on the server. The detail is launched by hand from the
 * intent the list started for result, and its result is fed back to the list, which then reloads
 * page 1.
 */
package com.fenvinix.wqx.activity.me.myumall;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.me.MeListsTestBase;
import com.fenvinix.wqx.activity.view.waterlistview.WaterDropListView;

import org.junit.Test;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 6: the goods bought in the mall and cancelling an unreviewed one. */
public class MyUmallJobsTest extends MeListsTestBase {

    @Test
    public void boughtGoodsPageAndAnUnreviewedOneIsCancelledFromItsDetail() throws Exception {
        AppServer.User user = loggedIn("13800000088");
        long now = server.now();
        // Purchases 500 to 511 link to orders 400 to 411 and to goods 1 + i % 6. Only purchase 511
        // (i = 11) is unreviewed, with status -1. createdAt steps back one minute per i, so 511 is
        // the oldest.
        for (int i = 0; i < 12; i++) {
            AppServer.Order order = new AppServer.Order();
            order.id = 400 + i;
            server.orders.add(order);
            AppServer.Purchase bought = new AppServer.Purchase();
            bought.id = 500 + i;
            bought.userId = user.id;
            bought.goodsId = 1 + i % 6;
            bought.orderId = order.id;
            bought.status = i == 11 ? -1 : 1;
            bought.createdAt = now - i * 60_000L;
            server.purchases.add(bought);
        }
        MyUmallListAct screen = launch(MyUmallListAct.class);
        WaterDropListView list = (WaterDropListView) screen.findViewById(R.id.act_driver_list);
        waitUntil("page 1", () -> rows(list).size() == 10);
        // Row 0 is the oldest purchase, so the list is not ordered by createdAt, and its date is
        // now minus 11 minutes.
        View row = rows(list).get(0); // purchase 511 of goods 6
        AppServer.Goods goods = server.goods(6);
        assertEquals(date(now - 11 * 60_000L), text(row, R.id.item_list_time));
        assertEquals(goods.price, text(row, R.id.item_list_content_money));
        assertEquals(goods.title, text(row, R.id.item_list_content_money_right));
        // Status -1 reads 未审核 and status 1 reads 已生效.
        assertEquals("未审核", text(row, R.id.item_list_right_state));
        assertEquals("已生效", text(rows(list).get(1), R.id.item_list_right_state));

        // Scrolled to the last row, the next page comes.
        list.setSelection(list.getCount() - 1);
        waitWithClock("the last row in view", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("page 2", () -> rows(list).size() == 12);

        tap(list, 0);
        // The detail was started for result. Launching it from that intent lets the test pass its
        // result back later.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        MyUmallDetail detail = launch(intent);
        assertEquals("¥" + goods.price, text(detail, R.id.act_my_umall_details_money));
        waitUntil("the detail text", () -> goods.detail.equals(text(detail, R.id.act_my_umall_details_content_01)));
        // The cancel button shows for this unreviewed purchase. Clicking it sets status -2 on the
        // server and finishes the detail.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_my_umall_details_btn).getVisibility());
        click(detail, R.id.act_my_umall_details_btn);
        waitUntil("the cancel", detail::isFinishing);
        assertEquals(-2, server.purchases.get(11).status);

        // Handing the detail's result code and intent back to the list makes it reload to a single
        // page, with row 0 now reading 已经取消兑换.
        shadowOf(screen).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitUntil("page 1 again", () -> rows(list).size() == 10
                && "已经取消兑换".equals(text(rows(list).get(0), R.id.item_list_right_state)));
    }

    @Test
    public void aFailedOrRepeatedLoadMoreSkipsNoPage() throws Exception {
        AppServer.User user = loggedIn("13800000089");
        // 25 purchases make pages of 10, 10 and 5.
        for (int i = 0; i < 25; i++) {
            AppServer.Purchase bought = new AppServer.Purchase();
            bought.id = 600 + i;
            bought.userId = user.id;
            bought.goodsId = 1;
            server.purchases.add(bought);
        }
        MyUmallListAct screen = launch(MyUmallListAct.class);
        WaterDropListView list = (WaterDropListView) screen.findViewById(R.id.act_driver_list);
        waitUntil("page 1", () -> rows(list).size() == 10);
        serverDown(true);
        // The first load more fails with the server down and toasts, and the rows stay at 10.
        atBottom(screen, list);
        waitUntil("the failure", () -> "服务器异常".equals(lastToast()));
        serverDown(false);
        atBottom(screen, list);
        // A second idle event while page 2 is still loading must not also ask for page 3. After
        // settling for 300 ms the count is exactly 20.
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // page 2 pending
        waitUntil("page 2", () -> rows(list).size() == 20);
        settle(300);
        assertEquals(20, rows(list).size());
        // Only a new trip to the bottom brings the last 5.
        atBottom(screen, list);
        waitUntil("page 3", () -> rows(list).size() == 25);
    }

    private void atBottom(MyUmallListAct screen, WaterDropListView list) {
        // The wait lets layout catch up, so the last position is visible when the idle event
        // fires.
        list.setSelection(list.getCount() - 1);
        waitWithClock("the last row in view", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
