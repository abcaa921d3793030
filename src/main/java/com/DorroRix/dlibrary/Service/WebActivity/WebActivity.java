/*
 * Shows one web page. The "name" extra becomes the title, and the "url" extra is loaded in a
 * WebView with JavaScript on. The activity registers with BaseApplication when created, and the
 * back image hands closing to BaseApplication.finishActivity rather than calling finish itself.
 */
package com.dorrorix.dlibrary.Service.WebActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;

/**
 * 网页界面：extras "url" 地址，"name" 标题
 */
public class WebActivity extends Activity {

	private WebView webview;
	private ImageView back;
	private TextView webname;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		BaseApplication.getIns().addActivity(this);

		back = (ImageView) findViewById(R.id.web_back);
		webname = (TextView) findViewById(R.id.web_name);
		webview = (WebView) findViewById(R.id.web_view);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		Intent intent = getIntent();
		webname.setText(intent.getStringExtra("name"));

		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		//页面内的链接在本界面打开
		webview.setWebViewClient(new WebViewClient());
		// The plain WebViewClient set above keeps followed links inside this WebView instead of
		// handing them to a browser.
		webview.loadUrl(intent.getStringExtra("url"));
	}
}
