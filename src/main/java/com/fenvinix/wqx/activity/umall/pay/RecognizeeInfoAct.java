/*
 * Shows change_recognizee_act with a right-side title action labelled 修改 that opens
 * AddRecogizeeAct. initData and onClick only pass through to BaseActivity.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.content.Intent;
import android.view.View;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;

public class RecognizeeInfoAct extends BaseActivity {
    Intent intent;
    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("被保人信息");
        registerTitleRight("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched with no extras, so AddRecogizeeAct starts empty rather than prefilled
                // with this person's data.
                intent = new Intent(RecognizeeInfoAct.this, AddRecogizeeAct.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.change_recognizee_act);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
