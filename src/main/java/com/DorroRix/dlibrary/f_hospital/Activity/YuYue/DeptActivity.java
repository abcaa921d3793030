/*
 * Lists the doctors of the single department passed as the "dept" extra and opens a doctor's
 * schedule on tap. init reads that DeptBean and the stored hospital detail, then onCreate sends
 * one tag 0 request for the hospital code and department code. The reply goes from onCallBack to
 * handler1, which fills docBeans and binds a new DocAdapter to the grid. A failed request, false
 * isOK, an empty array or any exception hides the grid and shows the Dnull placeholder instead.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DeptBean;
import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyGridView;
import com.dorrorix.dlibrary.f_hospital.Adapter.DocAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeptActivity extends Activity implements
		ServiceCallBack {
	private ImageView back, Dnull;
	private TextView name;
	private MyGridView gridView;
	private DeptBean deptBean;
	private ArrayList<DocBean> docBeans = new ArrayList<DocBean>();
	private DocAdapter docAdapter;
	private Hospital_XQ hospital_xq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dept);
		BaseApplication.getIns().addActivity(this);
		init();
		// init must run first because the request reads deptBean and hospital_xq.
		LoadHotDoc();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DeptActivity.this, DocPaiBan.class);
				Bundle bundle = new Bundle();
				// Indexes docBeans by the grid position, so the bound adapter must show the list
				// in the same order.
				bundle.putSerializable("doc", docBeans.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void BandHotDoc() {
		docAdapter = new DocAdapter(this, this, docBeans, hospital_xq);
		gridView.setAdapter(docAdapter);
	}

	/**
	 * Needs a non-null stored HOSPITAL_XQ; its BaseUrl chooses the server and its SPCode the
	 * hospital.
	 */
	private void LoadHotDoc() {
		DorroRixService service = new DorroRixService();
		service.methodNameString = "api/BizHospNew/GetDoctors?HospCode="
				+ hospital_xq.getSPCode() + "&deptcode="
				+ deptBean.getDEPT_CODE();
		service.tag = 0;
		service.url = hospital_xq.getBaseUrl();
		service.LinkGetHosService(this,this,this);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.dept_back);
		name = (TextView) findViewById(R.id.dept_name);
		Dnull = (ImageView) findViewById(R.id.dept_null);
		gridView = (MyGridView) findViewById(R.id.dept_list);
		// The "dept" extra is required: without it the next line calls a method on null and
		// throws.
		deptBean = (DeptBean) this.getIntent().getSerializableExtra("dept");
		name.setText(deptBean.getDEPT_NAME());
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(
				PublicData.HOSPITAL_XQ, this);
	}

	@Override
	public void onCallBack(String msg, int tag) {
		Message message = Message.obtain();
		message.obj = msg;
		message.what = tag;
		handler1.sendMessage(message);
	}

	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String data = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "  " + data);
				// Tag -1 marks a failed request; the placeholder replaces the grid.
				if (tag == -1) {
					Dnull.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					Toast.makeText(DeptActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject jso = (JSONObject) new JSONTokener(data).nextValue();
				String isOK = jso.getString("isOK");
				String errmsg = jso.getString("ErrorMsg");
				String rst = jso.getString("RstData");
				if (isOK.equals("false")) {
					Dnull.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					Toast.makeText(DeptActivity.this, errmsg,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (tag == 0) {
					// 科室医生
					JSONArray jsArray = new JSONArray(rst);
					// Returning here, before the clear, leaves any earlier docBeans in memory
					// while only the placeholder is visible.
					if (jsArray.length() < 1) {
						Dnull.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						return;
					}
					// Cleared only after the reply is known to hold at least one doctor, so the
					// list is replaced rather than appended to.
					docBeans.clear();
					Dnull.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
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
			} catch (Exception e) {
				// Any parse failure, including a single missing key in one doctor, hides the whole
				// grid, even if earlier doctors were already added.
				Dnull.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				Toast.makeText(DeptActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
