/*
 * Shows the current user's avatar in a NetworkImageView: initView sets the scalepicture layout and
 * finds the view, and initData loads HTTP.IMAGE_URL plus the stored image path into it.
 */
package com.fenvinix.wqx.activity.me.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;

public class ScaleActivity extends BaseActivity {

	private NetworkImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initTitle() {
		super.initTitle();
	}
	@Override
	protected void initView() {
		super.initView();
		
		setContentView(R.layout.scalepicture);
		imageView = (NetworkImageView)findViewById(R.id.scale_image);

	}
	
	@Override
	protected void initData() {
		super.initData();
		// Relies on initView having already assigned imageView; the default is set before
		// setImageUrl starts the load.
		imageView.setDefaultImageResId(R.mipmap.default_icon_03);
		imageView.setImageUrl(HTTP.IMAGE_URL + App.getsInstance().getUserInfo().getImg(), App.getsInstance().getImageLoader());
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
