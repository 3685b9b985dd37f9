/*
 * Checks the login screen's password length rule, 6 to 12 characters. An empty password and one
 * that is nine characters raw but five without its spaces are refused with the length toast before
 * any request. Exactly 6 and exactly 12 characters pass the rule and reach the server, which
 * refuses the first and logs in with the second.
 */
package com.fenvinix.wqx.activity.login;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The 6–12 password bound, as the login screen checks it before asking the server. */
public class PasswordBoundTest extends AppTestBase {

    @Test
    public void passwordsOutsideSixToTwelveAreRefusedOnTheScreenTheBoundsReachTheServer() {
        server.addUser("13800000001", "abcdef123456");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.act_login_username_et, "13800000001");
        String lengthError = login.getString(R.string.password_is_length_error);

        assertEquals(lengthError, tryPassword(login, ""));
        assertEquals(lengthError, tryPassword(login, "  abcde  "));
        tryPassword(login, "abcdef");
        waitUntil("the server's refusal", () -> "手机号或密码错误".equals(lastToast()));
        tryPassword(login, "abcdef123456");
        follow(MainActivity.class);
    }

    private String tryPassword(LoginActivity login, String password) {
        // Toasts are reset first so that lastToast reflects only this attempt.
        ShadowToast.reset();
        type(login, R.id.act_login_password_et, password);
        click(login, R.id.act_login_login_btn);
        return lastToast();
    }
}
