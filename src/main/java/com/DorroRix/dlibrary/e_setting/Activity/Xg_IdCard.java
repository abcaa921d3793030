/*
 * Screen where the user changes the name and identity-card number on record. Tapping the submit
 * button runs check(), which validates the number's format and its month and day fields along with
 * the name. Only when check() passes does submit() post both values to the UpdateIDCard API,
 * passing this activity as the ServiceCallBack. onCallBack forwards each reply and its tag to
 * handler1. A reply whose isOK is "true" opens LogRegActivity and closes this screen; otherwise
 * the reply's Info text is shown in a Toast.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.b_login.Activity.LogRegActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Xg_IdCard extends Activity implements ServiceCallBack{
	private ImageView back;
	private EditText code,name;
	private Button but;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xg_idcard);
		// Registered with BaseApplication, because the back button and a successful reply close
		// this screen through BaseApplication.finishActivity() rather than finish().
		BaseApplication.getIns().addActivity(this);
		init();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check()) submit();
			}
		});
	}
	@Override
	public void onCallBack(String result, int tag) {
		// Posting to handler1 runs the reply handling (Toasts and starting an activity) on the
		// thread that created the handler, which is the UI thread for this activity field.
		Message mes=Message.obtain();
		mes.obj=result;
		mes.what=tag;
		handler1.sendMessage(mes);
	}
	
	private void submit(){

		// The name is sent as typed, while the ID number is trimmed so it matches the value
		// check() validated.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("UName", name.getText().toString());
		map.put("IDCard", code.getText().toString().trim());		
		DorroRixService dzs=new DorroRixService();
		dzs.methodNameString="MobileAPIs/api/AuthApi/UpdateIDCard";
		dzs.map=map;
		// handler1 acts on tag 0 as this request's reply and on -1 as a network error.
		dzs.tag=0;
		dzs.LinkPostWebCenterService(this, this, this);
	
}
	
	/**
	 * Returns true only when the number passes both patterns and the trimmed name is not empty;
	 * every other outcome shows a Toast and returns false.
	 */
	private boolean check() {
		boolean valid = false;
		//验证身份证
		String regex3 = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
		// Accepts 15 digits, 18 digits, or 17 digits followed by X or x; for example,
		// 12345619801231000X passes and 1234 fails.
		Pattern r3 = Pattern.compile(regex3);
		String s3=code.getText().toString().trim();
		Matcher m3 = r3.matcher(s3);
		boolean b3 = m3.matches();
		if(b3){
		    // Skips 6 digits, then reads year, month and day: four year digits in an 18-digit number,
		    // two in a 15-digit one. For 123456198012310000 the month is "12" and the day is "31".
		    String regex = "\\d{6}(\\d{4}|\\d{2})(\\d{2})(\\d{2})\\d{3}.*";
		    Pattern  r = Pattern.compile(regex);
		    Matcher m = r.matcher(s3);
		    if (m.find()) {
		        String ss=m.group(2);   //月
		        String ss2=m.group(3);	//日
		        
		        // Only upper bounds are tested: month "12" with day "31" passes, and month "13"
		        // fails.
		        if(Integer.parseInt(ss)<=12&&Integer.parseInt(ss2)<=31){
		        	valid=true;
		        }
		    }
		}
		System.out.println(valid+"  "+b3);
		if(!valid){
			Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
		}else{
			if(b3){
						if(!name.getText().toString().trim().equals("")){
							return true;
						}
						Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
					}
		    
		}
		return false;
	}
	

	private void init() {
		back=(ImageView) findViewById(R.id.xgidcard_back);
		code=(EditText) findViewById(R.id.xgidcard_idcard);
		name=(EditText) findViewById(R.id.xgidcard_name);
		but=(Button) findViewById(R.id.xgidcard_submit);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int s = msg.what;
				String json=(String) msg.obj;
				Log.i(PublicData.TAG, s+" "+json);
				// isOK and Info are read before the tag is checked, so a reply that is not a JSON
				// object with both keys falls into the catch and shows the network-error Toast.
				JSONTokener parser = new JSONTokener(json);
				JSONObject object = (JSONObject) parser.nextValue();
				String isOK=object.getString("isOK");
				String info=object.getString("Info");
				// A tag other than -1 or 0 is ignored without any message.
				if(s==-1){
					Toast.makeText(Xg_IdCard.this, "网络异常", Toast.LENGTH_SHORT).show();
				}else{
					if(s==0){
						if(isOK.equals("true")){
							Intent intent = new Intent(Xg_IdCard.this,LogRegActivity.class);
					        startActivity(intent);
					        BaseApplication.getIns().finishActivity();
						}else{
							Toast.makeText(Xg_IdCard.this, info, Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(Xg_IdCard.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			
					}
	};
}
