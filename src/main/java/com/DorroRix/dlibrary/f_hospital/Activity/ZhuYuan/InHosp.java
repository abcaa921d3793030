/*
 * Shows an inpatient's admission record and marks the days of the stay on a month calendar.
 * onCreate binds the views, wires the click listeners and then requests the admission record. The
 * service answers through onCallBack, which posts the raw reply to handler1, so parsing and view
 * updates run on the thread that created the handler. handler1 fills the header fields, stores the
 * record and turns the stay into a list of PickerBean days. The calendar shows those days, and its
 * date listener later checks them before opening the per-day screen.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.PickerBean;
import com.dorrorix.dlibrary.Bean.ZhuYuanBean;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MonthDateView;
import com.dorrorix.dlibrary.View.MyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

// 住院病人
public class InHosp extends Activity implements ServiceCallBack {
	private Hospital_XQ hospital_xq;
	private ZhuYuanBean zhuYuanBean;
	private MonthDateView monthDateView;
	private TextView tv_week, tv_mon, tv_date, today, No, Time, name, dept;
	private ImageView back;
	private Button button;
	/**
	 * Marked stay days, filled by handler1 from the reply and read by the calendar's date
	 * listener. Months here are 1-based because they come from parsing a yyyy-MM-dd string.
	 */
	private List<PickerBean> list = new ArrayList<PickerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuyuan);
		BaseApplication.getIns().addActivity(this);
		// init must run first: it assigns the views that the listeners below are attached to, and
		// loads hospital_xq, which GetHosp_ZY reads.
		init();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InHosp.this, InHosp_CZ.class);
				Bundle bundle = new Bundle();
				// zhuYuanBean stays null until a reply with a patient number has been handled, so
				// a tap before that passes a null extra.
				bundle.putSerializable("zhuyuan", zhuYuanBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.setTodayToView();
			}
		});

		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				// Opens the day screen only when the selected date is one of the marked stay days.
				// The view's selected month is shifted by one to match the 1-based months in list,
				// and break stops after the first match.
				for (int i = 0; i < list.size(); i++) {
					int year = list.get(i).getYear();
					int month = list.get(i).getMonth();
					int day = list.get(i).getDay();
					if (year == monthDateView.getmSelYear() && month == (monthDateView.getmSelMonth() + 1)
							&& day == monthDateView.getmSelDay()) {
						Intent intent = new Intent(InHosp.this, InHosp_New.class);
						// Passes the date as three decimal strings, with the month already
						// 1-based.
						intent.putExtra("year", monthDateView.getmSelYear() + "");
						intent.putExtra("month", (monthDateView.getmSelMonth() + 1) + "");
						intent.putExtra("day", monthDateView.getmSelDay() + "");
						startActivity(intent);
						break;
					}
				}
			}
		});
		// The request is sent only after the listeners are set; its reply arrives through
		// onCallBack.
		GetHosp_ZY();
	}

	private void init() {
		// Hospital details read by the HOSPITAL_XQ key; GetHosp_ZY uses its SPCode and BaseUrl.
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
		monthDateView = (MonthDateView) findViewById(R.id.zhuyuan_monthDate);
		tv_week = (TextView) findViewById(R.id.zhuyuan_week);
		tv_mon = (TextView) findViewById(R.id.zhuyuan_mon);
		back = (ImageView) findViewById(R.id.zhuyuan_back);
		tv_date = (TextView) findViewById(R.id.zhuyuan_date);
		today = (TextView) findViewById(R.id.zhuyuan_today);
		No = (TextView) findViewById(R.id.zhuyuan_no);
		Time = (TextView) findViewById(R.id.zhuyuan_time);
		name = (TextView) findViewById(R.id.zhuyuan_name);
		dept = (TextView) findViewById(R.id.zhuyuan_dept);
		button = (Button) findViewById(R.id.zhuyuan_bottom);

		monthDateView.setTextView(tv_date, tv_week, tv_mon);

	}

	/**
	 * Built during construction on the UI thread, so messages posted from onCallBack are handled
	 * on that thread, where views may be changed.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String strResult = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "  " + strResult);
				// A tag of -1 marks a failed request; any other tag carries the reply text.
				if (tag == -1) {
					Toast.makeText(InHosp.this, "网络异常", Toast.LENGTH_SHORT).show();
				} else {
					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject result = (JSONObject) jsonParser.nextValue();
					String isOK = result.getString("isOK");
					String ErrorMsg = result.getString("ErrorMsg");
					String RstData = result.getString("RstData");

					// A reply counts as failed when isOK is "false" or RstData is empty, and the
					// server's ErrorMsg is shown instead. getString throws if a key is missing,
					// which lands in the catch below.
					if (isOK.equals("false") || RstData == null || RstData.isEmpty()) {
						Toast.makeText(InHosp.this, ErrorMsg, Toast.LENGTH_SHORT).show();
					} else {
						if (tag == 0) {
							JSONTokener jsonTokener = new JSONTokener(RstData);
							JSONObject dates = (JSONObject) jsonTokener.nextValue();
							ZhuYuanBean bean = new ZhuYuanBean();
							bean.setState(dates.getString("State"));
							bean.setInPatientNo(dates.getString("InPatientNo"));
							bean.setPatientNo(dates.getString("PatientNo"));
							bean.setCardNo(dates.getString("CardNo"));
							bean.setName(dates.getString("Name"));
							bean.setIDCard(dates.getString("IDCard"));
							bean.setInDate(dates.getString("InDate"));
							bean.setOutDate(dates.getString("OutDate"));
							bean.setDeptCode(dates.getString("DeptCode"));
							bean.setDeptName(dates.getString("DeptName"));

							// A JSON null patient number reads back as the text "null", meaning no
							// admission was found. The dialog then offers only exiting, by its
							// button or the back key.
							if (bean.getPatientNo().equals("null")) {
								final MyDialog dialog = new MyDialog(InHosp.this);
								dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK) {
											if (dialog.isShowing()) {
												dialog.dismiss();
												BaseApplication.getIns().finishActivity();
											}
										}
										// Returning false leaves the key event to normal dialog
										// handling.
										return false;
									}
								});
								dialog.setMessage("未查到您的住院信息，请确认是否已办理住院手续。点击确认退出");
								dialog.setYesOnclickListener("确认", new MyDialog.onYesOnclickListener() {
									@Override
									public void onYesClick() {
										dialog.dismiss();
										BaseApplication.getIns().finishActivity();
									}
								});
								dialog.show();
							} else {
								// Saves the record under the ZHUYUAN key and keeps it for the
								// bottom button.
								PublicMethod.saveObject(PublicData.ZHUYUAN, bean, InHosp.this);
								zhuYuanBean = bean;
								No.setText(bean.getPatientNo());
								Time.setText(bean.getInDate());
								dept.setText(bean.getDeptName());
								name.setText(bean.getName());

								// State "0" fills the header only and marks no days.
								if (!bean.getState().equals("0")) {
									
									String inDate = bean.getInDate();
									String outDate = bean.getOutDate();
									Date nowDate = new Date();

									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									Date dateIn = sdf.parse(inDate);
									// State "1" ends the range at today, reformatted to midnight
									// so it compares evenly with the midnight dates stepped in
									// getDatesBetweenTwoDate. State "2" ends it at the discharge
									// date.
									if (bean.getState().equals("1")) {
										nowDate = sdf.parse(sdf.format(nowDate));
									} else if (bean.getState().equals("2")) {
										nowDate = sdf.parse(outDate);
									}

									List<Date> dateLists = getDatesBetweenTwoDate(dateIn, nowDate);
									for (int i = 0; i < dateLists.size(); i++) {
										String newDate = sdf.format(dateLists.get(i));
										String[] dates2 = newDate.split("-");
										PickerBean pickerBean = new PickerBean();
										pickerBean.setYear(Integer.parseInt(dates2[0]));
										pickerBean.setMonth(Integer.parseInt(dates2[1]));
										pickerBean.setDay(Integer.parseInt(dates2[2]));

										// Flags are 0 for the admission day, 2 for the discharge
										// day in state "2", and 1 for every day between. With
										// three dates, state "2" gives flags 0, 1, 2, while state
										// "1" gives 0, 1, 1.
										if (bean.getState().equals("1")) {
											if (i == 0) {
												pickerBean.setFlag(0);
											} else {
												pickerBean.setFlag(1);
											}
										} else if (bean.getState().equals("2")) {
											if (i == 0) {
												pickerBean.setFlag(0);
											} else if (i == dateLists.size() - 1) {
												pickerBean.setFlag(2);
											} else {
												pickerBean.setFlag(1);
											}
										}

										list.add(pickerBean);
									}
									
									monthDateView.setDaysHasThingList(list);
									String[] inDates = bean.getInDate().split("-");
									// Moves the calendar to the admission year, month and day.
									monthDateView.setDayToView(Integer.parseInt(inDates[0]),
											Integer.parseInt(inDates[1]), Integer.parseInt(inDates[2]));
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Parse errors, missing keys and unparseable dates all end here, with the same
				// network-error toast as tag -1.
				Toast.makeText(InHosp.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void GetHosp_ZY() {
		DorroRixService service = new DorroRixService();
		// HospCode is the hospital's SPCode. Tag 0 is echoed back in onCallBack and selects the
		// parsing branch in handler1.
		service.methodNameString = "api/BeHospitalized/GetBeHospitalizedMessage?HospCode=" + hospital_xq.getSPCode();
		service.tag = 0;
		service.url = hospital_xq.getBaseUrl();
		service.LinkGetHosService(this, this, this);
	}

	@Override
	public void onCallBack(String Result, int tag) {
		// Runs on whatever thread the service calls from, so it only wraps the reply in a Message
		// for handler1.
		Message msg = Message.obtain();
		msg.obj = Result;
		msg.what = tag;
		handler1.sendMessage(msg);
	}

	/**
	 * Lists each calendar day from beginDate to endDate, both ends included. The loop steps one
	 * day at a time from beginDate and keeps days strictly before endDate, then endDate is added.
	 * For a begin at midnight of day D and an end at midnight of D+2, the steps give D+1 (kept)
	 * and D+2 (not after, so stop), and the result is D, D+1, D+2.
	 */
	public static List<Date> getDatesBetweenTwoDate(Date beginDate, Date endDate) {
		List<Date> lDate = new ArrayList<Date>();
		lDate.add(beginDate);// 把开始时间加入集合
		Calendar cal = Calendar.getInstance();
		// 使用给定的 Date 设置此 Calendar 的时间
		cal.setTime(beginDate);
		boolean bContinue = true;
		while (bContinue) {
			// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
			cal.add(Calendar.DAY_OF_MONTH, 1);
			// 测试此日期是否在指定日期之后
			if (endDate.after(cal.getTime())) {
				lDate.add(cal.getTime());
			} else {
				break;
			}
		}
		lDate.add(endDate);// 把结束时间加入集合
		return lDate;
	}
}
