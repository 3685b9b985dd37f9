package com.fenvinix.wqx.activity.umall.pay;

import android.view.View;
import android.widget.Button;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;

public class PaySActivity extends BaseActivity {

    private Button btn;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_pay_s);
        btn = (Button) findViewById(R.id.pay_s);
        btn.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setTitleContent("购买成功");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (btn == v){
            App.getsInstance().reUmallActAll();
            finish();
        }
    }

}
