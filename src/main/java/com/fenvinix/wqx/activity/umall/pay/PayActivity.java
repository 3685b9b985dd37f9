/*
 * Checkout screen for one Goods passed in the intent. initView reads the goods and wires the
 * clicks. initData fills in the name, the price and the user's getB_sum value. Taps either open
 * RecognizeeListAct or BillActivity for a result, or switch the payment checkbox. The hidden
 * people section appears only when a REQUSET_P_CODE request returns RESULT_P_CODE, which
 * RecognizeeListAct sets on item click.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.bean.UserInfo;

public class PayActivity extends BaseActivity {

    /**
     * Request codes go out with startActivityForResult, and result codes are what the child
     * screens set. The result codes 3 and 4 must stay distinct from Activity's RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int REQUSET_P_CODE = 1;
    public static final int RESULT_P_CODE = 3;
    public static final int REQUSET_B_CODE = 2;
    public static final int RESULT_B_CODE = 4;

    /**
     * Compared only inside checkPayType, where any value other than PAY_WX selects zCb.
     */
    private static final int PAY_WX = 1;
    private static final int PAY_ZFB = 2;
    public static final String EXTRA_GOODS = "goods";

    private TextView payItemP;
    private TextView payItemBill;
    private LinearLayout payLayout;
    private TextView goodsName;
    private TextView goodsPriceTv;
    private TextView uaborMoney;
    private CheckBox wxCb;
    private CheckBox zCb;
    private Button payBtn;

    private Goods goods;


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_pay);
        if (getIntent().hasExtra(EXTRA_GOODS)) {
            // The extra is cast straight to Goods, so the sender must put a Goods object under
            // EXTRA_GOODS. Without the extra, goods stays null and initData leaves the texts as
            // laid out.
            goods = (Goods) getIntent().getExtras().get(EXTRA_GOODS);
        }

        payItemP = (TextView) findViewById(R.id.act_pay_item_people);
        payLayout = (LinearLayout) findViewById(R.id.act_pay_item_people_c);
        payItemP.setOnClickListener(this);
        payItemBill = (TextView) findViewById(R.id.act_pay_item_bill);
        payItemBill.setOnClickListener(this);

        goodsName = (TextView) findViewById(R.id.act_pay_item_goods_name);
        goodsPriceTv = (TextView) findViewById(R.id.act_pay_goods_money);
        uaborMoney = (TextView) findViewById(R.id.act_pay_wallet_money);

        wxCb = (CheckBox) findViewById(R.id.act_pay_wx_cb);
        zCb = (CheckBox) findViewById(R.id.act_pay_z_cb);
        wxCb.setOnClickListener(this);
        zCb.setOnClickListener(this);

        payBtn = (Button) findViewById(R.id.act_umall_details_btn);
        payBtn.setOnClickListener(this);

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("支付");
    }

    @Override
    protected void initData() {
        super.initData();
        if (goods != null){
            goodsName.setText(goods.getTitle());
            goodsPriceTv.setText(goods.getPrice());
            // With no user, the balance view is left untouched rather than set to 0.
            UserInfo userInfo = App.getsInstance().getUserInfo();
            if (userInfo != null){
                uaborMoney.setText(userInfo.getB_sum()+"");
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_pay_item_people:
                Intent intent = new Intent(this, RecognizeeListAct.class);
                startActivityForResult(intent,REQUSET_P_CODE);
                break;
            case R.id.act_pay_item_bill:
                Intent billIntent = new Intent(this, BillActivity.class);
                // Falls back to id 0 when no goods came in, which matches BillActivity's own
                // default.
                billIntent.putExtra(BillActivity.EX_GOODS_ID, goods == null ? 0 : goods.getId());
                startActivityForResult(billIntent,REQUSET_B_CODE);
                break;
            case R.id.act_pay_wx_cb:
                checkPayType(PAY_WX);
                break;
            case R.id.act_pay_z_cb:

                checkPayType(PAY_ZFB);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. A back press from the list returns RESULT_CANCELED and leaves the
        // section hidden.
        if (requestCode == REQUSET_P_CODE && resultCode == RESULT_P_CODE){
            payLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears both boxes and then checks one, so the two act as a radio pair. A CheckBox toggles
     * itself before its click listener runs. Tapping an already checked box therefore turns it
     * off, and this method turns it back on. With wxCb checked, tapping zCb leaves only zCb
     * checked.
     */
    private void checkPayType(int payType) {
        wxCb.setChecked(false);
        zCb.setChecked(false);

        if (payType == PAY_WX) {
            wxCb.setChecked(true);
        } else {
            zCb.setChecked(true);
        }
    }


}
