/*
 * Lets the signed-in user share an invitation. Tapping the button builds a share whose title and
 * text start with the user's name and whose link carries the user id and the current time, then
 * hands it to ShareUtils. The title bar's right button opens InvitationListActivity, which lists
 * the invitation records.
 */
package com.fenvinix.wqx.activity.ubao.invitation;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.uitls.ShareUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;

/**
 *邀请好友
 */
public class InvitationFActivity extends BaseActivity {
	private Button invitationBtn;


	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.act_inviation);
		invitationBtn = (Button) findViewById(R.id.act_invitation_btn);
		// Clicks on the button go to onClick below, which picks it out by comparing the view with
		// this field.
		invitationBtn.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		registerTitleBack();
		setTitleContent(R.string.invitation_f);
		registerTitleRight(R.string.invitation_list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InvitationFActivity.this,InvitationListActivity.class));
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == invitationBtn){
			String content="";
			// Only a null name falls back to the phone number passed through ValidateUtil.mobileJ.
			// An empty name leaves the title and text starting with no name at all.
			if(App.getsInstance().getUserInfo().getUn()!=null){
				content=content+ App.getsInstance().getUserInfo().getUn();
			}else{
				content=content+ ValidateUtil.mobileJ(App.getsInstance().getPhone());
			}

			// The t parameter is the current time in milliseconds, so each link built differs even
			// for the same user id.
			new ShareUtils.Builder()
					.setTitle(content+"喊你抢红包了")
					.setImageUrl("http://www.sharesite.example/h5/invite/ico.png")
					.setShareText(content+"分享给你一次抢红包机会，赶快去看看，行车有宝 出行无忧。")
					.setUrl("http://www.sharesite.example/h5/invite/?Icode=" + App.getsInstance().getUserInfo().getId()+"&t="+ System.currentTimeMillis())
					.build().share(this);
		}
	}
}
