/*
 * Tests the shake-for-a-red-packet screen, its rewards list and sharing, against AppServer. Before
 * each test a shadow accelerometer is registered, and jolt feeds it readings. The first test wins
 * one reward with the last shake of the day, shares it and pages the list. The second test checks
 * how hard a shake must be, that one reward is given per shake until listening resumes about 2 s
 * later, and that nothing resumes after the screen is left. The third test puts the rewards list
 * through failed pulls.
 */
package com.fenvinix.wqx.activity.ubao.shake;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.LocalDate;

import appserver.AppServer;

import static com.fenvinix.wqx.activity.ubao.PullLists.rowText;
import static com.fenvinix.wqx.activity.ubao.PullLists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5, job 3: shake the phone for a red packet, list the rewards, share one. */
public class ShakeJobsTest extends AppTestBase {

    @Test
    public void aShakeWinsARewardThatIsSharedAndListedPageByPage() throws Exception {
        AppServer.User user = loggedIn("13800000054");
        // The day is set to today, so the stored count of one shake left applies.
        user.shakeDay = LocalDate.now().toString();
        user.shakesLeft = 1; // none left after the win: listening does not resume
        for (int i = 0; i < 10; i++) {
            AppServer.ShakeRecord old = new AppServer.ShakeRecord();
            old.userId = user.id;
            old.reward = 0.5;
            // The old rewards are 20 to 11 days old, so the new win sorts ahead of all of them.
            old.createdAt = server.now() - 86400_000L * (20 - i);
            server.shakes.add(old);
        }
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ubao_yao_layout);
        ShakeActivity shake = follow(ShakeActivity.class);
        waitUntil("the shakes left", () -> text(shake, R.id.act_shake_num).equals("1"));

        // A jolt of 17 m/s² along x counts as a shake; the second test shows 15 does not.
        jolt(17f);
        waitUntil("the reward", () -> text(shake, R.id.act_shake_num).equals("0"));
        assertEquals(11, server.shakes.size());
        // Locale.US fixes the decimal point, to match the screen's two-decimal amount whatever the
        // default locale is.
        String reward = String.format(java.util.Locale.US, "%.2f", server.shakes.get(10).reward);
        assertEquals(reward, text(shake, R.id.act_shake_money));
        assertEquals(View.VISIBLE, shake.findViewById(R.id.act_shake_btn_layout).getVisibility());
        assertEquals("2.00元", text(ShadowDialog.getLatestDialog(), R.id.dialog_red_bonus));

        click(shake, R.id.act_shake_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wx).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("摇到了" + reward + "元的红包"));

        click(shake, R.id.act_shake_red_list);
        ShakeListAct list = follow(ShakeListAct.class);
        PullToRefreshListView pull = list.findViewById(R.id.shake_listview);
        waitUntil("the first page", () -> rows(pull) == 10);
        // The new reward is row 0 and the ten old 0.50 rewards follow, so page two holds only the
        // last of them.
        assertEquals(reward, rowText(pull, 0, R.id.item_money));
        pull(pull, false);
        waitUntil("the second page", () -> rows(pull) == 11);
        assertEquals("0.50", rowText(pull, 10, R.id.item_money));
        pull(pull, false);
        // A third pull finds nothing more; the end toast appears and the row count stays 11.
        waitUntil("the end of the list", () -> "无更多数据".equals(lastToast()));
        assertEquals(11, rows(pull));
    }

    @Test
    public void oneRewardPerShakeUntilListeningResumesAndNoneAfterLeaving() throws Exception {
        loggedIn("13800000058");
        ActivityController<ShakeActivity> screen = Robolectric.buildActivity(ShakeActivity.class).setup();
        ShakeActivity shake = screen.get();
        waitUntil("the shakes left", () -> text(shake, R.id.act_shake_num).equals("3"));
        // 15 is under the threshold, so no record is made, while -17 counts, so the size of x
        // matters, not its sign.
        jolt(15f);
        settle(200);
        assertEquals(0, server.shakes.size());
        jolt(-17f);
        waitUntil("the reward", () -> text(shake, R.id.act_shake_num).equals("2"));
        // Right after a reward the listener is off, so this jolt adds no second record.
        jolt(17f);
        settle(200);
        assertEquals(1, server.shakes.size());
        // Listening resumes 2 s after a reward (on a Timer thread); the user shakes until it counts.
        waitUntil("listening again", () -> sensors.hasListener(shake));
        // The jolt is sent inside the condition because the resume happens on a Timer thread: it
        // is repeated until one lands while listening.
        waitUntil("the second reward", () -> {
            jolt(17f);
            return text(shake, R.id.act_shake_num).equals("1");
        });
        assertEquals(2, server.shakes.size());

        // Leaving at once: listening does not resume behind the user's back.
        screen.pause().stop().destroy();
        settle(2500);
        jolt(17f);
        settle(200);
        assertFalse(sensors.hasListener(shake));
        assertEquals(2, server.shakes.size());
    }

    @Test
    public void failedPullsStopTheIndicatorKeepTheRowsAndSkipNoPage() throws Exception {
        AppServer.User user = loggedIn("13800000059");
        for (int i = 0; i < 11; i++) {
            AppServer.ShakeRecord old = new AppServer.ShakeRecord();
            old.userId = user.id;
            old.reward = 0.5;
            old.createdAt = server.now() - 1000L * i;
            server.shakes.add(old);
        }
        PullToRefreshListView pull = launch(ShakeListAct.class).findViewById(R.id.shake_listview);
        waitUntil("the first page", () -> rows(pull) == 10);
        String last = rowText(pull, 9, R.id.item_time);
        failedPulls(pull, true, false);
        assertEquals(last, rowText(pull, 9, R.id.item_time));
        pull(pull, false);
        waitUntil("the second page", () -> rows(pull) == 11);
    }

    /**
     * The shadow SensorManager that the screen registers with; the tests use it both to send
     * readings and to check for a listener.
     */
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void addAccelerometer() {
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Robolectric's SensorManager has no sensors of its own, so one is added for the screen to
        // find.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    /** The phone's accelerometer reports x (m/s²) with gravity on z. */
    private void jolt(float x) {
        // Values are x, y and z in m/s², with 9.8 on z for gravity at rest; a fresh nanoTime stamp
        // keeps each event later than the one before.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0f, 9.8f}).setTimestamp(System.nanoTime()).build());
    }

    /**
     * Dialogs are not activities, so this overload reads a TextView straight from the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
