/*
 * Collects the buyer's name, phone, ID card number and address for a mall purchase and completes
 * it with the trade password. initData reads the item, its name and an amount from the Intent.
 * Tapping next checks the fields in order, then either opens the password dialog or, for a user
 * with no trade password, offers the screen to set one. When password entry completes, the stored
 * field values, the password and the item id are posted to the buy endpoint; on code 1 the dialog
 * closes and PaySActivity opens with any bonus. The activity stays registered with App while it is
 * alive.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.me.activity.SetPayPasswordAct;
import com.fenvinix.wqx.activity.view.otherview.SecurityPasswordEditText;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 填写信息
 */
public class WriteMessageAct extends BaseActivity {

    private Dialog dialog;
    private EditText nameEt, mobileEt, cardIdEt, addressEt;
    /**
     * Holds the checked values copied in requestBuyGoods; the password callback reads these and
     * not the live EditTexts, so edits made after the dialog opens are not sent.
     */
    String name;
    String mobile;
    String cardId;
    String address;

    private Button nextBtn;
    private Goods goods;
    /**
     * Shown as the amount in the password dialog; UmallPayMentAct fills it with the red-packet
     * amount.
     */
    private String goodsMoney;// 商品金额
    private String goodsName;//商品名称

    public static final String GOODS_MONEY = "money";
    public static final String GOODS_NAME = "name";
    public static final String GOODS = "goods";


    @Override
    protected void initTitle() {
        super.initTitle();
        setTitleContent("信息填写");
        registerTitleBack();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.write_message_act);

        nameEt = (EditText) findViewById(R.id.pay_user_name);
        mobileEt = (EditText) findViewById(R.id.pay_user_mobile);
        cardIdEt = (EditText) findViewById(R.id.pay_user_card_id);
        addressEt = (EditText) findViewById(R.id.pay_user_address);

        nextBtn = (Button) findViewById(R.id.next);
        nextBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        App.getsInstance().putAct(WriteMessageAct.this);
        App.getsInstance().addUmallAct(this);
        // getExtras() must be non-null, so this screen has to be started with these extras; goods
        // is needed later for its id.
        goodsMoney = getIntent().getExtras().getString(GOODS_MONEY);
        goodsName = getIntent().getExtras().getString(GOODS_NAME);
        goods = (Goods) getIntent().getExtras().get(GOODS);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.next:
                requestBuyGoods();
                break;
        }
    }

    /**
     * 购买
     */
    private void requestBuyGoods() {
        // Trimming means a field holding only spaces counts as empty.
        name = nameEt.getText().toString().trim();
        mobile = mobileEt.getText().toString().trim();
        cardId = cardIdEt.getText().toString().trim();
        address = addressEt.getText().toString().trim();
        // The checks run in this order and stop at the first failure with a single toast, so
        // nothing is sent until all six pass.
        if (name.length() == 0) {
            UIUtils.toastShort("请输入姓名");
        } else if (mobile.length() == 0) {
            UIUtils.toastShort("请输入手机号");
        } else if (!ValidateUtil.isMobile(mobile)) {
            UIUtils.toastShort("手机格式有误");
        } else if (cardId.length() == 0) {
            UIUtils.toastShort("请输入身份证");
        } else if (!ValidateUtil.isValidateId(cardId)) {
            UIUtils.toastShort("身份证错误");
        } else if (address.length() == 0) {
            UIUtils.toastShort("请输入地址");
        } else {
            // Whether the user has a trade password is read from the user info cached in App.
            if (App.getsInstance().getUserInfo().isHas_dealpwd()) {
                showDialog();
            } else {
                UIUtils.alert(WriteMessageAct.this, "提示", "您还没有交易密码",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The alert's button opens the set-password screen and closes the
                                // alert.
                                Intent intent = new Intent(WriteMessageAct.this,
                                        SetPayPasswordAct.class);
                                startActivity(intent);
                                UIUtils.dismissRedDialog();
                            }
                        });
            }
        }
    }

    /**
     * 交易密码
     */
    private void showDialog() {
        // A new dialog is built on each call and stored in dialog, so the success callback can
        // dismiss it.
        dialog = new Dialog(this, R.style.DialogFullScreen);
        dialog.setContentView(R.layout.dialog_password);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Zero padding and a WRAP_CONTENT size let the dialog layout's own size decide the window.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        TextView moneyTv = (TextView) dialog.findViewById(R.id.dialog_pwd_money);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_pwd_title);
        moneyTv.setText(goodsMoney);
        titleTv.setText(goodsName);
        SecurityPasswordEditText pwd = (SecurityPasswordEditText) dialog.findViewById(R.id.dialog_pwd);
        pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String numPwd) {
                // SecurityPasswordEditText calls this once the password digits are all entered;
                // the keys name the form fields the buy endpoint expects.
                Map<String, String> map = new HashMap<String, String>();
                map.put("u_pro_info.name", name);
                map.put("u_pro_info.idcard", cardId);
                map.put("u_pro_info.p_tel", mobile);
                map.put("u_pro_info.now_place", address);
                map.put("password", numPwd);
                map.put("id", goods.getId() + "");
                HTTP.doVolleyMapRequest(HTTP.URL_TYPE.GOODS_BUY, map, new RequestListener() {
                    @Override
                    public void onRequestSuc(JSONObject response) {
                        // On any other code, or a failed request, the dialog stays open and
                        // nothing else happens.
                        if (response.optInt("code") == 1) {
                            UIUtils.toastShort("购买成功");
                            UIUtils.hideKeypad(WriteMessageAct.this);
                            dialog.dismiss();
                            Intent intent = new Intent(WriteMessageAct.this, PaySActivity.class);
                            // The bonus sits two levels deep, under newfi.newfi, and if either
                            // level is absent, PaySActivity starts without EX_BONUS.
                            if (response.optJSONObject("newfi") != null) {
                                JSONObject newfiJS = response.optJSONObject("newfi").optJSONObject("newfi");
                                if (newfiJS != null) {
                                    String hongB = newfiJS.optString("bonus");
                                    intent.putExtra(PaySActivity.EX_BONUS, hongB);
                                }
                            }
                            startActivity(intent);
                            // Finishing removes this form from the back stack, so going back from
                            // PaySActivity skips it.
                            finish();
                        }
                    }

                    @Override
                    public void onRequestFail(VolleyError volleyError) {

                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes the App registrations made in initData.
        App.getsInstance().reActivity(WriteMessageAct.this);
        App.getsInstance().reUmallAct(this);
        super.onDestroy();
    }

}
