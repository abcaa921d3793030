/*
 * Shows the payment page named by the "url" extra, with "name" as its title. For each navigated
 * URL it decides whether to hand the link to an outside app, close the screen, or reload the page
 * in the WebView with a Referer header. Every exit goes through the same steps: the back icon, the
 * back key, navigation to the closing URL, and coming back to the activity after leaving it. Each
 * sets RESULT_CODE_1 with the launching intent and finishes through BaseApplication, so the caller
 * gets the same result in every case.
 */
package com.dorrorix.dlibrary.Service.Money;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;

import java.util.HashMap;
import java.util.Map;

public class WeiXinPay extends Activity {

	private WebView webview;
	private String url = "";
	private ImageView back;
	private TextView webname ;
	private String name;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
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
				Intent intent = getIntent();
				setResult(PublicData.RESULT_CODE_1, intent);
				BaseApplication.getIns().finishActivity();
			}
		});
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		webname.setText(name);

		Log.i(PublicData.TAG, url);
		
		//获得WebView的设置对象  
        WebSettings ws = webview.getSettings();  
          
        //设置是否支持JavaScript脚本  
        ws.setJavaScriptEnabled(true); 

		// JavaScript is enabled before the page is loaded.
		webview.loadUrl(url);

		webview.setWebViewClient(new MyWebviewClient());
	}

	private class MyWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(PublicData.TAG, url);
			// Links with this scheme are handed to the system as a VIEW intent and are not loaded
			// here. If no installed app handles them, the page stays and says so.
			if (url.startsWith("weixin://wap/pay?")) {

				Intent intent = new Intent();

				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(url);

				intent.setData(uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(WeiXinPay.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				return true;
			} else if (url.equals("bpnavwxpryl://")) {
				Intent intent = getIntent();
				setResult(PublicData.RESULT_CODE_1, intent);
				BaseApplication.getIns().finishActivity();

			}else{
				
				// Any other URL is loaded again in the same view with a Referer header whose value
				// depends on BaseApplication.GetB(). Returning true stops the WebView's own load,
				// so only the request with the header is made.
				Map<String, String> extraHeaders = new HashMap<String, String>();
				if (BaseApplication.GetB()) {
					extraHeaders.put("Referer", "https://app.payment-portal.example");
				} else {
					extraHeaders.put("Referer", "http://nav.payment-portal.example");
				}
				Log.i(PublicData.TAG, url);
				view.loadUrl(url, extraHeaders); 
			}

			return true;
		}

		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}

		public void onReceivedSslError(WebView view,
				android.webkit.SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the request, so the page is not shown over a failed
			// TLS check.
			handler.cancel();
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Intent intent = getIntent();
		setResult(PublicData.RESULT_CODE_1, intent);
		BaseApplication.getIns().finishActivity();
	}
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		setResult(PublicData.RESULT_CODE_1, intent);
		BaseApplication.getIns().finishActivity();
	}
}
