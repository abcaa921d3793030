/*
 * A form for adding a person by name and ID number. checkEdit validates the input, GetDatas posts
 * it to AddRelateUser with tag 0, and the JSON reply travels through onCallBack to handler1. On
 * success the screen sets RESULT_CODE_1 with its launching intent and closes, which makes
 * Peoples_List fetch its list again. An isOK of "false" shows the server's ErrorMsg and keeps the
 * form open.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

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

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 添加联系人
 */
public class Tian_People extends Activity implements ServiceCallBack {

	private ImageView back;
	private EditText name, idcard;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tian_people);
		BaseApplication.getIns().addActivity(this);

		init();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseApplication.getIns().finishActivity();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkEdit()) {
					GetDatas();
				}
			}
		});
	}

	private void init() {
		back = (ImageView) findViewById(R.id.tian_back);
		name = (EditText) findViewById(R.id.tian_name);
		idcard = (EditText) findViewById(R.id.tian_idcard);
		submit = (Button) findViewById(R.id.tian_sub);
	}

	/**
	 * Returns true only when the ID number matches the format, its month and day pass the range
	 * check, and the name is non-empty. Each failure shows a toast and returns false.
	 */
	private boolean checkEdit() {
		boolean flag = false;
		int x = 0 ;
		// Accepts exactly 15 digits, 18 digits, or 17 digits followed by X or x. Anything else,
		// including an empty field, leaves x at 0.
		String num = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
		Pattern r = Pattern.compile(num);
		String cardNum = idcard.getText().toString().trim();
		Matcher m = r.matcher(cardNum);
		if (m.matches()) {
			// Reads the digits after the first six as year, month and day. For an 18-digit number
			// these are characters 7–10, 11–12 and 13–14; for a 15-digit one 7–8, 9–10 and 11–12.
			Pattern r2 = Pattern
					.compile("\\d{6}(\\d{4}|\\d{2})(\\d{2})(\\d{2})\\d{3}.*");
			Matcher m2 = r2.matcher(cardNum);
			if (m2.find()) {
				String month = m2.group(2);
				String day = m2.group(3);
				// Month and day are compared only against 12 and 31. A month of "13" gives 13 >
				// 12, so x becomes 0, while month "12" with day "31" sets x to 1.
				if (!(Integer.parseInt(month) > 12 || Integer
						.parseInt(day) > 31)) {
					x = 1;
				} else {
					x = 0;
				}
			}
		}
		// x is 1 only after both patterns matched and the date check passed, so a bad format or
		// date shows the invalid-number toast. The empty-name check comes last.
		if (x == 0) {
			Toast.makeText(Tian_People.this, "请输入有效身份证号", Toast.LENGTH_SHORT)
					.show();
		} else if (!m.matches()) {
			Toast.makeText(Tian_People.this, "请输入有效身份证号", Toast.LENGTH_SHORT)
					.show();
		} else if (idcard.getText().toString().trim().equals("")) {
			Toast.makeText(Tian_People.this, "身份证号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (idcard.getText().toString().trim().length() != 18
				&& idcard.getText().toString().trim().length() != 15) {
			Toast.makeText(Tian_People.this, "身份证号十八位或十五位",
					Toast.LENGTH_SHORT).show();
		} else if (name.getText().toString().trim().equals("")) {
			Toast.makeText(Tian_People.this, "姓名不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			flag = true;
		}
		return flag;
	}

	private void GetDatas() {
		HashMap<String, String> map = new HashMap<String, String>();
		// mobilePhone is sent empty and realname untrimmed. idcard is the trimmed value that
		// checkEdit validated.
		map.put("mobilePhone", "");
		map.put("realname", name.getText().toString());
		map.put("idcard", idcard.getText().toString().trim());

		DorroRixService ds = new DorroRixService();
		ds.methodNameString = "MobileAPIs/api/AuthApi/AddRelateUser";
		ds.map = map;
		ds.tag = 0;
		ds.LinkPostWebCenterService(this, this, this);
	}

	@Override
	public void onCallBack(String json, int tag) {
		Message message = Message.obtain();
		message.obj = json;
		message.what = tag;
		handler1.sendMessage(message);
	}

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String json = (String) msg.obj;
				Log.i(PublicData.TAG,tag + " " + json);
				if (tag == -1) {
					Toast.makeText(Tian_People.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					return;
				}
				JSONTokener jsonparser = new JSONTokener(json);
				JSONObject jsonObject = (JSONObject) jsonparser.nextValue();
				// The reply must contain isOK, ErrorMsg and RstData. If any is missing, getString
				// throws and the catch shows the network message instead of closing the screen.
				String isOK = jsonObject.getString("isOK");
				String ErrorMsg = jsonObject.getString("ErrorMsg");
				jsonObject.getString("RstData");
				if (isOK.equals("false")) {
					Toast.makeText(Tian_People.this, ErrorMsg,
							Toast.LENGTH_SHORT).show();
				} else {
					if (tag == 0) {
						// Peoples_List.onActivityResult checks for RESULT_CODE_1 before it
						// reloads, so this result is what makes the new person appear in the list.
						Intent mIntent = getIntent();
						Tian_People.this.setResult(
								PublicData.RESULT_CODE_1, mIntent);
						BaseApplication.getIns().finishActivity();
					}
				}
			} catch (Exception e) {
				Toast.makeText(Tian_People.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
