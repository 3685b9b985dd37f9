/*
 * Lets a logged-in user change the login password. A single TextWatcher on the three fields
 * re-reads them after every edit and checks them against the password App returns. It stores the
 * trimmed values and the isRequest flag that the submit button reads. Submitting sends the old and
 * new passwords in a RequestLogChangeBean, and a success code hands the new password to App, so
 * later checks compare against it.
 */
package com.fenvinix.wqx.activity.me.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.BaseBean;
import com.fenvinix.wqx.http.httpbean.RequestLogChangeBean;
import com.fenvinix.wqx.uitls.UIUtils;

import org.json.JSONObject;

public class ChangeLogPwd extends BaseActivity {
    EditText oldpwd;
    EditText newpwd01;
    EditText newpwd02;
    Button change_finishpwd;
    TextView fail;
    RequestLogChangeBean requestLogChangeBean;

    @Override
    protected void initTitle() {
        super.initTitle();
        setTitleContent(R.string.changelogpwd);
        registerTitleBack();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.set_change_log_pwd);
        oldpwd = (EditText) findViewById(R.id.act_change_oldpwd);
        newpwd01 = (EditText) findViewById(R.id.act_change_newpwd01);
        newpwd02 = (EditText) findViewById(R.id.act_change_newpwd02);
        oldpwd.addTextChangedListener(textWatcher01);
        newpwd01.addTextChangedListener(textWatcher01);
        newpwd02.addTextChangedListener(textWatcher01);
        change_finishpwd = (Button) findViewById(R.id.change_finishpwd);
        fail = (TextView) findViewById(R.id.change_fail);
        change_finishpwd.setOnClickListener(this);
        oldpwd.setOnClickListener(this);
        newpwd01.setOnClickListener(this);
        newpwd02.setOnClickListener(this);
    }

    /**
     * Trimmed field values captured by the watcher on each edit; the submit handler and the
     * success callback read these rather than the fields.
     */
    private String old_pwd;
    private String new_pwd;
    private String new_pwd2;


    private TextWatcher textWatcher01 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // All three fields share this watcher, so every field is re-read whichever one
            // changed.
            old_pwd = oldpwd.getText().toString().trim();
            new_pwd = newpwd01.getText().toString().trim();
            new_pwd2 = newpwd02.getText().toString().trim();
            // A valid set enables and colours the button and hides the error text; an invalid set
            // greys the button and shows the message that isInputValid just wrote.
            if (isInputValid(old_pwd, new_pwd, new_pwd2)) {
                change_finishpwd.setEnabled(true);
                isRequest = true;
                change_finishpwd.setBackgroundResource(R.drawable.btn_orange_bg_shape);
                fail.setVisibility(View.INVISIBLE);
            } else {
                change_finishpwd.setBackgroundColor(getResources().getColor(R.color.text_color_9));
                isRequest = false;
                fail.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Gate for submitting, kept in step with the watcher's last check; it starts false, so an
     * untouched form sends nothing.
     */
    private boolean isRequest = false;

    @Override
    protected void initData() {
        super.initData();
    }


    //验证输入的密码是否合法
    private boolean isInputValid(String oldpwd, String newpwd, String newpwd2) {
        // Checks run in a fixed order and the first failure sets the message: the old password
        // must equal App's stored one, then all three lengths must lie within 6 to 12, then the
        // two new entries must match. A correct old password with a new one of "abc" yields the
        // length message.
        boolean result = false;
        if (!App.getsInstance().getPassword().equals(oldpwd)) {
            fail.setText("您输入的密码错误！");
        } else if (oldpwd.length() < 6 || newpwd.length() < 6 || newpwd2.length() < 6) {
            fail.setText("请输入6~12位密码！");
        } else if (oldpwd.length() > 12 || newpwd.length() > 12 || newpwd2.length() > 12) {
            fail.setText("请输入6~12位密码！");
        } else if (!newpwd.equals(newpwd2)) {
            fail.setText("您两次输入的密码不一致,请再次输入！");
        } else {
            result = true;
        }

        return result;

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_finishpwd:
                // The click is ignored unless the watcher's last check passed.
                if (isRequest) {
                    requestLogChangeBean = new RequestLogChangeBean();
                    requestLogChangeBean.setPwd(new_pwd);
                    requestLogChangeBean.setOldpwd(old_pwd);
                    requestChangeLog(requestLogChangeBean);
                }
                break;
        }
    }

    private void requestChangeLog(BaseBean baseBean) {
        HTTP.doVolleyRequest(HTTP.URL_TYPE.CHANGELOGPWD, baseBean, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                int result = response.optInt("code");
                // Only code 1 counts as success; other codes and network failures leave the stored
                // password and the screen unchanged.
                if (result == 1) {
                    App.getsInstance().setPassword(new_pwd);
                    UIUtils.toastShort("密码修改成功");
                    fail.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onRequestFail(VolleyError error) {
            }
        });
    }
}
