/*
 * Shows one redeemed goods record handed over in the intent extra "Goods", with its price, image
 * and a cancel button whose visibility depends on the record's status, then fetches the detail
 * text from the server by the record's id. Pressing cancel sends the record's UgrId to the cancel
 * endpoint. On code 1 it sets result 1 and finishes, and MyUmallListAct, which starts this screen
 * with request code 1, reacts to that result by reloading its first page. The goods field is
 * filled in initData and read by both requests, so neither may run before it.
 */
package com.fenvinix.wqx.activity.me.myumall;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestGoodsDetails;
import com.fenvinix.wqx.uitls.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUmallDetail extends BaseActivity {
    private TextView goodsPrice, goodsContent;
    private NetworkImageView goodsImg;

    private Button cancelBtn;

    /**
     * Set once in initData from the intent and read by both network requests and by the status
     * switch.
     */
    private Goods goods;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_my_umall_detail);
        goodsPrice = (TextView) findViewById(R.id.act_my_umall_details_money);
        goodsImg = (NetworkImageView) findViewById(R.id.act_my_umall_details_pic);
        goodsContent = (TextView) findViewById(R.id.act_my_umall_details_content_01);
        cancelBtn= (Button) findViewById(R.id.act_my_umall_details_btn);

        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.order_detail);

    }

    @Override
    protected void initData() {
        super.initData();
        // getExtras() is null when the intent carries no extras, so the caller must put a Goods
        // under the key "Goods", as MyUmallListAct.onItemClick does.
        goods = (Goods) getIntent().getExtras().get("Goods");
        // The currency string from resources is concatenated directly with the price text, with no
        // separator added here.
        goodsPrice.setText(getResources().getString(R.string.RMB)+goods.getPrice());
        // The server stores a relative image path, so the full address is HTTP.IMAGE_URL followed
        // by goods.getImg().
        goodsImg.setImageUrl(HTTP.IMAGE_URL + goods.getImg(), App.getsInstance().getImageLoader());
        goodsImg.setDefaultImageResId(R.mipmap.default_icon_03);

        // Only status -1 shows the cancel button, and -2 and 1 hide it. Any other status leaves
        // the visibility the layout gave it.
        switch (goods.getStatus()) {
            case -2:
                cancelBtn.setVisibility(View.INVISIBLE);
                break;
            case -1:
                cancelBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                cancelBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        // Sent last, after goods is read, because the request body is built from goods.getId().
        requestGoodsDetails();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click registered with this activity arrives here after the base handling, so the
        // cancel request fires only when the clicked view is this button.
        if(cancelBtn==v){
            requestCancelGoods();
        }
    }

    private void requestGoodsDetails() {
        RequestGoodsDetails requestGoodsDetails = new RequestGoodsDetails();
        // Details are looked up by getId(), while requestCancelGoods sends getUgrId() in the same
        // request type.
        requestGoodsDetails.setId(String.valueOf(goods.getId()));
        UIUtils.showLoadingDialog(MyUmallDetail.this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.GOODS_DETAIL, requestGoodsDetails, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                try {
                    // Only code 1 fills the content text. Other codes, and a response without
                    // "goods" or "detail", which throws JSONException, leave the text unchanged.
                    if (response.optInt("code") == 1) {
                        JSONObject obj = response.getJSONObject("goods");
                        goodsContent.setText(obj.getString("detail"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }

    private void requestCancelGoods() {
        RequestGoodsDetails requestGoodsDetails = new RequestGoodsDetails();
        requestGoodsDetails.setId(String.valueOf(goods.getUgrId()));
        UIUtils.showLoadingDialog(MyUmallDetail.this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.GOODS_C_BUY, requestGoodsDetails, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                // On code 1 the result code 1 is what MyUmallListAct.onActivityResult checks
                // before reloading. Any other code keeps this screen open.
                if (response.optInt("code") == 1) {
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }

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
