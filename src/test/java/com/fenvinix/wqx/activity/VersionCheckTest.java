/*
 * Checks the version check that the main screen makes when it opens, against the server's version
 * record. When the record is newer, a dialog shows the change text, and its button starts
 * AppUpdateService with the app name. Running that service must end in an install ACTION_VIEW
 * intent whose file bytes equal the stored download. A record that is not newer, or a reply that
 * arrives after the screen has finished, must show no dialog. updateDialog picks out the update
 * dialog from the other dialogs that may appear.
 */
package com.fenvinix.wqx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.upgrade.AppUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the main screen's version check against the stand-in's version record. */
public class VersionCheckTest extends AppTestBase {

    @Test
    public void newerVersionOffersTheUpdateAndTheServiceHandsTheDownloadToTheInstaller() throws Exception {
        // The record is set before the launch, so the check made at start-up already sees version
        // 2.
        server.setVersion(2, "修复了已知问题", "download/wqx-2.apk");
        launch(MainActivity.class);
        // The version reply arrives asynchronously, so the test polls for the dialog instead of
        // asserting right away.
        waitUntil("update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.dialog_pwd_content)).getText().toString());

        dialog.findViewById(R.id.dialog_pwd_l).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), service.getStringExtra("app_name"));

        // The service is built from the very intent the dialog started and then given one start
        // command, with flags 0 and startId 1.
        Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The array cell keeps the intent the lambda pulled, because getNextStartedActivity
        // removes it from the queue.
        waitUntil("installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The file is compared byte for byte with the stored file, so only a complete download
        // passes.
        assertArrayEquals(server.files.get("download/wqx-2.apk").data, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        launch(MainActivity.class);
        // The test waits a fixed time rather than polling, because the expected outcome is that
        // nothing appears.
        settle(1500);
        assertNull(updateDialog());
    }

    @Test
    public void aReplyAfterTheScreenClosedShowsNoDialog() {
        server.setVersion(2, "修复了已知问题", "download/wqx-2.apk");
        // The screen is launched and finished while the test holds the server's monitor. This
        // works only while the server takes that same monitor before it answers.
        synchronized (server) { // the reply waits until the screen has closed
            launch(MainActivity.class).finish();
        }
        settle(1500);
        assertNull(updateDialog());
    }

    private static Dialog updateDialog() {
        // The latest dialog may be another dialog or one already dismissed, so the update dialog
        // is told apart by showing and by holding dialog_pwd_content.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_pwd_content) != null ? dialog : null;
    }
}
