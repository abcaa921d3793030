/*
 * Shows the fees due on one clinic visit and the card balance, and lets the user settle them. init
 * loads the saved hospital and appointment and sets which pay buttons act. Each request carries a
 * tag (0 balance, 1 fee list, 2 Fufei settlement, 3 balance payment). onCallBack passes that tag
 * as the message's what to handler1, which parses the isOK/ErrorMsg/RstData reply and branches on
 * the tag. The balance and total parsed from replies are kept in fyue and fzonge and compared
 * before a balance payment.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.FeeItem;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.Recharge;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Money.PayActivity;
import com.dorrorix.dlibrary.Service.Money.ReChargeActivity;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.f_hospital.Adapter.JFing_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 缴费
 */
public class JFActivity extends Activity implements ServiceCallBack{
	private ImageView back;//返回
	private TextView monry_yue;//钱
	private ListView qingdan;//清单
	private TextView  monry_zonge;//钱
	private Button  Reshua;//刷新
	private Button  Fufei;//复飞结算
	private Button  Yue;//余额结算
	//医院详情
	private Hospital_XQ hospital_xq ;
	/**
	 * Every request takes BizCode from CLINIC_CODE here, CardNo from CARDNO, and spcode and the
	 * base URL from hospital_xq.
	 */
	private Make_Oppointment make_oppointment;
	/**
	 * This same list backs every adapter set on qingdan; replies with tag 1 clear and refill it in
	 * place.
	 */
	private ArrayList<FeeItem> feeItems = new ArrayList<FeeItem>();
	/**
	 * 倒计时
	 */
	private TimeCountDown timeCountDown;
	private boolean timeCountDown_flag = true;
	/**
	 * These three flags mirror SP_PayType as set in init; a click on a button whose flag is false
	 * does nothing.
	 */
	private boolean rechargeEnabled = false;
	private boolean preSettlementEnabled = false;
	private boolean balancePayEnabled = false;
	/**
	 * Both stay 0 until a reply sets them, so before the balance reply arrives any positive total
	 * fails the balance check.
	 */
	private float fyue;
	private float fzonge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jfing);
		BaseApplication.getIns().addActivity(this);
		// init has to run before the two fetches, because they read hospital_xq and
		// make_oppointment, which init loads.
		init();
		GetFeeList();
		GetBalance();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回
				BaseApplication.getIns().finishActivity();				
			}
		});
		
		Yue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//余额结算
				if (balancePayEnabled) {
					// The list holds items only after a successful fee list reply.
					if (feeItems.size() > 0) {
						// A balance equal to the total covers it.
						if (fyue>=fzonge) {
							SubmitPayFreeze();
						}else{
							Toast.makeText(JFActivity.this, "您的余额不足", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(JFActivity.this, "无缴费清单", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		Fufei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//复飞结算
				if (preSettlementEnabled) {
					// The reply, tag 2, becomes a Recharge that is passed to PayActivity.
					SubmitPreSettlement();				
				}
				
			}
		});
		
		Reshua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//充值
				if (rechargeEnabled) {
					PublicMethod.saveObject(PublicData.MUB, "1", JFActivity.this);
					Intent it = new Intent(JFActivity.this,ReChargeActivity.class);
					startActivity(it);	
				}
							
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetching on restart updates the list and the balance after returning from screens such as recharge.
		GetFeeList();
		GetBalance();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs only when PayActivity, started from the tag 2 branch with REQUEST_CODE_1,
		// returns RESULT_CODE_1. The list is emptied and shown at once, so paid items disappear
		// before the new list arrives.
		if (requestCode == PublicData.REQUEST_CODE_1 && resultCode== PublicData.RESULT_CODE_1) {
			feeItems.clear();
			JFing_Adapter jfing_Adapter = new JFing_Adapter(JFActivity.this, feeItems);
			qingdan.setAdapter(jfing_Adapter);
			GetFeeList();
		}
	}	
	private void getdate(){
		// A new adapter over the shared list is built each time, instead of the old one being
		// notified of changes.
		JFing_Adapter jFing_Adapter = new JFing_Adapter(this, feeItems);
		qingdan.setAdapter(jFing_Adapter);
		
	}
	private void init(){
		// Counts down 10 seconds in 1 second ticks, and each tick writes the time left onto
		// Reshua.
		timeCountDown = new TimeCountDown(10000, 1000);
		back = (ImageView)findViewById(R.id.jfing_back);
		monry_yue = (TextView)findViewById(R.id.jfing_money);
		qingdan= (ListView)findViewById(R.id.jfing_list);
		monry_zonge= (TextView)findViewById(R.id.jfing_zonge);
		Reshua=(Button)findViewById(R.id.jfing_reshua);
		Fufei=(Button)findViewById(R.id.jfing_fufei_jiesuan);
		Yue=(Button)findViewById(R.id.jfing_yue_jiesuan);
		hospital_xq = (Hospital_XQ)PublicMethod.getObject(PublicData.HOSPITAL_XQ, JFActivity.this);
		make_oppointment = (Make_Oppointment)PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, JFActivity.this);
		//1默认充值
		// 2mis系统预结算
		//3余额支付
		//4预结算、充值组成的结算
		if (hospital_xq.getSP_PayType().equals("0")) {
			Reshua.setBackgroundResource(R.drawable.bt_huise);
			Fufei.setBackgroundResource(R.drawable.bt_huise);
			Yue.setBackgroundResource(R.drawable.bt_huise);	
			rechargeEnabled = false;
			preSettlementEnabled = false;
			balancePayEnabled = false;
		}else if(hospital_xq.getSP_PayType().equals("1")){
			Reshua.setBackgroundResource(R.drawable.bt_l);
			Yue.setBackgroundResource(R.drawable.bt_huise);
			Fufei.setBackgroundResource(R.drawable.bt_huise);
			rechargeEnabled = true;
			balancePayEnabled = false;
			preSettlementEnabled = false;
		}else if(hospital_xq.getSP_PayType().equals("2")){
			Reshua.setBackgroundResource(R.drawable.bt_huise);
			Yue.setBackgroundResource(R.drawable.bt_huise);
			Fufei.setBackgroundResource(R.drawable.bt_l);
			rechargeEnabled = false;
			balancePayEnabled = false;
			preSettlementEnabled = true;
		}else if(hospital_xq.getSP_PayType().equals("3")){
			Reshua.setBackgroundResource(R.drawable.bt_l);
			Yue.setBackgroundResource(R.drawable.bt_l);
			Fufei.setBackgroundResource(R.drawable.bt_l);
			rechargeEnabled = true;
			preSettlementEnabled = true;
			balancePayEnabled = true;
			
		}else if(hospital_xq.getSP_PayType().equals("4")){
			Reshua.setBackgroundResource(R.drawable.bt_l);
			Yue.setBackgroundResource(R.drawable.bt_huise);
			Fufei.setBackgroundResource(R.drawable.bt_l);
			rechargeEnabled = true;
			preSettlementEnabled = true;
			balancePayEnabled = false;
		}
	}
	
//	接口名称：GetBalance
//	功能：查询余额
//	调用路径：http://服务器IP：服务端口号 /api/PayUnit/GetBalance?spcode={}&BizCode={}
//	参数：spcode sp编码
//	BizCode 就诊卡编码
//	返回参数： free 余额 单位：元
	
	private void GetBalance(){
		DorroRixService dorroRixService = new DorroRixService();
		// GET request; the values are joined into the query string as they are, without URL
		// encoding. Tag 0 sends the reply to the balance branch.
		dorroRixService.methodNameString = "api/PayUnit/GetBalance?"+"spcode="+hospital_xq.getSPCode()+"&BizCode="+make_oppointment.getCLINIC_CODE()+"";
		dorroRixService.tag = 0;
		dorroRixService.url = hospital_xq.getBaseUrl();
		dorroRixService.LinkGetHosService(this, JFActivity.this, this);
	}
	
//	接口名称：GetFeeList
//	功能：查询缴费列表
//	调用路径：http://服务器IP：服务端口号 /api/PayUnit/GetFeeList?spcode={} & BizCode={}&CardNo={}
//	参数：spcode sp编码
//	BizCode 就诊卡编码
//	CardNo 就诊卡号
//	返回参数： TotalFee 总费用 单位：元
//	I_Name: 缴费项目名称 I List<FeeItem>
//	I_Unit 缴费项目单位
//	I_PerFee 缴费项目单价 I_Count 缴费项目数量
//	I_TotalFee 缴费项目总金额
	private void GetFeeList(){
		DorroRixService dorroRixService = new DorroRixService();
		// Tag 1 sends the reply to the fee list branch, which rebuilds feeItems and the total.
		dorroRixService.methodNameString = "api/PayUnit/GetFeeList?"+"spcode="+hospital_xq.getSPCode()+"&BizCode="+make_oppointment.getCLINIC_CODE()+"&CardNo="+make_oppointment.getCARDNO()+"";
		dorroRixService.tag = 1;
		dorroRixService.url = hospital_xq.getBaseUrl();
		dorroRixService.LinkGetHosService(this, JFActivity.this, this);
	}
	
//	接口名称：SubmitPreSettlement
//	功能：复飞结算
//	调用路径：http://服务器IP：服务端口 号 /api/PayUnit/SubmitPreSettlement
//	Post方式
//	参数 spcode sp编码 BizCode 就诊卡编码
//	CardNo 就诊卡号
//	返回参数：支付订单
	private void SubmitPreSettlement(){
		// POST form fields; tag 2 sends the reply to the branch that builds the payment order.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("spcode", hospital_xq.getSPCode());
		hashMap.put("BizCode", make_oppointment.getCLINIC_CODE());
		hashMap.put("CardNo", make_oppointment.getCARDNO());
		DorroRixService dorroRixService = new DorroRixService();
		dorroRixService.methodNameString= "api/PayUnit/SubmitPreSettlement";
		dorroRixService.map = hashMap;
		dorroRixService.tag= 2;
		
		dorroRixService.url= hospital_xq.getBaseUrl();
		dorroRixService.LinkPostHosService(this, JFActivity.this, this);
		
	}
	
//	接口名称：SubmitPayFreeze
//	功能：余额支付结算
//	调用路径：http://服务器IP：服务端口号 /api/PayUnit/SubmitPayFreeze
//	Post方式
//	参数：spcode sp编码
//	BizCode 就诊卡编码
	private void SubmitPayFreeze(){
		// Unlike the Fufei request this sends no CardNo; tag 3 sends the reply to the success
		// branch, which closes the screen.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("spcode", hospital_xq.getSPCode());
		hashMap.put("BizCode", make_oppointment.getCLINIC_CODE());
		DorroRixService dorroRixService = new DorroRixService();
		dorroRixService.methodNameString = "api/PayUnit/SubmitPayFreeze";
		dorroRixService.map=hashMap;
		dorroRixService.tag = 3;
		dorroRixService.url = hospital_xq.getBaseUrl();
		dorroRixService.LinkPostHosService(this, JFActivity.this, this);
	}
	@Override
	public void onCallBack(String result, int tag) {
		// handler1 was made with the no-argument Handler constructor, so it is bound to the looper
		// of the thread that built the activity. The UI work in handleMessage runs there, whatever
		// thread this callback comes on.
		Message msg = Message.obtain();
		msg.obj = result;
		msg.what = tag;
		handler1.sendMessage(msg);
	}
	// 倒计时10秒
	class TimeCountDown extends CountDownTimer {
		public TimeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 7400 ms left gives 7400 / 1000 = 7, so the button reads "7s后刷新".
			Reshua.setText(millisUntilFinished / 1000 + "s后刷新");
		}

		@Override
		public void onFinish() {
			timeCountDown_flag = true;
			Reshua.setText("刷新");
		}
	}
	Handler handler1= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				int what = msg.what;
				String result = (String) msg.obj;
				Log.i(PublicData.TAG, what + "  " + result);
				// A tag of -1 means the request failed, so there is no reply to parse.
				if (what == -1)
				{
					Toast.makeText(JFActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				// Each reply is an object with isOK, ErrorMsg and RstData; getString throws if any
				// key is missing, and the catch below turns that into the network toast.
				JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
				String isOK = jsonObject.getString("isOK");
				String ErrorMsg = jsonObject.getString("ErrorMsg");
				String RstData = jsonObject.getString("RstData");
				if (isOK.equals("false"))
				{
					Toast.makeText(JFActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
					// A failed fee list reply also empties the list shown, so items from an
					// earlier fetch don't stay on screen.
					if (what==1) {
						feeItems.clear();
						getdate();
					}
					return;
				}
				// An empty RstData, or the text "null", ends here for every tag, so a successful
				// balance payment with no data never reaches the tag 3 branch.
				if (RstData.equals("") || RstData.equals("null"))
				{
					Toast.makeText(JFActivity.this, "暂无信息", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				
				if (what==0) {
					monry_yue.setText(RstData);
					// A reply that isn't a number throws NumberFormatException, which lands in the
					// catch; the text view has already been set by then.
					fyue=Float.parseFloat(RstData);
				}		
			
			   if (what==1) {			
					// For tag 1, RstData is itself JSON text holding TotalFee and a FeeItems
					// array.
					JSONObject jsonObject2 = (JSONObject) new JSONTokener(RstData).nextValue();
					String TotalFee=jsonObject2.getString("TotalFee");
					String FeeItems=jsonObject2.getString("FeeItems");
				   monry_zonge.setText(TotalFee);
				   fzonge=Float.parseFloat(TotalFee);
				   // Clearing first keeps the list from doubling, since the list is fetched from
				   // onCreate, onRestart and onActivityResult.
				   feeItems.clear();
				   JSONArray jsonArray = new JSONArray(FeeItems);
				   for (int i = 0; i < jsonArray.length(); i++) {
					   JSONObject jsonObject3 = jsonArray.getJSONObject(i);
					   FeeItem feeItem = new FeeItem();
					   feeItem.setI_Count(jsonObject3.getString("I_Count"));
					   feeItem.setI_Name(jsonObject3.getString("I_Name"));
					   feeItem.setI_PerFee(jsonObject3.getString("I_PerFee"));
					   feeItem.setI_TotalFee(jsonObject3.getString("I_TotalFee"));
					   feeItem.setI_Unit(jsonObject3.getString("I_Unit"));
					   feeItems.add(feeItem);
				   }
				   getdate();
				} if (what==2) {			
					 JSONObject jsonObject2 = (JSONObject) new JSONTokener(RstData).nextValue();
					Recharge recharge = new Recharge();
					recharge.setOrderguid(jsonObject2.getString("orderguid"));
					recharge.setOut_ser_no(jsonObject2.getString("out_ser_no"));
					recharge.setOut_trade_name(jsonObject2.getString("out_trade_name"));
					recharge.setTotal_fee(jsonObject2.getString("total_fee"));
					jsonObject2.getString("body");
					recharge.setStatus(jsonObject2.getString("status"));
					recharge.setUguid(jsonObject2.getString("uguid"));
					recharge.setCreatetime(jsonObject2.getString("createtime"));
					recharge.setExpireTime(jsonObject2.getString("ExpireTime"));
					recharge.setSpcode(jsonObject2.getString("spcode"));
					recharge.setCLINIC_CODE(jsonObject2.getString("CLINIC_CODE"));
					recharge.setCard_NO(jsonObject2.getString("Card_NO"));
					recharge.setIDCARD(jsonObject2.getString("IDCARD"));
					recharge.setOrderType(jsonObject2.getString("OrderType"));
					// The order goes over as a Serializable extra. It is started for a result, so
					// onActivityResult can refresh the list after payment.
					Intent it = new Intent(JFActivity.this,PayActivity.class);
					Bundle bundles = new Bundle();
					bundles.putSerializable("Recharge", recharge);
					it.putExtras(bundles);
					startActivityForResult(it, PublicData.REQUEST_CODE_1);
				}
			   if (what==3) {
				   // On a successful balance payment the toast shows and the current activity is
				   // finished through BaseApplication.
				   Toast.makeText(JFActivity.this, "您已缴费成功，若您需取药请先打印纸质发票，然后凭发票到药房窗口取药！", Toast.LENGTH_SHORT).show();
				   BaseApplication.getIns().finishActivity();
				}
		
			}
			catch (Exception e)
			{
				// Any failure to parse or cast inside the branches shows the same toast as a
				// failed request.
				Toast.makeText(JFActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
