/*
 * Shows the latest clicked push notification and, for a matching check-finished message, stores
 * appointment and hospital data for later screens. It reads the title and body that
 * MyPushMessageReceiver.updateContent left in the static Utils fields, so that call must run
 * before the activity starts. The body is first shown as text and then parsed as JSON. The stored
 * objects are written only when the logged-in user's Uguid equals BeepMsgUGuid and BeepMsgType is
 * BeepCheckFinish.
 */
package com.dorrorix.dlibrary.Service.Push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PushActivity extends Activity {

	private ListView listView;
	private TextView textView;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push);
		BaseApplication.getIns().addActivity(this);
		init();
		// Full-width commas become line breaks, so each part of the body shows on its own line.
		textView.setText(Utils.logStringCache.replace("，", "\r\n"));
		title.setText(Utils.logStringTitle);
		try {
			String demoJson=Utils.logStringCache;
			// nextValue is cast to JSONObject, so a body that is not a JSON object throws and
			// lands in the catch, leaving only the text views filled.
			JSONObject BeepInfode = (JSONObject) new JSONTokener(demoJson).nextValue(); 
			final String beepMsgContent=BeepInfode.getString("BeepMsgContent");
			final String beepMsgUGuid=BeepInfode.getString("BeepMsgUGuid");
			final String beepMsgType=BeepInfode.getString("BeepMsgType");
			User user=(User) PublicMethod.getObject(PublicData.USER, PushActivity.this);
			
			
			if(user!= null && user.getUguid().equals(beepMsgUGuid)
					&& beepMsgType.equals("BeepCheckFinish")){
		        // BeepMsgContent holds a second JSON object encoded as a string, so it is parsed
		        // again.
		        JSONObject BeepMsgContentde = (JSONObject) new JSONTokener(beepMsgContent).nextValue();
		        String SPCode= BeepMsgContentde.getString("spcode");
		        String BizCode= BeepMsgContentde.getString("BizCode");//就诊号码
	            String CardNo=  BeepMsgContentde.getString("CardNo");//就诊卡号
	            String RegDate= BeepMsgContentde.getString("RegDate");//就诊 日期
	            BeepMsgContentde.getString("Reportno");//检查单ID
	            Make_Oppointment make_Oppointment=new Make_Oppointment();
	            make_Oppointment.setCARDNO(CardNo);
	            make_Oppointment.setCLINIC_CODE(BizCode);
	            make_Oppointment.setREG_DATE(RegDate);
	            PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT,make_Oppointment, this);
	            Hospital hospital=new Hospital();
	            hospital.setSPCode(SPCode);
	            PublicMethod.saveObject(PublicData.HOSPITAL,hospital, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BaseApplication.getIns().finishActivity();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.Message_listview);
		textView = (TextView) findViewById(R.id.Message_text);
		title = (TextView) findViewById(R.id.Message_title);
		
	}
}
