/*
 * Works out how much of a yearly policy fee pays for hours when the vehicle is not driven, from
 * the fee and the daily driving hours typed in. Tapping the calculate button runs calculate, which
 * checks both fields and writes the result. Tapping the rule label toggles the rule panel.
 */
package com.fenvinix.wqx.activity.me.policy_acount;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.uitls.UIUtils;

import java.text.DecimalFormat;

public class MyAcountActivity extends BaseActivity {
    TextView count_rule;
    LinearLayout rule_show;
    EditText acount_money;
    EditText acount_time;
    TextView result_money;
    Button calculate;
    LinearLayout show_count_money;

    @Override
    protected void initTitle() {
        super.initTitle();
        setTitleContent(R.string.myacount);
        registerTitleBack();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.myacountactivity);
        count_rule = (TextView) findViewById(R.id.acount_rule);
        rule_show= (LinearLayout) findViewById(R.id.rule_show);
        acount_money = (EditText) findViewById(R.id.act_acount_money);
        acount_time = (EditText) findViewById(R.id.act_acount_time);
        result_money = (TextView) findViewById(R.id.result_money);
        calculate= (Button) findViewById(R.id.calculate);
        show_count_money= (LinearLayout) findViewById(R.id.show_count_money);
        calculate.setOnClickListener(this);
        count_rule.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    switch (v.getId()){
        case R.id.calculate:
            // Float.valueOf throws NumberFormatException for text that is not a number; it is
            // caught here and shown as a toast.
            try {
                calculate();
            } catch (NumberFormatException e) {
                UIUtils.toastShort("输入有效的数字");
            }
            break;
        case R.id.acount_rule:
            if(rule_show.getVisibility()==View.VISIBLE){
                // INVISIBLE hides the panel but keeps its space in the layout.
                rule_show.setVisibility(View.INVISIBLE);
            }else{
                rule_show.setVisibility(View.VISIBLE);
            }
            break;
    }

    }

    private void calculate() {
        String day_time=acount_time.getText().toString().trim();
        String acount_moneychar=acount_money.getText().toString().trim();
        if(acount_moneychar.length()<=0){
            UIUtils.toastShort("输入一年的保单费");
        }else if(day_time.length()<=0){
            UIUtils.toastShort("输入一天的行驶时间");
        }else if(Float.valueOf(day_time) >=24 ){
            UIUtils.toastShort("输入有效的时间");
        }else{
            // The fee is spread over 8760 hours, and the idle hours of each day are charged for
            // the whole year, which equals fee times (24 minus hours) over 24; a fee of 2400 with
            // 6 driving hours gives 1800.
            float day_acount_money=Float.valueOf(acount_moneychar)/365/24;//每小时的金额
            float result_money_char=(24-Float.valueOf(day_time))*day_acount_money*365;
            DecimalFormat df = new DecimalFormat("#.00");
            // The #.00 pattern drops the leading zero, so 0.5 formats as .50 and a 0 is added in
            // front to show 0.50.
            if(result_money_char<1){
                result_money.setText("￥ 0"+df.format(result_money_char)+"元");
            }else{
                result_money.setText("￥ "+df.format(result_money_char)+"元");
            }

            show_count_money.setVisibility(View.VISIBLE);
        }
    }
}
