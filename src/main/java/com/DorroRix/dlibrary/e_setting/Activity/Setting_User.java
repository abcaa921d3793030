/*
 * Shows the stored user's phone, ID number and verification state. It also opens screens to change
 * the password or ID number, or ErWeiMa. init reads the User saved under PublicData.USER through
 * PublicMethod.getObject, sets the texts and row visibility from its status, and the click
 * listeners wired afterwards read that same user field.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

/**
 * 设置
 */
public class Setting_User extends Activity {
	private ImageView back;
	private TextView iphone, RenZheng, XG_Idcard;
	private RelativeLayout RenZheng_rela, XG_Idcard_rela, XG_Pwd_rela;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setuser);
		BaseApplication.getIns().addActivity(this);
		init();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseApplication.getIns().finishActivity();
			}
		});

		RenZheng_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only status "0" opens ErWeiMa, passing the user's uguid as the "Uguid" extra
				// that ErWeiMa reads. For any other status the click does nothing.
				if (user.getStatus().equals("0")) {
					Intent it = new Intent(Setting_User.this, ErWeiMa.class);
					it.putExtra("Uguid", user.getUguid());
					startActivity(it);
				}
			}
		});

		XG_Pwd_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Setting_User.this, Xg_Password.class);
				startActivity(it);
			}
		});

		XG_Idcard_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Setting_User.this, Xg_IdCard.class);
				startActivity(it);
			}
		});
	}

	private void init() {
		back = (ImageView) findViewById(R.id.user_back);
		iphone = (TextView) findViewById(R.id.user_iphone);
		RenZheng_rela = (RelativeLayout) findViewById(R.id.user_renzheng_rela);
		RenZheng = (TextView) findViewById(R.id.user_renzheng);
		XG_Idcard_rela = (RelativeLayout) findViewById(R.id.user_xgIdcard_rela);
		XG_Idcard = (TextView) findViewById(R.id.user_xgIdcard);
		XG_Pwd_rela = (RelativeLayout) findViewById(R.id.user_xgpwd_rela);

		// init runs before any listener is attached, so user is already assigned when a click
		// reads it.
		user = (User) PublicMethod.getObject(PublicData.USER, Setting_User.this);
		iphone.setText(user.getIphone());
		XG_Idcard.setText(user.getIdcard());
		// Status "0" shows 未认证 and keeps the change-ID row visible, and "1" shows 已认证 and hides
		// it. Any other status leaves both as the layout defines them.
		if (user.getStatus().equals("0")) {
			RenZheng.setText("未认证");
			XG_Idcard_rela.setVisibility(View.VISIBLE);
		} else if (user.getStatus().equals("1")) {
			RenZheng.setText("已认证");
			XG_Idcard_rela.setVisibility(View.GONE);
		}
	}
}
