/*
 * Security settings screen. It opens the login-password and payment-password change screens and
 * toggles a flag stored under "shoushilock". The flag uses the same "setting" preferences file
 * that SettingActivity uses for "lock". The shoushilock icon's enabled state mirrors it, starting
 * from false when nothing is stored.
 */
package com.fenvinix.wqx.activity.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;

/**
 * 我的账户--安全设置
 *
 */
public class UserSafeActivity extends BaseActivity {
	/**
	 * Reset to null at the start of each click, so only the branches that pick a screen start one.
	 */
	private Intent intent;
	RelativeLayout setlogpwd, setpaypwd, sslock;
	ImageView shoushilock;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setTitleContent(R.string.usersafe);

		registerTitleBack();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.act_setting_usersafe);

		sslock = (RelativeLayout) findViewById(R.id.act_setting_sslock);
		shoushilock = (ImageView) findViewById(R.id.act_setting_shoushi_lock);
		setpaypwd = (RelativeLayout) findViewById(R.id.act_setting_paypwd);
		setlogpwd = (RelativeLayout) findViewById(R.id.act_setting_logpwd);

		sslock.setOnClickListener(this);
		setlogpwd.setOnClickListener(this);
		setpaypwd.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		sp = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		// The icon's enabled state shows the stored flag, and it starts disabled on a first run.
		shoushilock.setEnabled(sp.getBoolean("shoushilock", false));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		intent = null;
		switch (view.getId()) {
		case R.id.act_setting_logpwd:
			intent = new Intent(this, ChangeLogPwd.class);
			break;
		case R.id.act_setting_paypwd:
			intent = new Intent(this, ChangePayPwd.class);
			break;
		case R.id.act_setting_sslock:
			// Flips the icon, then stores its new state with a synchronous commit, so the icon and
			// the preference stay equal.
			shoushilock.setEnabled(!shoushilock.isEnabled());
			sp.edit().putBoolean("shoushilock", shoushilock.isEnabled())
					.commit();
			break;
		}
		// The toggle branch leaves intent null, so only the two password rows start an activity.
		if (intent != null) {
			startActivity(intent);
		}

	}
}
