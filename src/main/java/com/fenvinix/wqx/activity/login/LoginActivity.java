/*
 * Runs the login screen. It fills the phone and password fields from values stored in App, and a
 * checkbox switches the password between hidden and plain text. The login request is sent only
 * after local checks on the phone and password pass. When the server replies with code 1, the
 * credentials are stored, App's activity list is cleared, and MainActivity opens. The title's
 * right button opens RegisterActivity, and the forget-password link opens FindPasswordActivity.
 */
package com.fenvinix.wqx.activity.login;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestLogin;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText userNameEt;
    private EditText passwordEt;
    private Button loginBtn;
    private TextView forgetTv;
    private CheckBox showPassCB;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_login);
        userNameEt = (EditText) findViewById(R.id.act_login_username_et);
        passwordEt = (EditText) findViewById(R.id.act_login_password_et);
        loginBtn = (Button) findViewById(R.id.act_login_login_btn);
        forgetTv = (TextView) findViewById(R.id.act_login_forget_password_tv);
        showPassCB = (CheckBox) findViewById(R.id.act_login_password_eye_cb);
        // Both clicks are sent to onClick, which tells them apart by view id.
        loginBtn.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setTitleContent(R.string.login);
        registerTitleBack();
        registerTitleRight(R.string.register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Adds this activity to App. requestLogin calls clearActivity before it opens
        // MainActivity.
        App.getsInstance().putAct(this);

        // Fills in the phone and password last stored by a successful login or password reset.
        userNameEt.setText(App.getsInstance().getPhone());
        passwordEt.setText(App.getsInstance().getPassword());

        showPassCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The variation flag has to be combined with TYPE_CLASS_TEXT to take effect.
                    // Checked shows plain text; unchecked masks the password.
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.act_login_login_btn:
                // Both values are trimmed, so spaces at either end do not count toward the length
                // checks.
                requestLogin(userNameEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                break;
            case R.id.act_login_forget_password_tv:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
        }
    }

    private void requestLogin(final String phoneNum, final String password) {
        // Checks run in order: empty phone, phone format, empty password, then length. A password
        // of 5 or 13 characters is rejected; 6 to 12 passes.
        if (phoneNum.length() == 0) {
            UIUtils.toastShort(R.string.phone_is_null);
            return;
        }
        if (!ValidateUtil.isMobile(phoneNum)) {
            UIUtils.toastShort(R.string.phone_is_error);
            return;
        }
        if (password.length() == 0) {
            UIUtils.toastShort(R.string.password_is_length_error);
            return;
        }
        if (password.length() < 6 || password.length() > 12) {
            UIUtils.toastShort(R.string.password_is_length_error);
            return;
        }
        RequestLogin loginRequest = new RequestLogin();
        loginRequest.setP(phoneNum);
        loginRequest.setPwd(password);
        UIUtils.showLoadingDialog(this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.LOGIN, loginRequest, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject responseObject) {
                // optInt gives 0 when "code" is missing, so such a reply is treated as a failed
                // login.
                int code = responseObject.optInt("code");
                if (code == 1) {
                    // Credentials are stored only after a successful login, so the next prefill
                    // uses the last ones that worked.
                    App.getsInstance().setPhone(phoneNum);
                    App.getsInstance().setPassword(password);
                    // The activity list is cleared before MainActivity starts, then this screen
                    // finishes itself.
                    App.getsInstance().clearActivity();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

}
