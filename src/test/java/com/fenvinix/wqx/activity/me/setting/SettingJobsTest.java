package com.fenvinix.wqx.activity.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.login.LoginActivity;
import com.fenvinix.wqx.activity.me.MeTestBase;
import com.fenvinix.wqx.activity.me.activity.SetPayPasswordAct;
import com.fenvinix.wqx.http.HTTP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 3 and 5-7: passwords, settings, feedback and about. */
public class SettingJobsTest extends MeTestBase {

    /**
     * Opens SettingActivity the way a user does, from the settings icon of the me tab.
     */
    private SettingActivity settings() {
        MainActivity main = meTab();
        click(main, R.id.iv_setting);
        return follow(SettingActivity.class);
    }

    /** Types old, new and new again into a change-password screen. */
    private void fill(Activity screen, String... old1new2) {
        // Only the first three values are typed, so callers may pass rows that carry an expected
        // message as a fourth element.
        type(screen, R.id.act_change_oldpwd, old1new2[0]);
        type(screen, R.id.act_change_newpwd01, old1new2[1]);
        type(screen, R.id.act_change_newpwd02, old1new2[2]);
    }

    @Test
    public void payAndLoginPasswordsAreSetAndChangedAndTheSafetyLockToggles() throws Exception {
        AppServer.User user = loggedIn("13800000073");
        SetPayPasswordAct set = launch(SetPayPasswordAct.class);
        // With no pay password yet, the old-password field is hidden. After one is set, a new
        // screen shows it.
        assertEquals(View.GONE, set.findViewById(R.id.act_setting_old_password).getVisibility());
        type(set, R.id.act_setting_new_password_1, "112233");
        type(set, R.id.act_setting_new_password_2, "112233");
        click(set, R.id.title_right);
        // Waits for the refreshed user info to report a pay password, not only for the server
        // call.
        waitUntil("pay password set, user refreshed", () -> app.getUserInfo().isHas_dealpwd());
        assertEquals("112233", user.payPassword);
        assertTrue(set.isFinishing());
        set = launch(SetPayPasswordAct.class);
        assertEquals(View.VISIBLE, set.findViewById(R.id.act_setting_old_password).getVisibility());

        click(settings(), R.id.act_setting_usersafe);
        UserSafeActivity safe = follow(UserSafeActivity.class);
        // The safety lock starts off and turns on with a click. It stays on in a fresh
        // UserSafeActivity, so the setting is stored.
        assertFalse(safe.findViewById(R.id.act_setting_shoushi_lock).isEnabled());
        click(safe, R.id.act_setting_sslock);
        assertTrue(safe.findViewById(R.id.act_setting_shoushi_lock).isEnabled());
        assertTrue(launch(UserSafeActivity.class).findViewById(R.id.act_setting_shoushi_lock).isEnabled());

        click(safe, R.id.act_setting_paypwd);
        ChangePayPwd pay = follow(ChangePayPwd.class);
        fill(pay, "112233", "445566", "445566");
        click(pay, R.id.change_finishpwd);
        waitUntil("pay password changed", () -> "密码修改成功".equals(lastToast()));
        assertEquals("445566", user.payPassword);

        click(safe, R.id.act_setting_logpwd);
        ChangeLogPwd log = follow(ChangeLogPwd.class);
        // 123456 is the login password the logged-in user starts with, as the second test's final
        // check also shows.
        fill(log, "123456", "abc12345", "abc12345");
        // The success toast repeats the pay-password one, so the wait counts toasts instead of
        // matching text that is already on screen.
        int toasts = ShadowToast.shownToastCount();
        click(log, R.id.change_finishpwd);
        waitUntil("login password changed", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("密码修改成功", lastToast());
        assertEquals("abc12345", user.password);
        // A second change, with the new password as the old one, shows the server kept the first
        // change.
        fill(log, "abc12345", "again678", "again678");
        int changed = ShadowToast.shownToastCount();
        click(log, R.id.change_finishpwd);
        waitUntil("changed again with the new one as old", () -> ShadowToast.shownToastCount() > changed);
        assertEquals("again678", user.password);
    }

    @Test
    public void passwordScreensRefuseBadInputLocally() throws Exception {
        AppServer.User user = loggedIn("13800000076");
        SetPayPasswordAct set = launch(SetPayPasswordAct.class);
        // Each row holds first entry, second entry and expected toast: the empty, five-digit and
        // mismatched cases.
        String[][] pay = {{"", "", "输入新密码"}, {"12345", "12345", "设置6位存数字密码"}, {"123456", "654321", "两次输入的密码不同"}};
        for (String[] c : pay) {
            type(set, R.id.act_setting_new_password_1, c[0]);
            type(set, R.id.act_setting_new_password_2, c[1]);
            click(set, R.id.title_right);
            assertEquals(c[2], lastToast());
        }
        // Each row holds old, new, new again, and the message shown in change_fail: a wrong old
        // password (the user's is 123456), a 5-character new one, and a mismatch.
        String[][] log = {{"654321", "abcdefg", "abcdefg", "您输入的密码错误！"}, {"123456", "abcde", "abcde", "请输入6~12位密码！"},
                {"123456", "abcdefg", "abcdefh", "您两次输入的密码不一致,请再次输入！"}};
        ChangeLogPwd logScreen = launch(ChangeLogPwd.class);
        for (String[] c : log) {
            fill(logScreen, c);
            // The error shows after typing, before any click. The click that follows must not
            // change anything on the server, as the checks after settle(500) show.
            assertTrue(logScreen.findViewById(R.id.change_fail).isShown());
            assertEquals(c[3], text(logScreen, R.id.change_fail));
            click(logScreen, R.id.change_finishpwd);
        }
        ChangePayPwd payScreen = launch(ChangePayPwd.class);
        // For the pay change: a five-digit old password, then mismatched new ones.
        String[][] change = {{"12345", "123456", "123456", "请输入6位支付密码！"}, {"123456", "111111", "222222", "您两次输入的密码不一致,请再次输入！"}};
        for (String[] c : change) {
            fill(payScreen, c);
            assertEquals(c[3], text(payScreen, R.id.change_fail));
            click(payScreen, R.id.change_finishpwd);
        }
        settle(500);
        assertEquals("123456", user.password);
        assertNull(user.payPassword);
    }

    @Test
    public void settingsToggleNotificationsOpenScreensClearTheCacheAndLogOut() throws Exception {
        loggedIn("13800000075");
        SettingActivity setting = settings();
        View lock = setting.findViewById(R.id.act_setting_notify_lock);
        assertTrue(lock.isEnabled());
        click(setting, R.id.act_setting_notify);
        assertFalse(lock.isEnabled());
        // The notification switch is stored as lock in the setting preferences, which reads true
        // when absent.
        assertFalse(app.getSharedPreferences("setting", 0).getBoolean("lock", true));
        click(setting, R.id.act_setting_usersafe);
        nextStarted(UserSafeActivity.class);
        click(setting, R.id.act_setting_system_about);
        nextStarted(AboutFenvinixActivity.class);
        click(setting, R.id.act_setting_opinion);
        nextStarted(OpinionActivity.class);

        // An empty file under the external cache's img folder. The clean button only opens a
        // dialog, and the file goes once 清空缓存数据 is chosen.
        File cached = new File(setting.getExternalCacheDir(), "img/1.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        click(setting, R.id.act_setting_clean);
        assertTrue(cached.exists());
        choose("清空缓存数据");
        waitUntil("cache cleared", () -> "缓存已经清除!".equals(lastToast()));
        assertFalse(cached.exists());

        // Logout clears the token and user info, finishes settings and opens LoginActivity.
        // Afterwards the safety entry refuses with a toast and starts nothing.
        click(setting, R.id.act_setting_logout);
        assertNull(app.getToken());
        assertNull(app.getUserInfo());
        assertTrue(setting.isFinishing());
        nextStarted(LoginActivity.class);
        SettingActivity again = launch(SettingActivity.class);
        click(again, R.id.act_setting_usersafe);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("您还未登陆，无法使用改功能", lastToast());
    }

    @Test
    public void feedbackCountsCharactersTakesAPhotoAndIsSubmitted() throws Exception {
        AppServer.User user = loggedIn("13800000078");
        click(settings(), R.id.act_setting_opinion);
        OpinionActivity opinion = follow(OpinionActivity.class);
        type(opinion, R.id.act_setting_opinion_description, "   ");
        click(opinion, R.id.submit);
        assertEquals("您没有填入反馈信息!", lastToast());

        EditText text = (EditText) opinion.findViewById(R.id.act_setting_opinion_description);
        // The counter shows characters left of 300: 300 − 120 = 180, and with 299 typed, 300 − 299
        // = 1.
        text.setText("好".repeat(120));
        assertEquals("180", text(opinion, R.id.textnum));
        text.setText("好".repeat(299));
        text.setSelection(299);
        // Inserting one more character to make 300 is refused: it toasts, and the text stays at
        // 299.
        text.getText().insert(299, "多");
        assertEquals("你输入的字数已经超过了限制！", lastToast());
        assertEquals("好".repeat(299), text.getText().toString());
        assertEquals("1", text(opinion, R.id.textnum));

        text.setText("停车拍照时闪退");
        click(opinion, R.id.button_img_add);
        // Album, then crop: answerAlbum returns a file Uri and answerCrop a square bitmap in the
        // data extra, which the screen uploads. The private imageurl field being set marks the
        // upload as done.
        choose("从相册选取");
        answerAlbum(opinion);
        answerCrop(opinion);
        waitUntil("photo upload", () -> ReflectionHelpers.getField(opinion, "imageurl") != null);
        click(opinion, R.id.submit);
        waitUntil("submit", () -> "上传成功!".equals(lastToast()));
        AppServer.Feedback feedback = server.feedbacks.get(0);
        assertEquals("停车拍照时闪退", feedback.content);
        assertEquals(user.id, feedback.userId);
        // The feedback photo is stored as type image, where the policy photos are stored as bill.
        assertEquals("image", server.files.get(feedback.img).ty);
    }

    @Test
    public void aboutShowsWelcomeAndPagesAndItsHiddenBoxSwitchesTheServer() throws Exception {
        loggedIn("13800000077");
        click(settings(), R.id.act_setting_system_about);
        AboutFenvinixActivity about = follow(AboutFenvinixActivity.class);
        click(about, R.id.act_setting_welcome);
        assertEquals(View.VISIBLE, about.findViewById(R.id.welcomeview).getVisibility());
        // Each link opens ShowHTMLActivity with its own title and loads its page from the
        // h5/system path.
        int[] links = {R.id.act_setting_aboutub, R.id.act_setting_opinion, R.id.register_agreement_tv};
        String[] titles = {"关于有宝", "常见问题", "注册协议"};
        String[] pages = {"u_about", "u_QA", "u_agreement"};
        for (int i = 0; i < links.length; i++) {
            click(about, links[i]);
            ShowHTMLActivity page = follow(ShowHTMLActivity.class);
            assertEquals(titles[i], text(page, R.id.title_content));
            WebView web = (WebView) page.findViewById(R.id.about_opinion_webview);
            assertEquals("http://www.company.example/h5/system/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
        }

        View box = about.findViewById(R.id.admin_layout);
        // Six quick clicks leave the box hidden. Clicks then continue until it shows, which must
        // take at least 2000 ms from the first click.
        long first = System.currentTimeMillis();
        for (int i = 0; i < 6; i++) {
            click(about, R.id.uabor_icon);
        }
        assertEquals(View.GONE, box.getVisibility());
        waitUntil("box opens", () -> {
            click(about, R.id.uabor_icon);
            return box.getVisibility() == View.VISIBLE;
        });
        assertTrue(System.currentTimeMillis() - first >= 2000);

        // A wrong entry toasts and leaves HTTP.BASE_URL and the screen as they were.
        String base = HTTP.BASE_URL;
        type(about, R.id.admin_et, "uabor@xyz");
        click(about, R.id.admin_btn);
        assertEquals("不知道请问小明", lastToast());
        assertEquals(base, HTTP.BASE_URL);
        assertFalse(about.isFinishing());
        // A second AppServer holds the same phone and password. Entering its address makes the app
        // use it as the base URL, drop the token and go to login, where a login lands on the new
        // server. stop runs in finally, so that server ends even when an assertion fails.
        AppServer other = AppServer.start();
        try {
            other.addUser("13800000077", "123456");
            type(about, R.id.admin_et, other.address());
            click(about, R.id.admin_btn);
            assertEquals("http://" + other.address() + "/", HTTP.BASE_URL);
            assertNull(app.getToken());
            assertTrue(about.isFinishing());
            LoginActivity login = follow(LoginActivity.class);
            click(login, R.id.act_login_login_btn);
            waitUntil("login at the other server", () -> !other.tokens.isEmpty());
        } finally {
            other.stop();
        }
    }

    @Test
    public void feedbackCameraCancelledOrAnsweredAfterARecreationAndAnUnknownAlbumPicture() throws Exception {
        loggedIn("13800000079");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built with an ActivityController so the screen can be recreated while the camera request
        // is outstanding.
        ActivityController<OpinionActivity> screen = Robolectric.buildActivity(OpinionActivity.class).setup();
        click(screen.get(), R.id.button_img_add);
        choose("拍照上传");
        Intent camera = shadowOf(app).getNextStartedActivity();
        // A cancelled camera starts nothing further, in particular no crop.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        click(screen.get(), R.id.button_img_add);
        choose("拍照上传");
        camera = shadowOf(app).getNextStartedActivity();
        // After recreation the new instance still starts the crop on the EXTRA_OUTPUT Uri, so that
        // Uri outlives the old instance.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(app).getNextStartedActivity().getData());

        click(screen.get(), R.id.button_img_add);
        choose("从相册选取");
        // A content Uri with nothing behind it makes the screen toast 图片文件出错.
        shadowOf(screen.get()).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals("图片文件出错", lastToast());
    }
}
