/*
 * Exercises the mall tab, goods detail, bargain sharing, the purchase flow and the write-message
 * checks against AppServer. Goods, purchases and cuts are seeded directly into server lists, then
 * the fragments and screens are driven while both views and server state are checked. The nested
 * `Contacts` provider supplies one phone contact, and the contact import built on it is what the
 * "interest" page's first row depends on. The helpers find pager pages by the
 * `FragmentPagerAdapter` tag "android:switcher:<pager id>:<position>". Pending fragment
 * transactions must therefore be executed before a page is looked up.
 */
package com.fenvinix.wqx.activity.umall;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.me.activity.SetPayPasswordAct;
import com.fenvinix.wqx.activity.me.indent.IndentActivity;
import com.fenvinix.wqx.activity.me.setting.ShowHTMLActivity;
import com.fenvinix.wqx.activity.umall.adapter.ExchangeAdapter;
import com.fenvinix.wqx.activity.umall.pay.PaySActivity;
import com.fenvinix.wqx.activity.umall.pay.UmallPayMentAct;
import com.fenvinix.wqx.activity.umall.pay.WriteMessageAct;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.bean.GoodsList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the mall tab, the goods detail, price cut and buying with the pay password. */
public class MallJobsTest extends AppTestBase {

    @Test
    public void mallTabSwitchesPagesListsGoodsLoadsMoreAndOpensTheDetail() throws Exception {
        // This adds ten extra goods, ids 101 to 110, all of type 1, so every page has more than
        // one page of rows.
        for (int i = 1; i <= 10; i++) {
            addGoods(100 + i, 1);
        }
        // A second user buys goods 6. Once the contact import links that user, goods 6 heads the
        // interest page.
        AppServer.User friend = server.addUser("13900000009", "123456");
        buy(friend, 6);
        loggedIn("13800000001");
        // Registers the fake provider under the contacts authority, so the app's contact query
        // gets the one row.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        MainActivity main = launch(MainActivity.class);
        // Only the contacts authority is registered, so the SIM contact read finds nothing.
        assertTrue(new GetContactsInfo(main).getSIMContactsInfos().isEmpty()); // no SIM provider here
        click(main, R.id.tab_ll_02);
        // Commits the tab switch now, so the pager and its page fragments exist before they are
        // read.
        main.getSupportFragmentManager().executePendingTransactions();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        String[] titles = {"热门推荐", "所有产品", "猜你喜欢"};
        // The tabs are clicked from last to first. The first click therefore moves away from page
        // 0, and each check proves the click changed the page.
        for (int i = 2; i >= 0; i--) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
            strip.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
        }

        PullToRefreshListView rec = page(main, 0), all = page(main, 1), interest = page(main, 2);
        // Each page's first load brings 10 rows.
        waitUntil("three pages", () -> rows(rec) == 10 && rows(all) == 10 && rows(interest) == 10);
        assertEquals(1, server.contactImports.size());
        assertEquals(6, goods(interest, 0).getId()); // the imported friend bought it
        // `rec` is pulled down (`true`) and grows to 13 rows, while the other two are pulled up
        // and reach 16. After the refresh, goods 108 heads `rec`.
        pull(rec, true);
        pull(all, false);
        pull(interest, false);
        waitUntil("next pages", () -> rows(rec) == 13 && rows(all) == 16 && rows(interest) == 16);
        assertEquals(108, goods(rec, 0).getId());
        assertEquals(110, goods(all, 15).getId());

        ListView list = interest.getRefreshableView();
        // `performItemClick` positions count header views, so the header count is the first data
        // row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Goods opened = (Goods) nextStarted(UmallDetailsAct.class).getSerializableExtra("Goods");
        assertEquals(6, opened.getId());
    }

    @Test
    public void detailRefreshesNeedsLoginAndAgreementSharesTheCutAndListsRecords() throws Exception {
        // Twelve distinct users, with phone suffixes 10 to 21, each buy goods 1. This feeds the
        // "sold 12" count and more than one page of exchange records.
        for (int i = 0; i < 12; i++) {
            buy(server.addUser("137000000" + (10 + i), "123456"), 1);
        }
        UmallDetailsAct detail = openDetail("全险套餐（新）");
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.act_umall_details_content_layout);
        // The detail body is built as one child view per content section, and three are expected
        // here.
        assertEquals(3, rows.getChildCount());
        assertEquals("保障范围", ((TextView) rows.getChildAt(0).findViewById(R.id.view_umall_title)).getText().toString());
        assertEquals("已卖出12份", text(detail, R.id.act_umall_details_sell_count));

        // The login check comes before the agreement check: the buy button is refused while logged
        // out, and after logging in the bargain button is refused until the box is ticked.
        click(detail, R.id.act_umall_details_btn);
        assertEquals("您还未登陆，无法使用改功能", lastToast());
        loggedIn("13800000001");
        click(detail, R.id.act_umall_details_bargain_btn);
        assertEquals("请同意保险协议", lastToast());
        click(detail, R.id.act_umall_details_agreement_tv);
        Intent agreement = nextStarted(ShowHTMLActivity.class);
        assertEquals("insurance", agreement.getStringExtra("type"));

        click(detail, R.id.act_umall_details_agree_cb);
        // With the box ticked, bargaining creates a server order and shows the share dialog.
        click(detail, R.id.act_umall_details_bargain_btn);
        waitUntil("share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wx) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wx).performClick();
        // The WeChat share becomes an `ACTION_SEND` intent. Its text links goods 1, the new
        // order's id and its ordernum as `o_hash`.
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        AppServer.Order order = server.orders.get(0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "bargain/?id=1&oid=" + order.id + "&o_hash=" + order.ordernum + "&t="));

        click(detail, R.id.title_right);
        ExchangeRecordAct records = follow(ExchangeRecordAct.class);
        ListView list = (ListView) records.findViewById(R.id.act_exchange_list);
        waitUntil("first page", () -> dataRows(list) == 10);
        assertEquals("有宝用户0021", ((GoodsList) list.getItemAtPosition(1)).getName());
        // A separate adapter is given two entries, the second with no name. Row 1 is drawn into
        // row 0's recycled view, so the name must be reset to "" rather than keep the earlier
        // entry's name.
        ExchangeAdapter adapter = new ExchangeAdapter(records);
        adapter.setUserInfos(Arrays.asList(app.getGson().fromJson("[{\"name\":\"老王\"},{}]", GoodsList[].class)));
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.item_exchange_record_name)).getText().toString());
        // While the server is down, reaching the last row asks for the next page, and that request
        // fails with the server-error toast.
        serverDown(true);
        stopScrollAtLastRow(list);
        waitUntil("failed page", () -> "服务器异常".equals(lastToast()));
        serverDown(false);
        // The same trigger after recovery still reaches 12 rows, so the failed page was not
        // counted as loaded.
        stopScrollAtLastRow(list);
        waitUntil("next page", () -> dataRows(list) == 12);
        // A new buyer is added, then the list goes back to the top and is dragged down by 390 px.
        // The pull-to-refresh that follows reloads page one, with the new buyer first.
        buy(server.addUser("13700000099", "123456"), 1);
        list.scrollListBy(-list.getHeight());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        waitUntil("refreshed first page", () -> dataRows(list) == 10);
        assertEquals("有宝用户0099", ((GoodsList) list.getItemAtPosition(1)).getName());
    }

    @Test
    public void buyShowsCutsAndOffsetAsksThePayPasswordChargesTheWalletAndClosesThePurchase() throws Exception {
        AppServer.User user = loggedIn("13800000001");
        // A usable wallet balance of 30 becomes the offset on the payment screen.
        user.usable = 30;
        // Creates the bargain order for goods 1 through the API, so a cut can be attached to it.
        post("bargain/getBargain", "goods_id=1&_token=" + app.getToken());
        server.addCut(server.orders.get(0), "139****0009", 20);
        UmallDetailsAct detail = openDetail("车险无忧全险套餐");
        click(detail, R.id.act_umall_details_agree_cb);
        click(detail, R.id.act_umall_details_btn);
        UmallPayMentAct pay = follow(UmallPayMentAct.class);
        waitUntil("order/payOrder", () -> text(pay, R.id.act_umall_details_money_num).length() > 0);
        assertEquals("3200.00", text(pay, R.id.act_umall_details_bargain_old_money));
        assertEquals("139****0009帮你砍下了20.00", cutRow(pay, 0));
        assertEquals("30.0", text(pay, R.id.offset_money));
        // 3200.00 minus the 20.00 cut minus the 30 offset gives 3150.00. The offset shows as
        // "30.0" because it is not formatted to two decimals.
        assertEquals("3150.00", text(pay, R.id.act_umall_details_money_num));

        click(pay, R.id.next);
        WriteMessageAct write = follow(WriteMessageAct.class);
        fill(write, "张三", "13800000001", "11010519491231002X", "北京市朝阳区");
        click(write, R.id.next);
        // The user has no pay password yet, so the form shows an alert, and its OK button leads to
        // `SetPayPasswordAct`.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_ok).performClick();
        nextStarted(SetPayPasswordAct.class);

        // The password is set on the server and the cached user is refreshed, so the next attempt
        // asks for the password.
        user.payPassword = "654321";
        refreshUserInfo();
        click(write, R.id.next);
        TextView password = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pwd);
        password.setText("111111");
        // Six digits are enough to submit. A wrong password gives a toast and records no purchase.
        waitUntil("wrong password", () -> "交易密码错误".equals(lastToast()));
        assertTrue(server.purchases.isEmpty());
        password.setText("654321");
        PaySActivity done = follow(PaySActivity.class);
        Dialog bonus = ShadowDialog.getLatestDialog();
        // The bonus dialog is built on `PaySActivity`'s context. Its amount is the 20.00 cut.
        assertEquals(done, ((ContextWrapper) bonus.getContext()).getBaseContext());
        assertEquals("20.00元", ((TextView) bonus.findViewById(R.id.dialog_red_bonus)).getText().toString());
        AppServer.Purchase bought = server.purchases.get(0);
        assertEquals(3150, bought.price, 0.001);
        assertEquals("11010519491231002X", bought.idcard);
        // The wallet offset is recorded as a "-30.00" entry for this user.
        assertTrue(server.walletHistory.stream().anyMatch(e -> e.userId == user.id && "-30.00".equals(e.money)));
        assertTrue(write.isFinishing());
        click(done, R.id.pay_s);
        assertTrue(pay.isFinishing() && done.isFinishing());
    }

    @Test
    public void anOrderOpensItsOwnPayment() throws Exception {
        loggedIn("13800000001");
        // A bargain order for goods 5 gets a 15.00 cut, and the order list must open the payment
        // for that order.
        post("bargain/getBargain", "goods_id=5&_token=" + app.getToken());
        server.addCut(server.orders.get(0), "139****0009", 15);
        IndentActivity orders = launch(IndentActivity.class);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.indent_manager_listview)).getRefreshableView();
        waitUntil("orders", () -> dataRows(list) == 1);
        // Position 1 skips the list's header, so this is the single order row.
        list.performItemClick(null, 1, 0);
        UmallPayMentAct pay = follow(UmallPayMentAct.class);
        waitUntil("order/payOrder", () -> "车辆损失险".equals(text(pay, R.id.act_umall_goods_name)));
        assertEquals("139****0009帮你砍下了15.00", cutRow(pay, 0));
        assertEquals("1785.00", text(pay, R.id.act_umall_details_money_num));
    }

    @Test
    public void writeMessageChecksEachFieldBeforeAskingThePassword() throws Exception {
        loggedIn("13800000001");
        Goods goods = new Goods();
        goods.setId(1);
        WriteMessageAct write = launch(new Intent(app, WriteMessageAct.class).putExtra("goods", goods));
        // Each case is name, mobile, ID card, address and the expected toast. An 18-digit ID
        // ending in 1 is rejected, so more than length is checked. A lowercase x and a 15-digit ID
        // both pass on to the address check.
        String[][] cases = {
                {"", "13800000001", "11010519491231002X", "北京", "请输入姓名"},
                {"张三", "", "11010519491231002X", "北京", "请输入手机号"},
                {"张三", "2380000000", "11010519491231002X", "北京", "手机格式有误"},
                {"张三", "13800000001", "", "北京", "请输入身份证"},
                {"张三", "13800000001", "110105194912310021", "北京", "身份证错误"},
                {"张三", "13800000001", "11010519491231002", "北京", "身份证错误"},
                {"张三", "13800000001", "11010519491231002x", "", "请输入地址"},
                {"张三", "13800000001", "110105491231002", "", "请输入地址"}};
        for (String[] c : cases) {
            fill(write, c[0], c[1], c[2], c[3]);
            click(write, R.id.next);
            // The main looper is idled so the posted toast is shown before it is read. The ID
            // value labels a failing case.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], c[4], lastToast());
        }
        // No case gets past the checks, so no password dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---------------------------------------------------------------- helpers

    private static void fill(WriteMessageAct write, String name, String mobile, String idCard, String address) {
        ((TextView) write.findViewById(R.id.pay_user_name)).setText(name);
        ((TextView) write.findViewById(R.id.pay_user_mobile)).setText(mobile);
        ((TextView) write.findViewById(R.id.pay_user_card_id)).setText(idCard);
        ((TextView) write.findViewById(R.id.pay_user_address)).setText(address);
    }

    private static String cutRow(UmallPayMentAct pay, int row) {
        // Cut rows are the direct `TextView` children of this layout, in order.
        ViewGroup rows = (ViewGroup) pay.findViewById(R.id.act_umall_details_bargain_list_layout);
        return ((TextView) rows.getChildAt(row)).getText().toString();
    }

    /** Opens the mall tab (as it stands: logged in or not) and taps goods 1, the first row of 热门推荐, renamed by the stand-in first. */
    private UmallDetailsAct openDetail(String newTitle) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_ll_02);
        main.getSupportFragmentManager().executePendingTransactions();
        // Waits for both the page 0 fragment and its first rows. Until then `page(main, 0)` would
        // fail on a null fragment.
        waitUntil("goods", () -> main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") != null
                && rows(page(main, 0)) > 0);
        PullToRefreshListView rec = page(main, 0);
        // Goods 1 is renamed only after the list has loaded. A detail title that matches the new
        // name therefore shows the detail was fetched from the server, not copied from the list
        // row.
        server.goods(1).title = newTitle;
        ListView list = rec.getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        UmallDetailsAct detail = follow(UmallDetailsAct.class);
        waitUntil("goods/detail", () -> newTitle.equals(text(detail, R.id.act_umall_goods_name)));
        return detail;
    }

    /** A scroll that comes to rest with the last row shown: the scroll listener the screen registered hears it. */
    private static void stopScrollAtLastRow(ListView list) throws Exception {
        // `setSelection` fires no scroll-state change. The listener is read from `AbsListView`'s
        // private field and told the scroll went idle, which triggers the screen's load-more
        // check.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Contacts of the phone: one friend. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, and `addRow` throws unless the app asks for
            // exactly four columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "老王", "139 0000 0009", 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Each goods item is priced 100.00 with 10 of 10 in stock.
     */
    private void addGoods(int id, int type) {
        AppServer.Goods g = new AppServer.Goods();
        g.id = id;
        g.type = type;
        g.title = "商品" + id;
        g.price = "100.00";
        g.count = g.total = 10;
        server.goods.add(g);
    }

    private void buy(AppServer.User user, int goodsId) {
        AppServer.Purchase p = new AppServer.Purchase();
        p.userId = user.id;
        p.goodsId = goodsId;
        // Purchases are stamped with wall-clock time.
        p.createdAt = System.currentTimeMillis();
        server.purchases.add(p);
    }

    private PullToRefreshListView page(MainActivity main, int position) {
        // If the pager has not created the fragment at this position, `findFragmentByTag` returns
        // null and this throws.
        return (PullToRefreshListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
                .findViewById(R.id.fragment_umall_tab_list);
    }

    private static int rows(PullToRefreshListView list) {
        return dataRows(list.getRefreshableView());
    }

    private static Goods goods(PullToRefreshListView list, int row) {
        ListView view = list.getRefreshableView();
        // Rows are counted from the first data row, after the headers.
        return (Goods) view.getItemAtPosition(view.getHeaderViewsCount() + row);
    }

}
