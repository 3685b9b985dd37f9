/*
 * Shows the wallet layout under the wallet title with a working back button. Clicks on the money
 * view reach onClick, where only BaseActivity.onClick acts on them because the switch matches no
 * ids.
 */
package com.fenvinix.wqx.activity.me.wallet;

import android.view.View;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;

public class
WalletDetailActivity extends BaseActivity {
    TextView wallet_money;

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_user_walletdetail);
        setTitleContent(R.string.wallet);
        wallet_money = (TextView) findViewById(R.id.user_wallet_money);
        wallet_money.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
