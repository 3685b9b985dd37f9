/*
 * Checks the order list reached from the me tab. Seeded orders come back ten per page, newest id
 * first, each row showing price, goods title and a state label. A tap opens UmallPayMentAct for
 * that order's goods and id. The second test hands the list to the shared failed-pull check.
 */
package com.fenvinix.wqx.activity.me.indent;

import android.content.Intent;
import android.view.View;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.me.MeListsTestBase;
import com.fenvinix.wqx.activity.umall.pay.UmallPayMentAct;
import com.fenvinix.wqx.bean.Goods;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;

/** Issue 8, job 3: the orders. */
public class OrderJobsTest extends MeListsTestBase {

    @Test
    public void ordersPageWithTheirStateAndATapOpensThePaymentForThatOrder() throws Exception {
        AppServer.User user = loggedIn("13800000086");
        // Orders 200 to 211 cycle through goods 1 to 6 and states 1 to 3. Order 211 (i = 11) gets
        // goods 1 + 11 % 6 = 6 and state 1 + 11 % 3 = 3.
        for (int i = 0; i < 12; i++) {
            AppServer.Order order = new AppServer.Order();
            order.id = 200 + i;
            order.userId = user.id;
            order.goodsId = 1 + i % 6;
            order.state = 1 + i % 3;
            server.orders.add(order);
        }
        IndentActivity screen = fromMeTab(R.id.me_item_03, IndentActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.indent_manager_listview);
        waitUntil("page 1", () -> rows(list).size() == 10);

        View row = rows(list).get(0); // order 211: goods 6, state 3
        assertEquals("￥260.00", text(row, R.id.indent_policy_money));
        assertEquals(server.goods(6).title, text(row, R.id.wallet_detail_text));
        // State 3 reads 已生效. Rows 1 and 2 are orders 210 and 209, with states 2 and 1.
        assertEquals("已生效", text(row, R.id.indent_pay_state));
        assertEquals("受理中", text(rows(list).get(1), R.id.indent_pay_state));
        assertEquals("预约中", text(rows(list).get(2), R.id.indent_pay_state));

        pull(list, false);
        waitUntil("page 2", () -> rows(list).size() == 12);
        // A pull down resets the list to page 1 instead of adding to it.
        pull(list, true);
        waitUntil("page 1 again", () -> rows(list).size() == 10);

        tap(list.getRefreshableView(), 2); // order 209 for goods 4
        UmallPayMentAct payment = follow(UmallPayMentAct.class);
        Intent pay = payment.getIntent();
        assertEquals(4, ((Goods) pay.getSerializableExtra("goods")).getId());
        // The order id travels as the string extra oid, and the goods as a serialized Goods whose
        // id is 1 + 9 % 6 = 4.
        assertEquals("209", pay.getStringExtra("oid"));
        waitUntil("the order's goods", () -> server.goods(4).title.equals(text(payment, R.id.act_umall_goods_name)));
    }

    @Test
    public void failedPullsEndTheIndicatorAndLoseNoPage() throws Exception {
        AppServer.User user = loggedIn("13800000182");
        for (int i = 0; i < 12; i++) {
            AppServer.Order order = new AppServer.Order();
            order.id = 300 + i;
            order.userId = user.id;
            // Twelve orders of goods 1 give a full page and a two-row second page for the
            // failed-pull check.
            order.goodsId = 1;
            server.orders.add(order);
        }
        IndentActivity screen = launch(IndentActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.indent_manager_listview);
        failedPullsLoseNoPage(list);
    }
}
