/*
 * Lets the user set or change a payment password. initData shows the old-password field only when
 * the stored user info reports one already exists. The title bar's right button runs
 * requestPassword, which checks the two new entries and sends the old and new values with the
 * SET_PAY_P request. On response code 1 it toasts success, starts requestUserInfo and closes the
 * screen; that refresh stores the returned "u" object in App.
 */
package com.fenvinix.wqx.activity.me.activity;

import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.UserInfo;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.BaseBean;
import com.fenvinix.wqx.http.httpbean.RequestSetPayPwd;
import com.fenvinix.wqx.uitls.UIUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class SetPayPasswordAct extends BaseActivity {

    private EditText oldEt;
    private EditText newEt1;
    private EditText newEt2;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_setting_pay_password);
        oldEt = (EditText) findViewById(R.id.act_setting_old_password);
        newEt1 = (EditText) findViewById(R.id.act_setting_new_password_1);
        newEt2 = (EditText) findViewById(R.id.act_setting_new_password_2);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.pay_password);

        registerTitleRight(R.string.user_info_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPassword();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        UserInfo bean = App.getsInstance().getUserInfo();
        // When GONE the field takes no space, but its text is still read and sent as oldp in
        // requestPassword.
        if (bean.isHas_dealpwd()) {
            oldEt.setVisibility(View.VISIBLE);
        } else {
            oldEt.setVisibility(View.GONE);
        }
    }

    /**
     * 修改密码
     */
    private void requestPassword() {
        // Both entries are trimmed, so spaces around them don't count toward the length checks
        // below.
        String new1 = newEt1.getText().toString().trim();
        String new2 = newEt2.getText().toString().trim();

        // Checks stop at the first failure: an empty entry, then a length other than 6, then a
        // mismatch. For example "123456" and "123457" pass the first two and fail on equality.
        if (new1.length() == 0 || new2.length() == 0) {
            UIUtils.toastShort("输入新密码");
            return;
        }
        if (new1.length() != 6 || new2.length() != 6) {
            UIUtils.toastShort("设置6位存数字密码");
            return;
        }
        if (!new1.equals(new2)) {
            UIUtils.toastShort("两次输入的密码不同");
            return;
        }
        RequestSetPayPwd bean = new RequestSetPayPwd();
        bean.setOldp(oldEt.getText().toString().trim());
        bean.setNewp(new1);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.SET_PAY_P, bean, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                int code = response.optInt("code");
                // Any other code, or a network failure, leaves the screen open with no message.
                if (code == 1) {
                    UIUtils.toastShort("设置或修改成功");
                    // Volley delivers the refresh later, so its result lands in App after this
                    // finish() has already run.
                    requestUserInfo();
                    finish();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {
            }
        });
    }

    private void requestUserInfo() {
        HTTP.doVolleyRequest(HTTP.URL_TYPE.USER_INFO, new BaseBean(), new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                int code = response.optInt("code");
                if (code == 1) {
                    try {
                        // getJSONObject throws if "u" is missing or not an object; the exception
                        // is caught and logged and the stored user info stays unchanged.
                        JSONObject userObj = response.getJSONObject("u");
                        App.getsInstance().setUserInfo(userObj.toString());
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
