/*
 * Shows the payment summary for one mall item and moves the buyer on to the details form. The item
 * arrives as a Goods extra, and requestPayBill posts its id to the pay-order endpoint. The
 * response replaces goods with the server copy, lists each friend's price cut, and fills in the
 * bargained total, the red-packet offset and the amount to pay. Those figures are kept in fields
 * that requestPayNext later sends, and when it succeeds it opens WriteMessageAct with the item and
 * the red-packet amount. The activity registers itself with App during setup and removes itself on
 * destroy.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.bean.OrderBargin;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestBill;
import com.fenvinix.wqx.http.httpbean.RequestPayNext;
import com.fenvinix.wqx.uitls.XLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城商品付款
 */
public class UmallPayMentAct extends BaseActivity {


    /**
     * When the starting Intent carries this key at all, whatever its value, initData hides the
     * next button, so the page can only be viewed.
     */
    public static final String ACT_TYPE_D = "act_type_d";
    private TextView goodsName; //商品名称
    private TextView goodsMoney; //商品价格
    private TextView bargainOldMoney; //原价

    private TextView bargainMoney; //砍掉的价格
    private TextView bargainSurplusMoney;//现价=原价-砍掉的价格

    private TextView bargainNumber;//砍价数量
    private TextView bargainMore;//查看更多

    private LinearLayout bargainPeopleLayout;//动态添加砍价的好友
    private TextView goodsCount;//余量
    private TextView goodsSellCount;//已卖
    private TextView offsetMoney; //抵扣

    /**
     * Friends' price cuts from the last bill response; it is replaced only when the response holds
     * a non-empty u_bargain array.
     */
    private List<OrderBargin> orderBargins = new ArrayList<>();
    private Goods goods;
    private float money = 0; // 差价=原价-砍掉的价格
    /**
     * Sum of every cut in orderBargins, rebuilt from 0 on each bill response.
     */
    private float bargainedMoney = 0;
    public static final String EXTRA_GOODS = "goods";
    public static final String EXTRA_O_ID = "oid";//订单ID
    private float redAmount = 0;//红包抵现
    private float goodPrice = 0;//商品原价格
    /**
     * Sent as the price by requestPayNext; it stays 0 until a bill response has been handled.
     */
    private float okMoney = 0;//实际付款=商品原价格-红包-砍价所得
    Button next;

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("付款");
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.umall_payment);
        // The goods extra is required: requestPayBill, called at the end of this method, reads
        // goods.getId() and would fail on a null goods.
        goods = (Goods) getIntent().getExtras().get(EXTRA_GOODS);

        goodsName = (TextView) findViewById(R.id.act_umall_goods_name);
        goodsMoney = (TextView) findViewById(R.id.act_umall_details_money_num);
        goodsSellCount = (TextView) findViewById(R.id.act_umall_details_sell_count);
        goodsCount = (TextView) findViewById(R.id.act_umall_details_surplus_count);

        bargainOldMoney = (TextView) findViewById(R.id.act_umall_details_bargain_old_money);
        bargainMoney = (TextView) findViewById(R.id.act_umall_details_bargain_money);
        bargainSurplusMoney = (TextView) findViewById(R.id.act_umall_details_bargain_surplus_money);
        bargainNumber = (TextView) findViewById(R.id.act_umall_details_bargain_num);
        bargainMore = (TextView) findViewById(R.id.act_umall_details_bargain_more);
        bargainMore.setOnClickListener(this);
        offsetMoney = (TextView) findViewById(R.id.offset_money);
        bargainPeopleLayout = (LinearLayout) findViewById(R.id.act_umall_details_bargain_list_layout);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);


        // The bill is fetched as soon as the views exist, and the figures on screen are filled in
        // only when it returns.
        requestPayBill();

    }

    @Override
    protected void initData() {
        super.initData();
        // These registrations are undone in onDestroy.
        App.getsInstance().putAct(UmallPayMentAct.this);

        App.getsInstance().addUmallAct(this);

        if (getIntent().hasExtra(ACT_TYPE_D)) {
            // INVISIBLE keeps the button's space in the layout while hiding it.
            next.setVisibility(View.INVISIBLE);
        }
        if (goods != null) {
            if (goods.getTitle() != null) {
                goodsName.setText(goods.getTitle());
            }
            if (goods.getPrice() != null) {
                bargainOldMoney.setText(goods.getPrice());
            }
            goodsCount.setText("剩余" + goods.getCount() + "份");
            // The sold count is derived from stock: a total of 50 with 12 left shows 已卖出38份.
            goodsSellCount.setText("已卖出" + (goods.getTotal() - goods.getCount()) + "份");
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping 查看更多 refetches the whole bill rather than a further page, so the list and
            // all figures are rebuilt.
            case R.id.act_umall_details_bargain_more:
                requestPayBill();
                break;
            case R.id.next:
                requestPayNext();
                break;
        }
    }

    /**
     * 请求付款账单
     */
    private void requestPayBill() {
        RequestBill requestBill = new RequestBill();
        // The item id is sent as text, and the order id is only added when the Intent has the
        // goods extra; it is taken from the oid extra and may be null.
        requestBill.setId(goods.getId() + "");
        if (getIntent().hasExtra(EXTRA_GOODS)) {
            requestBill.setOrder_id(getIntent().getStringExtra(EXTRA_O_ID));
        }

        HTTP.doVolleyRequest(HTTP.URL_TYPE.PAY_ORDER, requestBill, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                if (response.optInt("code") == 1) {
                    try {
                        // The server's goods replaces the one from the Intent, and initData runs
                        // again so the name, original price and stock lines reflect it.
                        goods = App.getsInstance().getGson().fromJson(response.getJSONObject("u_goods").toString(), new TypeToken<Goods>() {
                        }.getType());
                        initData();
                        if (response.has("u_bargain")) {
                            JSONArray bargainArray = response.getJSONArray("u_bargain");
                            XLog.d(bargainArray.toString());
                            // An empty or absent u_bargain array leaves the previous list in
                            // place.
                            if (bargainArray.length() > 0)
                                orderBargins = App.getsInstance().getGson().fromJson(bargainArray.toString(), new TypeToken<List<OrderBargin>>() {
                                }.getType());
                        }
                        bargainOldMoney.setText(goods.getPrice());

                        bargainNumber.setText("" + orderBargins.size());

                        // The sum and the rows are cleared first, so refetching through 查看更多 does
                        // not count or show a cut twice.
                        bargainedMoney = 0;
                        bargainPeopleLayout.removeAllViews();
                        for (OrderBargin orderBargin : orderBargins) {
                            bargainedMoney += Float.valueOf(orderBargin.getMoney());

                            TextView textView = new TextView(UmallPayMentAct.this);

                            // The height of 50 is in pixels, as LinearLayout.LayoutParams takes
                            // raw sizes, while setTextSize(12) below is in sp.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);

                            textView.setLayoutParams(lp);
                            textView.setTextSize(12);
                            textView.setTextColor(getResources().getColor(R.color.text_color_6));
                            textView.setText(orderBargin.getPh() + "帮你砍下了" + orderBargin.getMoney());
                            bargainPeopleLayout.addView(textView);
                        }
                        // 差价=原价-砍掉的价格
                        money = goods.getBargaining() - bargainedMoney;
                        bargainMoney.setText(App.getsInstance().setMoney(bargainedMoney));
                        bargainSurplusMoney.setText(App.getsInstance().setMoney(money));
                        // 红包抵现
                        redAmount = (float) response.optDouble("usable_amount");


                        goodPrice = Float.valueOf(goods.getPrice());
                        // redAmount is shown raw, while the other amounts pass through
                        // App.setMoney; if usable_amount is missing, optDouble returns NaN, which
                        // shows here and carries into okMoney.
                        offsetMoney.setText("" + redAmount);
                        //实际付款=商品原价格-红包-砍价所得
                        okMoney = goodPrice - redAmount - bargainedMoney;
                        // Worked example: a price of "120", a red packet of 10 and cuts totalling
                        // 8 give an okMoney of 102.
                        goodsMoney.setText(App.getsInstance().setMoney(okMoney));


                    } catch (JSONException e) {
                        // Only JSON errors are caught here; views set before the error keep their
                        // new values.
                        e.printStackTrace();
                    }
                }
            }

            // A failed request changes nothing, and the fields keep their earlier values.
            @Override
            public void onRequestFail(VolleyError volleyError) {

            }
        });
    }

    /**
     * 请求接口S
     */
    private void requestPayNext() {
        RequestPayNext payNext = new RequestPayNext();
        payNext.setId(String.valueOf(goods.getId()));
        // Price and red-packet amount come from the last bill response and are sent as float text,
        // such as 102.0.
        payNext.setPrice("" + okMoney);
        payNext.setHongbao_price("" + redAmount);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.PAY_NEXT, payNext, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {

                // Only code 1 moves on; any other code, or a failed request, leaves the user on
                // this page.
                if (response.optInt("code") == 1) {
                    if (response.optInt("code") == 1) {

                        Intent intent = new Intent(UmallPayMentAct.this, WriteMessageAct.class);
                        intent.putExtra(WriteMessageAct.GOODS_NAME, goods.getTitle());
                        // GOODS_MONEY carries redAmount, so the password dialog in WriteMessageAct
                        // shows the red-packet figure.
                        intent.putExtra(WriteMessageAct.GOODS_MONEY, "" + redAmount);
                        intent.putExtra(WriteMessageAct.GOODS, goods);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onRequestFail(VolleyError volleyError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the App registrations made in initData.
        App.getsInstance().reActivity(UmallPayMentAct.this);
        App.getsInstance().reUmallAct(this);
        super.onDestroy();
    }
}
