/*
 * Shows the registration result. It fills the bonus text from a "bonus" extra when
 * RegisterActivity supplied one, and its enter button opens MainActivity on the PAGE_MAIN_02 page,
 * then closes this screen.
 */
package com.fenvinix.wqx.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class SuccessActivity extends BaseActivity {

    /**
     * 用意传输 显示的类型
     */
    public static final String EXTRA_TYPE = "activity_type";
    public static final int REGISTER_TYPE = 1;
    public static final int FIND_TYPE = 2;

    private LinearLayout enterBtn;
    private TextView bonusTv;


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_success);
        bonusTv = (TextView) findViewById(R.id.act_success_money);
        enterBtn = (LinearLayout) findViewById(R.id.act_success_btn);
        enterBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent(R.string.register_success_title);
        // Without a bonus extra, the text view keeps the value set by the layout.
        if (getIntent().hasExtra("bonus")) {
            bonusTv.setText(getIntent().getExtras().getString("bonus"));
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Compares the view reference itself, because enterBtn is the LinearLayout given this
        // listener in initView.
        if (view == enterBtn) {
            startActivity(new Intent(this, MainActivity.class).putExtra(MainActivity.INIT_ITEM_TYPE, MainActivity.PAGE_MAIN_02));
            finish();
        }
    }

    /**
     * Starts the analytics session on resume; onPause closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
