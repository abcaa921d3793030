/*
 * Two-pane department picker: the left list shows top-level departments and the right list shows
 * the children of the selected one. onCreate calls GetAllDepts(), which sends a tag 1 request; the
 * reply reaches handler1 through onCallBack, and handler1 parses each department and its
 * ChildDeptList into nested DeptBean lists, then calls SetList(). The field dept always holds the
 * child list shown on the right, and the right-hand click listener indexes into it, so it must
 * change together with deptItem2. Tapping a child opens DocPaiBan when its Type is "2", or
 * DeptActivity otherwise, passing the bean under the "dept" extra.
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

public class MostDept extends Activity implements ServiceCallBack {
	private ImageView back;
	private ListView listView1,listView2;
	private Dept_item deptItem1,deptItem2;
	private Hospital_XQ hospital_xq;
	/**
	 * Top-level departments in server order; cleared and refilled on each tag 1 reply.
	 */
	private ArrayList<DeptBean> deptBeans1 = new ArrayList<DeptBean>();

	private boolean bool = true;
	/**
	 * The children currently shown in the right pane; both click listeners and SetList() replace
	 * it.
	 */
	private	ArrayList<DeptBean> dept = new ArrayList<DeptBean>();   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mostdept);
		BaseApplication.getIns().addActivity(this);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Swaps the right pane to the tapped department's children.
				 // notifyDataSetInvalidated makes the left list redraw so the selection highlight
				 // moves.
				 dept = deptBeans1.get(position).getDeptBeans();
				deptItem1.setSelectedPosition(position);
				deptItem1.notifyDataSetInvalidated();
				deptItem2 = new Dept_item(MostDept.this, MostDept.this, dept);
				listView2.setAdapter(deptItem2);
			}
		});
		
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// position indexes dept, which matches deptItem2 because both are replaced
					// together in the left-click listener and in SetList().
					DeptBean deptBean = dept.get(position);
					// Type "2" means the department can be booked directly and opens its schedule;
					// "1" and any other value open DeptActivity. Both routes use the "dept" key
					// that DocPaiBan also reads.
					if (deptBean.getType().equals("2")) {						
						Intent intent = new Intent(MostDept.this, DocPaiBan.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("dept", deptBean);
						intent.putExtras(bundle);
						startActivity(intent);

					} else if (deptBean.getType().equals("1")) {
						Intent intent = new Intent(MostDept.this, DeptActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("dept", deptBean);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(MostDept.this, DeptActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("dept", deptBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				
			}
		});
	}

	private void SetList() {
		 // Selects the first top-level department by default. An empty department array makes
		 // get(0) throw here, and the handler's catch reports it as a network error.
		 dept = deptBeans1.get(0).getDeptBeans();
		deptItem1 = new Dept_item(this, this, deptBeans1);
		listView1.setAdapter(deptItem1);
		deptItem1.setSelectedPosition(0);
		deptItem1.notifyDataSetInvalidated();
		 deptItem2 = new Dept_item(this, this, dept);
		listView2.setAdapter(deptItem2);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.mostdept_back);
		listView1 = (ListView) findViewById(R.id.mostdept_list1);
		listView2 = (ListView) findViewById(R.id.mostdept_list2);
		
		// Provides the SPCode and base URL for the department request; it must have been stored
		// before this screen opens.
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
		 

	}

	private void GetAllDepts() {
		
		DorroRixService service = new DorroRixService();
		service.methodNameString = "api/BizHospNew/GetAllDepts?HospCode="+hospital_xq.getSPCode();
		// Tag 1 comes back as msg.what and selects the department parse branch in handler1.
		service.tag = 1;
		service.url = hospital_xq.getBaseUrl();
		service.LinkGetHosService(this, this, this);
	}

	@Override
	public void onCallBack(String callBack, int type) {
		Message message = Message.obtain();
		message.obj = callBack;
		message.what = type;
		handler1.sendMessage(message);

	}

	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String json;
			try {
				int what = msg.what;
				json = (String) msg.obj;
				Log.i(PublicData.TAG, what + "  " + json);

				if (what == -1) {
					Toast.makeText(MostDept.this, "网络异常", Toast.LENGTH_SHORT)
							.show();

				} else {
					JSONObject jb = (JSONObject) new JSONTokener(json)
							.nextValue();
					String isOK = jb.getString("isOK");
					String ErrorMsg = jb.getString("ErrorMsg");
					String RstData = jb.getString("RstData");
					if (isOK.equals("false")) {
						Toast.makeText(MostDept.this, ErrorMsg, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// A literal "null" RstData counts as no data, and the server's ErrorMsg is
					// shown.
					if (RstData == null || RstData.equals("null")) {
						Toast.makeText(MostDept.this, ErrorMsg, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Only tag 1 replies are parsed; other types are ignored.
					if (what == 1) {
						deptBeans1.clear();
						JSONArray ja = new JSONArray(RstData);

						for (int i = 0; i < ja.length(); i++) {
							JSONObject jsonObject = ja.getJSONObject(i);
							DeptBean deptBean = new DeptBean();

							deptBean.setDEPT_CODE(jsonObject
									.getString("DEPT_CODE"));
							deptBean.setDEPT_ENAME(jsonObject
									.getString("DEPT_ENAME"));
							deptBean.setDEPT_NAME(jsonObject
									.getString("DEPT_NAME"));
							deptBean.setDEPT_PY(jsonObject.getString("DEPT_PY"));
							// ChildDeptList is stored both as its raw string and, below, as parsed
							// child beans.
							deptBean.setChildDeptList(jsonObject
									.getString("ChildDeptList"));
							deptBean.setSDEPT_CODE(jsonObject
									.getString("SDEPT_CODE"));
							// A missing or JSON-null Type defaults to "1", so such departments
							// open DeptActivity when tapped.
							if(!jsonObject.isNull("Type")){
								deptBean.setType(jsonObject.getString("Type"));
							}else {
								deptBean.setType("1");
							}

							// ChildDeptList must be a JSON array in string form; anything else
							// throws and abandons the whole parse. Children are parsed only one
							// level deep, and deeper levels stay as raw strings.
							JSONArray ja1 = new JSONArray(
									jsonObject.getString("ChildDeptList"));
							ArrayList<DeptBean> deptBeans = new ArrayList<DeptBean>();
							if (ja1.length() > 0) {
								for (int j = 0; j < ja1.length(); j++) {
									JSONObject jsonObject1 = ja1
											.getJSONObject(j);
									DeptBean deptBean2 = new DeptBean();

									deptBean2.setDEPT_CODE(jsonObject1
											.getString("DEPT_CODE"));
									deptBean2.setDEPT_ENAME(jsonObject1
											.getString("DEPT_ENAME"));
									deptBean2.setDEPT_NAME(jsonObject1
											.getString("DEPT_NAME"));
									deptBean2.setDEPT_PY(jsonObject1
											.getString("DEPT_PY"));
									deptBean2
											.setChildDeptList(jsonObject1
													.getString("ChildDeptList"));
									deptBean2.setSDEPT_CODE(jsonObject1
											.getString("SDEPT_CODE"));
									if(!jsonObject1.isNull("Type")){
										deptBean2.setType(jsonObject1.getString("Type"));
									}else {
										deptBean2.setType("1");
									}
									deptBeans.add(deptBean2);
									// Only logs the parsed Type for one department name; it does
									// not change the data.
									if(deptBean2.getDEPT_NAME().equals("心理咨询")){
										Log.i(PublicData.TAG, "心理咨询:Type="+deptBean2.getType());
									}
								}
								// Both branches attach a list, so getDeptBeans() is never null for
								// a parsed department, only empty when there are no children.
								deptBean.setDeptBeans(deptBeans);
							} else {
								deptBean.setDeptBeans(deptBeans);
							}
							deptBeans1.add(deptBean);
						}
						// The adapters are built only after every department has been parsed, so a
						// failure partway through leaves the previous lists on screen.
						SetList();
					}

				}
			} catch (Exception e) {
				Toast.makeText(MostDept.this, "网络异常", Toast.LENGTH_SHORT)
				.show();
			}
		};
	};

}
