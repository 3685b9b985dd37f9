package com.fenvinix.wqx.activity.me.message;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Message;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestGoodsDetails;
import com.fenvinix.wqx.uitls.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情: loads the message whose id comes in EXTRA_MSG_ID and shows its title, time and content.
 */
public class MyMassageDetailAct extends BaseActivity {

    /**
     * int extra: the id of the message to show.
     */
    public static final String EXTRA_MSG_ID = "msg_id";

    private TextView titleTv;
    private TextView timeTv;
    private TextView contentTv;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_message_detail);
        titleTv = (TextView) findViewById(R.id.act_message_detail_title);
        timeTv = (TextView) findViewById(R.id.act_message_detail_time);
        contentTv = (TextView) findViewById(R.id.act_message_detail_content);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("消息详情");
    }

    @Override
    protected void initData() {
        super.initData();
        requestDetail(getIntent().getIntExtra(EXTRA_MSG_ID, 0));
    }

    private void requestDetail(int id) {
        // The id-only request bean; the server reads its "id" field.
        RequestGoodsDetails request = new RequestGoodsDetails();
        request.setId(String.valueOf(id));
        UIUtils.showLoadingDialog(this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.MY_MESSAGE_D, request, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                try {
                    if (response.optInt("code") == 1) {
                        JSONObject msgObj = response.getJSONObject("message");
                        Message message = App.getsInstance().getGson().fromJson(msgObj.toString(), Message.class);
                        titleTv.setText(message.getTitle());
                        timeTv.setText(message.getCreate_at());
                        contentTv.setText(message.getContent());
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
