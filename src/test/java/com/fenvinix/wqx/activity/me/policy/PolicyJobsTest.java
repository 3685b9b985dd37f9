/*
 * Tests the policy screens. PolicyActivity shows a user's policy pictures in numbered slots, and a
 * label tap replaces a slot from the camera or the album: the photo is uploaded, then registered
 * as a policy of that slot. UbaoActivity lists policies bought in the mall with their validity.
 * Camera and album are answered by handing results straight to the screen, with photo writing a
 * PNG where the request asked. The failure cases take the server down at the upload or at the
 * registration, then check the slot and the dialogs.
 */
package com.fenvinix.wqx.activity.me.policy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.me.MeListsTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 2: my policies and the policies bought in the app. */
public class PolicyJobsTest extends MeListsTestBase {

    @Test
    public void slotsShowThePoliciesAndALabelTapUploadsAPhotoForItsSlot() throws Exception {
        // The user already holds a slot 1 policy (ty 1) whose picture is 37 px wide, which is how
        // that slot's ImageView is recognized below.
        AppServer.User user = loggedIn("13800000084");
        AppServer.Policy held = new AppServer.Policy();
        held.userId = user.id;
        held.ty = 1;
        String heldImg = held.img = picture("upload/bill/held.png", 37, 23);
        server.policies.add(held);
        // External storage is reported as mounted for the camera step that follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        PolicyActivity screen = fromMeTab(R.id.me_item_02, PolicyActivity.class);
        ImageView slot1 = (ImageView) screen.findViewById(R.id.act_my_policy_01);
        waitWithClock("slot 1", () -> shownWidth(slot1) == 37);

        // Slot 2 from the camera: it writes the photo where the app asked.
        click(screen, R.id.tv_my_policy_02);
        // Option 0 of the picture dialog is the camera; option 1 is the album.
        Intent camera = choose(screen, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A camera returns RESULT_OK with no data, so the screen has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // Slot 2 had no policy, so the upload adds a second one with ty 2, whose file the server
        // stored as type bill.
        waitUntil("slot 2 registered", () -> server.policies.size() == 2);
        AppServer.Policy slot2 = server.policies.get(1);
        assertEquals(2, slot2.ty);
        assertEquals("bill", server.files.get(slot2.img).ty);

        // Slot 1 from the album.
        click(screen, R.id.tv_my_policy_01);
        // Picking from the album for slot 1 replaces the held policy's img in place, and the
        // policy count stays at 2. heldImg was captured earlier because the server updates
        // held.img.
        Intent album = choose(screen, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = photo(new File(screen.getCacheDir(), "picked.png").getPath());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil("slot 1 replaced", () -> !heldImg.equals(held.img));
        assertEquals("bill", server.files.get(held.img).ty);
        assertEquals(2, server.policies.size());
    }

    @Test
    public void boughtPoliciesPageWithValidityAndATapShowsThePicture() throws Exception {
        AppServer.User user = loggedIn("13800000085");
        long now = server.now();
        // Publishing of goods 3 ended a day ago, so its rows show 已过期.
        server.goods(3).publish_end = now - 24 * 3600_000L;
        // Twelve purchases cycle through goods 1 to 6, newest last. Row 0 is i = 11, goods 6. Row
        // 3 is i = 8, goods 1 + 8 % 6 = 3, the expired one.
        for (int i = 0; i < 12; i++) {
            AppServer.Purchase bought = new AppServer.Purchase();
            bought.userId = user.id;
            bought.goodsId = 1 + i % 6;
            bought.createdAt = now;
            server.purchases.add(bought);
        }
        PolicyActivity policies = launch(PolicyActivity.class);
        click(policies, R.id.title_right);
        UbaoActivity screen = follow(UbaoActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.policy_ubao_listview);
        waitUntil("page 1", () -> rows(list).size() == 10);

        View row = rows(list).get(0); // the newest: goods 6
        AppServer.Goods goods = server.goods(6);
        // The validity shown is the goods' publishing window, start 至 end.
        assertEquals(date(goods.publish_start) + "至" + date(goods.publish_end), text(row, R.id.ubao_time));
        assertEquals(goods.title, text(row, R.id.ubao_detail_text));
        assertEquals("已生效", text(row, R.id.ubao_state));
        assertEquals("已过期", text(rows(list).get(3), R.id.ubao_state));

        pull(list, false);
        // Waiting for at least 12 and then asserting exactly 12 also catches a page loaded twice.
        waitUntil("page 2", () -> rows(list).size() >= 12);
        assertEquals(12, rows(list).size());

        tap(list.getRefreshableView(), 0);
        // A tap shows a dialog whose scale_image loads the goods picture, 240 px wide.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = (ImageView) dialog.findViewById(R.id.scale_image);
        waitWithClock("the goods picture", () -> shownWidth(picture) == 240);
    }

    /**
     * A cancelled camera must leave the option dialog closed. A failed upload toasts 上传失败!. A
     * failed registration after a good upload toasts 服务器异常 and leaves slot 2 with no image URL.
     */
    @Test
    public void aCancelledPhotoOrAFailedUploadLeavesNoDialogAndTheSlotAsItWas() throws Exception {
        loggedIn("13800000185");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PolicyActivity screen = launch(PolicyActivity.class);
        click(screen, R.id.tv_my_policy_02);
        shadowOf(screen).receiveResult(choose(screen, 0), Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        serverDown(true);
        takePhoto(screen);
        waitUntil("the failed upload", () -> "上传失败!".equals(lastToast()));

        // The upload arrives, then the network goes before the policy is registered.
        serverDown(false);
        int files = server.files.size();
        takePhoto(screen);
        // Polls up to 500 times 20 ms, or 10 s, for the upload to land on the server. Then it cuts
        // the network, so that only the registration call fails.
        for (int i = 0; i < 500 && server.files.size() == files; i++) {
            sleep(20);
        }
        serverDown(true);
        waitUntil("the failed registration", () -> "服务器异常".equals(lastToast()));
        assertNull(((NetworkImageView) screen.findViewById(R.id.act_my_policy_02)).getImageURL());
    }

    @Test
    public void failedPullsOfBoughtPoliciesEndTheIndicatorAndLoseNoPage() throws Exception {
        AppServer.User user = loggedIn("13800000183");
        for (int i = 0; i < 12; i++) {
            AppServer.Purchase bought = new AppServer.Purchase();
            bought.userId = user.id;
            bought.goodsId = 1;
            server.purchases.add(bought);
        }
        UbaoActivity screen = launch(UbaoActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.policy_ubao_listview);
        failedPullsLoseNoPage(list);
    }

    /** Slot 2 from the camera, which writes its photo where the app asked. */
    private void takePhoto(Activity screen) throws Exception {
        // The same steps as the camera part of the first test: slot 2's label, option 0, a PNG at
        // EXTRA_OUTPUT, then RESULT_OK with null data.
        click(screen, R.id.tv_my_policy_02);
        Intent camera = choose(screen, 0);
        photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Picks option i of the picture dialog; returns the activity it started. */
    private Intent choose(Activity screen, int i) {
        // The latest dialog is the picker just opened by the label click, and its child at index i
        // is clicked directly rather than found by title. The returned intent is the one the
        // screen started for result, so the caller can answer it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.dialog_single_select_options_container)).getChildAt(i).performClick();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private static File photo(String path) throws Exception {
        // Writes a 60 × 40 PNG, creating parent directories first so that the write succeeds under
        // a folder not yet made.
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(60, 40));
        return file;
    }
}
