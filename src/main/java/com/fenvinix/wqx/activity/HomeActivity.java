package com.fenvinix.wqx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.login.LoginActivity;
import com.fenvinix.wqx.activity.login.RegisterActivity;
import com.fenvinix.wqx.activity.me.WelcomeView;
import com.fenvinix.wqx.activity.view.kenburnsview.KenBurnsView;
import com.fenvinix.wqx.activity.view.otherview.FullScreenVideoView;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.uitls.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

    private KenBurnsView homeBg;//动画背景
    private Button loginButton;//登录按钮
    private Button registerButton;
    private TextView noLoginUser;

    private FullScreenVideoView bgVideoView;
    private boolean isStart = true;
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitle();
        isFirstLogin();


    }


    protected void initView() {
        setContentView(R.layout.act_home);
        loginButton = (Button) findViewById(R.id.act_home_login);
        registerButton = (Button) findViewById(R.id.act_home_register);
        homeBg = (KenBurnsView) findViewById(R.id.act_home_bg);
        bgVideoView = (FullScreenVideoView) findViewById(R.id.act_home_video);
        noLoginUser = (TextView) findViewById(R.id.act_home_user);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        noLoginUser.setOnClickListener(this);
        // Stays hidden until initData() runs. That happens on every launch, including the first
        // one after the welcome view.
        homeBg.setVisibility(View.GONE);
    }

    protected void initTitle() {
    }

    protected void initData() {
        homeBg.setVisibility(View.VISIBLE);

        if (App.getsInstance().isLogin()) {
            loginButton.setVisibility(View.INVISIBLE);
            registerButton.setVisibility(View.INVISIBLE);
            noLoginUser.setVisibility(View.INVISIBLE);
            // Only a logged-in user is forwarded. Otherwise timer stays null, which is why
            // onDestroy() checks it.
            timer = new Timer();
            // The task runs on the Timer's own thread after 2000 ms. It finishes this activity, so
            // Back does not return here.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent i = new Intent(HomeActivity.this, MainActivity.class);
                    startActivity(i);
                    HomeActivity.this.finish();
                }
            }, 2000);
        }

    }


    @Override
    public void onClick(View view) {
        // Runs on every click before the switch, even for an id that no case matches.
        App.getsInstance().putAct(this);
        switch (view.getId()) {
            case R.id.act_home_user: {
                startActivity(new Intent(this, MainActivity.class));
                break;
            }

            case R.id.act_home_login: {
                startActivity(new Intent(this, LoginActivity.class));
                break;
            }

            case R.id.act_home_register: {
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        homeBg.resume();
        bgVideoView.resume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bgVideoView.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // The background animation stops in onStop() while the video stops in onPause(); both
        // resume in onResume().
        homeBg.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homeBg = null;
        isStart = false;
        // Cancelling drops the pending forward if the activity is destroyed within those 2000 ms.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * On the first launch the welcome view is shown, the flag is stored and the method calls
     * itself once. That call reaches initData() only if getBoolean now returns the stored true;
     * otherwise it keeps recursing.
     */
    public void isFirstLogin() {
        boolean welcomeShown = PreferencesUtil.getBoolean("viewpager_login", false);
        if (welcomeShown) {
            initData();
        } else {
            WelcomeView welcomeView = (WelcomeView) findViewById(R.id.welcomeview);
            welcomeView.setVisibility(View.VISIBLE);
            PreferencesUtil.putBoolean("viewpager_login", true);
            isFirstLogin();
        }

    }


}
