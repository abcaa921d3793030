/*
 * Shows the hot departments and hot doctors of one hospital branch and lets the user open a
 * doctor's schedule, search the loaded doctors, or switch branch. With a "spname" extra, init uses
 * the stored hospital and stored detail and requests both lists at once. Otherwise it takes the
 * stored branch list, shows the first branch and requests its app info (tag 2). The tag 2 reply is
 * saved, replaces hospital_xq, and only then triggers the department (tag 0) and doctor (tag 1)
 * requests. Every reply passes from onCallBack to handler1, which branches on the tag and rebuilds
 * deptBeans or docBeans before binding a new adapter; choosing a branch in the sheet calls onBack,
 * which repeats the tag 2 chain.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.YuYue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DeptBean;
import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyGridView;
import com.dorrorix.dlibrary.d_lishi_yuyue.Activity.MyRegActivity;
import com.dorrorix.dlibrary.f_hospital.Adapter.DeptApater;
import com.dorrorix.dlibrary.f_hospital.Adapter.DocAdapter;
import com.dorrorix.dlibrary.f_hospital.Dialog.SpName;
import com.dorrorix.dlibrary.f_hospital.Dialog.SpName_dialog;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 选择医生
 */
@Router("ChooseD")
public class ChooseD extends Activity implements
		ServiceCallBack, SpName {
	private TextView spname;
	private ImageView back;
	private LinearLayout sousuo;
	private MyGridView dept;
	private ListView doct;
	private TextView qiehuan;// 切换分院
	private TextView tishi;// 提醒

	/**
	 * Static, so it is shared by every ChooseD instance; it is only filled in the branch of init
	 * without the extra, and onBack indexes it with the sheet's position.
	 */
	private static ArrayList<Hospital> Hospitals = new ArrayList<Hospital>();
	private DeptApater deptApater;
	private DocAdapter docAdapter;
	/**
	 * Hot departments followed by one trailing "更多科室" entry; DeptApater receives this same list
	 * object.
	 */
	private ArrayList<DeptBean> deptBeans = new ArrayList<DeptBean>();
	/**
	 * The item click reads this list by position, so it must hold the same items, in the same
	 * order, as the adapter that is bound.
	 */
	private ArrayList<DocBean> docBeans = new ArrayList<DocBean>();
	/**
	 * Branch names in the same order as Hospitals, so a sheet index also indexes Hospitals; it is
	 * left empty when there is only one branch.
	 */
	private ArrayList<String> spnames = new ArrayList<String>();
	/**
	 * Supplies the SPCode and BaseUrl for the tag 0 and tag 1 requests, so it must be non-null
	 * before either request is built.
	 */
	private Hospital_XQ hospital_xq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosed);
		BaseApplication.getIns().addActivity(this);
		init();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});

		sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseD.this, SouSuo_Doc.class);
				Bundle bundle = new Bundle();
				// Passes the whole current doctor list, so the search screen only sees the doctors
				// loaded at the moment of the tap.
				bundle.putSerializable("doc", docBeans);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		doct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ChooseD.this, DocPaiBan.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("doc", docBeans.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		qiehuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label set in init doubles as a mode switch, so changing either label string
				// there also means changing these comparisons.
				if (qiehuan.getText().toString().trim().equals("我的预约")) {
					Intent intent = new Intent(ChooseD.this,
							MyRegActivity.class);
					startActivity(intent);
				} else if (qiehuan.getText().toString().trim().equals("切换分院")) {
					// The activity is passed both as context and as the SpName listener; the
					// chosen index comes back through onBack.
					SpName_dialog.showSheet(ChooseD.this, ChooseD.this,
							ChooseD.this, spnames).show();
				}
			}
		});

	}

	/**
	 * Each rebind builds a new adapter over the same list instead of notifying the old one.
	 */
	private void BandHotKeShi() {

		deptApater = new DeptApater(this, this, deptBeans, hospital_xq);
		dept.setAdapter(deptApater);
	}

	private void BandHotDoc() {
		docAdapter = new DocAdapter(this, this, docBeans, hospital_xq);
		doct.setAdapter(docAdapter);
	}

	private void init() {
		spname = (TextView) findViewById(R.id.ch_doc_spname);
		back = (ImageView) findViewById(R.id.ch_doc_back);
		sousuo = (LinearLayout) findViewById(R.id.ch_doc_sousuo);
		dept = (MyGridView) findViewById(R.id.ch_doc_dept);
		doct = (ListView) findViewById(R.id.ch_doc_doct);
		qiehuan = (TextView) findViewById(R.id.ch_doc_sp);
		tishi = (TextView) findViewById(R.id.ch_doc_tixing);
		// Only whether this extra is null matters; its value is never read afterwards.
		String spnam = this.getIntent().getStringExtra("spname");
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(
				PublicData.HOSPITAL_XQ, this);
		Hospital hospital = (Hospital) PublicMethod.getObject(
				PublicData.HOSPITAL, this);
		// hospital_xq is read from storage before either branch. Without the extra it may be
		// missing or another hospital's, and the tag 2 reply sets the tip again.
		if (hospital_xq != null && hospital_xq.getConfiglist().containsKey("preg_tip")) {
			tishi.setText("温馨提示："
					+ hospital_xq.getConfiglist().get("preg_tip"));
		} else {
			tishi.setVisibility(View.GONE);
		}
		// This branch skips the tag 2 refresh and requests both hot lists at once with the stored
		// hospital_xq.
		if (spnam != null) {

			qiehuan.setText("我的预约");
			spname.setText(hospital.getSPName());
			PublicMethod.saveObject(PublicData.SPNAME, hospital.getSPName(),
					this);
			LoadHospHotDepts();
			LoadHotDoc();
		} else {
			// Hospitals.get(0) needs at least one stored branch. With three branches the label
			// becomes "切换分院" and spnames holds three names; with one branch the label is "我的预约"
			// and spnames stays empty.
			Hospitals = (ArrayList<Hospital>) PublicMethod.getObject(
					PublicData.HOSPITALS, this);
			spname.setText(Hospitals.get(0).getSPName());
			PublicMethod.saveObject(PublicData.SPNAME, Hospitals.get(0)
					.getSPName(), this);
			spnames.clear();
			if (Hospitals.size() == 1) {
				qiehuan.setText("我的预约");
			} else {
				qiehuan.setText("切换分院");
				for (int i = 0; i < Hospitals.size(); i++) {
					spnames.add(Hospitals.get(i).getSPName());
				}
			}
			// Only the first branch's info is requested here; the department and doctor lists load
			// after its tag 2 reply.
			GetHosData(Hospitals.get(0).getSPCode());
		}
	}

	/**
	 * Unlike tags 0 and 1, this request sets no url and goes through LinkGetWebCenterService,
	 * keyed by the branch code.
	 */
	private void GetHosData(String spcode) {

		DorroRixService service = new DorroRixService();
		service.methodNameString = "MobileAPIs/api/SPHosp/SPAppInfo?SPCode="
				+ spcode;
		service.tag = 2;
		service.LinkGetWebCenterService(this,this,this);

	}

	private void LoadHospHotDepts() {
		DorroRixService service = new DorroRixService();
		service.methodNameString = "api/BizHospNew/LoadHospHotDepts?HospCode="
				+ hospital_xq.getSPCode();
		service.tag = 0;
		service.url = hospital_xq.getBaseUrl();
		service.LinkGetHosService(this,this,this);
	}

	private void LoadHotDoc() {
		DorroRixService service = new DorroRixService();
		service.methodNameString = "api/BizHospNew/LoadHotDoc?HospCode="
				+ hospital_xq.getSPCode() + "&page=0&pagenum=100";
		service.tag = 1;
		service.url = hospital_xq.getBaseUrl();
		service.LinkGetHosService(this,this,this);
	}

	@Override
	public void onCallBack(String msg, int tag) {
		Message message = Message.obtain();
		message.obj = msg;
		message.what = tag;
		handler1.sendMessage(message);
	}

	Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String data = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "  " + data);
				// Tag -1 marks a failed request; only a toast is shown and the current lists stay
				// unchanged.
				if (tag == -1) {
					Toast.makeText(ChooseD.this, "网络异常", Toast.LENGTH_SHORT).show();
					return;
				}
				// The reply must be a JSON object with isOK, ErrorMsg and RstData; anything else
				// throws and ends in the catch with the network toast.
				JSONObject jso = (JSONObject) new JSONTokener(data).nextValue();
				String isOK = jso.getString("isOK");
				String errmsg = jso.getString("ErrorMsg");
				String rst = jso.getString("RstData");
				if (isOK.equals("false")) {
					Toast.makeText(ChooseD.this, errmsg, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// An empty reply resets the department grid to only the "更多科室" entry and empties
				// the doctor list. A tag 2 empty reply only shows the toast, so no hot lists are
				// requested for that branch.
				if (rst.equals("null") || rst.equals("")) {
					Toast.makeText(ChooseD.this, "暂无数据", Toast.LENGTH_SHORT)
							.show();
					if (tag == 0) {
						deptBeans.clear();
						DeptBean bean = new DeptBean();
						bean.setDEPT_CODE("");
						bean.setDEPT_ENAME("");
						bean.setDEPT_NAME("更多科室");
						bean.setDEPT_PY("");
						bean.setChildDeptList("");
						bean.setSDEPT_CODE("");
						bean.setDeptBeans(null);
						deptBeans.add(bean);
						BandHotKeShi();
					}
					if (tag == 1) {
						docBeans.clear();
						BandHotDoc();
					}
					return;
				}

				if (tag == 0) {
					// 热门科室
					deptBeans.clear();
					JSONArray jsArray = new JSONArray(rst);
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject json = jsArray.getJSONObject(i);
						DeptBean bean = new DeptBean();
						bean.setDEPT_CODE(json.getString("DEPT_CODE"));
						bean.setDEPT_ENAME(json.getString("DEPT_ENAME"));
						bean.setDEPT_NAME(json.getString("DEPT_NAME"));
						bean.setDEPT_PY(json.getString("DEPT_PY"));
						bean.setChildDeptList(json.getString("ChildDeptList"));
						bean.setSDEPT_CODE(json.getString("SDEPT_CODE"));
						bean.setIcon(json.getString("Icon"));
						// Type 为空时默认为 "1"
						if (json.isNull("Type")) {
							bean.setType("1");
						} else {
							bean.setType(json.getString("Type"));
						}
						// Child departments are parsed one level deep; each child keeps its own
						// ChildDeptList only as the raw string.
						if (json.getString("ChildDeptList").equals("null")
								|| json.getString("ChildDeptList").equals("")) {

						} else {
							JSONArray jSArray = new JSONArray(
									json.getString("ChildDeptList"));
							// This local list shadows the field: children go here, and the add
							// after this block goes back to the field once the local is out of
							// scope.
							ArrayList<DeptBean> deptBeans = new ArrayList<DeptBean>();
							for (int j = 0; j < jSArray.length(); j++) {
								JSONObject js = jSArray.getJSONObject(j);
								DeptBean bea = new DeptBean();
								bea.setDEPT_CODE(js.getString("DEPT_CODE"));
								bea.setDEPT_ENAME(js.getString("DEPT_ENAME"));
								bea.setDEPT_NAME(js.getString("DEPT_NAME"));
								bea.setDEPT_PY(js.getString("DEPT_PY"));
								bea.setChildDeptList(js
										.getString("ChildDeptList"));
								bea.setSDEPT_CODE(js.getString("SDEPT_CODE"));
								bea.setIcon(js.getString("Icon"));
								if (js.isNull("Type")) {
									bea.setType("1");
								} else {
									bea.setType(js.getString("Type"));
								}
								deptBeans.add(bea);
							}
							bean.setDeptBeans(deptBeans);
						}
						// For a reply with two departments the grid ends up with three entries,
						// the last one being the fixed "更多科室" item added below.
						deptBeans.add(bean);
					}
					// 最后添加一个“更多科室”的跳转项
					DeptBean bean = new DeptBean();
					bean.setDEPT_CODE("");
					bean.setDEPT_ENAME("");
					bean.setDEPT_NAME("更多科室");
					bean.setDEPT_PY("");
					bean.setChildDeptList("");
					bean.setSDEPT_CODE("");
					bean.setDeptBeans(null);
					deptBeans.add(bean);
					BandHotKeShi();
				}

				if (tag == 1) {
					// 热门医生
					docBeans.clear();
					JSONArray jsArray = new JSONArray(rst);
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject json = jsArray.getJSONObject(i);
						DocBean bean = new DocBean();
						bean.setDOCT_CODE(json.getString("DOCT_CODE"));
						bean.setDOCT_NAME(json.getString("DOCT_NAME"));
						bean.setDEPT_CODE(json.getString("DEPT_CODE"));
						bean.setDEPT_NAME(json.getString("DEPT_NAME"));
						bean.setREGLEVL_CODE(json.getString("REGLEVL_CODE"));
						bean.setREG_LEVEL_NAME(json
								.getString("REG_LEVEL_NAME"));
						bean.setPhotoAddr(json.getString("PhotoAddr"));
						bean.setIsPre(json.getString("IsPre"));
						bean.setSPECIALITY(json.getString("SPECIALITY"));
						bean.setIsCanAppoint(json.getString("IsCanAppoint"));
						bean.setMessage(json.getString("Message"));
						docBeans.add(bean);
					}
					BandHotDoc();
				}

				if (tag == 2) {
					// 医院详情
					Hospital_XQ hospital = new Hospital_XQ();
					JSONObject jso_ok = (JSONObject) new JSONTokener(rst)
							.nextValue();
					hospital.setBaseUrl(jso_ok.getString("BaseUrl"));
					hospital.setSPAppMenuVer(jso_ok.getString("SPAppMenuVer"));
					hospital.setSPCode(jso_ok.getString("SPCode"));
					hospital.setSPNavPkgVer(jso_ok.getString("SPNavPkgVer"));
					hospital.setDataFilePath(jso_ok.getString("DataFilePath"));
					hospital.setDeptInfoFilePath(jso_ok
							.getString("DeptInfoFilePath"));
					hospital.setDeptInfoVer(jso_ok.getString("DeptInfoVer"));
					hospital.setDocInfoFilePath(jso_ok
							.getString("DocInfoFilePath"));
					hospital.setDocInfoVer(jso_ok.getString("DocInfoVer"));
					hospital.setMapFilePath(jso_ok.getString("MapFilePath"));
					hospital.setResType(jso_ok.getString("ResType"));
					hospital.setSP_PayType(jso_ok.getString("SP_PayType"));
					String configlist = jso_ok.getString("configlist");
					HashMap<String, String> map = new HashMap<String, String>();
					JSONArray jsonArray = new JSONArray(configlist);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						map.put(json.getString("k"), json.getString("v"));
					}
					hospital.setConfiglist(map);
					// Saved before the hot-list requests so other screens that read HOSPITAL_XQ
					// get this branch, and assigned to hospital_xq because both loaders read that
					// field.
					PublicMethod.saveObject(PublicData.HOSPITAL_XQ, hospital,
							ChooseD.this);
					hospital_xq = hospital;
					// Unlike init, the tip is shown or hidden here on every branch change.
					tishi.setVisibility(map.containsKey("preg_tip") ? View.VISIBLE : View.GONE);
					tishi.setText("温馨提示：" + map.get("preg_tip"));
					LoadHospHotDepts();
					LoadHotDoc();
				}
			} catch (Exception e) {
				// Any parse failure, including a missing key in any item, is reported as a network
				// error and leaves the lists as they were.
				Toast.makeText(ChooseD.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onBack(int index) {
		// 点击某个分院
		deptBeans.clear();
		docBeans.clear();
		BandHotKeShi();
		BandHotDoc();
		// The chosen Hospital and its name are saved before the request, so the stored branch
		// changes even if the request then fails.
		PublicMethod.saveObject(PublicData.HOSPITAL, Hospitals.get(index),
				ChooseD.this);
		spname.setText(Hospitals.get(index).getSPName());
		PublicMethod.saveObject(PublicData.SPNAME, Hospitals.get(index)
				.getSPName(), ChooseD.this);
		GetHosData(Hospitals.get(index).getSPCode());
	}
}
