/*
 * Success screen. If the intent carries an EX_BONUS string, it is shown through UIUtils.alertRed
 * as the screen loads. The single button calls App.reUmallActAll and then closes this activity.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.view.View;
import android.widget.Button;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.uitls.UIUtils;

public class PaySActivity extends BaseActivity {

    public static final String EX_BONUS = "bonus";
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
        if (getIntent().hasExtra(EX_BONUS)) {
            UIUtils.alertRed(this, getIntent().getStringExtra(EX_BONUS));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compared by reference, since btn is the only view this class registers with the
        // listener.
        if (btn == v){
            App.getsInstance().reUmallActAll();
            finish();
        }
    }

}
