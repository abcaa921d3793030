/*
 * Collects a start point and an end point, then opens navigation between them. Tapping either text
 * field opens MapSearch for a result, and onActivityResult writes the returned name into the field
 * that matches the request code. The two icons open the code-capture screen with their own request
 * codes. The button passes both field texts to MapNavigation as "StarName" and "EndName". init
 * must run before the listeners are attached, because it looks up every view they use.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.SaoErWeiMa.app.CaptureActivity;

public class MyMap extends Activity {

	private Hospital_XQ hospital_xq;
	private ImageView back;
	private EditText qidianT, zhongdianT;
	private ImageView qidianI, zhongdianI;
	private Button btn;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymap);
		// The activity is registered with the application, and the back button closes it through
		// BaseApplication's finishActivity instead of finish.
		BaseApplication.getIns().addActivity(MyMap.this);
		init();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseApplication.getIns().finishActivity();
			}
		});
		qidianT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both fields open the same search screen, and only request codes 1 and 2 tell the
				// results apart.
				Intent intent = new Intent(MyMap.this, MapSearch.class);
				startActivityForResult(intent, PublicData.REQUEST_CODE_1);
			}
		});
		zhongdianT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyMap.this, MapSearch.class);
				startActivityForResult(intent, PublicData.REQUEST_CODE_2);
			}
		});
		qidianI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyMap.this, CaptureActivity.class);
				startActivityForResult(intent, PublicData.REQUEST_CODE_3);
			}
		});
		zhongdianI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyMap.this, CaptureActivity.class);
				startActivityForResult(intent, PublicData.REQUEST_CODE_4);
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyMap.this, MapNavigation.class);
				// Whatever the fields hold is sent as typed, even when empty.
				intent.putExtra("StarName", qidianT.getText().toString());
				intent.putExtra("EndName", zhongdianT.getText().toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_CODE_0 result stops here before data is read.
		if (resultCode == PublicData.RESULT_CODE_0) {
			return;
		}
		if (requestCode == PublicData.REQUEST_CODE_1) {
			// Reads the "name" extra that MapSearch sets together with RESULT_CODE_1.
			qidianT.setText(data.getStringExtra("name"));
		} else if (requestCode == PublicData.REQUEST_CODE_2) {
			zhongdianT.setText(data.getStringExtra("name"));
		} else if (requestCode == PublicData.REQUEST_CODE_3) {
		} else if (requestCode == PublicData.REQUEST_CODE_4) {
		}
	}

	private Intent intent;
	private String EndId, StarId;

	private String nowdi;
	private int EndNum, StarNum;

	private void init() {
		// Loads the stored hospital details saved under the HOSPITAL_XQ key.
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(
				PublicData.HOSPITAL_XQ, this);
		back = (ImageView) findViewById(R.id.mymap_back);
		qidianT = (EditText) findViewById(R.id.mymap_qidian);
		qidianI = (ImageView) findViewById(R.id.mymap_qidian_erwei);
		zhongdianT = (EditText) findViewById(R.id.mymap_zhongdian);
		zhongdianI = (ImageView) findViewById(R.id.mymap_zhongdian_erwei);
		btn = (Button) findViewById(R.id.mymap_btn);
	}
}
