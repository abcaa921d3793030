/*
 * Shows a confirmation screen for booking one schedule slot and then sends the booking. onCreate
 * reads the chosen hospital and user from stored objects and reads the schedule and the optional
 * doctor from the intent. It fills the views and then requests the schedule's sub-periods. Both
 * server requests answer through onCallBack, which forwards to handler1 by tag: tag 0 fills
 * regnews with sub-periods, and tag 1 reports the booking result. The user picks a sub-period from
 * a dialog built from regtime, chooseTime turns that pick into mregNew and the shown time, and
 * submit then posts the booking.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.YuYue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.PaiBan;
import com.dorrorix.dlibrary.Bean.RegNew;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.BitmapLruCache;
import com.dorrorix.dlibrary.View.CircleNetworkImage;
import com.dorrorix.dlibrary.f_hospital.Dialog.Time_Dialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegingActivity extends Activity implements ServiceCallBack {

	private CircleNetworkImage	img;
	private ImageView			back;
	private TextView			docname;
	private TextView			doczhiwei;
	private TextView			spname;
	private TextView			deptname;
	private TextView			time;
	private TextView			leixing;
	private TextView			money;
	private TextView			guize;
	private TextView			name;
	private RelativeLayout		time1;
	/**
	 * Static so that chooseTime can set the picked time text; it holds the view of the latest
	 * screen that ran init.
	 */
	private static TextView		time2;
	private View				line;
	private Button				sub;
	private ImageView			gou;

	private Hospital_XQ			hospital_xq;
	private DocBean				docBean;
	private PaiBan				paiBan;
	private User				user;

	/**
	 * mregNew is the picked sub-period. regnews holds the sub-periods from the last tag 0 reply,
	 * and regtime holds their names in the same order, so one index selects from both.
	 */
	private static RegNew		mregNew;
	private static ArrayList<RegNew>			regnews	= new ArrayList<RegNew>();
	private static ArrayList<String>			regtime	= new ArrayList<String>();
	/**
	 * State of the rules checkbox. It starts true, and submit is refused while it is false.
	 */
	private boolean				agreed	= true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static view lets go of this screen once it is gone, unless a newer one holds it.
		if (time2 != null && time2.getContext() == this)
			time2 = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reging);
		BaseApplication.getIns().addActivity(this);
		init();
		LoadSubPeriod();
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseApplication.getIns().finishActivity();
			}
		});
		guize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RegingActivity.this, RegGZ.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		time1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rebuilt on each tap so the names match the latest regnews; if the sub-period
				// load has not returned yet, the dialog gets an empty list.
				regtime.clear();
				for (RegNew regNew : regnews) {
					regtime.add(regNew.getPeriodName());
				}
				Time_Dialog.showSheet(RegingActivity.this, RegingActivity.this, regtime).show();
			}
		});
		gou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the agreement flag and swaps the checkbox image to match.
				if (agreed) {
					agreed = false;
					gou.setBackgroundResource(R.mipmap.yuyue_k);
				}
				else {
					agreed = true;
					gou.setBackgroundResource(R.mipmap.yuyue_g);
				}
			}
		});
		sub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The time text is blank until chooseTime sets it, so blank means no sub-period
				// was picked; an unchecked rules box blocks submission with the same message.
				if (time2.getText().toString().trim().equals("") || !agreed) {
					Toast.makeText(RegingActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
				}
				else {
					// 预约
					String HospCode = hospital_xq.getSPCode();// 医院id

					String IDCard = user.getIdcard();// 证件号码
					String RName = user.getName();// 预约人名
					String TelePhone = user.getIphone();// 预约人手机号
					// RegType, RegContentType and RegContent are fixed values sent with every
					// booking from this screen.
					String RegType = "0";
					String RegContentType = "病历卡号";// 预约方式名称
					String RegContent = "";// 预约方式值
					String DeptCode = "";// 科室代码
					String DeptName = "";// 科室名称
					String DoctCode = "";// 医生代码
					String DoctName = "";// 医生名称
					// With a doctor, all four codes and names come from docBean. Without one (the
					// ordinary-number case), the doctor fields stay empty and the department comes
					// from static fields of DocPaiBan.
					if (docBean != null) {
						DeptCode = docBean.getDEPT_CODE();// 科室代码
						DeptName = docBean.getDEPT_NAME();// 科室名称
						DoctCode = docBean.getDOCT_CODE();// 医生代码
						DoctName = docBean.getDOCT_NAME();// 医生名称

					}
					else {
						DeptCode = DocPaiBan.deptcode;
						DeptName = DocPaiBan.dept;
					}
					String ScheduleID = paiBan.getScheduleID();// 排班的ID
					String SC_Date = paiBan.getSC_Date();// 预约日期
					String SC_NoonType = paiBan.getSC_NoonType();// 上下午类型
					String IsToday = paiBan.getIsToday();// 是否是当日
					String SC_Price = paiBan.getSC_Price();// 金额
					String SubPeriodID = mregNew.getSubPeriodID();// 时间段ID
					String PeriodName = mregNew.getPeriodName();// 时间段名称
					Appoint(HospCode, IDCard, RName, TelePhone, RegType, RegContentType, RegContent, DeptCode, DeptName,
						DoctCode, DoctName, ScheduleID, SubPeriodID, SC_Date, SC_NoonType, PeriodName, SC_Price, IsToday);
				}
			}
		});

	}

	/**
	 * Sets mregNew and the shown text from the same index, which relies on regnews and regtime
	 * being filled together by the time1 click. An index outside the lists throws
	 * IndexOutOfBoundsException.
	 */
	public static void chooseTime(int position) {
		mregNew = regnews.get(position);
		time2.setText(regtime.get(position));
	}

	/**
	 * Issues a GET for the schedule's sub-periods; tag 0 sends the reply to the branch of handler1
	 * that fills the list. Only ScheduleID is URL-encoded in the query.
	 */
	private void LoadSubPeriod() {
		DorroRixService servier = new DorroRixService();
		String ScheduleID = paiBan.getScheduleID();// 排班的ID
		servier.methodNameString = "api/BizHospNew/LoadScheduleSubPeriod?HospCode=" + hospital_xq.getSPCode()
			+ "&ScheduleID=" + PublicMethod.URLEnCoder(ScheduleID) + "&isToday=" + paiBan.getIsToday();
		servier.tag = 0;
		servier.url = hospital_xq.getBaseUrl();
		servier.LinkGetHosService(this, this, this);
	}

	/**
	 * Packs the booking into a form map keyed by the server's field names and POSTs it with tag 1,
	 * so the reply reaches the result branch of handler1.
	 */
	private void Appoint(String HospCode, String IDCard, String RName, String TelePhone, String RegType,
		String RegContentType, String RegContent, String DeptCode, String DeptName, String DoctCode, String DoctName,
		String ScheduleID, String SubPeriodID, String SC_Date, String SC_NoonType, String PeriodName, String SC_Price,
		String IsToday) {
		Log.e("yuyuetijiao", "Appoint");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("HospCode", HospCode);
		map.put("IDCard", IDCard);
		map.put("RName", RName);
		map.put("TelePhone", TelePhone);
		map.put("RegType", RegType);
		map.put("RegContentType", RegContentType);
		map.put("RegContent", RegContent);
		map.put("DeptCode", DeptCode);
		map.put("DeptName", DeptName);
		map.put("DoctCode", DoctCode);
		map.put("DoctName", DoctName);
		map.put("ScheduleID", ScheduleID);
		map.put("SubPeriodID", SubPeriodID);
		map.put("SC_Date", SC_Date);
		map.put("SC_NoonType", SC_NoonType);
		map.put("PeriodName", PeriodName);
		map.put("SC_Price", SC_Price);
		map.put("IsToday", IsToday);
		DorroRixService servier = new DorroRixService();
		servier.methodNameString = "api/BizHospNew/Appoint";
		servier.map = map;
		servier.tag = 1;
		servier.url = hospital_xq.getBaseUrl();
		servier.LinkPostHosService(this, this, this);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.reging_back);
		img = (CircleNetworkImage) findViewById(R.id.reging_img);
		docname = (TextView) findViewById(R.id.reging_docname);
		doczhiwei = (TextView) findViewById(R.id.reging_doczhiwei);
		spname = (TextView) findViewById(R.id.reging_spname);
		deptname = (TextView) findViewById(R.id.reging_deptname);
		time = (TextView) findViewById(R.id.reging_time);
		leixing = (TextView) findViewById(R.id.reging_leixing);
		money = (TextView) findViewById(R.id.reging_money);
		guize = (TextView) findViewById(R.id.reging_guize);
		name = (TextView) findViewById(R.id.reging_name);
		time1 = (RelativeLayout) findViewById(R.id.reging_time1);
		time2 = (TextView) findViewById(R.id.reging_time2);
		line = findViewById(R.id.reging_line);
		sub = (Button) findViewById(R.id.reging_sub);
		gou = (ImageView) findViewById(R.id.yuyue_fuz_tf);

		// The hospital and user come from stored objects, and the schedule and optional doctor
		// come from the intent extras "paiban" and "doc"; a null docBean selects the
		// ordinary-number layout below.
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, RegingActivity.this);// 获取到当前选择医院
		user = (User) PublicMethod.getObject(PublicData.USER, RegingActivity.this);
		Intent intent = getIntent();
		docBean = (DocBean) intent.getSerializableExtra("doc");
		paiBan = (PaiBan) intent.getSerializableExtra("paiban");
		String spname1 = (String) PublicMethod.getObject(PublicData.SPNAME, RegingActivity.this);
		spname.setText(spname1);
		name.setText(user.getName());
		if (docBean != null) {
			deptname.setText(docBean.getDEPT_NAME());
		}
		else {
			deptname.setText(DocPaiBan.dept);
		}

		// Joins the date, the weekday computed from that date, and the noon name with spaces.
		time.setText(paiBan.getSC_Date() + " " + PublicMethod.WeekfromDate(paiBan.getSC_Date()) + " "
			+ paiBan.getSC_NoonName());
		leixing.setText(paiBan.getRegLevelName());
		money.setText(paiBan.getSC_Price());

		if (docBean == null) {
			img.setBackgroundResource(R.mipmap.doctor);
			docname.setText("普通号");
			doczhiwei.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else {
			docname.setText(docBean.getDOCT_NAME());
			doczhiwei.setText(docBean.getREG_LEVEL_NAME());
			RequestQueue mQueue = BaseApplication.getIns().getQueue();
			// getMemoryClass returns megabytes, so cacheSize is a quarter of it in bytes: a 64 MB
			// class gives 1024*1024*64/4 = 16,777,216.
			int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			int cacheSize = 1024 * 1024 * memClass / 4;
			ImageLoader mImageLoader = new ImageLoader(mQueue, new BitmapLruCache(cacheSize));
			deptname.setText(docBean.getDEPT_NAME());
			// An empty photo path shows the default picture; otherwise the URL-encoded path is
			// appended to the hospital's file download endpoint.
			if (docBean.getPhotoAddr().equals("")) {
				img.setBackgroundResource(R.mipmap.doctor);
			}
			else {
				String url = hospital_xq.getBaseUrl() + "/api/File/DownloadFile?filepath="
					+ PublicMethod.URLEnCoder(docBean.getPhotoAddr());
				img.setImageUrl(url, mImageLoader);
			}
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread and may update
	 * views and show toasts. Replies are JSON with isOK, ErrorMsg and RstData; any parse error or
	 * missing key falls to the catch and shows the network message.
	 */
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String ret = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "  " + ret);
				// Tag -1 means the service call itself failed, and ret is not parsed.
				if (tag == -1) {
					Toast.makeText(RegingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject jsonObject = (JSONObject) new JSONTokener(ret).nextValue();
				String isOk = jsonObject.getString("isOK");
				String ErrorMsg = jsonObject.getString("ErrorMsg");
				String RstData = jsonObject.getString("RstData");
				// isOK must equal "false" exactly to stop here, whereas IsSuccess below is
				// lowercased first, so "FALSE" also counts as failure there.
				if (isOk.equals("false")) {
					Toast.makeText(RegingActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
					return;
				}
				if (tag == 0) {
					// Cleared first so that a reload replaces the static list instead of appending
					// to it; RstData is a JSON array of sub-period objects.
					regnews.clear();
					JSONArray jsonArray = new JSONArray(RstData);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						RegNew regNew = new RegNew();
						regNew.setSubPeriodID(jsonObject2.getString("SubPeriodID"));
						regNew.setScheduleID(jsonObject2.getString("ScheduleID"));
						regNew.setPeriodName(jsonObject2.getString("PeriodName"));
						regNew.setSC_Enable(jsonObject2.getString("SC_Enable"));
						regNew.setSC_StopReason(jsonObject2.getString("SC_StopReason"));
						regNew.setSC_Total(jsonObject2.getString("SC_Total"));
						regNew.setSC_Current(jsonObject2.getString("SC_Current"));
						regNew.setSC_Price(jsonObject2.getString("SC_Price"));
						regnews.add(regNew);
					}
				}
				else if (tag == 1) {
					JSONObject jsonObject2 = (JSONObject) new JSONTokener(RstData).nextValue();
					String IsSuccess = jsonObject2.getString("IsSuccess");
					String message = jsonObject2.getString("message");
					String IsNeedPay = jsonObject2.getString("IsNeedPay");
					String RegCacheID = jsonObject2.getString("RegCacheID");
					String ordermessage = jsonObject2.getString("ordermessage");
					// On success the screen closes through BaseApplication after a long toast; on
					// failure it stays open and shows the server message.
					if (IsSuccess.toLowerCase().equals("false")) {
						Toast.makeText(RegingActivity.this, "预约失败:" + message, Toast.LENGTH_SHORT).show();
						return;
					}
					else {
						Toast.makeText(RegingActivity.this, "预约成功！", Toast.LENGTH_LONG).show();
						BaseApplication.getIns().finishActivity();
					}

				}
			}
			catch (Exception e) {
				Toast.makeText(RegingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCallBack(String ret, int tag) {
		Message message = Message.obtain();
		message.obj = ret;
		message.what = tag;
		handler1.sendMessage(message);
	}

}
