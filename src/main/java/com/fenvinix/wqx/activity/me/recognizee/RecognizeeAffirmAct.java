package com.fenvinix.wqx.activity.me.recognizee;

import android.view.View;
import android.widget.Button;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;

/**
 * 确认被保人: the last step of adding an insured person, after the ID card, driving licence and
 * vehicle licence photos were uploaded on AddRecogizeeAct. Confirming closes this screen.
 */
public class RecognizeeAffirmAct extends BaseActivity {

    private Button affirmBtn;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_recognizee_affirm);
        affirmBtn = (Button) findViewById(R.id.act_recognizee_affirm_btn);
        affirmBtn.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("确认被保人");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == affirmBtn) {
            finish();
        }
    }
}
