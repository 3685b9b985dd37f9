/*
 * Shows one goods item from the intent extra "Goods", then fetches it again by id from
 * GOODS_DETAIL and redraws the screen. initView reads the extra and sends that request. initData
 * fills the text views and inflates one row per description entry, and it runs again after the
 * response, once the old rows have been removed. The buy and bargain buttons act only when the
 * user is logged in and the agreement box is ticked: buy opens payment with the goods, and bargain
 * requests an order and shares a link for it. The title's right button opens the exchange record
 * list for this goods id.
 */
package com.fenvinix.wqx.activity.umall;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.me.setting.ShowHTMLActivity;
import com.fenvinix.wqx.activity.umall.pay.UmallPayMentAct;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.bean.Order;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestBill;
import com.fenvinix.wqx.http.httpbean.RequestGoodsDetails;
import com.fenvinix.wqx.uitls.ShareUtils;
import com.fenvinix.wqx.uitls.TimeUtils;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UmallDetailsAct extends BaseActivity {

    /**
     * Starts as the intent extra and is replaced by the server's copy once the details arrive.
     */
    private Goods goods;
    private TextView goodsMoney, goodsCount, goodsName, goodsSellCount, goodsTime;
    private LinearLayout goodsContentLayout;
    private Button buyBtn, bargainBtn;
    private CheckBox agreeCb;
    private TextView agreementTv;
    private final int BTN_TYPE_BUY = 1;
    /**
     * Passed to requestBargain. It is the only goType that reaches the share step.
     */
    private final int BTN_TYPE_K_BUY = 2;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_umall_details);
        // The intent must carry extras with a "Goods" entry that casts to Goods, because its id is
        // used below.
        goods = (Goods) getIntent().getExtras().get("Goods");
        goodsName = (TextView) findViewById(R.id.act_umall_goods_name);
        goodsMoney = (TextView) findViewById(R.id.act_umall_details_money_num);
        goodsSellCount = (TextView) findViewById(R.id.act_umall_details_sell_count);
        goodsCount = (TextView) findViewById(R.id.act_umall_details_surplus_count);
        goodsContentLayout = (LinearLayout) findViewById(R.id.act_umall_details_content_layout);
        goodsTime = (TextView) findViewById(R.id.act_umall_details_time);
        agreeCb = (CheckBox) findViewById(R.id.act_umall_details_agree_cb);
        agreementTv = (TextView) findViewById(R.id.act_umall_details_agreement_tv);
        agreementTv.setOnClickListener(this);
        buyBtn = (Button) findViewById(R.id.act_umall_details_btn);
        bargainBtn = (Button) findViewById(R.id.act_umall_details_bargain_btn);
        buyBtn.setOnClickListener(this);
        bargainBtn.setOnClickListener(this);
        // This must follow the read of goods above, since the request is built from goods.getId().
        requestGoodsDetails();
    }

    @Override
    protected void initData() {
        super.initData();
        // The activity registers itself with App, and onBackPressed removes it through reActivity.
        // Because initData runs again after each details response, this call repeats then too.
        App.getsInstance().putAct(this);
        if (goods != null) {
            if (goods.getTitle() != null) {
                goodsName.setText(goods.getTitle());
            }
            if (goods.getPrice() != null) {
                goodsMoney.setText(goods.getPrice());
            }
            goodsCount.setText("剩余" + goods.getCount() + "份");
            // Sold is total minus remaining. For example, total 100 and count 30 show 30 remaining
            // and 70 sold.
            goodsSellCount.setText("已卖出" + (goods.getTotal() - goods.getCount()) + "份");
            // publish_end is formatted as yyyy-MM-dd through TimeUtils.
            goodsTime.setText("截至日期：" + TimeUtils.getDateToString(goods.getPublish_end(), "yyyy-MM-dd"));
            XLog.d("goods.getGoodsDescribe().size()==" + goods.getGoodsDescribe().size());
            // Each describe entry gets its own inflated row, showing the entry's type as the title
            // and its content below.
            if (goods.getGoodsDescribe().size() > 0) {
                for (int i = 0; i < goods.getGoodsDescribe().size(); i++) {
                    LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_umall_content_item, null);
                    TextView contentType = (TextView) contentLayout.findViewById(R.id.view_umall_title);
                    TextView contentTvContent = (TextView) contentLayout.findViewById(R.id.view_umall_content);
                    contentType.setText(goods.getGoodsDescribe().get(i).getType());
                    contentTvContent.setText(goods.getGoodsDescribe().get(i).getContent());
                    goodsContentLayout.addView(contentLayout);
                }

            }
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("商品详情");
        registerTitleRight(R.string.exchange_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen opens only when isLoginToast returns false. The goods id is passed
                // under the key ExchangeRecordAct reads.
                if (!App.getsInstance().isLoginToast()) {
                    Intent i = new Intent(UmallDetailsAct.this, ExchangeRecordAct.class);
                    i.putExtra(ExchangeRecordAct.EX_GOODS_ID, goods.getId());
                    startActivity(i);
                }
            }
        });
    }

    private boolean isRefresh = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_umall_details_btn:
                // Buy needs both a login and the ticked agreement box, and then hands the goods
                // object to the payment screen.
                if (!App.getsInstance().isLoginToast()) {
                    if (!agreeCb.isChecked()) {
                        UIUtils.toastShort("请同意保险协议");
                    } else {
                        Intent intent = new Intent(this, UmallPayMentAct.class);
                        intent.putExtra(UmallPayMentAct.EXTRA_GOODS, goods);
                        startActivity(intent);
                    }

                }
                break;
            // Bargain goes through the same two gates, then asks the server for an order to share.
            case R.id.act_umall_details_bargain_btn:
                if (!App.getsInstance().isLoginToast()) {
                    if (!agreeCb.isChecked()) {
                        UIUtils.toastShort("请同意保险协议");
                    } else {
                        requestBargain(BTN_TYPE_K_BUY);
                    }
                }
                break;
            // The agreement needs no login. It opens the HTML page with type "insurance".
            case R.id.act_umall_details_agreement_tv:
                Intent intent = new Intent(this, ShowHTMLActivity.class);
                intent.putExtra("title", "保险协议");
                intent.putExtra("type", "insurance");
                startActivity(intent);
                break;
        }
    }

    private void requestGoodsDetails() {
        RequestGoodsDetails requestGoodsDetails = new RequestGoodsDetails();
        // The id is sent as a string.
        requestGoodsDetails.setId(String.valueOf(goods.getId()));
        UIUtils.showLoadingDialog(this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.GOODS_DETAIL, requestGoodsDetails, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    if (jsonObject.optInt("code") == 1) {
                        try {
                            // Gson parses the "goods" object and replaces the field, so later
                            // clicks use the server's data.
                            goods = App.getsInstance().getGson().fromJson(jsonObject.getJSONObject("goods").toString(),
                                    new TypeToken<Goods>() {
                                    }.getType());
                            XLog.d(App.getsInstance().getGson().toJson(goods));
                            // Old description rows are removed first so that initData does not add
                            // a second copy of them.
                            goodsContentLayout.removeAllViews();
                            initData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }

    /**
     * Order from the last bargain response that carried "u_order". It persists across clicks and
     * is what the share link points at.
     */
    private Order order;

    private void requestBargain(final int goType) {
        RequestBill requestBill = new RequestBill();
        requestBill.setGoods_id("" + goods.getId());
        UIUtils.showLoadingDialog(this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.BARGAIN_GET, requestBill, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject jsonObject) {
                UIUtils.dismissLoadingDialog();
                // Code 0 does nothing, and code 1 replaces order from "u_order". Code -2 skips
                // sharing. Any other non-zero code still reaches the share step with order as it
                // stands, if there is one yet.
                if (jsonObject.optInt("code") != 0) {
                    if (jsonObject.optInt("code") == 1) {
                        try {
                            order = App.getsInstance().getGson().fromJson(jsonObject.getJSONObject("u_order").toString(),
                                    new TypeToken<Order>() {
                                    }.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The link has the form H5_URL + "bargain/?id=" + goods id + "&oid=" + order
                    // id + "&o_hash=" + order number + "&t=" + current millis. For example, goods
                    // 5 and order 12 give ".../bargain/?id=5&oid=12&o_hash=...&t=...", and t
                    // differs on each share.
                    if (jsonObject.optInt("code") != -2 && order != null) {
                        switch (goType) {
                            case BTN_TYPE_K_BUY:
                                new ShareUtils.Builder().setTitle(goods.getTitle())
                                        .setImagePath(R.mipmap.icon_yellow)
                                        .setShareText("我在有宝看中了《" + goods.getTitle() + "》,帮我砍砍价吧！")
                                        .setUrl(HTTP.H5_URL + "bargain/" + "?id=" + goods.getId() + "&oid=" + order.getId() + "&o_hash=" + order.getOrdernum() + "&t=" + System.currentTimeMillis())
                                        .build()
                                        .share(UmallDetailsAct.this);
                                break;
                        }
                    }
                }

            }

            @Override
            public void onRequestFail(VolleyError error) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isRefresh) {
            setResult(1);
        }
        // The activity is removed from App's registry before super.onBackPressed() finishes it.
        App.getsInstance().reActivity(this);
        super.onBackPressed();
    }

    /**
     * Umeng analytics needs onResume and onPause paired so it can time this screen.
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
