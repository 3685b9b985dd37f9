/*
 * Drives MainActivity's U宝 tab and the UbaoDrivingAct driving screen against AppServer state, with
 * Robolectric shadows standing in for the camera, storage, location and the clock. The tests cover
 * the logged-out gate, a logged-in tab that restores a running parking timer, a full
 * park-then-resume round trip, the button's idle states, and the driving screen's failures with no
 * SD card, a cancelled photo or a failed upload. park seeds a parking record 90 s old on the
 * server's clock. drive walks the tab through the driving screen and hands that screen's result
 * back. writePhoto plays the camera, and waitForReplies waits on the app's Volley queue.
 */
package com.fenvinix.wqx.activity.ubao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.login.LoginActivity;
import com.fenvinix.wqx.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collection;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5, jobs 1 and 2: the U宝 tab, and parking and resuming through the driving screen. */
public class UbaoTabJobsTest extends AppTestBase {

    @Test
    public void loggedOutTabShowsTheLoginPanelAndGatesItsButtons() {
        MainActivity main = launch(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ubao_no_login_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ubao_driver_time_layout).getVisibility());

        // Each of these five entry points must show the same not-logged-in toast and start
        // nothing.
        for (int entry : new int[]{R.id.ubao_driver_bg, R.id.home_title_lift_tv, R.id.ubao_yao_layout,
                R.id.ubao_invite_friends_layout, R.id.ubao_title_right_tv}) {
            click(main, entry);
            assertEquals("您还未登陆，无法使用改功能", lastToast());
            // getNextStartedActivity takes the intent off the queue, so null here means this click
            // started no screen.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        click(main, R.id.ubao_intent_login_tv);
        nextStarted(LoginActivity.class);
    }

    @Test
    public void loggedInTabShowsTheBalanceRestoresTheRunningTimerAndAgainResetsIt() throws Exception {
        AppServer.User user = loggedIn("13800000052");
        user.usable = 12.5;
        user.bSum = 5000;
        // The server's clock is 2 h behind this machine's: the timer counts on the server's time.
        server.timeShift = -2 * 3600_000L;
        // A record with stat 0 is a running parking; the tab should restore its timer and offer to
        // resume.
        AppServer.Driver parked = park(user, 0);

        MainActivity main = launch(MainActivity.class);
        // The balance and the timer both come from server replies, so every queued request must
        // finish before the checks.
        waitForReplies();
        assertEquals(12.5, Double.parseDouble(text(main, R.id.act_money_user)), 0.001);
        // The record started 90 s before the server's now, so the timer shows "01:30" plus the few
        // seconds the test took; "01:3" allows up to 9 of them. If the timer counted from the
        // device clock, the 2 h shift would push it far past this.
        assertTrue(text(main, R.id.ubao_driver_text_time), text(main, R.id.ubao_driver_text_time).startsWith("01:3"));
        assertEquals(main.getString(R.string.ubao_recover_drive), text(main, R.id.ubao_driver_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ubao_again_tv).getVisibility());

        click(main, R.id.ubao_driver_bg);
        // With a running record, the big button opens the driving screen in STOP mode, which
        // resumes driving.
        assertEquals(UbaoFragmentV2.STOP, nextStarted(UbaoDrivingAct.class).getIntExtra("driver_type", 0));

        // "Again" resets the record on the server; the check waits for stat 3 and a timer back at
        // "00:00", because the call is asynchronous.
        click(main, R.id.ubao_again_tv);
        waitUntil("the parking reset", () -> parked.stat == 3 && text(main, R.id.ubao_driver_text_time).equals("00:00"));
        assertEquals(main.getString(R.string.ubao_stop_drive), text(main, R.id.ubao_driver_text));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ubao_again_tv).getVisibility());
    }

    @Test
    public void parkWithPhotoAndLocationThenResumeWithItsBonus() throws Exception {
        AppServer.User user = loggedIn("13800000053");
        user.bSum = 5000;
        // The user info is reloaded so the app sees the policy sum, without which the big button
        // shows a toast instead.
        refreshUserInfo();
        // The driving screen checks external storage before it opens the camera; test 5 shows the
        // toast when it is missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        here.setLongitude(121.25);
        here.setTime(System.currentTimeMillis());
        // This fix is what the parking record stores as "lat,lng": 31.5 and 121.25 become
        // "31.5,121.25".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        MainActivity main = launch(MainActivity.class);
        waitForReplies();

        // Park: "stop driving" starts a parking record and the tab's timer runs.
        drive(main, UbaoFragmentV2.RUN, R.string.start_shop_driver, 1);
        AppServer.Driver parked = server.drivers.get(0);
        assertEquals(0, parked.stat);
        assertEquals("31.5,121.25", parked.sp);
        // The start photo's key in server.files points to an upload typed "image".
        assertEquals("image", server.files.get(parked.spic).ty);
        Chronometer timer = main.findViewById(R.id.ubao_driver_text_time);
        assertEquals("00:00", timer.getText().toString());
        // Robolectric never shows the window; on a device its showing tells the timer so.
        timer.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Advancing the main looper one second at a time lets the Chronometer tick and redraw for
        // each second.
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The expected text comes from the Chronometer's own base, in mm:ss; for example, 65 s
        // shows as "01:05".
        long shown = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000;
        assertTrue(shown >= 5);
        assertEquals(String.format("%02d:%02d", shown / 60, shown % 60), timer.getText().toString());

        // Resume: ends the record, shows the task's bonus and sets the tab back to idle.
        drive(main, UbaoFragmentV2.STOP, R.string.recover_driver, 2);
        // Stat 2 marks an ended record, with an end time, end location and end photo filled in.
        assertEquals(2, parked.stat);
        assertNotNull(parked.et);
        assertEquals("31.5,121.25", parked.ep);
        assertTrue(server.files.containsKey(parked.epic));
        // Resuming shows a bonus dialog with the amount in yuan.
        assertEquals("5.00元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_red_bonus)).getText().toString());
        assertEquals("00:00", text(main, R.id.ubao_driver_text_time));
        assertEquals(main.getString(R.string.ubao_stop_drive), text(main, R.id.ubao_driver_text));
    }

    @Test
    public void bigButtonNeedsAPolicyAndAnEndedOrResetLastRecordLeavesTheTabIdle() throws Exception {
        // -1 stands for a user with no policy; 2 is an ended record and 3 a reset one. The phone
        // numbers 13800000060, …63 and …64 keep the three users apart.
        for (int stat : new int[]{-1, 2, 3}) {
            AppServer.User user = loggedIn("1380000006" + (stat + 1));
            if (stat >= 0) {
                user.bSum = 5000;
                // Only an ended record (stat 2) gets an end time; a reset one keeps none.
                park(user, stat).et = stat == 2 ? server.now() : null;
                refreshUserInfo();
            }
            MainActivity main = launch(MainActivity.class);
            waitForReplies();
            click(main, R.id.ubao_driver_bg);
            if (stat < 0) {
                assertEquals("您还未上传保单，无法使用改功能", lastToast());
                assertNull(shadowOf(app).getNextStartedActivity());
            } else {
                // Ended and reset records both leave the tab idle: the button opens RUN mode and
                // "again" stays hidden.
                assertEquals(UbaoFragmentV2.RUN, nextStarted(UbaoDrivingAct.class).getIntExtra("driver_type", 0));
                assertEquals(View.INVISIBLE, main.findViewById(R.id.ubao_again_tv).getVisibility());
            }
        }
    }

    @Test
    public void withoutSdCardOrPhotoNothingIsUploadedAndTheButtonStaysOff() throws Exception {
        // The driving screen is launched on its own in RUN mode, so no login or tab is involved.
        Intent start = new Intent(app, UbaoDrivingAct.class).putExtra("driver_type", UbaoFragmentV2.RUN);
        UbaoDrivingAct driving = launch(start);
        // With storage removed, the photo button only toasts and never fires the camera intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(driving, R.id.act_driving_upload_iv);
        assertEquals("请确认已经插入SD卡", lastToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(driving, R.id.act_driving_upload_iv);
        // A cancelled capture must close the progress dialog, upload nothing under "upload/" and
        // leave the action button disabled.
        shadowOf(driving).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        settle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(driving.findViewById(R.id.act_driving_btn).isEnabled());
        assertTrue(server.files.keySet().stream().noneMatch(path -> path.startsWith("upload/")));

        // A failed upload says so, and its dialog goes.
        serverDown(true);
        click(driving, R.id.act_driving_upload_iv);
        Intent capture = shadowOf(app).getNextStartedActivity();
        writePhoto((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(driving).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil("the failed upload", () -> "上传失败!".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A parking record of the user's, started 90 s ago on the server's clock. */
    private AppServer.Driver park(AppServer.User user, int stat) {
        // The record copies the user's policy sum into b and is added straight to the server's
        // list, so the app only sees it through its own requests.
        AppServer.Driver parked = new AppServer.Driver();
        parked.userId = user.id;
        parked.b = user.bSum;
        parked.stat = stat;
        // 90 s before the server's now, which includes any timeShift the test set.
        parked.st = server.now() - 90_000;
        server.drivers.add(parked);
        return parked;
    }

    /** Big button, photo, fix, the action button; hands the driving screen's result back to the tab. */
    private void drive(MainActivity main, int carState, int action, int resultCode) {
        click(main, R.id.ubao_driver_bg);
        Intent start = nextStarted(UbaoDrivingAct.class);
        assertEquals(carState, start.getIntExtra("driver_type", 0));
        UbaoDrivingAct driving = launch(start);
        assertEquals(driving.getString(action), text(driving, R.id.act_driving_btn));
        // The action button stays disabled until both the photo upload and a location fix have
        // arrived.
        assertFalse(driving.findViewById(R.id.act_driving_btn).isEnabled());

        click(driving, R.id.act_driving_upload_iv);
        Intent capture = shadowOf(app).getNextStartedActivity();
        // The camera is asked for a full-size picture at EXTRA_OUTPUT, which is where writePhoto
        // puts the file.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        writePhoto((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(driving).receiveResult(capture, Activity.RESULT_OK, null);
        // The upload and the fix arrive asynchronously, so the test polls the button rather than
        // checking it once.
        waitUntil("upload and location fix", () -> driving.findViewById(R.id.act_driving_btn).isEnabled());

        click(driving, R.id.act_driving_btn);
        // The screen finishes only after the server answers the parking call.
        waitUntil("the parking call", driving::isFinishing);
        assertEquals(resultCode, shadowOf(driving).getResultCode());
        // Robolectric does not route a finished activity's result back to its caller, so the tab
        // gets it here with the same start intent and the screen's result data.
        shadowOf(main).receiveResult(start, resultCode, shadowOf(driving).getResultIntent());
    }

    /** What the camera does with EXTRA_OUTPUT: writes the picture there. */
    private static void writePhoto(Uri out) {
        File file = new File(out.getPath());
        // The output folder may not exist yet, and opening the stream would fail without it.
        file.getParentFile().mkdirs();
        // A small 64×48 solid image is enough to produce a real JPEG for the upload.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            // An I/O failure becomes an AssertionError, so the test fails at this point rather
            // than later.
            throw new AssertionError(e);
        }
    }

    /** Waits until every request the app queued has been answered and handled. */
    private void waitForReplies() throws Exception {
        // Volley's RequestQueue keeps each request in mCurrentRequests until it finishes, which
        // happens after its reply is delivered; an empty set means every reply has been handled.
        Collection<?> pending = ReflectionHelpers.getField(getStatic(App.class, "volleyRequestQueue"), "mCurrentRequests");
        waitUntil("the replies", pending::isEmpty);
    }
}
