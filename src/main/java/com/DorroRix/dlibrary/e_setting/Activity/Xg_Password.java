/*
 * Screen for changing the account password. The user enters the old password, the new password
 * twice, and the last four digits of their ID card. Each of the three password fields has an eye
 * icon that switches it between masked and plain text. The submit button runs check(), which stops
 * at the first failing rule with a Toast; when every rule passes, UdpdatePwd() posts the old
 * password, the new password and the four digits to the UpdatePassword API. Replies come back
 * through onCallBack to handler1. Success opens LogRegActivity and closes this screen, and a
 * refusal shows a fixed failure message.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

public class Xg_Password extends Activity implements ServiceCallBack{
	private ImageView back,old_eyes,new_eyes,new_eyes2;
	private Button btn;
	private EditText old,news,news2,four_IdCard;
	/**
	 * Each flag is true while its field shows plain text; tapping the matching eye flips the flag,
	 * the icon and the field's transformation method together.
	 */
	private boolean oldeyebool=false;
	private boolean neweyebool=false;
	private boolean neweyebool2=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xgpwd);
		BaseApplication.getIns().addActivity(this);
		init();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		old_eyes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// PasswordTransformationMethod masks the characters and
				// HideReturnsTransformationMethod shows them, so this branch masks the old
				// password again and the else branch reveals it.
				if(oldeyebool){
					old_eyes.setImageResource(R.mipmap.login_yh);
			    	old.setTransformationMethod(PasswordTransformationMethod.getInstance());
					oldeyebool=false;
				}else{
					old_eyes.setImageResource(R.mipmap.login_yl);
				    old.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				    oldeyebool=true;
				}
			}
		});
		new_eyes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(neweyebool){
					new_eyes.setImageResource(R.mipmap.login_yh);
					news.setTransformationMethod(PasswordTransformationMethod.getInstance());
					neweyebool=false;
				}else{
					new_eyes.setImageResource(R.mipmap.login_yl);
					news.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					neweyebool=true;
				}
			}
		});
		new_eyes2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(neweyebool2){
					new_eyes2.setImageResource(R.mipmap.login_yh);
					news2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					neweyebool2=false;
				}else{
					new_eyes2.setImageResource(R.mipmap.login_yl);
					news2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					neweyebool2=true;
				}
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check()) UdpdatePwd();
			}
		});
	}

	/**
	 * The old password and the four digits are sent untrimmed, although check() tested only their
	 * trimmed forms; the new password is sent trimmed, which is the form that was validated.
	 */
	private void UdpdatePwd() {

		HashMap<String, String> map=new HashMap<String, String>();
		map.put("oldPassword", old.getText().toString());
		map.put("newPassword", news.getText().toString().trim());
		map.put("IDCard_EndFour", four_IdCard.getText().toString());		
		DorroRixService dzs=new DorroRixService();
		dzs.methodNameString="MobileAPIs/api/AuthApi/UpdatePassword";
		dzs.map=map;
		dzs.tag=0;
		dzs.LinkPostWebCenterService(this, this, this);
		
	}

	@Override
	public void onCallBack(String result, int tag) {
		Message mes=Message.obtain();
		mes.obj=result;
		mes.what=tag;
		// Posting to handler1 moves the parsing, Toasts and navigation onto the handler's thread,
		// the UI thread that created this field.
		handler1.sendMessage(mes);

	}

	private void init() {
		back=(ImageView) findViewById(R.id.xgpwd_back);
		btn=(Button) findViewById(R.id.xgpwd_btn);
		old=(EditText) findViewById(R.id.xgpwd_old);
		news=(EditText) findViewById(R.id.xgpwd_new);
		news2=(EditText) findViewById(R.id.xgpwd_news);
		four_IdCard=(EditText) findViewById(R.id.xgpwd_fourIdcard);
		old_eyes=(ImageView) findViewById(R.id.xgpwd_eyes);
		new_eyes=(ImageView) findViewById(R.id.xgpwd_eyes1);
		new_eyes2=(ImageView) findViewById(R.id.xgpwd_eyes2);
	}
	
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int s = msg.what;
				String json=(String) msg.obj;
				Log.i(PublicData.TAG, s+"  "+json);
				// A reply that is not a JSON object with an isOK key throws here and is reported
				// as a network error by the catch.
				JSONTokener parser = new JSONTokener(json);
				JSONObject object = (JSONObject) parser.nextValue();
				String isOK=object.getString("isOK");
				if(s==-1){
					Toast.makeText(Xg_Password.this, "网络异常", Toast.LENGTH_SHORT).show();
				}else{
					// Only tag 0, the tag UdpdatePwd() sets, is acted on; any tag other than -1 or
					// 0 is ignored.
					if(s==0){
						if(isOK.equals("true")){
							Intent intent = new Intent(Xg_Password.this,LogRegActivity.class);
					        startActivity(intent);
					        BaseApplication.getIns().finishActivity();
						}else{
							// A refusal shows this fixed text, and nothing from the reply is
							// displayed.
							Toast.makeText(Xg_Password.this, "修改失败!", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(Xg_Password.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			
					}
	};
	/**
	 * Rules are checked in this order: old password present, new password present, new password
	 * format, confirmation present, confirmation equal to the new password, four digits present.
	 * Only the first failure is reported.
	 */
	private boolean check(){
		// Allows 6 to 20 letters, digits or underscores: "abc_12" passes, while "abc12" (five
		// characters) and "abc-123" (contains a hyphen) fail.
		String regex = "^[a-zA-Z0-9_]{6,20}$";
		Pattern r = Pattern.compile(regex);
		Matcher m = r.matcher(news.getText().toString().trim());
		boolean b=m.matches();
		if(old.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
			return false;
		}else if(news.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			
			return false;
			//密码必须是由数字字母下划线组成，6-20位之间
		}else if(!b){
			Toast.makeText(this, "密码需要由6-20字符，数字字母和下划线组成", Toast.LENGTH_SHORT).show();
			return false;
			
		}else if(news2.getText().toString().trim().equals("")){
			Toast.makeText(this, "请再次确认密码", Toast.LENGTH_SHORT).show();
			return false;
			
		}else if(!news2.getText().toString().trim().equals(news.getText().toString().trim())){
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			return false;
			
		}else if(four_IdCard.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入身份号后四位", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
		
	}
}
