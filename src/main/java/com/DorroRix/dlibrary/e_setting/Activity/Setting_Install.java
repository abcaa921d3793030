/*
 * A menu whose rows each start another activity. Setting_User, GuideActivity1, Mandala and JianYi
 * open on top of this screen, while the bottom row opens LogRegActivity and then calls
 * BaseApplication's finishActivity. The class is registered with the router under
 * "Setting_Install". onCreate must call init before wiring listeners, because every listener is
 * set on a view that init looks up.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.a_star.Activity.GuideActivity1;
import com.dorrorix.dlibrary.b_login.Activity.LogRegActivity;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * 设置
 */
@Router("Setting_Install")
public class Setting_Install extends Activity {

	private RelativeLayout shezhi, huanying, about, jy, btn;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install);
		BaseApplication.getIns().addActivity(this);
		init();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseApplication.getIns().finishActivity();
			}
		});

		// The new screen is started before finishActivity runs. The other rows only start their
		// target and leave this menu in place.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Setting_Install.this,
						LogRegActivity.class);
				startActivity(it);
				BaseApplication.getIns().finishActivity();
			}
		});

		huanying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Setting_Install.this,
						GuideActivity1.class);
				startActivity(it);
			}
		});

		shezhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Setting_Install.this,
						Setting_User.class);
				startActivity(it);
			}
		});

		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Setting_Install.this,
						Mandala.class);
				startActivity(it);
			}
		});

		jy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Setting_Install.this,
						JianYi.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Looks up the six views from R.layout.install. A missing id would leave a field null and make
	 * its setOnClickListener call in onCreate throw.
	 */
	private void init() {
		shezhi = (RelativeLayout) findViewById(R.id.install_sz);
		huanying = (RelativeLayout) findViewById(R.id.install_huying);
		about = (RelativeLayout) findViewById(R.id.install_about);
		jy = (RelativeLayout) findViewById(R.id.install_jy);
		btn = (RelativeLayout) findViewById(R.id.install_btn);
		back = (ImageView) findViewById(R.id.install_back);
	}
}
