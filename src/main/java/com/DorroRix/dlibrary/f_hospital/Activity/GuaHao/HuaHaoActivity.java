/*
 * Shows a hospital's departments as two linked lists and opens doctor selection for the chosen
 * sub-department. onCreate loads the cached hospital in init, then GetAllDepts sends the request;
 * the reply comes back through onCallBack, which posts it to handler1. handler1 parses the JSON
 * into top-level DeptBean objects, each holding its children, and SetList shows them with the
 * first entry selected. Tapping a top-level row swaps the second list, and tapping a second-level
 * row starts GuaHaoDoc with that bean.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.GuaHao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DeptBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.f_hospital.Adapter.Dept_item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 挂号页面
 *
 */
public class HuaHaoActivity extends Activity implements ServiceCallBack   {
	//一级科室
	private ListView listView1;
	//二级科室
	private ListView listView2;
	private ImageView back;
	private Dept_item deptItem1,deptItem2;
	private Hospital_XQ hospital_xq;
	private ArrayList<DeptBean> deptBeans1 = new ArrayList<DeptBean>();
	private boolean bool = true;
	/**
	 * Children of the selected top-level department; the second list's click handler indexes into
	 * it, so it must always match what listView2 shows.
	 */
	private ArrayList<DeptBean> dept = new ArrayList<DeptBean>();
	
	/**
	 * Created in a field initializer while the Activity is built on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	Handler handler1 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				int flag = msg.what;
				String slt = (String)msg.obj;
				Log.i(PublicData.TAG,flag+"  "+slt);
				// A flag of -1 means the request failed. Any other flag carries a JSON body with
				// isOK, ErrorMsg and RstData.
				if(flag==-1){
					Toast.makeText(HuaHaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}else{
					JSONObject jsonObject = (JSONObject) new JSONTokener(slt).nextValue();
					String isOk = jsonObject.getString("isOK");
					String ErrorMsg = jsonObject.getString("ErrorMsg");
					String RstData = jsonObject.getString("RstData");
					// Shows the server's ErrorMsg when isOK is "false" or RstData is the text
					// "null".
					if(isOk.equals("false")|| (RstData.equals("null") || RstData==null)){
						Toast.makeText(HuaHaoActivity.this,ErrorMsg, Toast.LENGTH_SHORT).show();
					}else{
						// Only flag 1, the department request, is parsed; other flags are ignored.
						if(flag==1){//获取科室
							// Cleared so that a repeated reply replaces the list instead of
							// appending to it.
							deptBeans1.clear();
							JSONArray jsonArray = new JSONArray(RstData);
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								DeptBean deptBean = new DeptBean();
								deptBean.setDEPT_CODE(jsonObject2.getString("DEPT_CODE"));
								deptBean.setDEPT_ENAME(jsonObject2.getString("DEPT_ENAME"));
								deptBean.setDEPT_NAME(jsonObject2.getString("DEPT_NAME"));
								deptBean.setDEPT_PY(jsonObject2.getString("DEPT_PY"));
								deptBean.setChildDeptList(jsonObject2.getString("ChildDeptList"));
								deptBean.setSDEPT_CODE(jsonObject2.getString("SDEPT_CODE"));
								// isNull is true for both a missing key and JSON null, so either
								// case gives type "1".
								if(jsonObject2.isNull("Type")){
									deptBean.setType("1");
								}else{
									deptBean.setType(jsonObject2.getString("Type"));
								}
								// ChildDeptList arrives as a JSON array in text form, so it is
								// parsed again to build the second level.
								JSONArray jsonArray2 = new JSONArray(jsonObject2.getString("ChildDeptList"));
								ArrayList<DeptBean> deptBeans2 = new ArrayList<DeptBean>();
								if(jsonArray2.length()>0){
									for(int j=0;j<jsonArray2.length();j++){
										JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
										DeptBean deptBean2 = new DeptBean();
										deptBean2.setDEPT_CODE(jsonObject3.getString("DEPT_CODE"));
										deptBean2.setDEPT_ENAME(jsonObject3.getString("DEPT_ENAME"));
										deptBean2.setDEPT_NAME(jsonObject3.getString("DEPT_NAME"));
										deptBean2.setDEPT_PY(jsonObject3.getString("DEPT_PY"));
										deptBean2.setChildDeptList(jsonObject3.getString("ChildDeptList"));
										deptBean2.setSDEPT_CODE(jsonObject3.getString("SDEPT_CODE"));
										if(jsonObject3.isNull("Type")){
											deptBean2.setType("1");
										}else{
											deptBean2.setType(jsonObject3.getString("Type"));
										}
										deptBeans2.add(deptBean2);
										if(deptBean2.getDEPT_NAME().equals("心理咨询")){
											Log.i(PublicData.TAG,"心理咨询:Type="+deptBean2.getType());
										}
									}
									// Every top-level department is added with its child list,
									// which is empty when it has no children.
									deptBean.setDeptBeans(deptBeans2);
									deptBeans1.add(deptBean);
								}else{
									deptBean.setDeptBeans(deptBeans2);
									deptBeans1.add(deptBean);
								}
							}
							// An empty department array makes get(0) in SetList throw, and the
							// catch below turns that into the network-error toast.
							SetList();
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(HuaHaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mostdept);
		BaseApplication.getIns().addActivity(this);
		// init must run before GetAllDepts, because the request reads hospital_xq.
		init();
		GetAllDepts();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            BaseApplication.getIns().finishActivity();

			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Keeps dept in step with the second list before its adapter is replaced.
				dept = deptBeans1.get(arg2).getDeptBeans();
				deptItem1.setSelectedPosition(arg2);
				// Redraws the first list so that the highlight moves to the tapped row.
				deptItem1.notifyDataSetInvalidated();
				deptItem2 = new Dept_item(HuaHaoActivity.this, HuaHaoActivity.this, dept);
				listView2.setAdapter(deptItem2);
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				DeptBean deptBean = dept.get(arg2);
				Intent intent = new Intent(HuaHaoActivity.this,GuaHaoDoc.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dept", deptBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Selects the first top-level department and fills the second list with its children. It needs
	 * deptBeans1 to be non-empty.
	 */
	private void SetList() {
		dept = deptBeans1.get(0).getDeptBeans();
		deptItem1 = new Dept_item(HuaHaoActivity.this, HuaHaoActivity.this, deptBeans1);
		listView1.setAdapter(deptItem1);	
		deptItem1.setSelectedPosition(0);
		deptItem1.notifyDataSetInvalidated();
		deptItem2 = new Dept_item(HuaHaoActivity.this, HuaHaoActivity.this, dept);
		listView2.setAdapter(deptItem2);
		
	}

	private void init() {
		back = (ImageView) findViewById(R.id.mostdept_back);
		listView1 = (ListView) findViewById(R.id.mostdept_list1);
		listView2 = (ListView) findViewById(R.id.mostdept_list2);
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
		
	}

	private void GetAllDepts() {
		DorroRixService dorroRixService = new DorroRixService();
		// The hospital code and base URL both come from the Hospital_XQ object loaded in init.
		dorroRixService.methodNameString="api/BizHospNew/GetAllDeptsToday?HospCode="+hospital_xq.getSPCode();
		// Set to 1 because handler1 parses department data only when the flag is 1.
		dorroRixService.tag = 1;
		dorroRixService.url = hospital_xq.getBaseUrl();
		
		dorroRixService.LinkGetHosService(HuaHaoActivity. this, this, this);
	}


	/**
	 * Hands the reply to handler1 with the body in obj and the flag in what, so parsing and UI
	 * updates happen on the handler's thread.
	 */
	public void onCallBack(String str, int flag) {
		Message msg = Message.obtain();
		msg.obj = str;
		msg.what = flag;
		handler1.sendMessage(msg);
	}

	
}
