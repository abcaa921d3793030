/*
 * Shows one outpatient visit across three tabs, each fetching data from a hospital web service and
 * rendering it as HTML in a WebView, as a list of HospReport items, or as a list of YiZhu items.
 * The hospital and appointment records loaded in init supply the base URL and the query values for
 * every request. A tab click restyles the tab headers, makes its own indicator view visible and
 * sends a request tagged 0, 1 or 2. onCallBack forwards the raw reply to handler1, which parses
 * the JSON and chooses which of four content areas to show. The indicator visibility is the only
 * record of the selected tab, and handler1 uses it to drop replies meant for other tabs.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Today;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.HospReport;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.YiZhu;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.f_hospital.Adapter.BLjf;
import com.dorrorix.dlibrary.f_hospital.Adapter.Bg_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 今日门诊  病历 / 报告 / 费用
 *
 */
public class TodayBL extends Activity implements ServiceCallBack{
	/**
	 * Dnull is the placeholder image shown when there is nothing to display; each visibility
	 * update in init and handler1 leaves exactly one of Dnull, bl_scroll, bg_list and fy_linear
	 * visible.
	 */
	private ImageView back,Dnull;
	private TextView bingli,baogao,feiyong;
	/**
	 * The visibility of these three indicator views is the selected-tab state: handler1 reads it
	 * to decide whether a reply is still wanted, so any new way of switching tabs must set them
	 * too.
	 */
	private View bingli_img,baogao_img,feiyong_img;
	/**
	 * Both records are read through PublicMethod.getObject in init and supply the base URL,
	 * hospital code, clinic code, card number and registration date for every request; handler1
	 * also reads the department name from make_oppointment.
	 */
	private Make_Oppointment make_oppointment;
	private Hospital_XQ hospital_xq;
	
	private ScrollView bl_scroll;
	private TextView spname,deptname,content,time;
	private ListView bg_list,fy_list;
	private LinearLayout fy_linear;
	/**
	 * Filled by tag 2 replies and shown through BLjf; it is cleared before each refill so that
	 * visiting the tab again doesn't append duplicate entries.
	 */
	private ArrayList<YiZhu> yiZhus=new ArrayList<>();
	/**
	 * Filled by tag 1 replies; the list item click looks entries up by position, so this must stay
	 * the list the current Bg_Adapter was built on.
	 */
	private ArrayList<HospReport> hospReports=new ArrayList<HospReport>();
	
	/**
	 * WebView inside bl_scroll that renders the CONTENT HTML from a tag 0 reply.
	 */
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today);
		BaseApplication.getIns().addActivity(this);
		// init assigns every view field used below and already issues the first tag 1 request,
		// whose reply is handled later on this thread through handler1.
		init();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		// Each tab listener follows the same pattern of header colours, indicator visibility and
		// then the request, so the reply passes handler1's selected-tab check.
		bingli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bingli.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Title_Color));  
				baogao.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));  
				feiyong.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));  
				bingli_img.setVisibility(View.VISIBLE);
				baogao_img.setVisibility(View.INVISIBLE);
				feiyong_img.setVisibility(View.INVISIBLE);
				// For this tab, a failed or empty reply still shows bl_scroll with the visit
				// header fields instead of the placeholder.
				GetBL();
				
			}
		});
		baogao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bingli.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));  
				baogao.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Title_Color));  
				feiyong.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));  
				// GONE and INVISIBLE both count as not selected, because handler1 only compares
				// against VISIBLE.
				bingli_img.setVisibility(View.GONE);
				baogao_img.setVisibility(View.VISIBLE);
				feiyong_img.setVisibility(View.INVISIBLE);
				GetBG();
				
			}
		});
		feiyong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bingli.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));  
				baogao.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));  
				feiyong.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Title_Color));  
				bingli_img.setVisibility(View.GONE);
				baogao_img.setVisibility(View.INVISIBLE);
				feiyong_img.setVisibility(View.VISIBLE);
				GetYZ();
				
			}
		});
		bg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens BGActivity with the tapped HospReport passed as a Serializable extra under
				// the key "bg".
				Intent intent=new Intent(TodayBL.this, BGActivity.class);
				Bundle bundle=new Bundle();
				// position matches hospReports because the adapter is built over that same list.
				bundle.putSerializable("bg", hospReports.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}
	/**
	 * A fresh adapter is built over the shared list after each refill rather than notifying an
	 * existing one.
	 */
	private void FySet(){
		BLjf bLjf=new BLjf(TodayBL.this, yiZhus);
		fy_list.setAdapter(bLjf);
	}
	private void BgSet()
	{
		Bg_Adapter bg_Adapter=new Bg_Adapter(TodayBL.this, hospReports);
		bg_list.setAdapter(bg_Adapter);
	}
	
	/**
	 * Looks up all views, loads the two stored records, fills the visit header, and starts on the
	 * report tab with the placeholder showing until the first reply arrives.
	 */
	private void init(){
		back=(ImageView) findViewById(R.id.today_back);
		Dnull=(ImageView) findViewById(R.id.today_null);
		bingli=(TextView) findViewById(R.id.today_bingli);
		bingli_img=findViewById(R.id.today_bingli_img);
		baogao=(TextView) findViewById(R.id.today_baogao);
		baogao_img=findViewById(R.id.today_baogao_img);
		feiyong=(TextView) findViewById(R.id.today_feiyong);
		feiyong_img=findViewById(R.id.today_feiyong_img);
		bl_scroll=(ScrollView) findViewById(R.id.today_bl_scroll);
		spname=(TextView) findViewById(R.id.today_bl_spname);
		deptname=(TextView) findViewById(R.id.today_bl_deptname);
		content=(TextView) findViewById(R.id.today_bl_content);
		time=(TextView) findViewById(R.id.today_bl_time);
		bg_list=(ListView) findViewById(R.id.today_baogao_list);
		fy_list=(ListView) findViewById(R.id.today_feiyong_list);
		fy_linear=(LinearLayout) findViewById(R.id.today_feiyong_linear);
		webView=(WebView) findViewById(R.id.today_bl_web);
		hospital_xq=(Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, TodayBL.this);
		make_oppointment=(Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, TodayBL.this);
		
		time.setText(make_oppointment.getREG_DATE());
		
		// The raw registration date set just above is immediately replaced by the text from a
		// StringToDate and DateToString round trip.
		String s=PublicMethod.DateToString(PublicMethod.StringToDate(make_oppointment.getREG_DATE()));
		time.setText(s);
		// The "spname" text comes from the intent that started this activity.
		String sp_name=getIntent().getStringExtra("spname");
		spname.setText(sp_name);
		// deptname starts out holding the doctor name; a successful tag 0 reply replaces it with
		// DEPT_NAME.
		deptname.setText(make_oppointment.getDOCT_NAME());
		
		Dnull.setVisibility(View.VISIBLE);
		bl_scroll.setVisibility(View.GONE);
		bg_list.setVisibility(View.GONE);
		fy_linear.setVisibility(View.GONE);
		
		// Mirrors the baogao click handler so the first screen matches a tapped report tab; GetBG
		// is called directly because the click listeners are not attached yet.
		bingli.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));  
		baogao.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Title_Color));  
		feiyong.setTextColor(PublicMethod.GetColor(TodayBL.this, R.color.Text_Explain_Color));  
		bingli_img.setVisibility(View.GONE);
		baogao_img.setVisibility(View.VISIBLE);
		feiyong_img.setVisibility(View.INVISIBLE);
		GetBG();
		
		
	}
	
	/**
	 * Each Get method builds a new DorroRixService, sets the query path, the tag that handler1
	 * dispatches on and the hospital base URL, then hands over this activity, which also serves as
	 * the ServiceCallBack.
	 */
	private void GetYZ(){
		DorroRixService dorroRixService=new DorroRixService();
		dorroRixService.methodNameString="api/BizHospNew/LoadInspectionDrugTask?HospCode="+hospital_xq.getSPCode()+"&ischild=false&BizCode="+make_oppointment.getCLINIC_CODE();
		dorroRixService.tag=2;
		dorroRixService.url=hospital_xq.getBaseUrl();
		dorroRixService.LinkGetHosService(this, this, this);
	}
	private void GetBG(){
		DorroRixService dorroRixService=new DorroRixService();
		// Values are concatenated into the query as they are, so the raw REG_DATE string is sent
		// rather than the reformatted text shown in time.
		dorroRixService.methodNameString="api/BizHospNew/LoadHospReport?HospCode="+hospital_xq.getSPCode()+"&bizcode="+make_oppointment.getCLINIC_CODE()+"&cardno="+make_oppointment.getCARDNO()+"&regdate="+make_oppointment.getREG_DATE();
		dorroRixService.tag=1;
		dorroRixService.url=hospital_xq.getBaseUrl();
		dorroRixService.LinkGetHosService(this, this, this);
		
	}

	private void GetBL(){
		DorroRixService dorroRixService=new DorroRixService();
		dorroRixService.methodNameString="api/BizHospNew/GetNavBizResultToday?HospCode="+hospital_xq.getSPCode()+"&bizcode="+make_oppointment.getCLINIC_CODE()+"&bizdate="+make_oppointment.getREG_DATE();
		dorroRixService.tag=0;
		dorroRixService.url=hospital_xq.getBaseUrl();
		dorroRixService.LinkGetHosService(this, this, this);
		
	}
	@Override
	public void onCallBack(String str, int Tag) {
		Message message=Message.obtain();
		message.obj=str;
		message.what=Tag;
		handler1.sendMessage(message);
	}
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				int tag=msg.what;
				String ResultStr=(String) msg.obj;
				Log.i(PublicData.TAG,tag+"  "+ResultStr);
				
				// Tag -1 marks a failed request and only shows a toast, leaving the current
				// content area unchanged.
				if (tag==-1) {
					Toast.makeText(TodayBL.this, "网络异常", Toast.LENGTH_SHORT).show();
				}else if ((tag==0 && bingli_img.getVisibility()!=View.VISIBLE) || (tag==1 && baogao_img.getVisibility()!=View.VISIBLE)
						|| (tag==2 && feiyong_img.getVisibility()!=View.VISIBLE)) {
					// A late reply for a tab that is no longer selected is dropped.
					return;
				}else {
					
					// The reply must be a JSON object holding isOK and RstData; isOK is compared
					// as text, so only the exact value "false" counts as failure.
					JSONObject jsonObject=(JSONObject) new JSONTokener(ResultStr).nextValue();
					String isOK=jsonObject.getString("isOK");
					String RstData=jsonObject.getString("RstData");
					if (isOK.equals("false")) {
						if (tag==0) {
							Dnull.setVisibility(View.GONE);
							bl_scroll.setVisibility(View.VISIBLE);
							bg_list.setVisibility(View.GONE);
							fy_linear.setVisibility(View.GONE);
						}else {
							Dnull.setVisibility(View.VISIBLE);
							bl_scroll.setVisibility(View.GONE);
							bg_list.setVisibility(View.GONE);
							fy_linear.setVisibility(View.GONE);
						}
						
					}else {
						// Only an empty string or exactly "[]" counts as empty; a value such as "[
						// ]" or "{}" goes on to parsing.
						if (RstData.equals("")||RstData.equals("[]")) {
							if (tag==0) {
								Dnull.setVisibility(View.GONE);
								bl_scroll.setVisibility(View.VISIBLE);
								bg_list.setVisibility(View.GONE);
								fy_linear.setVisibility(View.GONE);
							}else {
								Dnull.setVisibility(View.VISIBLE);
								bl_scroll.setVisibility(View.GONE);
								bg_list.setVisibility(View.GONE);
								fy_linear.setVisibility(View.GONE);
							}
						}else {
							Dnull.setVisibility(View.GONE);
							if (tag==0) {
								// 病历
								bl_scroll.setVisibility(View.VISIBLE);
								bg_list.setVisibility(View.GONE);
								fy_linear.setVisibility(View.GONE);
								// For tag 0, RstData is itself JSON text holding an object whose
								// CONTENT field is an HTML fragment, which is loaded with no base
								// URL.
								JSONObject jsonObject1=(JSONObject) new JSONTokener(RstData).nextValue();
								String html=jsonObject1.getString("CONTENT");
								deptname.setText(make_oppointment.getDEPT_NAME());
								webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
							}else if (tag==1) {
								//报告
								bl_scroll.setVisibility(View.GONE);
								bg_list.setVisibility(View.VISIBLE);
								fy_linear.setVisibility(View.GONE);
								// Cleared before parsing so a reply replaces the previous list
								// rather than extending it; if parsing throws midway, the list
								// keeps the entries read so far while the catch block hides
								// bg_list.
								hospReports.clear();
								
								// Every field is read with getString, so an entry missing any of
								// these keys throws and sends the whole reply to the catch block.
								JSONArray jsonArray=new JSONArray(RstData);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject1=jsonArray.getJSONObject(i);
									HospReport hospReport=new HospReport();
									hospReport.setBizCode(jsonObject1.getString("BizCode"));
									hospReport.setReportShowName(jsonObject1.getString("ReportShowName"));
									hospReport.setReportTime(jsonObject1.getString("ReportTime"));
									hospReport.setReportType(jsonObject1.getString("ReportType"));
									hospReport.setSearchKey1(jsonObject1.getString("SearchKey1"));
									hospReport.setSearchKey2(jsonObject1.getString("SearchKey2"));
									hospReport.setSearchKey3(jsonObject1.getString("SearchKey3"));
									hospReport.setSearchKey4(jsonObject1.getString("SearchKey4"));
									hospReport.setReportDB(jsonObject1.getString("ReportDB"));
									hospReports.add(hospReport);
								}
								BgSet();
								//费用
							}else if (tag==2) {
								bl_scroll.setVisibility(View.GONE);
								bg_list.setVisibility(View.GONE);
								fy_linear.setVisibility(View.VISIBLE);
								yiZhus.clear();
								
								JSONArray jsonArray=new JSONArray(RstData);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2=jsonArray.getJSONObject(i);
									YiZhu Mz_Recipe=new YiZhu();
									Mz_Recipe.setCLINIC_CODE(jsonObject2.getString("CLINIC_CODE"));
									Mz_Recipe.setITEM_CODE(jsonObject2.getString("ITEM_CODE"));
									Mz_Recipe.setITEM_NAME(jsonObject2.getString("ITEM_NAME"));
									Mz_Recipe.setCHARGE_FLAG(jsonObject2.getString("CHARGE_FLAG"));
									Mz_Recipe.setCHARGE_DATE(jsonObject2.getString("CHARGE_DATE"));
									Mz_Recipe.setRECIPE_NO(jsonObject2.getString("RECIPE_NO"));
									Mz_Recipe.setRECIPE_SEQ(jsonObject2.getString("RECIPE_SEQ"));
									Mz_Recipe.setSORT_ID(jsonObject2.getString("SORT_ID"));
									Mz_Recipe.setDRUG_FLAG(jsonObject2.getString("DRUG_FLAG"));
									// PAY_COST, UNIT_PRICE, QTY and ONCE_DOSE are read with
									// getDouble, which accepts numbers or numeric strings; any
									// other value throws.
									Mz_Recipe.setPAY_COST(jsonObject2.getDouble("PAY_COST"));
									Mz_Recipe.setEXEC_DPCD(jsonObject2.getString("EXEC_DPCD"));
									Mz_Recipe.setEXEC_DPNM(jsonObject2.getString("EXEC_DPNM"));
									Mz_Recipe.setDOCT_CODE(jsonObject2.getString("DOCT_CODE"));
									Mz_Recipe.setDOCT_NAME(jsonObject2.getString("DOCT_NAME"));
									Mz_Recipe.setDOCT_DPCD(jsonObject2.getString("DOCT_DPCD"));
									Mz_Recipe.setOPER_DATE(jsonObject2.getString("OPER_DATE"));
									Mz_Recipe.setSTATUS(jsonObject2.getString("STATUS"));
									Mz_Recipe.setNEED_CONFIRM(jsonObject2.getString("NEED_CONFIRM"));
									Mz_Recipe.setCONFIRM_DATE(jsonObject2.getString("CONFIRM_DATE"));
									Mz_Recipe.setCONFIRM_DEPT(jsonObject2.getString("CONFIRM_DEPT"));
									Mz_Recipe.setUNIT_PRICE(jsonObject2.getDouble("UNIT_PRICE"));
									Mz_Recipe.setQTY(jsonObject2.getDouble("QTY"));
									Mz_Recipe.setONCE_DOSE(jsonObject2.getDouble("ONCE_DOSE"));
									Mz_Recipe.setONCE_UNIT(jsonObject2.getString("ONCE_UNIT"));
									Mz_Recipe.setFREQUENCY_NAME(jsonObject2.getString("FREQUENCY_NAME"));
									Mz_Recipe.setUSAGE_NAME(jsonObject2.getString("USAGE_NAME"));
									yiZhus.add(Mz_Recipe);
								}
								FySet();
							}
							
						}
					}
				
					
				}
			} catch (Exception e) {
				// Any exception, such as a reply that is not an object, a missing key or a bad
				// number, resets the screen to the placeholder and shows the same toast as tag -1.
				Dnull.setVisibility(View.VISIBLE);
				bl_scroll.setVisibility(View.GONE);
				bg_list.setVisibility(View.GONE);
				fy_linear.setVisibility(View.GONE);
				Toast.makeText(TodayBL.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		}
	};

}
