/*
 * Runs a patient's step-by-step hospital visit screen. A string step counter, nob, decides which
 * of five inflated pages sits in the container linear_view, and the four step icons, header texts
 * and arrow markers are restyled to match. Each server request builds a DorroRixService with a
 * path, a numeric tag and the hospital base URL. Replies come back through onCallBack, are posted
 * to handler1 and handled by tag: task flow 0, orders 1, queue 2, pre-consult form 3, pharmacy
 * queue 4, QR code 5. init must run first, because it loads the stored hospital and appointment
 * objects and every view the listeners touch.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_GN;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.Map.Location_Dept;
import com.dorrorix.dlibrary.Bean.YaoNo;
import com.dorrorix.dlibrary.Bean.YiZhu;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.View.MyDialog.onNoOnclickListener;
import com.dorrorix.dlibrary.View.MyDialog.onYesOnclickListener;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.LMap;
import com.dorrorix.dlibrary.f_hospital.Activity.Today.TodayBL;
import com.dorrorix.dlibrary.f_hospital.Adapter.JC_Adapter;
import com.dorrorix.dlibrary.f_hospital.Adapter.JF_Adpater;
import com.dorrorix.dlibrary.f_hospital.Adapter.QY_Adapter;
import com.dorrorix.dlibrary.f_hospital.Dialog.TM_normals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * HandlerLeak is suppressed because handler1 is an anonymous inner Handler, so it holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class DorroRixActivity extends Activity implements ServiceCallBack {
	private ImageView back, san, san1, img1, img2, img3, img4;
	/**
	 * Static page registry shared by all instances. init clears it and refills it with five
	 * entries tagged "科室", "缴费", "检查", "取药" and "结束". Every page swap scans it by tag and stops at
	 * the first match.
	 */
	private static ArrayList<MyView> viewlist = new ArrayList<MyView>();
	private LinearLayout linear_view, saoma, chongzhi, daohang, reshua, jc,
			qx, JF_wei, JF_yi, JF_Null, quyaonull, jianchanull;
	private ScrollView JF_Scroll;
	private TextView name, qu, deptname, houzhen, deptweizhi, Edeptname,
			Eweizhi, quyaopai, peopleNo;
	private Button next, JF_btn, END_btn;
	private LayoutInflater layouts = null;
	private View zhunbei, jiancha, jiaofei, quyao, jieshu;
	/**
	 * The page currently attached to linear_view. Each swap removes this view before reassigning
	 * the field, because adding a view that still has a parent throws IllegalStateException.
	 */
	private static View dangqianView;
	/**
	 * Step counter held as a string. It is "-1" until the first task-flow reply, then "0" to "6".
	 * The next button moves it 6→0→1→2→3→4→5→6, and the tag 0 reply or an icon click may overwrite
	 * it.
	 */
	private String nob = "-1";
	private Hospital_XQ hospital_xq;
	private Make_Oppointment make_oppointment;
	/**
	 * Refilled on every tag 1 reply. All_ArrayList gets every order; the other four lists are
	 * filtered selections of the same YiZhu objects, not copies.
	 */
	private ArrayList<YiZhu> All_ArrayList = new ArrayList<YiZhu>();
	private ArrayList<YiZhu> JC_ArrayList = new ArrayList<YiZhu>();
	private ArrayList<YiZhu> JF_ArrayListY = new ArrayList<YiZhu>();
	private ArrayList<YiZhu> JF_ArrayListN = new ArrayList<YiZhu>();
	private ArrayList<YiZhu> QY_ArrayList = new ArrayList<YiZhu>();
	/**
	 * Pharmacy queue entries from tag 4 replies, cleared before each refill.
	 */
	private ArrayList<YaoNo> YN_ArrayList = new ArrayList<YaoNo>();
	private ListView JC_list, JF_listY, QY_list, JF_listN;
	/**
	 * Each flag is set back to true when its 10 s countdown finishes. time and times hold the
	 * whole seconds left at the latest tick.
	 */
	private boolean timecount = true, reshuacount = true;
	private int time = 0, times = 0;
	private TimeCountDown timeCountDown;
	private TimeCountDowns reshuaCountDown;
	/**
	 * Cached code text. It starts from the intent extra and is replaced by a tag 5 reply. While it
	 * is non-empty, the scan button draws the codes locally instead of sending a request.
	 */
	private String MyQrCode = "";
	/**
	 * Feature entries passed in the intent. The navigation button looks for MDCODE "k_yndh" here,
	 * so this list must be non-null by then.
	 */
	private ArrayList<Hospital_GN> noblist = null;
	private ArrayList<Location_Dept> location_Depts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dorrorix);
		// Registers this activity with the application object. Both the back button and the end
		// button close the screen through BaseApplication rather than calling finish().
		BaseApplication.getIns().addActivity(this);
		// init must come before the Q_NUM check below, because it loads make_oppointment and binds
		// peopleNo.
		init();
		// A null Q_NUM, an empty one or the literal text "null" all show "--". For example, Q_NUM
		// "12" shows 12; a later tag 2 reply may replace it with SortNo.
		if (make_oppointment.getQ_NUM() == null
				|| make_oppointment.getQ_NUM().equals("")
				|| make_oppointment.getQ_NUM().equals("null")) {
			peopleNo.setText("--");
		} else {
			peopleNo.setText(make_oppointment.getQ_NUM());
		}
		// The tag 0 reply to this request picks the first real page. nob is still "-1" at that
		// point, so the reply always adopts the server's TaskType.
		GetCurrTaskFlow();
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				BaseApplication.getIns().finishActivity();
			}
		});
		quyaopai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DorroRixActivity.this, YaoPai.class);
				startActivity(intent);
			}
		});
		// Advances one step per press. All icons are first reset to their _h images and the header
		// colors to the default, then the branch for the current nob highlights one icon (_l),
		// swaps the page and refreshes its data. Each branch returns, so a press moves exactly one
		// step. With nob "-1", no branch matches and only the reset runs.
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				img1.setBackgroundResource(R.mipmap.dorrorix_keshi_h);
				img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_h);
				img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_h);
				img4.setBackgroundResource(R.mipmap.dorrorix_quyao_h);
				name.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.White));
				qu.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.Line_Color));
				san1.setVisibility(View.VISIBLE);
				qu.setVisibility(View.INVISIBLE);
				san.setVisibility(View.INVISIBLE);
				// "6" wraps round to "0": the department page again, with a queue refresh and the
				// pre-consult check, as at the start of a visit.
				if (nob.equals("6")) {
					nob = "0";
					linear_view.removeView(dangqianView);
					for (int i = 0; i < viewlist.size(); i++) {
						if (viewlist.get(i).typeString.equals("科室")) {
							dangqianView = viewlist.get(i).currentView;
							break;
						}
					}
					img1.setBackgroundResource(R.mipmap.dorrorix_keshi_l);
					name.setText("准备就诊");

					deptname.setText(make_oppointment.getDEPT_NAME());
					// A null position, an empty one or the literal text "null" becomes "暂无". The
					// same value fills both the department page and the end page, so both stay in
					// sync.
					String deptwei = make_oppointment.getDEPT_POSITION();
					if (deptwei == null || deptwei.equals("null")
							|| deptwei.equals("")) {
						deptwei = "暂无";
					}
					deptweizhi.setText(deptwei);
					Eweizhi.setText(deptwei);

					linear_view.addView(dangqianView);
					// GetPaiNum's tag 2 reply fills houzhen and peopleNo. GetPerClinicTem may send
					// a request whose tag 3 reply opens the pre-consult form dialog.
					GetPaiNum();
					GetPerClinicTem();
					return;
				}
				// "0"→"1": payment page. getData reloads the orders so the paid and unpaid lists
				// reflect the server's latest state.
				if (nob.equals("0")) {
					nob = "1";
					linear_view.removeView(dangqianView);
					for (int i = 0; i < viewlist.size(); i++) {
						if (viewlist.get(i).typeString.equals("缴费")) {
							dangqianView = viewlist.get(i).currentView;
							break;
						}
					}
					img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_l);
					name.setText("缴费列表");
					linear_view.addView(dangqianView);
					getData();
					return;
				}
				// "1"→"2": examination page. qu is shown with "取药" while the arrow stays on the
				// name side (san1 visible, san hidden).
				if (nob.equals("1")) {
					nob = "2";
					name.setTextColor(PublicMethod.GetColor(
							DorroRixActivity.this, R.color.White));
					qu.setTextColor(PublicMethod.GetColor(
							DorroRixActivity.this, R.color.Line_Color));
					san1.setVisibility(View.VISIBLE);
					qu.setVisibility(View.VISIBLE);
					san.setVisibility(View.INVISIBLE);
					qu.setText("取药");
					linear_view.removeView(dangqianView);
					for (int i = 0; i < viewlist.size(); i++) {
						if (viewlist.get(i).typeString.equals("检查")) {
							dangqianView = viewlist.get(i).currentView;
							break;
						}
					}

					img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_l);
					name.setText("检验检查");
					linear_view.addView(dangqianView);
					getData();
					return;
				}
				// "2"→"3": back to the department page as "回科室就诊". Only the queue is refreshed
				// here; no pre-consult request is made.
				if (nob.equals("2")) {
					nob = "3";
					linear_view.removeView(dangqianView);
					for (int i = 0; i < viewlist.size(); i++) {
						if (viewlist.get(i).typeString.equals("科室")) {
							dangqianView = viewlist.get(i).currentView;
							break;
						}
					}

					img1.setBackgroundResource(R.mipmap.dorrorix_keshi_l);
					name.setText("回科室就诊");
					deptname.setText(make_oppointment.getDEPT_NAME());
					String deptwei = make_oppointment.getDEPT_POSITION();
					if (deptwei == null || deptwei.equals("null")
							|| deptwei.equals("")) {
						deptwei = "暂无";
					}
					deptweizhi.setText(deptwei);
					Eweizhi.setText(deptwei);
					linear_view.addView(dangqianView);
					GetPaiNum();
					return;
				}
				// "3"→"4": the payment page again, with reloaded orders.
				if (nob.equals("3")) {
					nob = "4";
					linear_view.removeView(dangqianView);
					for (int i = 0; i < viewlist.size(); i++) {
						if (viewlist.get(i).typeString.equals("缴费")) {
							dangqianView = viewlist.get(i).currentView;
							break;
						}
					}
					img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_l);
					name.setText("缴费列表");
					linear_view.addView(dangqianView);
					getData();
					return;
				}
				// "4"→"5": medicine page. The highlight moves to qu: name turns Line_Color, qu
				// turns White, san shows and san1 hides.
				if (nob.equals("4")) {
					nob = "5";
					name.setTextColor(PublicMethod.GetColor(
							DorroRixActivity.this, R.color.Line_Color));
					qu.setTextColor(PublicMethod.GetColor(
							DorroRixActivity.this, R.color.White));
					san1.setVisibility(View.INVISIBLE);
					qu.setVisibility(View.VISIBLE);
					san.setVisibility(View.VISIBLE);
					qu.setText("取药");
					linear_view.removeView(dangqianView);
					for (int i = 0; i < viewlist.size(); i++) {
						if (viewlist.get(i).typeString.equals("取药")) {
							dangqianView = viewlist.get(i).currentView;
							break;
						}
					}

					img4.setBackgroundResource(R.mipmap.dorrorix_quyao_l);
					name.setText("检验检查");
					linear_view.addView(dangqianView);
					getData();
					return;
				}
				// "5"→"6": end page. The end page's department name and position are filled from
				// make_oppointment, and no request is sent.
				if (nob.equals("5")) {
					nob = "6";
					linear_view.removeView(dangqianView);
					for (int i = 0; i < viewlist.size(); i++) {
						if (viewlist.get(i).typeString.equals("结束")) {
							dangqianView = viewlist.get(i).currentView;
							break;
						}
					}

					String deptwei = make_oppointment.getDEPT_POSITION();
					if (deptwei == null || deptwei.equals("null")
							|| deptwei.equals("")) {
						deptwei = "暂无";
					}
					Eweizhi.setText(deptwei);
					deptweizhi.setText(deptwei);
					Edeptname.setText(make_oppointment.getDEPT_NAME());

					linear_view.addView(dangqianView);
					name.setText("结束就诊");
					return;
				}

			}
		});
		// Stores "1" under PublicData.MUB before opening JFActivity. JF_btn on the payment page
		// does exactly the same.
		chongzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PublicMethod.saveObject(PublicData.MUB, "1", DorroRixActivity.this);
				Intent intent = new Intent(DorroRixActivity.this,
						JFActivity.class);
				startActivity(intent);
			}
		});
		saoma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// With no cached code, GetQrCode asks the server; its tag 5 reply caches the code
				// and shows the sheet.
				if (MyQrCode == null || MyQrCode.equals("")) {
					GetQrCode();
				} else {
					Bitmap bitmap;
					// If building either bitmap fails, the exception is printed and no sheet is
					// shown.
					try {
						bitmap = PublicMethod.GetErCodeBitmap(MyQrCode);
						Bitmap bitmap1 = PublicMethod.CreateOneDCode(MyQrCode);
						TM_normals.showSheet(DorroRixActivity.this,
								DorroRixActivity.this, bitmap, bitmap1, MyQrCode)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Opens the indoor map only when the feature list contains "k_yndh"; otherwise it shows
		// the not-enabled notice.
		daohang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean flg = false;
				// The loop does not break early. Any matching entry sets flg, and later entries
				// cannot clear it.
				for (int i = 0; i < noblist.size(); i++) {
					if (noblist.get(i).getMDCODE().equals("k_yndh")) {
						flg = true;
					}
				}
				if (flg == true) {
					Intent intent = new Intent(DorroRixActivity.this, LMap.class);
					startActivity(intent);
				} else {
					DialogFY();
				}
			}
		});
		// Refreshes the position text, the queue (tag 2) and the orders (tag 1) without changing
		// nob or the page on show.
		reshua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String deptwei = make_oppointment.getDEPT_POSITION();
				if (deptwei == null || deptwei.equals("null")
						|| deptwei.equals("")) {
					deptwei = "暂无";
				}
				deptweizhi.setText(deptwei);
				Eweizhi.setText(deptwei);
				GetPaiNum();
				getData();
			}
		});
		JF_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				PublicMethod.saveObject(PublicData.MUB, "1", DorroRixActivity.this);
				Intent intent = new Intent(DorroRixActivity.this,
						JFActivity.class);
				startActivity(intent);
			}
		});
		END_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				BaseApplication.getIns().finishActivity();
			}
		});
		// Jumps straight to the examination step and sets nob to "2", so the next press of next
		// continues to "3".
		jc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				nob = "2";
				img1.setBackgroundResource(R.mipmap.dorrorix_keshi_h);
				img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_h);
				img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_l);
				img4.setBackgroundResource(R.mipmap.dorrorix_quyao_h);
				name.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.White));
				san1.setVisibility(View.VISIBLE);
				qu.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.Line_Color));
				qu.setVisibility(View.VISIBLE);
				san.setVisibility(View.INVISIBLE);
				qu.setText("取药");
				linear_view.removeView(dangqianView);
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).typeString.equals("检查")) {
						dangqianView = viewlist.get(i).currentView;
						break;
					}
				}
				name.setText("检验检查");
				linear_view.addView(dangqianView);
				getData();
			}
		});
		// Jumps to the medicine page with nob "4", so a following press of next moves on as from
		// "4", to "5".
		qx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				nob = "4";
				img1.setBackgroundResource(R.mipmap.dorrorix_keshi_h);
				img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_h);
				img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_h);
				img4.setBackgroundResource(R.mipmap.dorrorix_quyao_l);
				name.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.Line_Color));
				qu.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.White));
				san1.setVisibility(View.INVISIBLE);
				qu.setVisibility(View.VISIBLE);
				san.setVisibility(View.VISIBLE);
				qu.setText("取药");
				linear_view.removeView(dangqianView);
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).typeString.equals("取药")) {
						dangqianView = viewlist.get(i).currentView;
						break;
					}
				}
				name.setText("检验检查");
				linear_view.addView(dangqianView);
				getData();
			}
		});
		// Shows the department page from any step and resets nob to "0", then refreshes the queue
		// and the pre-consult check.
		img1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				img1.setBackgroundResource(R.mipmap.dorrorix_keshi_l);
				img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_h);
				img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_h);
				img4.setBackgroundResource(R.mipmap.dorrorix_quyao_h);
				name.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.White));
				qu.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.Line_Color));
				san1.setVisibility(View.VISIBLE);
				qu.setVisibility(View.INVISIBLE);
				san.setVisibility(View.INVISIBLE);
				linear_view.removeView(dangqianView);
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).typeString.equals("科室")) {
						dangqianView = viewlist.get(i).currentView;
						break;
					}
				}
				// The header depends on the step before the click. For example, coming from "2"
				// gives "回科室就诊", while clicking again on "0" gives "科室就诊".
				if (nob.equals("0")) {
					name.setText("科室就诊");
				} else {
					name.setText("回科室就诊");
				}
				nob = "0";

				deptname.setText(make_oppointment.getDEPT_NAME());
				String deptwei = make_oppointment.getDEPT_POSITION();
				if (deptwei == null || deptwei.equals("null")
						|| deptwei.equals("")) {
					deptwei = "暂无";
				}
				deptweizhi.setText(deptwei);
				Eweizhi.setText(deptwei);
				linear_view.addView(dangqianView);
				GetPaiNum();
				GetPerClinicTem();
			}
		});
		// Shows the payment page and sets nob to "1", so next continues to the examination step.
		img2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				nob = "1";
				img1.setBackgroundResource(R.mipmap.dorrorix_keshi_h);
				img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_l);
				img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_h);
				img4.setBackgroundResource(R.mipmap.dorrorix_quyao_h);
				name.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.White));
				qu.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.Line_Color));
				san1.setVisibility(View.VISIBLE);
				qu.setVisibility(View.INVISIBLE);
				san.setVisibility(View.INVISIBLE);
				linear_view.removeView(dangqianView);
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).typeString.equals("缴费")) {
						dangqianView = viewlist.get(i).currentView;
						break;
					}
				}
				name.setText("缴费列表");
				linear_view.addView(dangqianView);
				getData();
			}
		});
		// Shows the examination page but leaves nob unchanged, so a later press of next continues
		// from whatever step nob held before.
		img3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				img1.setBackgroundResource(R.mipmap.dorrorix_keshi_h);
				img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_h);
				img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_l);
				img4.setBackgroundResource(R.mipmap.dorrorix_quyao_h);
				name.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.White));
				qu.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.Line_Color));
				san1.setVisibility(View.VISIBLE);
				qu.setVisibility(View.VISIBLE);
				san.setVisibility(View.INVISIBLE);
				qu.setText("取药");
				linear_view.removeView(dangqianView);
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).typeString.equals("检查")) {
						dangqianView = viewlist.get(i).currentView;
						break;
					}
				}
				name.setText("检验检查");
				linear_view.addView(dangqianView);
				getData();
			}
		});
		// Shows the medicine page and, like img3, leaves nob as it was.
		img4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				img1.setBackgroundResource(R.mipmap.dorrorix_keshi_h);
				img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_h);
				img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_h);
				img4.setBackgroundResource(R.mipmap.dorrorix_quyao_l);
				name.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.Line_Color));
				qu.setTextColor(PublicMethod.GetColor(DorroRixActivity.this,
						R.color.White));
				san1.setVisibility(View.INVISIBLE);
				qu.setVisibility(View.VISIBLE);
				san.setVisibility(View.VISIBLE);
				qu.setText("取药");
				linear_view.removeView(dangqianView);
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).typeString.equals("取药")) {
						dangqianView = viewlist.get(i).currentView;
						break;
					}
				}
				name.setText("检验检查");
				linear_view.addView(dangqianView);
				getData();
			}
		});

		// Any row opens the same TodayBL screen. It passes the stored PublicData.SPNAME value and
		// the type "dorrorix"; position and id are not read.
		JC_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DorroRixActivity.this,
						TodayBL.class);
				intent.putExtra("spname", (String) PublicMethod.getObject(PublicData.SPNAME, DorroRixActivity.this));
				intent.putExtra("type", "dorrorix");
				startActivity(intent);
			}
		});

	}

	/**
	 * Shows a single-button notice that the feature is not enabled. The back key dismisses it
	 * while it is showing.
	 */
	private void DialogFY() {
		final MyDialog dialog = new MyDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("此功能尚未开通！");
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i,
					KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_BACK && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Returning false leaves the key event to the dialog's default handling.
				return false;
			}
		});
		dialog.setYesOnclickListener("确定", new onYesOnclickListener() {

			@Override
			public void onYesClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A 10 s countdown in init's setup that stores the whole seconds left on each tick and raises
	 * timecount when it ends.
	 */
	class TimeCountDown extends CountDownTimer {

		public TimeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			timecount = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The (int) cast binds before the division, so the long is narrowed first. With the 10
			// 000 ms total, this fits, and a tick at 9 500 ms stores 9.
			time = (int) millisUntilFinished / 1000;
		}
	}

	/**
	 * Same pattern as TimeCountDown, but drives times and reshuacount instead.
	 */
	class TimeCountDowns extends CountDownTimer {

		public TimeCountDowns(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			reshuacount = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			times = (int) millisUntilFinished / 1000;
		}
	}

	/**
	 * A new adapter over QY_ArrayList is set on every call, so the list always reflects the latest
	 * tag 1 reply.
	 */
	private void SetQY() {
		QY_Adapter adpater = new QY_Adapter(this, QY_ArrayList);
		QY_list.setAdapter(adpater);
	}

	private void SetJC() {
		JC_Adapter adpater = new JC_Adapter(this, JC_ArrayList);
		JC_list.setAdapter(adpater);
	}

	/**
	 * Shows each payment section only when it has items and gives its list a fixed height of 40dp
	 * per row. JF_wei belongs to the unpaid list and JF_yi to the paid list.
	 */
	private void SetJF() {
		if (JF_ArrayListN.size() > 0) {
			// For example, three unpaid items give a height of Dp2Px(40) × 3, about 120dp, so
			// every row fits without the list scrolling on its own.
			LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT,
					PublicMethod.Dp2Px(this, 40) * JF_ArrayListN.size());
			JF_listN.setLayoutParams(params1);
			JF_Adpater adpaterN = new JF_Adpater(this, JF_ArrayListN);
			JF_listN.setAdapter(adpaterN);
			JF_wei.setVisibility(View.VISIBLE);
		} else {
			JF_wei.setVisibility(View.GONE);
		}
		if (JF_ArrayListY.size() > 0) {
			LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,
					PublicMethod.Dp2Px(this, 40) * JF_ArrayListY.size());
			JF_listY.setLayoutParams(params2);
			JF_Adpater adpaterY = new JF_Adpater(this, JF_ArrayListY);
			JF_listY.setAdapter(adpaterY);
			JF_yi.setVisibility(View.VISIBLE);
		} else {
			JF_yi.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the description of the first department whose code equals Code, or "" when none
	 * matches. location_Depts must be non-null, because the loop dereferences it.
	 */
	private String GetLocation(String Code) {
		String Desc = "";
		for (Location_Dept location : location_Depts) {
			if (location.getDeptCode().equals(Code)) {
				Desc = location.getDesc();
				break;
			}
		}
		return Desc;
	}

	/**
	 * Built during activity construction, so it is bound to the main thread's Looper. Every reply
	 * is therefore handled on the UI thread, whichever thread called onCallBack.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			String jsonString = (String) msg.obj;
			Log.i(PublicData.TAG, what + "  " + jsonString);
			try {
				// what -1 marks a failed request: only a toast is shown, and no state changes.
				if (what == -1) {
					Toast.makeText(DorroRixActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				} else {
					// Every reply is an envelope with RstData, isOK and ErrorMsg. getString throws
					// if any key is missing, which lands in the outer catch and shows the same
					// "网络异常" toast.
					JSONObject jsonObject = (JSONObject) new JSONTokener(
							jsonString).nextValue();
					String rasultString = jsonObject.getString("RstData");
					String isString = jsonObject.getString("isOK");
					String erro = jsonObject.getString("ErrorMsg");
					// A server-side failure shows ErrorMsg and stops, leaving lists, pages and nob
					// untouched.
					if (isString.equals("false")) {
						Toast.makeText(DorroRixActivity.this, erro,
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (what == 0) {
						// The last element of the task array is taken as the current task. An
						// empty array makes getJSONObject(-1) throw, which the outer catch turns
						// into the network toast.
						JSONArray arry = new JSONArray(rasultString);
						JSONObject json = arry.getJSONObject(arry.length() - 1);
						String status = json.getString("TaskType");
						img1.setBackgroundResource(R.mipmap.dorrorix_keshi_h);
						img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_h);
						img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_h);
						img4.setBackgroundResource(R.mipmap.dorrorix_quyao_h);
						// While nob is "0", "2" or "3", a task-flow reply only switches to the
						// payment page and reloads orders. It returns without changing nob, so,
						// for example, nob "3" stays "3".
						if (nob.equals("0") || nob.equals("3")
								|| nob.equals("2")) {
							linear_view.removeView(dangqianView);
							for (int i = 0; i < viewlist.size(); i++) {
								if (viewlist.get(i).typeString.equals("缴费")) {
									dangqianView = viewlist.get(i).currentView;
									break;
								}
							}
							img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_l);
							name.setText("缴费列表");
							linear_view.addView(dangqianView);
							getData();
							return;
						}
						// If the server still reports the step already shown, for example status
						// "1" with nob "1", only the "您当前任务未完成！" toast appears.
						if (nob.equals(status)) {
							Toast.makeText(DorroRixActivity.this, "您当前任务未完成！",
									Toast.LENGTH_SHORT).show();
							return;
						}
						name.setTextColor(PublicMethod.GetColor(
								DorroRixActivity.this, R.color.White));
						san1.setVisibility(View.VISIBLE);
						qu.setVisibility(View.INVISIBLE);
						san.setVisibility(View.INVISIBLE);
						// nob takes the server's TaskType as is. A status outside "0" to "5"
						// updates nob but matches no branch, leaving every icon in its _h state
						// and the page unchanged.
						nob = status;
						// Status "0": the department page with queue and pre-consult requests, as
						// on a fresh visit.
						if (status.equals("0")) {
							linear_view.removeView(dangqianView);
							for (int i = 0; i < viewlist.size(); i++) {
								if (viewlist.get(i).typeString.equals("科室")) {
									dangqianView = viewlist.get(i).currentView;
									break;
								}
							}
							img1.setBackgroundResource(R.mipmap.dorrorix_keshi_l);
							name.setText("准备就诊");
							deptname.setText(make_oppointment.getDEPT_NAME());
							String deptwei = make_oppointment
									.getDEPT_POSITION();
							if (deptwei == null || deptwei.equals("null")
									|| deptwei.equals("")) {
								deptwei = "暂无";
							}
							deptweizhi.setText(deptwei);
							Eweizhi.setText(deptwei);
							linear_view.addView(dangqianView);
							GetPaiNum();
							GetPerClinicTem();
						} else if (status.equals("1")) {
							linear_view.removeView(dangqianView);
							for (int i = 0; i < viewlist.size(); i++) {
								if (viewlist.get(i).typeString.equals("缴费")) {
									dangqianView = viewlist.get(i).currentView;
									break;
								}
							}
							img2.setBackgroundResource(R.mipmap.dorrorix_jiaofei_l);
							name.setText("缴费列表");
							linear_view.addView(dangqianView);
							getData();
						} else if (status.equals("2")) {
							name.setTextColor(PublicMethod.GetColor(
									DorroRixActivity.this, R.color.White));
							qu.setTextColor(PublicMethod.GetColor(
									DorroRixActivity.this, R.color.Line_Color));
							san1.setVisibility(View.VISIBLE);
							qu.setVisibility(View.VISIBLE);
							san.setVisibility(View.INVISIBLE);
							qu.setText("取药");
							linear_view.removeView(dangqianView);
							for (int i = 0; i < viewlist.size(); i++) {
								if (viewlist.get(i).typeString.equals("检查")) {
									dangqianView = viewlist.get(i).currentView;
									break;
								}
							}

							img3.setBackgroundResource(R.mipmap.dorrorix_jiancha_l);
							name.setText("检验检查");
							linear_view.addView(dangqianView);
							getData();
						} else if (status.equals("3")) {
							linear_view.removeView(dangqianView);
							for (int i = 0; i < viewlist.size(); i++) {
								if (viewlist.get(i).typeString.equals("科室")) {
									dangqianView = viewlist.get(i).currentView;
									break;
								}
							}

							img1.setBackgroundResource(R.mipmap.dorrorix_keshi_l);
							name.setText("回科室就诊");
							deptname.setText(make_oppointment.getDEPT_NAME());
							String deptwei = make_oppointment
									.getDEPT_POSITION();
							if (deptwei == null || deptwei.equals("null")
									|| deptwei.equals("")) {
								deptwei = "暂无";
							}
							deptweizhi.setText(deptwei);
							Eweizhi.setText(deptwei);
							linear_view.addView(dangqianView);
							GetPaiNum();
							GetPerClinicTem();
						} else if (status.equals("4")) {
							name.setTextColor(PublicMethod.GetColor(
									DorroRixActivity.this, R.color.Line_Color));
							qu.setTextColor(PublicMethod.GetColor(
									DorroRixActivity.this, R.color.White));
							san1.setVisibility(View.INVISIBLE);
							qu.setVisibility(View.VISIBLE);
							san.setVisibility(View.VISIBLE);
							qu.setText("取药");
							linear_view.removeView(dangqianView);
							for (int i = 0; i < viewlist.size(); i++) {
								if (viewlist.get(i).typeString.equals("取药")) {
									dangqianView = viewlist.get(i).currentView;
									break;
								}
							}

							img4.setBackgroundResource(R.mipmap.dorrorix_quyao_l);
							name.setText("检验检查");
							linear_view.addView(dangqianView);
							getData();
						} else if (status.equals("5")) {
							linear_view.removeView(dangqianView);
							for (int i = 0; i < viewlist.size(); i++) {
								if (viewlist.get(i).typeString.equals("结束")) {
									dangqianView = viewlist.get(i).currentView;
									break;
								}
							}

							String deptwei = make_oppointment
									.getDEPT_POSITION();
							if (deptwei == null || deptwei.equals("null")
									|| deptwei.equals("")) {
								deptwei = "暂无";
							}
							Eweizhi.setText(deptwei);
							deptweizhi.setText(deptwei);
							Edeptname.setText(make_oppointment.getDEPT_NAME());
							linear_view.addView(dangqianView);
							name.setText("结束就诊");
						}
					} else if (what == 1) {
						// All five lists are cleared before parsing, so a reply replaces earlier
						// data instead of appending to it.
						All_ArrayList.clear();
						JC_ArrayList.clear();
						JF_ArrayListY.clear();
						JF_ArrayListN.clear();
						QY_ArrayList.clear();

						JSONArray arry = new JSONArray(rasultString);
						for (int i = 0; i < arry.length(); i++) {
							JSONObject json = arry.getJSONObject(i);
							YiZhu yiZhu = new YiZhu();
							yiZhu.setCLINIC_CODE(json.getString("CLINIC_CODE"));
							yiZhu.setITEM_CODE(json.getString("ITEM_CODE"));
							yiZhu.setITEM_NAME(json.getString("ITEM_NAME"));
							yiZhu.setCHARGE_FLAG(json.getString("CHARGE_FLAG"));
							yiZhu.setCHARGE_DATE(json.getString("CHARGE_DATE"));
							yiZhu.setRECIPE_NO(json.getString("RECIPE_NO"));
							yiZhu.setRECIPE_SEQ(json.getString("RECIPE_SEQ"));
							yiZhu.setSORT_ID(json.getString("SORT_ID"));
							yiZhu.setDRUG_FLAG(json.getString("DRUG_FLAG"));
							// getDouble and getString throw on a missing field, so one incomplete
							// order aborts the whole reply through the outer catch after the lists
							// were cleared.
							yiZhu.setPAY_COST(json.getDouble("PAY_COST"));
							yiZhu.setEXEC_DPCD(json.getString("EXEC_DPCD"));
							yiZhu.setEXEC_DPNM(json.getString("EXEC_DPNM"));
							yiZhu.setDOCT_CODE(json.getString("DOCT_CODE"));
							yiZhu.setDOCT_NAME(json.getString("DOCT_NAME"));
							yiZhu.setDOCT_DPCD(json.getString("DOCT_DPCD"));
							yiZhu.setOPER_DATE(json.getString("OPER_DATE"));
							yiZhu.setSTATUS(json.getString("STATUS"));
							yiZhu.setNEED_CONFIRM(json
									.getString("NEED_CONFIRM"));
							yiZhu.setCONFIRM_DATE(json
									.getString("CONFIRM_DATE"));
							yiZhu.setCONFIRM_DEPT(json
									.getString("CONFIRM_DEPT"));
							yiZhu.setUNIT_PRICE(json.getDouble("UNIT_PRICE"));
							yiZhu.setQTY(json.getDouble("QTY"));
							yiZhu.setONCE_DOSE(json.getDouble("ONCE_DOSE"));
							yiZhu.setONCE_UNIT(json.getString("ONCE_UNIT"));
							yiZhu.setFREQUENCY_NAME(json
									.getString("FREQUENCY_NAME"));
							yiZhu.setUSAGE_NAME(json.getString("USAGE_NAME"));
							yiZhu.setCONFIRMSTATUS(json
									.getString("CONFIRMSTATUS"));
							All_ArrayList.add(yiZhu);
							// Sorting rules: STATUS "1" or "2" counts as paid. A paid item with
							// DRUG_FLAG "1" also goes to QY_ArrayList, and one with DRUG_FLAG "2"
							// to JC_ArrayList. For example, DRUG_FLAG "1" with STATUS "1" lands in
							// QY_ArrayList and JF_ArrayListY, while STATUS "0" lands only in
							// JF_ArrayListN.
							if (yiZhu.getDRUG_FLAG().equals("1")) {
								if (yiZhu.getSTATUS().equals("1") || yiZhu.getSTATUS().equals("2")) {
									QY_ArrayList.add(yiZhu);
								}
							}
							if (yiZhu.getDRUG_FLAG().equals("2")) {
								if (yiZhu.getSTATUS().equals("1") || yiZhu.getSTATUS().equals("2")) {
									JC_ArrayList.add(yiZhu);
								}
							}

							if (yiZhu.getSTATUS().equals("1") || yiZhu.getSTATUS().equals("2")) {
								JF_ArrayListY.add(yiZhu);
							} else {
								JF_ArrayListN.add(yiZhu);
							}
						}
						// Every list is made visible first and then swapped for its empty
						// placeholder when it has no items. This undoes any placeholder left over
						// from an earlier empty reply.
						QY_list.setVisibility(View.VISIBLE);
						quyaonull.setVisibility(View.GONE);
						JC_list.setVisibility(View.VISIBLE);
						jianchanull.setVisibility(View.GONE);
						JF_Scroll.setVisibility(View.VISIBLE);
						JF_Null.setVisibility(View.GONE);
						if (QY_ArrayList.size() < 1) {
							QY_list.setVisibility(View.GONE);
							quyaonull.setVisibility(View.VISIBLE);
						}
						if (JC_ArrayList.size() < 1) {
							JC_list.setVisibility(View.GONE);
							jianchanull.setVisibility(View.VISIBLE);
						}
						// The payment scroll is hidden only when both payment lists are empty. One
						// paid item alone keeps it visible, and SetJF then hides just the unpaid
						// section.
						if (JF_ArrayListY.size() < 1 && JF_ArrayListN.size()< 1) {
							JF_Scroll.setVisibility(View.GONE);
							JF_Null.setVisibility(View.VISIBLE);
						}
						// Adapters are rebuilt after the visibility step. SetJF also sizes each
						// payment list from its new count.
						SetJF();
						SetJC();
						SetQY();
					} else if (what == 2) {
						JSONObject jsonObject2 = (JSONObject) new JSONTokener(
								rasultString).nextValue();
						String appointinfo = jsonObject2
								.getString("appointinfo");
						String sortno = jsonObject2.getString("SortNo");
						if (appointinfo == null || appointinfo.equals("null")
								|| appointinfo.equals("")) {
							houzhen.setText("暂无");
						} else {
							houzhen.setText(appointinfo);
						}
						if (sortno == null || sortno.equals("null")
								|| sortno.equals("")) {
							peopleNo.setText("--");
						} else {
							peopleNo.setText(sortno);
						}
					} else if (what == 3) {
						JSONArray arry = new JSONArray(rasultString);
						if (arry.length() > 0) {
							// Only the first form is offered. Its GUID and name are captured as
							// finals so the "去填写" button can pass them to JsonToMoBan.
							final JSONObject json = (JSONObject) arry.get(0);
							final String guid = json.getString("Adv_FT_GUID");
							final String name = json.getString("Adv_NAME");
							final MyDialog dialog = new MyDialog(
									DorroRixActivity.this);
							dialog.setNoOnclickListener("忽略",
									new onNoOnclickListener() {

										@Override
										public void onNoClick() {
											dialog.dismiss();
										}
									});
							dialog.setOnKeyListener(new OnKeyListener() {
								@Override
								public boolean onKey(
										DialogInterface dialogInterface, int i,
										KeyEvent keyEvent) {
									if (i == KeyEvent.KEYCODE_BACK
											&& dialog.isShowing()) {
										dialog.dismiss();
									}
									return false;
								}
							});
							dialog.setTitle("预诊");
							dialog.setMessage("您的医生有一份表单信息需要您配合填写，谢谢？");
							dialog.setYesOnclickListener("去填写",
									new onYesOnclickListener() {

										@Override
										public void onYesClick() {
											dialog.dismiss();
											Intent intent = new Intent(
													DorroRixActivity.this,
													JsonToMoBan.class);
											intent.putExtra("Adv_FT_GUID",
													guid);
											intent.putExtra("Adv_NAME", name);
											startActivity(intent);
										}
									});
							dialog.show();
						}
					} else if (what == 4) {
						YN_ArrayList.clear();
						JSONArray arry = new JSONArray(rasultString);
						for (int i = 0; i < arry.length(); i++) {
							JSONObject json = arry.getJSONObject(i);
							YaoNo yaoNo = new YaoNo();
							yaoNo.setMyNumCode(json.getString("MyNumCode"));
							yaoNo.setLeftCount(json.getString("LeftCount"));
							yaoNo.setExInfo(json.getString("ExInfo"));
							YN_ArrayList.add(yaoNo);
						}
					} else if (what == 5) {
						JSONObject jsonObject2 = (JSONObject) new JSONTokener(
								rasultString).nextValue();
						MyQrCode = jsonObject2.getString("MyQrCode");
						Bitmap bitmap;
						try {
							bitmap = PublicMethod.GetErCodeBitmap(MyQrCode);
							Bitmap bitmap1 = PublicMethod
									.CreateOneDCode(MyQrCode);
							TM_normals.showSheet(DorroRixActivity.this,
									DorroRixActivity.this, bitmap, bitmap1,
									MyQrCode).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(DorroRixActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};

	/**
	 * Requests the patient's code for this hospital; the reply arrives as tag 5.
	 */
	private void GetQrCode() {
		DorroRixService hospitalService = new DorroRixService();
		hospitalService.methodNameString = "api/BizHospNew/LoadMyQrCodeMessage?HospCode="
				+ hospital_xq.getSPCode();
		hospitalService.tag = 5;
		hospitalService.url = hospital_xq.getBaseUrl();
		hospitalService.LinkGetHosService(DorroRixActivity.this,
				DorroRixActivity.this, DorroRixActivity.this);
	}

	/**
	 * Requests the pharmacy queue for this visit and department, with sortCode left empty; the
	 * reply arrives as tag 4.
	 */
	private void GetYaoNo() {
		DorroRixService hospitalService = new DorroRixService();
		hospitalService.methodNameString = "api/BizHospNew/DrugQueue?HospCode="
				+ hospital_xq.getSPCode() + "&bizcode="
				+ make_oppointment.getCLINIC_CODE() + "&cardno="
				+ make_oppointment.getCARDNO() + "&deptno="
				+ make_oppointment.getDEPT_CODE() + "&sortCode=";
		hospitalService.tag = 4;
		hospitalService.url = hospital_xq.getBaseUrl();
		hospitalService.LinkGetHosService(DorroRixActivity.this,
				DorroRixActivity.this, DorroRixActivity.this);
	}

	/**
	 * Requests the current task step for this visit's CLINIC_CODE; the reply arrives as tag 0.
	 */
	private void GetCurrTaskFlow() {
		DorroRixService hospitalService = new DorroRixService();
		hospitalService.methodNameString = "api/BizHospNew/GetCurrTaskFlow?HospCode="
				+ hospital_xq.getSPCode()
				+ "&BizCode="
				+ make_oppointment.getCLINIC_CODE();
		hospitalService.tag = 0;
		hospitalService.url = hospital_xq.getBaseUrl();
		hospitalService.LinkGetHosService(DorroRixActivity.this,
				DorroRixActivity.this, DorroRixActivity.this);
	}

	/**
	 * Requests all examination and drug orders for the visit with ischild=false; the reply arrives
	 * as tag 1 and refills every order list.
	 */
	private void getData() {
		DorroRixService hospitalService = new DorroRixService();
		hospitalService.methodNameString = "api/BizHospNew/LoadInspectionDrugTask?HospCode="
				+ hospital_xq.getSPCode()
				+ "&ischild=false&BizCode="
				+ make_oppointment.getCLINIC_CODE();
		hospitalService.tag = 1;
		hospitalService.url = hospital_xq.getBaseUrl();
		hospitalService.LinkGetHosService(DorroRixActivity.this,
				DorroRixActivity.this, DorroRixActivity.this);
	}

	/**
	 * Requests queue details by visit code and card number; the reply arrives as tag 2.
	 */
	private void GetPaiNum() {
		DorroRixService hospitalService = new DorroRixService();
		hospitalService.methodNameString = "api/BizHospNew/LoadPatient?HospCode="
				+ hospital_xq.getSPCode()
				+ "&BizCode="
				+ make_oppointment.getCLINIC_CODE()
				+ "&CardNo="
				+ make_oppointment.getCARDNO();
		hospitalService.tag = 2;
		hospitalService.url = hospital_xq.getBaseUrl();
		hospitalService.LinkGetHosService(DorroRixActivity.this,
				DorroRixActivity.this, DorroRixActivity.this);
	}

	/**
	 * Skips the pre-consult request when the stored PublicData.YuZhen list already contains this
	 * visit's CLINIC_CODE. A null or empty list always lets the request go out, with tag 3.
	 */
	private void GetPerClinicTem() {
		ArrayList<String> yuzhen = (ArrayList<String>) PublicMethod.getObject(
				PublicData.YuZhen, this);
		if (yuzhen == null || yuzhen.size() < 1
				|| !yuzhen.contains(make_oppointment.getCLINIC_CODE())) {
			DorroRixService hospitalService = new DorroRixService();
			hospitalService.methodNameString = "api/BizHospNew/GetPerClinicTem?spcode="
					+ hospital_xq.getSPCode()
					+ "&deptcode="
					+ make_oppointment.getDEPT_CODE();
			hospitalService.tag = 3;
			hospitalService.url = hospital_xq.getBaseUrl();
			hospitalService.LinkGetHosService(DorroRixActivity.this,
					DorroRixActivity.this, DorroRixActivity.this);
		}
	}

	private void init() {
		// Both timers run for 10 s with 1 s ticks.
		timeCountDown = new TimeCountDown(10 * 1000, 1000);
		reshuaCountDown = new TimeCountDowns(10 * 1000, 1000);
		// The intent supplies the cached code and the feature list. The hospital, the appointment
		// and the department locations come from storage through PublicMethod.getObject.
		MyQrCode = getIntent().getStringExtra("MyQrCode");
		noblist = (ArrayList<Hospital_GN>) getIntent().getSerializableExtra(
				"noblist");
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ,
				this);
		// make_oppointment must be non-null, because onCreate, every listener and every request
		// builder dereference it.
		make_oppointment = (Make_Oppointment) PublicMethod.getObject(
				PublicData.MAKE_OPPOINTMENT, this);
		location_Depts = (ArrayList<Location_Dept>) PublicMethod.getObject(
				PublicData.LOCATIONDEPT, this);
		nob = "-1";
		back = (ImageView) findViewById(R.id.dorrorix_back);
		name = (TextView) findViewById(R.id.dorrorix_zhuangtai);
		next = (Button) findViewById(R.id.dorrorix_xiayibu);

		linear_view = (LinearLayout) findViewById(R.id.dorrorix_zhu);
		saoma = (LinearLayout) findViewById(R.id.dorrorix_saoma);// 扫码缴费
		chongzhi = (LinearLayout) findViewById(R.id.dorrorix_yuchongzhi);// 预充值
		daohang = (LinearLayout) findViewById(R.id.dorrorix_daohang);// 室内导航
		reshua = (LinearLayout) findViewById(R.id.dorrorix_reshua);// 刷新
		jc = (LinearLayout) findViewById(R.id.dorrorix_zb);
		qx = (LinearLayout) findViewById(R.id.dorrorix_zb1);
		qu = (TextView) findViewById(R.id.dorrorix_qy);

		san = (ImageView) findViewById(R.id.dorrorix_sanjiao);
		san1 = (ImageView) findViewById(R.id.dorrorix_san1);

		layouts = LayoutInflater.from(this);
		// Pages are inflated with no parent, so none is attached until addView; this lets the swap
		// pattern move them in and out of linear_view freely.
		zhunbei = layouts.inflate(R.layout.dorrorix_zhunbei, null);
		jiancha = layouts.inflate(R.layout.dorrorix_jiancha, null);
		jiaofei = layouts.inflate(R.layout.dorrorix_jiaofei, null);
		quyao = layouts.inflate(R.layout.dorrorix_quyao, null);
		jieshu = layouts.inflate(R.layout.dorrorix_end, null);

		deptname = (TextView) zhunbei.findViewById(R.id.dorrorix_zhunbei_deptname);
		houzhen = (TextView) zhunbei.findViewById(R.id.dorrorix_zhunbei_houzhen);
		deptweizhi = (TextView) zhunbei.findViewById(R.id.dorrorix_zhunbei_weizhi);
		peopleNo = (TextView) zhunbei.findViewById(R.id.dorrorix_zhunbei_No);

		JC_list = (ListView) jiancha.findViewById(R.id.dorrorix_jiancha_list);
		jianchanull = (LinearLayout) jiancha.findViewById(R.id.jiancha_null);

		JF_listY = (ListView) jiaofei.findViewById(R.id.dorrorix_jiaofei_yes);
		JF_listN = (ListView) jiaofei.findViewById(R.id.dorrorix_jiaofei_no);
		JF_btn = (Button) jiaofei.findViewById(R.id.dorrorix_jiaofei_btn);

		JF_wei = (LinearLayout) jiaofei.findViewById(R.id.dorrorix_jiaofei_wei);
		JF_yi = (LinearLayout) jiaofei.findViewById(R.id.dorrorix_jiaofei_yi);
		JF_Null = (LinearLayout) jiaofei.findViewById(R.id.dorrorix_jiaofei_null);
		JF_Scroll = (ScrollView) jiaofei.findViewById(R.id.dorrorix_jiaofei_scroll);

		QY_list = (ListView) quyao.findViewById(R.id.dorrorix_quyao_list);
		quyaopai = (TextView) quyao.findViewById(R.id.dorrorix_quyao_pai);
		quyaonull = (LinearLayout) quyao.findViewById(R.id.quyao_null);

		END_btn = (Button) jieshu.findViewById(R.id.dorrorix_end_btn);
		Edeptname = (TextView) jieshu.findViewById(R.id.dorrorix_end_deptname);
		Eweizhi = (TextView) jieshu.findViewById(R.id.dorrorix_end_deptweizhi);

		img1 = (ImageView) findViewById(R.id.dorrorix_img1);
		img2 = (ImageView) findViewById(R.id.dorrorix_img2);
		img3 = (ImageView) findViewById(R.id.dorrorix_img3);
		img4 = (ImageView) findViewById(R.id.dorrorix_img4);

		// Clearing the static list keeps a new instance from keeping entries whose views belong to
		// an earlier one. Lookups then find only this instance's pages.
		viewlist.clear();

		MyView myView = new MyView();
		myView.currentView = zhunbei;
		myView.typeString = "科室";
		viewlist.add(myView);

		MyView myView2 = new MyView();
		myView2.currentView = jiaofei;
		myView2.typeString = "缴费";
		viewlist.add(myView2);

		MyView myView3 = new MyView();
		myView3.currentView = jiancha;
		myView3.typeString = "检查";
		viewlist.add(myView3);

		MyView myView4 = new MyView();
		myView4.currentView = quyao;
		myView4.typeString = "取药";
		viewlist.add(myView4);

		MyView myView5 = new MyView();
		myView5.currentView = jieshu;
		myView5.typeString = "结束";
		viewlist.add(myView5);

		// The department page ("科室") is shown first. It is recorded as dangqianView so the first
		// swap removes the right view.
		linear_view.addView(viewlist.get(0).currentView);
		dangqianView = viewlist.get(0).currentView;
	}

	/**
	 * Every DorroRixService reply enters here with its tag as what. It is posted to handler1 so
	 * that parsing and view updates run on the UI thread.
	 */
	@Override
	public void onCallBack(String obj, int what) {
		Message message = Message.obtain();
		message.obj = obj;
		message.what = what;
		handler1.sendMessage(message);
	}

}
