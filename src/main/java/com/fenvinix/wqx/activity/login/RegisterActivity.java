/*
 * Runs a two-step phone registration screen. In step one the user enters a phone number and a
 * password of 6 to 12 characters and ticks the agreement box; requestCode checks these and asks
 * the server for an SMS code. A reply whose code is 1 switches the screen to step two and starts a
 * 60-second countdown. In step two, requestValCode sends the code, typed or filled from an
 * incoming SMS, with the same phone and password; on success the phone and password are stored on
 * the App instance and SuccessActivity opens. currStep decides what the register button and the
 * back key do, and isStart blocks new code requests while the countdown runs.
 */
package com.fenvinix.wqx.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.me.setting.ShowHTMLActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.broddcast.BroadcastListener;
import com.fenvinix.wqx.broddcast.SmsBroadcast;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestCode;
import com.fenvinix.wqx.http.httpbean.RequestValCode;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Implements BroadcastListener so the SmsBroadcast created in initView can pass received SMS
 * content to onBack, which fills the code field.
 */
public class RegisterActivity extends BaseActivity implements BroadcastListener {

    // 需要的属性
    private LinearLayout stepLayout01;   // step1
    private LinearLayout stepLayout02;   // step2
    private LinearLayout agreeLayout; // 注册协议
    private EditText usernameEt;
    private EditText codeEt;
    private EditText passwordEt;
    private TextView stepText2; // step2 Tip
    private CheckBox agreeCb; // 同意协议复选框
    private TextView agreementTv; // 注册协议
    private CheckBox passwordEyeCb;
    private TextView sendCodeTv;
    private Button registerBtn;

    /**
     * currStep only ever holds step01 or step02, and only showStep changes it after this initial
     * value.
     */
    private final int step01 = 1;
    private final int step02 = 2;
    private int currStep = step01;

    /**
     * regPhone and regPassword are refreshed by textWatcher01 on each step-one edit and again when
     * the button is pressed in step one; step two reads them unchanged, so the verification
     * request carries the values that requested the code.
     */
    private String regPhone;
    private String regCode;
    private String regPassword;

    /**
     * isStart is true from the moment a CountTimer is built until it finishes or unRegisterTimer
     * cancels it; while it is true requestCode does nothing, so neither the button nor the
     * send-code text can start a second SMS request.
     */
    private boolean isStart = false;

    /**
     * Countdown length in milliseconds; with the 1000 ms interval used in requestCode, the
     * send-code text counts down once per second from about 60s.
     */
    private final int TOTAL_TIME = 60000;
    private CountTimer countTimer;
    private SmsBroadcast smsBroadcast;

    /**
     * The phone and password fields share textWatcher01, so an edit to either one re-checks both
     * together; the code field has its own watcher. The SMS receiver is created here but is only
     * registered between onResume and onPause.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_register);
        stepLayout01 = (LinearLayout) findViewById(R.id.act_register_step_layout_01);
        stepLayout02 = (LinearLayout) findViewById(R.id.act_register_step_layout_02);

        usernameEt = (EditText) findViewById(R.id.act_register_username_et);
        codeEt = (EditText) findViewById(R.id.act_register_code_et);
        passwordEt = (EditText) findViewById(R.id.act_register_password_et);
        usernameEt.addTextChangedListener(textWatcher01);
        passwordEt.addTextChangedListener(textWatcher01);
        codeEt.addTextChangedListener(textWatcher02);

        stepText2 = (TextView) findViewById(R.id.act_register_number);
        sendCodeTv = (TextView) findViewById(R.id.act_register_send_code_tv);
        sendCodeTv.setOnClickListener(this);

        registerBtn = (Button) findViewById(R.id.act_register_btn);
        registerBtn.setOnClickListener(this);

        agreementTv = (TextView) findViewById(R.id.act_register_agreement_tv);
        agreementTv.setOnClickListener(this);

        agreeCb = (CheckBox) findViewById(R.id.act_register_agree_cb);
        passwordEyeCb = (CheckBox) findViewById(R.id.act_register_password_eye_cb);

        agreeLayout = (LinearLayout) findViewById(R.id.act_register_agree_layout);
        smsBroadcast = new SmsBroadcast();
        smsBroadcast.setListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.register);
    }

    @Override
    protected void initData() {
        super.initData();

        passwordEyeCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching between the visible-password and password variations of
                // TYPE_CLASS_TEXT shows or masks the characters already typed.
                if (isChecked) {
                    // 显示密码
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 隐藏密码
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

    }

    /**
     * The register button acts on currStep: in step one it re-reads both fields and requests a
     * code, and in step two it submits the code with the phone and password kept from step one.
     * The send-code text requests again with the stored regPhone and regPassword, which
     * requestCode ignores while isStart is true.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.act_register_agreement_tv:
                startActivity(new Intent(this, ShowHTMLActivity.class).putExtra("title", "注册协议").putExtra("type", "agreement"));
                break;
            case R.id.act_register_btn:
                if (currStep == step01) {
                    regPhone = usernameEt.getText().toString().trim();
                    regPassword = passwordEt.getText().toString().trim();
                    requestCode(regPhone, regPassword);
                } else if (currStep == step02) {
                    regCode = codeEt.getText().toString().trim();
                    requestValCode(regPhone, regCode, regPassword);
                }
                break;
            case R.id.act_register_send_code_tv:
                // 发送验证码
                requestCode(regPhone, regPassword);
                break;
        }
    }

    /**
     * 输入的数据改变
     */
    private TextWatcher textWatcher01 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        // Enables the register button and gives it the orange background when isInputValid accepts
        // the current phone and password, for example any non-empty phone with an 8-character
        // password; otherwise it sets the grey text_color_9 background.
        @Override
        public void afterTextChanged(Editable editable) {
            regPhone = usernameEt.getText().toString().trim();
            regPassword = passwordEt.getText().toString().trim();
            if (isInputValid(regPhone, regPassword)) {
                registerBtn.setEnabled(true);
                registerBtn.setBackgroundResource(R.drawable.btn_orange_bg_shape);
            } else {
                registerBtn.setBackgroundColor(getResources().getColor(R.color.text_color_9));
            }
        }
    };

    /**
     * Treats exactly six characters as a complete code: "12345" or "1234567" get the grey
     * background, and "123456" gets the orange one with the button enabled.
     */
    private TextWatcher textWatcher02 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            regCode = codeEt.getText().toString().trim();
            if (regCode.length() == 6) {
                registerBtn.setEnabled(true);
                registerBtn.setBackgroundResource(R.drawable.btn_orange_bg_shape);
            } else {
                registerBtn.setBackgroundColor(getResources().getColor(R.color.text_color_9));
            }
        }
    };

    /**
     * 更换 STEP
     *
     * @param step 步数
     */
    private void showStep(int step) {

        // Both layouts are first set to INVISIBLE, then one is set to VISIBLE and the other to
        // GONE. A step other than step01 or step02 leaves both hidden, while currStep still takes
        // that value.
        currStep = step;
        stepLayout01.setVisibility(View.INVISIBLE);
        stepLayout02.setVisibility(View.INVISIBLE);
        switch (step) {
            case step01:
                // step 1
                setTitleContent(R.string.register);
                // The agreement row is shown only in step one, where requestCode checks agreeCb.
                agreeLayout.setVisibility(View.VISIBLE);
                registerBtn.setText("获取验证码");
                stepLayout01.setVisibility(View.VISIBLE);
                stepLayout02.setVisibility(View.GONE);
                break;
            case step02:
                // step 2
                setTitleContent(R.string.receive_code);
                // Clearing the field here runs textWatcher02 with an empty string, so the button
                // shows the grey background when step two opens.
                codeEt.setText("");
                agreeLayout.setVisibility(View.GONE);
                registerBtn.setText(R.string.next);
                stepLayout01.setVisibility(View.GONE);
                stepLayout02.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 重写back 方法
     */
    @Override
    public void onBackPressed() {
        // In step two the back key returns to step one instead of leaving. The countdown is
        // cancelled first, so isStart is false and a new code can be requested at once.
        switch (currStep) {
            case step01:
                super.onBackPressed();
                break;
            case step02:
                // 隐藏  step2
                unRegisterTimer();
                showStep(step01);
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param phone    手机号
     * @param password 密码
     */
    private void requestCode(final String phone, String password) {
        // While a countdown runs nothing happens. Otherwise the checks run in order and only the
        // first failure is toasted: empty phone, phone rejected by ValidateUtil.isMobile, empty
        // password, length outside 6 to 12, unchecked agreement. For example, a valid phone with
        // the password "abc" stops at the length check.
        if (!isStart) {
            // 验证 手机号 密码
            if (phone.length() == 0) {
                UIUtils.toastShort(R.string.phone_is_null);
            } else if (!ValidateUtil.isMobile(phone)) {
                UIUtils.toastShort(R.string.phone_is_error);
            } else if (password.length() == 0) {
                UIUtils.toastShort(R.string.password_is_length_error);
            } else if (password.length() < 6 || password.length() > 12) {
                UIUtils.toastShort(R.string.password_is_length_error);
            } else if (agreeCb.isChecked() == false) {
                UIUtils.toastShort(R.string.cb_is_choice);
            } else {
                // 发送请求
                RequestCode codeRequest = new RequestCode();
                codeRequest.setP(phone);
                // The type "reg" marks this as a registration code request; requestValCode sends
                // the same type.
                codeRequest.setTy("reg");

                // 显示加载提示
                UIUtils.showLoadingDialog(this);
                HTTP.doVolleyRequest(HTTP.URL_TYPE.REG_CODE, codeRequest, new RequestListener() {
                    @Override
                    public void onRequestSuc(JSONObject jsonObject) {
                        // 更换STEP
                        if ((jsonObject.optInt("code")) == 1) {
                            showStep(step02);

                            // Shows the phone number the code was sent to in the step-two tip.
                            stepText2.setText(phone);

                            // The CountTimer constructor already sets isStart to true, so requests
                            // are blocked before the first tick.
                            countTimer = new CountTimer(TOTAL_TIME, 1000);
                            countTimer.start();
                            isStart = true;
                        }
                    }

                    @Override
                    public void onRequestFail(VolleyError volleyError) {

                    }
                });
            } // else
        } // if

    }

    /**
     * 提交注册
     *
     * @param phone    手机号
     * @param code     验证码
     * @param password 密码
     */
    private void requestValCode(final String phone, String code, final String password) {
        // Rejects an empty code and any code shorter than six characters; longer codes pass this
        // check and are sent as typed.
        if (code.length() == 0) {
            UIUtils.toastShort(R.string.code_is_null);
        } else if (code.length() < 6) {
            UIUtils.toastShort(R.string.code_is_error);
        } else {
            RequestValCode codeValRequest = new RequestValCode();
            codeValRequest.setP(phone);
            codeValRequest.setCode(code);
            codeValRequest.setPwd(password);
            codeValRequest.setTy("reg");

            // 显示加载提示
            UIUtils.showLoadingDialog(this);
            HTTP.doVolleyRequest(HTTP.URL_TYPE.VAL_CODE, codeValRequest, new RequestListener() {
                @Override
                public void onRequestSuc(JSONObject jsonObject) {
                    if (jsonObject.optInt("code") == 1) {
                        // Stops the countdown before this screen finishes on success.
                        unRegisterTimer();
                        // 存储 手机号  密码
                        App.getsInstance().setPhone(phone);
                        App.getsInstance().setPassword(password);

                        // 统计 注册
                        MobclickAgent.onEvent(RegisterActivity.this, "uabor_register");
                        // 跳转到成功界面
                        Intent intent = new Intent(RegisterActivity.this, SuccessActivity.class);
                        // The bonus is read from the nested path newfi.newfi.bonus. If either
                        // level is null or is not an object, no bonus extra is added and
                        // SuccessActivity keeps its layout text.
                        if (!jsonObject.isNull("newfi")) {
                            JSONObject redObj = jsonObject.optJSONObject("newfi");
                            if (redObj != null) {
                                JSONObject newfi = redObj.optJSONObject("newfi");
                                if (newfi != null) {
                                    intent.putExtra("bonus", newfi.optString("bonus"));
                                }
                            }
                        }
                        intent.putExtra(SuccessActivity.EXTRA_TYPE, SuccessActivity.REGISTER_TYPE);
                        startActivity(intent);
                        // Finishing removes the registration screen, so going back from the
                        // success screen does not return to it.
                        finish();
                    }
                }

                @Override
                public void onRequestFail(VolleyError volleyError) {

                }
            });
        } // else
    }

    /**
     * 验证输入内容是否完成
     *
     * @param username 用户名
     * @param password 密码
     */
    private boolean isInputValid(String username, String password) {
        // Returns true when the username is non-empty and the password has 6 to 12 characters: 12
        // characters pass and 13 fail. The zero-length password test is already covered by the
        // test for fewer than six.
        return !(username.length() == 0 || password.length() == 0 || password.length() < 6 || password.length() > 12);
    }

    /**
     * 倒计时
     */
    class CountTimer extends CountDownTimer {
        /**
         * onTick shows whole seconds left, so 42300 ms remaining reads "42s". onFinish restores
         * the send-code text and clears isStart, so requestCode accepts a new request.
         */
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            isStart = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeTv.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            sendCodeTv.setText(R.string.send_code);
            isStart = false;
        }
    }

    /**
     * 取消 计时器
     */
    private void unRegisterTimer() {
        // Does nothing before the first successful code request, because countTimer is still null
        // then. After that it cancels and resets the label and flag each time, even if the timer
        // has already finished.
        if (countTimer != null) {
            countTimer.cancel();
            sendCodeTv.setText(R.string.send_code);
            isStart = false;
        }
    }

    /**
     * 接收短信
     *
     * @param content 短信内容
     */
    @Override
    public void onBack(String content) {
        // Puts the whole string passed by SmsBroadcast into the code field, which runs
        // textWatcher02; only a six-character string enables the button.
        codeEt.setText(content);
    }

    /**
     * The SMS receiver is registered only while the screen is in the foreground and is
     * unregistered again in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        smsBroadcast.registerSMSReceiver(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        smsBroadcast.unRegisterSMSReceiver(this);
        MobclickAgent.onPause(this);
    }

    /**
     * Cancels any running countdown so it stops updating sendCodeTv once the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterTimer();
    }
}
