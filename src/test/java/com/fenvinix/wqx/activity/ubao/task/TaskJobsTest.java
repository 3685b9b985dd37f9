/*
 * Drives the task centre and its reward history in Robolectric against the in-process AppServer,
 * with a logged-in user in each test. The first test reaches the task list from the main screen,
 * checks each row's go button and the intent it starts, then marks one task done and cycles the
 * screen's lifecycle. The history tests seed twelve records and page through them ten at a time,
 * including pulls that fail. The `done` helper writes records straight into `server.taskRecords`,
 * so a screen only shows them after it next loads from the server.
 */
package com.fenvinix.wqx.activity.ubao.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.login.RegisterActivity;
import com.fenvinix.wqx.activity.me.activity.UserInfoActivity;
import com.fenvinix.wqx.activity.me.policy.PolicyActivity;
import com.fenvinix.wqx.activity.ubao.shake.ShakeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import appserver.AppServer;

import static com.fenvinix.wqx.activity.ubao.PullLists.rowText;
import static com.fenvinix.wqx.activity.ubao.PullLists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 5, job 4: the task centre, its "go" buttons and the reward history. */
public class TaskJobsTest extends AppTestBase {

    @Test
    public void tasksShowDoneOrToDoAndEachGoOpensTheScreenForItsCode() throws Exception {
        AppServer.User user = loggedIn("13800000055");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.home_title_lift_tv);
        // The activity is built from the intent the home-title click started, so it gets the same
        // extras. The controller is kept so the lifecycle can be driven again later.
        ActivityController<TaskActivity> screen = Robolectric.buildActivity(TaskActivity.class, nextStarted(TaskActivity.class)).setup();
        ListView list = screen.get().findViewById(R.id.act_task_list);
        // The list carries header views, so `getAdapter` returns a `HeaderViewListAdapter`.
        // Unwrapping it lets rows be indexed from 0 without a header offset.
        TaskAdapter adapter = (TaskAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Tasks load asynchronously, so this polls until all six are in. The loop below and the
        // `screens` list both assume exactly six.
        waitUntil("the tasks", () -> adapter.getCount() == 6);

        // This list is indexed by `code - 101`, so task codes must run from 101 to 106. For
        // example, code 103 gives index 2, `PolicyActivity`, and code 105 gives `ShakeActivity`.
        List<Class<? extends Activity>> screens = List.of(MainActivity.class, UserInfoActivity.class,
                PolicyActivity.class, MainActivity.class, ShakeActivity.class, RegisterActivity.class);
        for (int row = 0; row < 6; row++) {
            int code = adapter.getItem(row).getCode();
            // A null convertView inflates a fresh row, so its visibility comes only from binding
            // that row.
            View go = adapter.getView(row, null, list).findViewById(R.id.item_task_money_go);
            assertEquals(View.VISIBLE, go.getVisibility());
            go.performClick();
            Intent started = nextStarted(screens.get(code - 101));
            // Codes 101 and 104 both open `MainActivity` and differ only in the byte extra "type":
            // 1 for 101 and 0 for 104. The default of -1 makes a missing extra fail.
            if (code == 101 || code == 104) {
                assertEquals(code == 101 ? 1 : 0, started.getByteExtra("type", (byte) -1));
            } else {
                assertTrue(started.getBooleanExtra("task", false));
            }
        }

        // A task done elsewhere shows as done when the user comes back.
        done(user, 103);
        // Stop, restart and resume are all run, so the reload on returning to the screen is what
        // picks up the record written by `done`.
        screen.pause().stop().restart().start().resume();
        // This assumes the adapter keeps the order of `AppServer.TASKS`, so the row index is the
        // task's position there.
        int row = AppServer.TASKS.indexOf(AppServer.TASKS.stream().filter(t -> t.code == 103).findFirst().get());
        waitUntil("the done mark", () -> adapter.getView(row, null, list).findViewById(R.id.item_task_money_s).getVisibility() == View.VISIBLE);
        // A done task hides its go button as INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, adapter.getView(row, null, list).findViewById(R.id.item_task_money_go).getVisibility());
    }

    @Test
    public void rewardHistoryNamesEachRowsTaskAndPagesWithPullUp() throws Exception {
        AppServer.User user = loggedIn("13800000056");
        // `i % 6` cycles the codes twice: i = 0 gives 101, i = 5 gives 106, i = 6 gives 101 again
        // and i = 11 gives 106.
        for (int i = 0; i < 12; i++) {
            done(user, 101 + i % 6);
        }
        TaskActivity tasks = launch(TaskActivity.class);
        tasks.findViewById(R.id.title_right).performClick();
        TaskListActivity history = follow(TaskListActivity.class);
        PullToRefreshListView pull = history.findViewById(R.id.shake_listview);
        // Twelve records give a first page of 10 rows and a second page of 2.
        waitUntil("the first page", () -> rows(pull) == 10);
        assertEquals("注册登录", rowText(pull, 0, R.id.item_content));
        // The money comes from the record's bonus, taken from the task's `top`, and is shown with
        // two decimals.
        assertEquals("10.00", rowText(pull, 0, R.id.item_money));
        // `false` pulls up, which asks for the next page.
        pull(pull, false);
        waitUntil("the second page", () -> rows(pull) == 12);
        assertEquals("商城购物", rowText(pull, 11, R.id.item_content));
    }

    @Test
    public void failedPullsStopTheIndicatorKeepTheRowsAndSkipNoPage() throws Exception {
        AppServer.User user = loggedIn("13800000059");
        for (int i = 0; i < 12; i++) {
            done(user, 101 + i % 6);
        }
        PullToRefreshListView pull = launch(TaskListActivity.class).findViewById(R.id.shake_listview);
        waitUntil("the first page", () -> rows(pull) == 10);
        // The time of the last row is kept so the check below can show that the failed pulls left
        // that row unchanged.
        String last = rowText(pull, 9, R.id.item_time);
        failedPulls(pull, true, false);
        assertEquals(last, rowText(pull, 9, R.id.item_time));
        // A pull-up after the failures still lands at 12 rows. This shows the failed requests did
        // not move the page counter.
        pull(pull, false);
        waitUntil("the second page", () -> rows(pull) == 12);
    }

    private void done(AppServer.User user, int code) {
        AppServer.TaskRecord record = new AppServer.TaskRecord();
        record.userId = user.id;
        record.code = code;
        // The bonus is copied from the task's `top`. `get()` throws if no task has this code.
        record.bonus = AppServer.TASKS.stream().filter(t -> t.code == code).findFirst().get().top;
        record.createdAt = server.now();
        server.taskRecords.add(record);
    }
}
