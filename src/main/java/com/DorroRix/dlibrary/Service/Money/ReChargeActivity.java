/*
 * Lets the user enter a top-up amount, checks it, and posts a pre-charge request to the hospital
 * service, then hands the returned order to PayActivity. init reads the hospital, the mode flag
 * num and the appointment from stored objects, and in mode "1" also asks for the current balance.
 * Each DorroRixService request reports back through onCallBack with its tag, which is passed as a
 * Message to handler1: tag 0 opens payment, tag 1 shows the balance, and tag -1 is treated as a
 * network failure. When the payment screen returns RESULT_CODE_1, this screen closes as well.
 */
package com.dorrorix.dlibrary.Service.Money;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.Recharge;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ReChargeActivity extends Activity implements ServiceCallBack {
	private ImageView back ;
	private EditText editText ;
	private Button btn ;
	private TextView monry_yue ;
	private Hospital_XQ hospital_xq ;
	private Make_Oppointment make_oppointment ;
	/**
	 * Mode flag read in init. "1" selects the card-number pre-charge and the balance lookup, and
	 * any other value selects the ID-card pre-charge.
	 */
	private String num ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		BaseApplication.getIns().addActivity(this);
		init();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The amount is checked before any request is built, so invalid input never
				// reaches the server.
				if(isAmountValid()){
				if(num.equals("1")){
					SubmitPreChargemessage();
				}else{
					SubmitPreChargemessages();
				}
				}
			}
		});
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 // Only a RESULT_CODE_1 answer to the payment screen started with REQUEST_CODE_1 closes
    	 // this screen. Any other result leaves it open so the user can try again.
    	 if(requestCode == PublicData.REQUEST_CODE_1 && resultCode == PublicData.RESULT_CODE_1){
    		 BaseApplication.getIns().finishActivity();
    	 }
		
	}
	// 是否是有效的金额
	private boolean isAmountValid() {

		String et_amount = editText.getText().toString().trim();
		
		// Accepts 0 or an integer with no leading zero, optionally followed by a point and one or
		// two digits. For example "12", "0.5" and "100.25" pass, while "012", "1.", "1.234" and
		// "-3" fail.
		String pattern = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(et_amount);
		
		double amount_ = 0.0;
		
		// 只解析格式正确的金额，避免非法输入抛出异常
		if (!et_amount.equals("") && m.matches())
		amount_ = Double.valueOf(et_amount);

		// Zero written as "0", "0.0" or "0.00" is caught before the pattern check and gets the
		// same prompt as empty input. "0.000" fails the pattern instead and gets the
		// invalid-amount message.
		if (et_amount.equals("0") ||et_amount.equals("0.0") ||et_amount.equals("0.00") ) {
			
			Toast.makeText(ReChargeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
			return false;
			
		}else if(et_amount.equals("")){//输入只为空格
			Toast.makeText(ReChargeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
			return false;
			
		}else if(!m.matches()){
			Toast.makeText(ReChargeActivity.this, "请输入有效金额", Toast.LENGTH_SHORT).show();
			return false;

		} else {
			// The limit is inclusive: 100000 and 100000.00 pass, and 100000.01 is rejected.
			if (amount_ > 100000) {
				Toast.makeText(ReChargeActivity.this, "一次充值不能超过100000",Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
	}

	/**
	 * The handler is created with the activity on the UI thread, so the toasts, dialogs and text
	 * updates below run on that thread.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {

				int tag = msg.what;
				String result = (String) msg.obj;
				Log.i(PublicData.TAG, tag + " " + result);
				if (tag == -1) {
					Toast.makeText(ReChargeActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The reply must be a JSON object with isOK, ErrorMsg and RstData. A missing key
				// or a non-object reply throws and ends in the catch below, which shows a network
				// error.
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject person = (JSONObject) jsonParser.nextValue();

				String isOK = person.getString("isOK");
				String ErrorMsg = person.getString("ErrorMsg");
				String rstData = person.getString("RstData");
				// A refusal from the server is shown in a dialog carrying ErrorMsg. Both the back
				// key and the OK button only dismiss the dialog.
				if (isOK.equals("false")) {
					final MyDialog dialog = new MyDialog(
							ReChargeActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage(ErrorMsg);

					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog1,
								int keyCode, KeyEvent event) {
							if ((keyCode == KeyEvent.KEYCODE_BACK)
									&& dialog.isShowing())
								dialog.dismiss();
							return false;
						}
					});

					dialog.setYesOnclickListener("确定",
							new MyDialog.onYesOnclickListener() {
								@Override
								public void onYesClick() {
									dialog.dismiss();

								}
							});
					dialog.show();
				} else {
					// A success reply whose RstData is empty or the text "null" is reported as a
					// network error.
					if (rstData.equals("") || rstData.equals("null")) {
						Toast.makeText(ReChargeActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (tag == 0) {
						// RstData is itself a JSON string. Its fields are copied into a Recharge,
						// which is passed to PayActivity as a serialized extra. The request code
						// lets onActivityResult close this screen once payment ends.
						Recharge recharge = new Recharge();
						JSONTokener jsonParser1 = new JSONTokener(rstData);
						JSONObject rstdata = (JSONObject) jsonParser1
								.nextValue();
						recharge.setOrderguid(rstdata.getString("orderguid"));
						recharge.setOut_ser_no(rstdata.getString("out_ser_no"));
						recharge.setOut_trade_name(rstdata.getString("out_trade_name"));
						recharge.setTotal_fee(rstdata.getString("total_fee"));
                        rstdata.getString("body");
                        recharge.setStatus(rstdata.getString("status"));
                        recharge.setUguid(rstdata.getString("uguid"));
                        recharge.setCreatetime(rstdata.getString("createtime"));
                        recharge.setExpireTime(rstdata.getString("ExpireTime"));
                        recharge.setSpcode(rstdata.getString("spcode"));
                        recharge.setCLINIC_CODE(rstdata.getString("CLINIC_CODE"));
                        recharge.setCard_NO(rstdata.getString("Card_NO"));
                        recharge.setIDCARD(rstdata.getString("IDCARD"));
                        Intent intent =new Intent(ReChargeActivity.this, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Recharge", recharge);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, PublicData.REQUEST_CODE_1); 
						
					}
					if(tag == 1){
						// For balance replies, RstData is shown exactly as received.
						monry_yue.setText(rstData);
					}
					
				}
			} catch (Exception e) {
				Toast.makeText(ReChargeActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
	
		}
	};	
	/**
	 * ID-card variant: it sends only the amount and the hospital SP code, with no card number. Its
	 * reply is tagged 0 like the card variant.
	 */
	private void SubmitPreChargemessages() {
		HashMap<String, String> map =new HashMap<String, String>();
		map.put("total_fee", editText.getText().toString().trim());
		map.put("spcode", hospital_xq.getSPCode());
		
		DorroRixService dorroRixService = new DorroRixService();
		dorroRixService.methodNameString="api/PayUnit/SubmitPreChargemessageForIDCard";
		dorroRixService.map=map;
		dorroRixService.tag=0;
		dorroRixService.url = hospital_xq.getBaseUrl();
		dorroRixService.LinkPostHosService(this, this, this);
		
	}
	/**
	 * Card variant: it also sends CardNo, taken from the appointment's CLINIC_CODE.
	 */
	private void SubmitPreChargemessage() {
		HashMap<String, String> map =new HashMap<String, String>();
		map.put("CardNo", make_oppointment.getCLINIC_CODE());
		map.put("total_fee", editText.getText().toString().trim());
		map.put("spcode", hospital_xq.getSPCode());
		
		DorroRixService dorroRixService = new DorroRixService();
		dorroRixService.methodNameString="api/PayUnit/SubmitPreChargemessage";
		dorroRixService.map=map;
		dorroRixService.tag=0;
		dorroRixService.url = hospital_xq.getBaseUrl();
		dorroRixService.LinkPostHosService(this, this, this);	
	}
	/**
	 * The balance is fetched with GET, with its parameters in the query string instead of a map.
	 * Tag 1 routes the reply to the balance text.
	 */
	private void GetBalance() {
		DorroRixService dorroRixService = new DorroRixService();
		dorroRixService.methodNameString="api/PayUnit/GetBalance?spcode="+hospital_xq.getSPCode()+"&BizCode="+make_oppointment.getCLINIC_CODE();
		dorroRixService.tag=1;
		dorroRixService.url = hospital_xq.getBaseUrl();
		dorroRixService.LinkGetHosService(this, this, this);
	}
	/**
	 * Must run before the click listeners fire, because they read the views and stored objects set
	 * here.
	 */
	private void init(){
		back =(ImageView) findViewById(R.id.recharge_back);
		editText=(EditText) findViewById(R.id.recharge_Edit);
		btn=(Button)findViewById(R.id.recharge_btn);
		monry_yue=(TextView) findViewById(R.id.recharge_money);
		hospital_xq=(Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
		num = (String) PublicMethod.getObject(PublicData.MUB, this);
		make_oppointment=(Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, this);
		if(num.equals("1")){//mub 为 1 时显示余额
			GetBalance();
		}
		
	}

	@Override
	public void onCallBack(String json, int tag) {
		// Wraps the reply and its tag in a Message so that handler1 processes them.
		Message message = Message.obtain();
		message.obj = json;
		message.what = tag;
		handler1.sendMessage(message);
	}
}
