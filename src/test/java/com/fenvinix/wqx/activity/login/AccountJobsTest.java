/*
 * Runs the account flows end to end against the server: logging in, registering with an SMS code,
 * resetting and changing the password, logging out, and being thrown out when the server drops the
 * token. The checks read toasts, view text and visibility, started activities, the app's stored
 * phone, password, token and user info, and the server's users, SMS records and tokens. Field
 * checks that fail before any request are asserted at once. Results that need a server reply are
 * awaited with waitUntil. Server state that its threads also use is read or changed only while
 * holding the server's monitor.
 */
package com.fenvinix.wqx.activity.login;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.HomeActivity;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.me.message.MyMassageActivity;
import com.fenvinix.wqx.activity.me.setting.ChangeLogPwd;
import com.fenvinix.wqx.activity.me.setting.SettingActivity;
import com.fenvinix.wqx.activity.me.setting.ShowHTMLActivity;
import com.fenvinix.wqx.broddcast.SmsBroadcast;

import com.fenvinix.wqx.uitls.UIUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: log in, register with an SMS code, reset the password, log out and an ended session. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Each test that needs this user adds it to the server itself.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void logInChecksTheFieldsShowsTheServersRefusalAndStoresTheAccount() {
        server.addUser(PHONE, "123456");
        click(launch(HomeActivity.class), R.id.act_home_login);
        LoginActivity login = follow(LoginActivity.class);

        // An empty phone is refused first and a seven-digit one second, each by a toast and before
        // any request is made.
        click(login, R.id.act_login_login_btn);
        assertEquals(login.getString(R.string.phone_is_null), lastToast());
        type(login, R.id.act_login_username_et, "1380000");
        click(login, R.id.act_login_login_btn);
        assertEquals(login.getString(R.string.phone_is_error), lastToast());

        EditText password = (EditText) login.findViewById(R.id.act_login_password_et);
        CheckBox eye = (CheckBox) login.findViewById(R.id.act_login_password_eye_cb);
        // Checking the eye box shows the password in plain text, and unchecking it masks the
        // password again.
        eye.setChecked(true);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Only the class bits are compared, because variation flags can be set in the input type
        // as well.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        eye.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.act_login_username_et, PHONE);
        type(login, R.id.act_login_password_et, "654321");
        click(login, R.id.act_login_login_btn);
        // A wrong password brings the server's refusal toast, starts no activity and leaves the
        // login screen open.
        waitUntil("the refusal", () -> "手机号或密码错误".equals(lastToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());

        type(login, R.id.act_login_password_et, "123456");
        click(login, R.id.act_login_login_btn);
        follow(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, app.getPhone());
        assertEquals("123456", app.getPassword());
        // The stored token must be one the server issued, which shows that the login request
        // really succeeded.
        assertTrue(server.tokens.containsKey(app.getToken()));
    }

    @Test
    public void registerTakesAnSmsCodeShowsTheBonusAndOpensTheMall() {
        click(launch(HomeActivity.class), R.id.act_home_register);
        RegisterActivity reg = follow(RegisterActivity.class);

        // The agreement link opens the HTML screen titled 注册协议, which loads u_agreement.html.
        click(reg, R.id.act_register_agreement_tv);
        ShowHTMLActivity agreement = follow(ShowHTMLActivity.class);
        assertEquals("注册协议", text(agreement, R.id.title_content));
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.about_opinion_webview))
                .getLastLoadedUrl().endsWith("u_agreement.html"));

        type(reg, R.id.act_register_username_et, PHONE);
        type(reg, R.id.act_register_password_et, "abc123");
        // The agreement box is still unchecked here, so the register button is refused by a toast.
        click(reg, R.id.act_register_btn);
        assertEquals(reg.getString(R.string.cb_is_choice), lastToast());
        ((CheckBox) reg.findViewById(R.id.act_register_agree_cb)).setChecked(true);
        click(reg, R.id.act_register_btn);
        // Step 2 appears only after the code request has been answered.
        waitUntil("step 2", () -> shown(reg, R.id.act_register_step_layout_02));
        // The first SMS record is kept so that the reference check on the next resend can show a
        // new record was stored.
        AppServer.Sms first = sms(PHONE);
        assertEquals("reg", first.ty);
        assertEquals(PHONE, text(reg, R.id.act_register_number));
        assertEquals("60s", text(reg, R.id.act_register_send_code_tv));

        // Back on step 2 returns to step 1 instead of closing the screen.
        click(reg, R.id.title_back);
        assertTrue(shown(reg, R.id.act_register_step_layout_01));
        assertFalse(shown(reg, R.id.act_register_step_layout_02));
        click(reg, R.id.act_register_btn);
        // Pressing the button again sends a new code and restarts the countdown at 60s.
        waitUntil("a second code", () -> sms(PHONE) != first && "60s".equals(text(reg, R.id.act_register_send_code_tv)));

        // The countdown runs on the looper's clock. After 30 s of the 60 it shows 30s. Another 31
        // s takes it past zero, and the text returns to send_code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s", text(reg, R.id.act_register_send_code_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(reg.getString(R.string.send_code), text(reg, R.id.act_register_send_code_tv));
        AppServer.Sms second = sms(PHONE);
        // The resend tap is made only once the countdown has ended.
        click(reg, R.id.act_register_send_code_tv);
        waitUntil("the resent code", () -> sms(PHONE) != second);

        // The code is taken from the server's record and wrapped in an SMS text, and the broadcast
        // must copy it into the code field.
        app.sendBroadcast(smsIntent("【有宝】您的验证码是" + server.lastSmsCode(PHONE) + "，10分钟内有效。"));
        // The broadcast is delivered on the main looper, so the looper is idled before the field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.lastSmsCode(PHONE), text(reg, R.id.act_register_code_et));

        click(reg, R.id.act_register_btn);
        SuccessActivity success = follow(SuccessActivity.class);
        // A finished registration shows a bonus of 10.00 and stores abc123 as the password on the
        // server.
        assertEquals("10.00", text(success, R.id.act_success_money));
        assertEquals("abc123", server.user(PHONE).password);
        assertEquals(PHONE, app.getPhone());
        assertTrue(server.tokens.containsKey(app.getToken()));

        // The success button opens the main screen on the second tab, whose page holds tabs and
        // whose tab text is yellow.
        click(success, R.id.act_success_btn);
        MainActivity main = follow(MainActivity.class);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.findViewById(R.id.tabs).isShown());
        assertEquals(main.getResources().getColor(R.color.text_color_o_yellow),
                ((TextView) main.findViewById(R.id.tab_tv_02)).getCurrentTextColor());
    }

    @Test
    public void resetPasswordWithAnSmsCodeThenLogInWithTheNewOne() {
        server.addUser(PHONE, "123456");
        click(launch(LoginActivity.class), R.id.act_login_forget_password_tv);
        FindPasswordActivity find = follow(FindPasswordActivity.class);

        // The find-password screen uses the same phone, code and send-code view ids as the
        // register screen.
        type(find, R.id.act_register_username_et, PHONE);
        click(find, R.id.act_register_send_code_tv);
        waitUntil("the code", () -> server.lastSmsCode(PHONE) != null);
        assertEquals("findpwd", sms(PHONE).ty);
        type(find, R.id.act_register_code_et, server.lastSmsCode(PHONE));
        click(find, R.id.act_find_password_btn);
        waitUntil("step 2", () -> shown(find, R.id.act_find_password_step_layout_02));

        type(find, R.id.act_find_password_et_01, "654321");
        // The two new passwords differ, so the screen refuses them with a toast before any
        // request.
        type(find, R.id.act_find_password_et_02, "654320");
        click(find, R.id.act_find_password_btn);
        assertEquals("两次输入的密码不同", lastToast());
        type(find, R.id.act_find_password_et_02, "654321");
        click(find, R.id.act_find_password_btn);
        // A successful reset goes to the main screen with the 重置成功 toast and stores 654321 on the
        // server.
        follow(MainActivity.class);
        assertEquals("重置成功", lastToast());
        assertEquals("654321", server.user(PHONE).password);

        // The change-password screen is given the reset password as the old one, so that password
        // must be the one the server now holds.
        ChangeLogPwd change = launch(ChangeLogPwd.class);
        type(change, R.id.act_change_oldpwd, "654321");
        type(change, R.id.act_change_newpwd01, "after77");
        type(change, R.id.act_change_newpwd02, "after77");
        click(change, R.id.change_finishpwd);
        waitUntil("changed with the reset one as old", () -> "after77".equals(server.user(PHONE).password));

        // Logging in with the latest password shows that the server kept the change.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.act_login_username_et, PHONE);
        type(login, R.id.act_login_password_et, "after77");
        click(login, R.id.act_login_login_btn);
        follow(MainActivity.class);
    }

    @Test
    public void logOutAndAnEndedSessionReturnToLoginWithoutTokenOrUserInfo() throws Exception {
        AppServer.User user = loggedIn(PHONE);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_ll_03);
        main.getSupportFragmentManager().executePendingTransactions();
        click(main, R.id.iv_setting);
        SettingActivity setting = follow(SettingActivity.class);
        // Logging out goes to login, clears the token and user info, and finishes both the setting
        // screen and the main screen.
        click(setting, R.id.act_setting_logout);
        follow(LoginActivity.class);
        assertNull(app.getToken());
        assertNull(app.getUserInfo());
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());

        // A fresh token and refreshed user info are set up so that the ended-session case starts
        // from a logged-in app.
        app.setToken(server.login(user));
        refreshUserInfo();
        // Clearing every token makes the server refuse the next request the way an ended session
        // would.
        synchronized (server) {
            server.tokens.clear();
        }
        // A main screen that meets the refusal must go to login and clear the token and user info.
        launch(MainActivity.class);
        follow(LoginActivity.class);
        assertNull(app.getToken());
        assertNull(app.getUserInfo());
        // A screen's loading dialog closes on a refused request too.
        launch(MyMassageActivity.class);
        follow(LoginActivity.class);
        // The loading dialog is read from UIUtils' static field by reflection and must become
        // null.
        waitUntil("the loading dialog closed", () -> ReflectionHelpers.getStaticField(UIUtils.class, "loadingDialog") == null);
    }

    private static boolean shown(android.app.Activity activity, int id) {
        // This checks only the view's own visibility, not its parents'.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private AppServer.Sms sms(String phone) {
        synchronized (server) {
            // The record is read while holding the server's monitor, since the server stores SMS
            // records while the test runs.
            return server.sms.get(phone);
        }
    }

    /** An incoming SMS as the phone delivers it: one GSM SMS-DELIVER PDU, text in UCS-2. */
    private static Intent smsIntent(String body) {
        // The PDU is a fixed head, then one length byte, then the body in UTF-16BE.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, 0x69, 0x00, 0x10, 0x00, 0x08,
                0x61, 0x50, 0x60, 0x70, (byte) 0x80, (byte) 0x90, 0x00};
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        // write(int) keeps only the low 8 bits, so a body longer than 127 UTF-16 chars (255 bytes)
        // would wrap the length byte.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        // The 3gpp format is given with the pdus extra so the PDU is parsed as that format.
        return new Intent(SmsBroadcast.SMS_RECEIVED)
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
