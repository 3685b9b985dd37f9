/*
 * Exercises the message list opened from the me tab. Twelve seeded messages load ten per page,
 * newest first. Reaching the end while idle loads the next page, dragging down from the top
 * refreshes, and a tap opens the detail and marks the message read on the server. The list's own
 * scroll listener and touch handler are driven directly, with the main looper idled between steps
 * so layout and posted work run.
 */
package com.fenvinix.wqx.activity.me.message;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.me.MeTestBase;
import com.fenvinix.wqx.activity.view.waterlistview.WaterDropListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 4: the message list with refresh and more, and a message's detail. */
public class MessageJobsTest extends MeTestBase {

    @Test
    public void messageListPagesRefreshesAndOpensTheTappedMessage() throws Exception {
        AppServer.User user = loggedIn("13800000074");
        for (int i = 1; i <= 12; i++) {
            server.addMessage(user, "消息" + i, "内容" + i);
        }
        click(meTab(), R.id.me_item_06);
        MyMassageActivity screen = follow(MyMassageActivity.class);
        WaterDropListView list = (WaterDropListView) screen.findViewById(R.id.act_message_lv);
        waitUntil("first page", () -> dataRows(list) == 10);
        assertEquals("消息12", title(list, 0));

        // the user scrolls to the end and the list stops on the last row
        list.setSelection(list.getCount() - 1);
        layout();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // This is the listener the WaterDropListView set on itself, read from AbsListView's
        // private field. It lets the test report the idle state that ends a scroll.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // The failed load must leave the page count alone, so that the retry brings the rest of
        // the messages rather than a later page.
        serverDown(true);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the failed page", () -> "服务器异常".equals(lastToast()));
        serverDown(false);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("second page", () -> dataRows(list) == 12);
        // Rows 9 to 11 hold the three oldest messages, so the failed load skipped no page.
        assertEquals("消息3", title(list, 9));
        assertEquals("消息2", title(list, 10));
        assertEquals("消息1", title(list, 11));

        // A thirteenth message is added, then the list is dragged 200 px downward from the top
        // row. The refresh replaces both pages with page 1, now headed by 消息13.
        server.addMessage(user, "消息13", "内容13");
        list.setSelection(0);
        layout();
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_MOVE, 150);
        touch(list, MotionEvent.ACTION_MOVE, 300);
        touch(list, MotionEvent.ACTION_UP, 300);
        waitUntil("refresh", () -> dataRows(list) == 10 && "消息13".equals(title(list, 0)));

        // After the refresh the order is 消息13, 消息12, 消息11. Position 3, counting the header the
        // list adds, lands on 消息11.
        list.performItemClick(null, 3, 3);
        MyMassageDetailAct detail = follow(MyMassageDetailAct.class);
        waitUntil("detail", () -> "消息11".equals(text(detail, R.id.act_message_detail_title)));
        assertEquals("内容11", text(detail, R.id.act_message_detail_content));
        AppServer.Message read = server.messages.stream().filter(m -> m.title.equals("消息11")).findFirst().get();
        // Opening the detail sets the message's stat to 1 on the server.
        assertEquals(1, read.stat);
    }

    /** The title the list shows in a data row (row 0 is under the pull header). */
    private static String title(WaterDropListView list, int row) {
        // Adapter positions include header views, so data row n sits at n plus the header count.
        // getView with no convert view builds a fresh row just to read its title.
        int position = row + list.getHeaderViewsCount();
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_message_title)).getText().toString();
    }

    private static void layout() {
        // Runs everything due on the main looper within the next 100 ms, so the layout from
        // setSelection and any posted callbacks complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(WaterDropListView list, int action, float y) {
        // Down time and event time are both now, at x = 50. The event goes back to the pool with
        // recycle once onTouchEvent returns.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        list.onTouchEvent(event);
        event.recycle();
    }
}
