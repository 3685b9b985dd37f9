/*
 * Shows one of four fixed web pages in a WebView, chosen by the "type" extra, with the "title"
 * extra as the screen title. Both extras are read in onCreate before super.onCreate runs, and
 * initTitle and initView read the fields they fill. Links followed inside a page keep loading in
 * the same WebView.
 */
package com.fenvinix.wqx.activity.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;

/**
 * 显示网页内容
 */
public class ShowHTMLActivity extends BaseActivity {

	private WebView webView;
	private String title;
	private String url;
	private String typeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置标题
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		typeStr = intent.getStringExtra("type");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitle() {
		setTitleContent(title);
		registerTitleBack();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.about_opinion);
		webView = (WebView) findViewById(R.id.about_opinion_webview);
		// Type strings are matched exactly. Any other value, or a missing extra, leaves url null
		// when showHTML loads it.
		if ("insurance".equals(typeStr)){
			url = "http://www.company.example/h5/system/u_insurance.html";
		}else if ("QA".equals(typeStr)){
			url = "http://www.company.example/h5/system/u_QA.html";
		}else if ("agreement".equals(typeStr)){
			url = "http://www.company.example/h5/system/u_agreement.html";
		}else if ("about".equals(typeStr)){
			url = "http://www.company.example/h5/system/u_about.html";
		}
		showHTML();
	}

	private void showHTML() {
		// JavaScript is turned on before the first loadUrl.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// Returning true after view.loadUrl keeps each followed link in this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

	}

}
