/*
 * Runs the settings "about" screen. Three entries open ShowHTMLActivity with a title and a type
 * key, and one shows a welcome view. A hidden panel lets the server base address be chosen. The
 * panel appears after repeated icon taps: the first tap starts a two-second timer that sets
 * isShow, and a later tap with more than five taps counted shows it. Entering a recognised value
 * in the panel sets the HTTP base URL, calls App's onTokenExpired and closes the screen.
 */
package com.fenvinix.wqx.activity.me.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.me.WelcomeView;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.uitls.PreferencesUtil;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更改设置 关于有宝
 */
public class AboutFenvinixActivity extends BaseActivity {
    private TextView welcome;
    private TextView aboutub;
    private TextView opinion;
    private TextView regagreement;
    WelcomeView welcomeView;
    private EditText adminEt;
    private Button adminBtn;
    private RelativeLayout adminLayout;
    private ImageView icon;
    /**
     * Icon taps counted since the screen opened or since an environment was last chosen.
     */
    private int clickCount = 0;
    /**
     * Created on the first icon tap while the panel is hidden; it cancels itself after firing and
     * is not cleared, so the two-second delay is armed only once per screen.
     */
    private Timer timer;
    /**
     * Written by the timer thread after the delay and read on later icon taps; it is reset to
     * false once the panel is shown.
     */
    private boolean isShow = false;

    @Override
    protected void initTitle() {
        super.initTitle();
        setTitleContent(R.string.aboutuaker);
        registerTitleBack();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_setting_about);
        welcome = (TextView) findViewById(R.id.act_setting_welcome);
        aboutub = (TextView) findViewById(R.id.act_setting_aboutub);
        opinion = (TextView) findViewById(R.id.act_setting_opinion);
        regagreement = (TextView) findViewById(R.id.register_agreement_tv);
        icon = (ImageView) findViewById(R.id.uabor_icon);
        adminLayout = (RelativeLayout) findViewById(R.id.admin_layout);
        adminBtn = (Button) findViewById(R.id.admin_btn);
        adminEt = (EditText) findViewById(R.id.admin_et);

        adminBtn.setOnClickListener(this);
        welcome.setOnClickListener(this);
        aboutub.setOnClickListener(this);
        opinion.setOnClickListener(this);
        regagreement.setOnClickListener(this);
        icon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stays null for entries that act in place; the cases that open another screen fill it,
        // and it is started after the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.act_setting_welcome:
                // The welcome view is looked up only when its entry is tapped, and is then made
                // visible.
                welcomeView = (WelcomeView) findViewById(R.id.welcomeview);
                welcomeView.setVisibility(View.VISIBLE);
                break;
            case R.id.act_setting_aboutub:
                intent = new Intent(this, ShowHTMLActivity.class);
                intent.putExtra("title", "关于有宝");
                intent.putExtra("type", "about");
                break;

            case R.id.act_setting_opinion:
                intent = new Intent(this, ShowHTMLActivity.class);
                intent.putExtra("title", "常见问题");
                intent.putExtra("type", "QA");

                break;
            case R.id.register_agreement_tv:
                intent = new Intent(this, ShowHTMLActivity.class);
                intent.putExtra("title", "注册协议");
                intent.putExtra("type", "agreement");
                break;
            case R.id.admin_btn:
                String admin = adminEt.getText().toString().trim();
                // Measures the field's own text before trimming, and turns away anything shorter
                // than seven characters.
                if (adminEt.length() < 7) {
                    UIUtils.toastShort("不知道请问小明");
                } else {
                    // Each of the three fixed codes picks a base URL type from HTTP and stores 1,
                    // 2 or 3 under sp_url_type in preferences. The calls that follow reset the tap
                    // count, hide the field, call onTokenExpired and finish.
                    if (admin.equals("uabor@app")) {
                        HTTP.setBaseUrl(HTTP.appType);
                        UIUtils.toastShort("正式环境");
                        clickCount = 0;
                        adminEt.setVisibility(View.INVISIBLE);
                        PreferencesUtil.putInt("sp_url_type", 1);
                        App.getsInstance().onTokenExpired();
                        finish();
                    } else if (admin.equals("uabor@dev")) {
                        HTTP.setBaseUrl(HTTP.devType);
                        clickCount = 0;
                        adminEt.setVisibility(View.INVISIBLE);
                        UIUtils.toastShort("开发环境");
                        PreferencesUtil.putInt("sp_url_type", 2);
                        App.getsInstance().onTokenExpired();
                        finish();
                    } else if (admin.equals("uabor@test")) {
                        HTTP.setBaseUrl(HTTP.testType);
                        clickCount = 0;
                        adminEt.setVisibility(View.INVISIBLE);
                        PreferencesUtil.putInt("sp_url_type", 3);
                        UIUtils.toastShort("测试环境");
                        App.getsInstance().onTokenExpired();
                        finish();
                    } else if (ValidateUtil.ipCheck(admin)) {
                        HTTP.setBaseUrl(admin);
                        clickCount = 0;
                        adminEt.setVisibility(View.INVISIBLE);
                        UIUtils.toastShort(admin);
                        App.getsInstance().onTokenExpired();
                        finish();
                    } else {
                        UIUtils.toastShort("不知道请问小明");
                    }
                }
                break;
            case R.id.uabor_icon:
                clickCount++;
                UIUtils.toastShort("uabor" + clickCount);
                // Example: six taps within the first two seconds leave isShow false, so the panel
                // appears on the next tap after the timer fires, when the count is above five.
                if (!adminLayout.isShown() && timer == null){
                    timer = new Timer();
                    timer.schedule( new TimerTask() {
                        @Override
                        public void run() {
                            isShow = true;
                            timer.cancel();
                        }
                    },2000);
                }

                if (isShow) {
                    if (clickCount > 5) {
                        adminLayout.setVisibility(View.VISIBLE);
                        isShow = false;
                    }
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
