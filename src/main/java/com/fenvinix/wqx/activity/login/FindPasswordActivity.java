/*
 * Runs a two-step password reset. In step one the user enters a phone number and asks for an SMS
 * code, which starts a 60-second countdown on the send label. The user then submits the phone
 * number and code for checking, and a server reply with code 1 switches the screen to step two. In
 * step two the password is entered twice and sent with the app token; on success it is stored in
 * App, and MainActivity opens. While the screen is in the foreground, SmsBroadcast passes received
 * codes back through onBack, and Back in step two returns to step one.
 */
package com.fenvinix.wqx.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.broddcast.BroadcastListener;
import com.fenvinix.wqx.broddcast.SmsBroadcast;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestCode;
import com.fenvinix.wqx.http.httpbean.RequestSetPassword;
import com.fenvinix.wqx.http.httpbean.RequestValCode;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements BroadcastListener {

    private LinearLayout stepLayout01;
    private LinearLayout stepLayout02;
    private Button findPasswordBtn;

    private EditText usernameEt;
    private EditText codeEt;
    private EditText passwordEt1;
    private EditText passwordEt2;
    private TextView stepText2;
    private TextView sendCodeTv;
    private CheckBox passwordEyeCb;

    private String regPhone;
    private String regCode;
    private String regPassword;

    /**
     * Created in initView but registered only between onResume and onPause.
     */
    private SmsBroadcast smsBroadcast;

    /**
     * Null until the first successful code request; each later successful request replaces it.
     */
    private CountTimer countTimer;

    private final int step01 = 1;
    private final int step02 = 2;
    /**
     * Decides what the main button does in onClick and what Back does in onBackPressed.
     */
    private int currStep = step01;
    /**
     * True while a countdown runs. requestCode ignores clicks until onFinish or unRegisterTimer
     * sets it back to false.
     */
    private boolean isStart = false;
    /**
     * 60,000 ms, ticked every 1000 ms by requestCode, so the send label counts down about once a
     * second.
     */
    private final int TOTAL_TIME = 60 * 1000;


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_find_password);

        stepLayout01 = (LinearLayout) findViewById(R.id.act_find_password_step_layout_01);
        stepLayout02 = (LinearLayout) findViewById(R.id.act_find_password_step_layout_02);
        findPasswordBtn = (Button) findViewById(R.id.act_find_password_btn);

        // The activity itself is the click listener, so both this button and sendCodeTv are
        // handled in onClick.
        findPasswordBtn.setOnClickListener(this);


        usernameEt = (EditText) findViewById(R.id.act_register_username_et);
        codeEt = (EditText) findViewById(R.id.act_register_code_et);
        passwordEt1 = (EditText) findViewById(R.id.act_find_password_et_01);
        passwordEt2 = (EditText) findViewById(R.id.act_find_password_et_02);

        // textWatcher01 reacts to the phone and code fields and sets the button look for step one.
        usernameEt.addTextChangedListener(textWatcher01);
        codeEt.addTextChangedListener(textWatcher01);

        // Both password fields use textWatcher02, but it only reads the second field.
        passwordEt1.addTextChangedListener(textWatcher02);
        passwordEt2.addTextChangedListener(textWatcher02);

        stepText2 = (TextView) findViewById(R.id.act_register_number);
        sendCodeTv = (TextView) findViewById(R.id.act_register_send_code_tv);
        sendCodeTv.setOnClickListener(this);

        smsBroadcast = new SmsBroadcast();
        // Lets the receiver deliver codes to this activity through onBack.
        smsBroadcast.setListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.find_password);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.act_register_send_code_tv:
                // The phone number is read at click time, so edits made after the code was sent
                // are used for the next request.
                regPhone = usernameEt.getText().toString().trim();
                requestCode(regPhone);
                break;
            case R.id.act_find_password_btn:
                if (currStep == step01) {
                    regPhone = usernameEt.getText().toString().trim();
                    regCode = codeEt.getText().toString().trim();
                    requestValCode(regPhone, regCode);
                } else if (currStep == step02) {

                    // Only the second field is read here; requestSetPassword compares it with the
                    // first.
                    regPassword = passwordEt2.getText().toString().trim();

                    requestSetPassword(regCode, regPassword);
                }
                break;
        }
    }

    /**
     * Hides both layouts, then shows the one for the given step. Steps other than step01 and
     * step02 leave both hidden, but currStep still takes the value.
     */
    private void showStep(int step) {
        currStep = step;
        stepLayout01.setVisibility(View.INVISIBLE);
        stepLayout02.setVisibility(View.INVISIBLE);
        switch (step) {
            case step01:
                setTitleContent(R.string.find_password);
                stepLayout01.setVisibility(View.VISIBLE);
                findPasswordBtn.setText(R.string.next);
                // Passing null is allowed because the watcher reads the fields directly and
                // ignores its argument; this re-applies the step-one button look.
                textWatcher01.afterTextChanged(null);
                // Cancels any countdown that is still running, so the code can be requested again
                // at once.
                unRegisterTimer();
                break;
            case step02:
                setTitleContent("设置密码");
                findPasswordBtn.setText("完成");
                stepLayout02.setVisibility(View.VISIBLE);
                // Sets the text_color_9 background until textWatcher02 sees a password of valid
                // length.
                findPasswordBtn.setBackgroundColor(getResources().getColor(R.color.text_color_9));
                break;
        }
    }


    @Override
    public void onBackPressed() {
        switch (currStep) {
            case step01:
                super.onBackPressed();
                break;
            // Back from step two returns to step one instead of leaving the screen.
            case step02:
                showStep(step01);
                break;
        }
    }

    //请求验证码
    private void requestCode(String phoneNum) {
        // While a countdown runs, the click does nothing and shows no message.
        if (!isStart) {
            if (phoneNum.length() == 0) {
                UIUtils.toastShort(R.string.phone_is_null);
                return;
            }
            if (!ValidateUtil.isMobile(phoneNum)) {
                UIUtils.toastShort(R.string.phone_is_error);
                return;
            }
            RequestCode codeRequest = new RequestCode();
            codeRequest.setP(phoneNum);
            codeRequest.setTy("findpwd");
            UIUtils.showLoadingDialog(this);
            // The countdown starts only when the server replies with code 1. Any other code, or a
            // failure, leaves isStart false so the user can try again.
            HTTP.doVolleyRequest(HTTP.URL_TYPE.REG_CODE, codeRequest, new RequestListener() {
                @Override
                public void onRequestSuc(JSONObject responseObject) {
                    // optInt returns 0 when "code" is missing, so such a reply counts as failure.
                    int code = responseObject.optInt("code");
                    if (code == 1) {
                        countTimer = new CountTimer(TOTAL_TIME, 1000);
                        countTimer.start();
                        isStart = true;
                    }
                }

                @Override
                public void onRequestFail(VolleyError error) {

                }
            });
        }
    }

    //验证验证码
    private void requestValCode(final String phoneNum, final String code) {
        // Checks run in order: empty phone, phone format, empty code, then a code shorter than 6.
        // A 7-character code passes these checks and is sent to the server.
        if (phoneNum.length() == 0) {
            UIUtils.toastShort(R.string.phone_is_null);
            return;
        }
        if (!ValidateUtil.isMobile(phoneNum)) {
            UIUtils.toastShort(R.string.phone_is_error);
            return;
        }
        if (code.length() == 0) {
            UIUtils.toastShort(R.string.code_is_null);
            return;
        }
        if (code.length() < 6) {
            UIUtils.toastShort(R.string.code_is_error);
            return;
        }

        RequestValCode codeValRequest = new RequestValCode();
        codeValRequest.setP(phoneNum);
        codeValRequest.setCode(code);
        codeValRequest.setTy("findpwd");
        UIUtils.showLoadingDialog(this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.VAL_CODE, codeValRequest, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject responseObject) {
                int code = responseObject.optInt("code");
                if (code == 1) {

                    // Moves to step two, then stops the countdown so the send label is reset.
                    showStep(step02);

                    unRegisterTimer();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }

    private void requestSetPassword(String code, String password) {
        // An empty password and one outside 6–12 characters get the same message. For example,
        // "abc12" (5) is rejected and "abc123" (6) is accepted.
        if (password.length() == 0) {
            UIUtils.toastShort(R.string.password_is_length_error);
            return;
        }

        if (password.length() < 6 || password.length() > 12) {
            UIUtils.toastShort(R.string.password_is_length_error);
            return;
        }
        // Both entries are compared after trimming, so " abc123" and "abc123" count as equal.
        if (!password.equals(passwordEt1.getText().toString().trim())) {
            UIUtils.toastShort("两次输入的密码不同");
            return;
        }
        RequestSetPassword setPasswordRequest = new RequestSetPassword();
        // The user is identified by the token held in App, not by the phone number.
        setPasswordRequest.setToken(App.getsInstance().getToken());
        setPasswordRequest.setPwd(password);
        UIUtils.showLoadingDialog(this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.REGISTER, setPasswordRequest, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject responseObject) {
                int code = responseObject.optInt("code");
                if (code == 1) {
                    // Storing the new password lets LoginActivity fill it in on its next start.
                    App.getsInstance().setPassword(password);
                    UIUtils.toastShort("重置成功");
                    Intent intent = new Intent(FindPasswordActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }


    /**
     * Needs a non-empty phone number and a code of exactly 6 characters. The phone format is not
     * checked here; requestValCode checks it later.
     */
    private boolean isInputValid(String phoneNum, String code) {
        if (phoneNum.length() == 0) {
            return false;
        }
        if (code.length() == 0) {
            return false;
        }
        if (code.length() != 6) {
            return false;
        }

        return true;
    }


    //接收短信流程
    @Override
    public void onBack(String code) {
        // setText fires textWatcher01, so the button look updates as soon as an SMS code arrives.
        codeEt.setText(code);
    }

    //倒计时的类
    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // isStart becomes true as soon as the timer is built, even before start() is called.
            isStart = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,400 ms shows as "59s".
            sendCodeTv.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            sendCodeTv.setText(R.string.send_code);
            isStart = false;
        }
    }

    /**
     * Does nothing if no code was ever sent. Otherwise it cancels the countdown, so ticks no
     * longer change the label, and resets the label and isStart.
     */
    private void unRegisterTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            sendCodeTv.setText(R.string.send_code);
            isStart = false;
        }
    }

    private TextWatcher textWatcher01 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            regPhone = usernameEt.getText().toString().trim();
            regCode = codeEt.getText().toString().trim();

            boolean isVail = isInputValid(regPhone, regCode);
            // A valid input enables the button and turns it orange. An invalid one only changes
            // the background and does not call setEnabled(false).
            if (isVail) {
                findPasswordBtn.setEnabled(true);
                findPasswordBtn.setBackgroundResource(R.drawable.btn_orange_bg_shape);
            } else {
                findPasswordBtn.setBackgroundColor(getResources().getColor(R.color.text_color_9));
            }
        }
    };

    private TextWatcher textWatcher02 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the second password field decides the button look, with the same 6–12 length
            // range that requestSetPassword uses.
            regPassword = passwordEt2.getText().toString().trim();

            if (regPassword.length() < 6 || regPassword.length() > 12) {
                findPasswordBtn.setBackgroundColor(getResources().getColor(R.color.text_color_9));
            } else {
                findPasswordBtn.setEnabled(true);
                findPasswordBtn.setBackgroundResource(R.drawable.btn_orange_bg_shape);
            }

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        // Paired with the unregister call in onPause, so SMS codes are only received while this
        // screen is in the foreground.
        smsBroadcast.registerSMSReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
        smsBroadcast.unRegisterSMSReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it no longer updates the view after the activity is
        // destroyed.
        unRegisterTimer();
    }
}
