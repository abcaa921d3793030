/*
 * Shows the hospital's rule text together with the stored hospital name. The text comes from the
 * stored hospital configuration map: "notice" when the intent extra "type" is "1", otherwise
 * "regnotice". The back button closes the screen.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.YuYue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

import java.util.HashMap;

public class RegGZ extends Activity {
	private ImageView back;
	private TextView spname,content;
	private Hospital_XQ hospital_xq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guize);
		BaseApplication.getIns().addActivity(this);
		back = (ImageView) findViewById(R.id.guize_back);
		spname = (TextView) findViewById(R.id.guize_spname);
		content = (TextView) findViewById(R.id.guize_content);
		
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
		// The config map belongs to the hospital details saved earlier under HOSPITAL_XQ.
		HashMap<String, String> hashMap = hospital_xq.getConfiglist();
		// Callers must pass the "type" extra; DocPaiBan sends "1". A missing key in the map shows
		// empty text, since setText receives null.
		String type= getIntent().getStringExtra("type");
		if(type.equals("1")){
		content.setText(hashMap.get("notice"));
		}else{
			content.setText(hashMap.get("regnotice"));
		}
		String name = (String) PublicMethod.getObject(PublicData.SPNAME, this);
		spname.setText(name);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BaseApplication.getIns().finishActivity();
				
			}
		});
		
	}
}
