/*
 * Lets the user change a six-character payment password. One TextWatcher is attached to all three
 * fields, so any edit re-reads the old password and both new entries, runs isInputValid, and
 * records the result in isRequest, the button background and the hint text. A click on the finish
 * button sends a request through HTTP.doVolleyRequest only when isRequest is set. The values it
 * sends are the ones captured by the last edit, not read again from the fields. A toast confirms
 * the change only when the response code is 1.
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
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.BaseBean;
import com.fenvinix.wqx.http.httpbean.RequestPayChangeBean;
import com.fenvinix.wqx.uitls.UIUtils;

import org.json.JSONObject;

/**
 * Screen for changing the 6-character payment password. The button can be used only after all
 * three fields pass isInputValid.
 */
public class ChangePayPwd extends BaseActivity {
	EditText oldpwd, newpwd01, newpwd02;
	Button change_finishpwd;

	private RequestPayChangeBean requestPayChangeBean;
	/**
	 * The same watcher serves all three EditTexts. Whichever field changed, it re-reads all three,
	 * so the cached strings and isRequest reflect the latest edit in any field.
	 */
	private TextWatcher textWatcher01 = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Values are trimmed, so leading and trailing spaces do not count toward the six
			// characters. For example, " 123456" is stored and checked as "123456".
			old_pwd = oldpwd.getText().toString().trim();
			new_pwd = newpwd01.getText().toString().trim();
			new_pwd2 = newpwd02.getText().toString().trim();
			// On success the button turns orange and the hint is hidden. Otherwise the button
			// turns grey and the hint shows the text isInputValid just set.
			if (isInputValid(old_pwd, new_pwd, new_pwd2)) {
				// The button is enabled only on this branch. The else branch changes only its
				// colour, so isRequest is what onClick checks before sending.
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
	TextView fail;
	/**
	 * Snapshots written by the watcher and read by onClick when it builds the request bean.
	 */
	private String old_pwd, new_pwd, new_pwd2;
	/**
	 * True only while the latest edit passed isInputValid. onClick does nothing when it is false.
	 */
	private boolean isRequest = false;
	private boolean isChange = false;

	@Override
	protected void initTitle() {
		super.initTitle();
		setTitleContent(R.string.changepaypwd);
		registerTitleBack();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.set_changepaypwd);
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

	@Override
	protected void initData() {
		super.initData();

	}

	/**
	 * Checks length before equality, so the mismatch message appears only once all three values
	 * are exactly six characters. For example, "123456", "654321", "654320" sets the mismatch
	 * text, while "12345" in any field sets the length text. The message is written into fail as a
	 * side effect, and the watcher then shows or hides it. The old password is only length-checked
	 * here.
	 */
	private boolean isInputValid(String oldpwd, String newpwd1, String newpwd2) {
		boolean valid = false;
		if (oldpwd.length() == 6 && newpwd1.length() == 6 && newpwd2.length() == 6) {
			if (!newpwd1.equals(newpwd2)) {
				fail.setText("您两次输入的密码不一致,请再次输入！");
			} else {
				valid = true;
			}
		} else {
			fail.setText("请输入6位支付密码！");
		}
		return valid;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.change_finishpwd:
			if (isRequest) {
				// A new bean is built on every click from the snapshot strings. The second new
				// entry is not sent because isInputValid already required it to equal new_pwd.
				requestPayChangeBean = new RequestPayChangeBean();
				requestPayChangeBean.setNewp(new_pwd);
				requestPayChangeBean.setOldp(old_pwd);
				requestChangePay(requestPayChangeBean);
			}
			break;
		}
	}

	/**
	 * Hands the bean to HTTP.doVolleyRequest with SET_PAY_P and returns straight away. The
	 * listener runs later, when the response or error arrives.
	 */
	private boolean requestChangePay(BaseBean baseBean) {
		HTTP.doVolleyRequest(HTTP.URL_TYPE.SET_PAY_P, baseBean, new RequestListener() {
			@Override
			public void onRequestSuc(JSONObject response) {
				// Only code 1 counts as success. Any other code, or a missing one (optInt gives
				// 0), shows no message.
				if (response.optInt("code") == 1) {
					UIUtils.toastShort("密码修改成功");
					fail.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onRequestFail(VolleyError error) {
				isChange = false;
			}
		});
		return isChange;
	}
}
