/*
 * Shows the bookable schedule for either a doctor or a whole department, depending on which bean
 * arrives in the intent extras. onCreate runs init() first, which reads the doctor or department
 * bean and the stored hospital info and fills the header, then LoadHospHotDepts() sends the
 * schedule request with tag 0. The reply comes back through onCallBack, which posts it as a
 * Message to handler1, so parsing and UI updates run on the thread that created the activity.
 * handler1 either shows an empty-schedule dialog that closes the screen, or fills paiBanLists and
 * calls setadapter() to build the horizontal day list.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.YuYue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DeptBean;
import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Hospital_time;
import com.dorrorix.dlibrary.Bean.PaiBan;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.BitmapLruCache;
import com.dorrorix.dlibrary.View.CircleNetworkImage;
import com.dorrorix.dlibrary.View.HorizontalListView;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.f_hospital.Adapter.Hospital_Time_Adapters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DocPaiBan extends Activity implements ServiceCallBack {
	private ImageView back;
	private TextView deptname,docname,doczhiwei,spname,guize;
	private CircleNetworkImage img;
	private View line;
	private Hospital_XQ hospital_xq;
	private Hospital hospital;
	/**
	 * At most one of these is used: init() and LoadHospHotDepts() check docBean first, so a doctor
	 * extra wins if both extras are present.
	 */
	private DocBean docBean = null;
	private DeptBean deptBean = null;
	private HorizontalListView listView;
	/**
	 * Filled only by handler1 for a tag 0 reply, and cleared before each parse so a later reply
	 * replaces the earlier one.
	 */
	private ArrayList<PaiBan> paiBanLists = new ArrayList<PaiBan>();
	private ArrayList<Hospital_time> Hospital_time_list = new ArrayList<Hospital_time>();
	/**
	 * Public static, so the values outlive this instance; they are set only when the screen is
	 * opened for a department and keep their old value when it is opened for a doctor.
	 */
	public static String dept="";
	public static String deptcode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docpaiban);
		BaseApplication.getIns().addActivity(this);
		// init() must run before LoadHospHotDepts(), because the request reads docBean, deptBean
		// and hospital_xq, which init() assigns.
		init();
		LoadHospHotDepts();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BaseApplication.getIns().finishActivity();
				
			}
		});
		guize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocPaiBan.this, RegGZ.class);
				// Type "1" makes RegGZ show the hospital's "notice" text rather than its
				// "regnotice" text.
				intent.putExtra("type", "1");
				startActivity(intent);
				
			}
		});
	}

	// 查询医生排班/获取科室排班信息
	private void LoadHospHotDepts() {

		String docid = "";
		String deptid = "";

		// In doctor mode both IDs come from the doctor bean; in department mode the doctor ID
		// stays empty so the whole department's schedule is asked for; with neither bean both IDs
		// are sent empty.
		if (docBean != null) {
			
			docid = docBean.getDOCT_CODE();
			deptid = docBean.getDEPT_CODE();
		} else if (deptBean != null) {
	
			docid = "";
			deptid = deptBean.getDEPT_CODE();
		}

		DorroRixService service = new DorroRixService();
		service.methodNameString = "api/BizHospNew/LoadSchedule?HospCode="
				+ hospital_xq.getSPCode() + "&docid=" + docid + "&deptid="
				+ deptid;
		// The tag comes back as the type argument of onCallBack and becomes msg.what, which
		// handler1 uses to pick the parse branch (0 here).
		service.tag = 0;
		service.url = hospital_xq.getBaseUrl();
		service.LinkGetHosService(this, this, this);

	}

	private void init() {
		back = (ImageView) findViewById(R.id.paiban_back);
		deptname = (TextView) findViewById(R.id.paiban_deptname);
		img = (CircleNetworkImage) findViewById(R.id.paiban_img);
		docname = (TextView) findViewById(R.id.paiban_docname);
		doczhiwei = (TextView) findViewById(R.id.paiban_doczhiwei);
		spname = (TextView) findViewById(R.id.paiban_spname);
		line = (View) findViewById(R.id.paiban_line);	
		guize = (TextView) findViewById(R.id.paiban_guize);
		listView = (HorizontalListView) findViewById(R.id.paiban_list);
		

		Intent intent = getIntent();
		// Each extra is null when the caller did not put it; MostDept sends only "dept".
		docBean = (DocBean) intent.getSerializableExtra("doc");
		deptBean = (DeptBean) intent.getSerializableExtra("dept");
		// The stored hospital details supply the base URL and SPCode used by every request on this
		// screen, so they must have been saved earlier.
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
		hospital = (Hospital) PublicMethod.getObject(PublicData.HOSPITAL, this);
		String spname_string = (String) PublicMethod.getObject(PublicData.SPNAME, this);

		spname.setText(spname_string);
		if (docBean != null) {
			RequestQueue mQueue = BaseApplication.getIns().getQueue();
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// The bitmap cache gets a quarter of the app's memory class, in bytes; for example, a
			// memory class of 64 MB gives 1024*1024*64/4 = 16,777,216 bytes.
			int cacheSize = 1024 * 1024 * am.getMemoryClass() / 4;
			ImageLoader imageLoader = new ImageLoader(mQueue,
					new BitmapLruCache(cacheSize));
			deptname.setText(docBean.getDEPT_NAME());
			// The server can send the literal text "null" for a missing photo, so both it and the
			// empty string fall back to the placeholder drawn as the background.
			if(!docBean.getPhotoAddr().equals("")&&!docBean.getPhotoAddr().equals("null")){
				// The error and default images are set before loading starts, so a slow or failed
				// download still shows the doctor placeholder.
				img.setErrorImageResId(R.mipmap.doctor);
				img.setDefaultImageResId(R.mipmap.doctor);
				String url = hospital_xq.getBaseUrl() ;
				url += "/api/File/DownloadFile?filepath="
						+ PublicMethod.URLEnCoder(docBean.getPhotoAddr());
				img.setImageUrl(url, imageLoader);
			}else {
				img.setBackgroundResource(R.mipmap.doctor);
			}
			
			docname.setText(docBean.getDOCT_NAME());
			doczhiwei.setText(docBean.getREG_LEVEL_NAME());
			// The separator between name and level is hidden when either of them is blank, so no
			// lone divider shows.
			if(docBean.getDOCT_NAME().trim().equals("")||docBean.getREG_LEVEL_NAME().trim().equals("")){
				line.setVisibility(View.GONE);
			}
		} else if (deptBean != null) {
			// In department mode the department name fills both the department and the name slots,
			// and the title and separator are hidden because there is no doctor.
			dept = deptBean.getDEPT_NAME();
			deptcode = deptBean.getDEPT_CODE();
			deptname.setText(deptBean.getDEPT_NAME());
			img.setBackgroundResource(R.mipmap.doctor);
			docname.setText(deptBean.getDEPT_NAME());
			line.setVisibility(View.GONE);
			doczhiwei.setVisibility(View.GONE);
		}
	}

	private void setadapter() {
		// Collects the date of every schedule entry; several entries (for example morning and
		// afternoon) can share a day.
		ArrayList<String> dates = new ArrayList<String>();
		for (int i = 0; i < paiBanLists.size(); i++) {
			dates.add(paiBanLists.get(i).getSC_Date());
		}
		// 去重后按日期排序
		Set<String> set = new HashSet<String>(dates);
		// The HashSet loses the order, so the list is sorted again; for yyyy-MM-dd strings, text
		// order matches calendar order, so the days run left to right in time.
		dates.clear();
		dates.addAll(set);
		Collections.sort(dates);
		// The adapter gets the full entry list plus the distinct days, so it can group entries per
		// day; docBean is null in department mode.
		Hospital_Time_Adapters adapters = new Hospital_Time_Adapters(this,
				DocPaiBan.this, paiBanLists, dates, docBean);
		listView.setAdapter(adapters);
	}

	private void BandAdapter() {
		Hospital_time_list.clear();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Date d=null;
		
	      String date = paiBanLists.get(paiBanLists.size() - 1).getSC_Date();
	       try {
	    	   d=simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date date2 = new Date();

		for (int i = 1; i < getGapCount(date2, d) + 1; i++) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatter2 = new SimpleDateFormat("EEEE");
			Date curDate = new Date();// 获取当前时间
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, i);
			Date date3 = c.getTime();
			String datetime = formatter.format(date3);
			String week = formatter2.format(date3);
			String substring = datetime.substring(5, 10);
			String week_string = week.substring(2, 3);
			Hospital_time time = new Hospital_time();
			time.setTime(substring);
			time.setData("周" + week_string);
			Hospital_time_list.add(time);
		}

	}

	/**
	 * 计算两个日期之间相差的天数
	 * 
	 * @param startDate
	 *            较小的时间
	 * @param endDate
	 *            较大的时间
	 * @return 相差天数
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		// Both dates are cut down to midnight in the default time zone, so only calendar days
		// count. For example, 23:00 on one day to 01:00 the next gives 1, not 0.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		// The millisecond gap is divided by 86,400,000 with integer division, which truncates
		// toward zero; an end date before the start gives a negative count.
		int count = (int) ((toCalendar.getTime().getTime() - fromCalendar
				.getTime().getTime()) / (1000 * 60 * 60 * 24));
		return (count);// 同一天直接返回0
	}

	/**
	 * Created as a field while the activity is built, so it handles messages on the main thread,
	 * where Toasts, dialogs and adapters can be touched.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String json;
			try {
				int what = msg.what;
				json = (String) msg.obj;
				Log.i(PublicData.TAG, what + "  " + json);

				// A type of -1 is how the service callback reports a failed request; json is not
				// parsed in that case.
				if (what == -1) {
					Toast.makeText(DocPaiBan.this, "网络异常", Toast.LENGTH_SHORT)
							.show();

				} else {
					// Every reply has a wrapper with isOK, ErrorMsg and RstData, each read as a
					// string. A missing key, or a body that is not a JSON object, throws and ends
					// up in the catch below.
					JSONObject jb = (JSONObject) new JSONTokener(json)
							.nextValue();
					String isOK = jb.getString("isOK");
					String ErrorMsg = jb.getString("ErrorMsg");
					String RstData = jb.getString("RstData");
					// isOK is compared as text, so only the exact string "false" counts as a
					// server-side failure and shows the server's message.
					if (isOK.equals("false")) {
						Toast.makeText(DocPaiBan.this, ErrorMsg, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// An empty schedule arrives as the text "null" or "[]"; the screen then cannot
					// be used, so a dialog offers only closing it.
					if (RstData.equals("null") || RstData.equals("[]")) {
						Toast.makeText(DocPaiBan.this, "暂无数据", Toast.LENGTH_SHORT)
								.show();
						final MyDialog dialog = new MyDialog(DocPaiBan.this);
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog1,
									int keyCode, KeyEvent event) {
								// 关掉对话框并结束该Activity
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& dialog.isShowing()) {
									dialog.dismiss();
									BaseApplication.getIns().finishActivity();

								}
								return false;
							}

						});
						dialog.setMessage("当前科室无排班信息！");
						dialog.setYesOnclickListener("确定",
								new MyDialog.onYesOnclickListener() {

									@Override
									public void onYesClick() {
										dialog.dismiss();
										BaseApplication.getIns()
												.finishActivity();

									}
								});
						dialog.show();
						return;
					}

					// Only tag 0 replies are parsed; any other type is ignored once the wrapper
					// checks pass.
					if (what == 0) {
						paiBanLists.clear();
						JSONArray ja = new JSONArray(RstData);
						// Each field is read with getString, so one missing field throws partway
						// through; paiBanLists is then left partly filled, no adapter is set, and
						// the catch shows the network error toast.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jsonObject = ja.getJSONObject(i);
							PaiBan paiBan = new PaiBan();
							paiBan.setScheduleID(jsonObject
									.getString("ScheduleID"));
							paiBan.setSC_Date(jsonObject.getString("SC_Date"));
							paiBan.setSC_NoonType(jsonObject
									.getString("SC_NoonType"));
							paiBan.setSC_NoonName(jsonObject
									.getString("SC_NoonName"));
							paiBan.setSC_Enable(jsonObject.getString("SC_Enable"));
							paiBan.setSC_StopReason(jsonObject
									.getString("SC_StopReason"));
							paiBan.setSC_Total(jsonObject.getString("SC_Total"));
							paiBan.setSC_Current(jsonObject.getString("SC_Current"));
							paiBan.setSC_Price(jsonObject.getString("SC_Price"));
							paiBan.setIsToday(jsonObject.getString("isToday"));
							paiBan.setRegLevelCode(jsonObject.getString("RegLevelCode"));
							paiBan.setRegLevelName(jsonObject.getString("RegLevelName"));

							if (jsonObject.getString("isToday").toLowerCase()
									.equals("false")) {
								paiBanLists.add(paiBan);
							} else {
								paiBanLists.add(paiBan);
							}
						}
						// Rebuilds the day list only after the whole array has been parsed.
						setadapter();
					}
				}
			} catch (Exception e) {
				// Any failure while handling a reply, including a malformed body, is shown as the
				// same network error message as a failed request.
				Toast.makeText(DocPaiBan.this, "网络异常", Toast.LENGTH_SHORT)
				.show();;
			}
		};
	};

	@Override
	public void onCallBack(String callBack, int type) {
		// Message.obtain reuses a pooled message; obj carries the raw reply body and what carries
		// the request tag or -1.
		Message message = Message.obtain();
		message.obj = callBack;
		message.what = type;
		handler1.sendMessage(message);
	}
}
