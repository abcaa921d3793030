/*
 * Shows one inpatient report, passed in as the "bg" extra, either as plain text or as an HTML
 * table. init reads the report and hospital details and hides both bodies. getData then requests
 * the report detail, and the reply comes back through onCallBack to handler1 on the UI thread.
 * handler1 picks the body by report type: type "2" shows ReportText in a TextView, and type "1"
 * hands ReprotTable to biaoges, which renders it in the WebView.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.HospReport;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 住院病人报告单
public class InHosp_BG extends Activity implements ServiceCallBack {
	private HospReport hospReport;
	private ImageView back;
	private TextView name, content, time;
	private WebView webView;
	private Hospital_XQ hospital_xq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bglayout);
		BaseApplication.getIns().addActivity(this);
		init();
		// getData needs hospReport and hospital_xq, which init sets, so the order matters.
		getData();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});

	}

	private void init() {
		back = (ImageView) findViewById(R.id.bg_back);
		name = (TextView) findViewById(R.id.bg_name);
		content = (TextView) findViewById(R.id.bg_content);
		webView = (WebView) findViewById(R.id.bg_web);
		time = (TextView) findViewById(R.id.bg_time);

		// The report must be passed as the "bg" extra; the next lines dereference it.
		hospReport = (HospReport) getIntent().getSerializableExtra("bg");
		hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);

		name.setText(hospReport.getReportShowName());
		time.setText(hospReport.getReportTime());

		// Both bodies stay hidden until a reply arrives, and they stay hidden for a report type
		// other than "1" or "2".
		content.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);

	}

	private void getData() {
		DorroRixService service = new DorroRixService();
		// The report's four search keys, database and type are joined into the query as they are,
		// with no URL encoding.
		service.methodNameString = "api/BeHospitalized/LoadHospReportDetail?HospCode=" + hospital_xq.getSPCode()
				+ "&SearchKey1=" + hospReport.getSearchKey1() + "&SearchKey2=" + hospReport.getSearchKey2()
				+ "&SearchKey3=" + hospReport.getSearchKey3() + "&SearchKey4=" + hospReport.getSearchKey4()
				+ "&ReportDB=" + hospReport.getReportDB() + "&ReportType=" + hospReport.getReportType();
		service.tag = 0;
		service.url = hospital_xq.getBaseUrl();
		service.LinkGetHosService(this, this, this);
	}

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String strResult = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "  " + strResult);
				if (tag == -1) {
					Toast.makeText(InHosp_BG.this, "网络异常", Toast.LENGTH_SHORT).show();
				} else {
					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject result = (JSONObject) jsonParser.nextValue();
					String isOK = result.getString("isOK");
					String ErrorMsg = result.getString("ErrorMsg");
					String RstData = result.getString("RstData");

					// Only isOK is checked here. RstData is then parsed as a JSON object, so an
					// empty or non-object value throws into the catch below.
					if (isOK.equals("false")) {
						Toast.makeText(InHosp_BG.this, ErrorMsg, Toast.LENGTH_SHORT).show();
					} else {
						JSONTokener jsonTokener = new JSONTokener(RstData);
						JSONObject dates = (JSONObject) jsonTokener.nextValue();
						if (tag == 0) {
							if (hospReport.getReportType().equals("2")) {
								content.setVisibility(View.VISIBLE);
								webView.setVisibility(View.GONE);
								String ReportText = dates.getString("ReportText");
								content.setText(ReportText);
							} else if (hospReport.getReportType().equals("1")) {
								content.setVisibility(View.GONE);
								webView.setVisibility(View.VISIBLE);
								// The key is read as spelled, "ReprotTable".
								String ReprotTable = dates.getString("ReprotTable");
								biaoges(ReprotTable);
							}

						}
					}

				}
			} catch (Exception e) {
				Toast.makeText(InHosp_BG.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCallBack(String Result, int tag) {
		// Only wraps the reply for handler1, so parsing and view updates happen on the UI thread.
		Message msg = Message.obtain();
		msg.what = tag;
		msg.obj = Result;
		handler1.sendMessage(msg);
	}

	/**
	 * Parses json as an array whose elements are rows. Each element's text has brackets, quotes
	 * and backslashes turned into spaces, and is then split on commas. For an element
	 * ["A","1","2","ok"] the text becomes  A , 1 , 2 , ok  and gives four cells, each kept with
	 * its surrounding spaces. Rows with fewer than four parts are dropped, and parts past the
	 * fourth are ignored.
	 */
	private void biaoges(String json) throws JSONException {
		JSONArray jsonObject = new JSONArray(json);
		String html = "";
		html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
				+ "<title></title><style type=\"text/css\"> .table1 {width: 98%;border-collapse: collapse;"
				+ "margin-left: 1%;align :center;valign：middle}" + " .table1 thead td{width: 100%;word-break:break-all"
				+ "text-align: center;} "
				+ ".table1 tbody td{border: 1px solid #999999;word-break:break-all;text-align: center;height: 40px;max-width: 100px;}"
				+ "</style></head>";
		html += "<body><table class=\"table1\">";
		// The header row holds four column titles: name, measured value, normal value and
		// analysis.
		html += "<tbody><tr style=\" background-color: rgb(216, 234, 254); \" >";
		html += "<td>名称</td>";
		html += "<td>测量值</td>";
		html += "<td>正常值</td>";
		html += "<td>分析</td>";

		html += "</tr>";

		for (int i = 0; i < jsonObject.length(); i++) {
			String str = jsonObject.getString(i);
			String str1 = str.replace('[', ' ');
			String str2 = str1.replace(']', ' ');
			String str3 = str2.replace('"', ' ');
			String str4 = str3.replace('\\', ' ');
			if (str4.split(",").length > 3) {
				String[] strings = str4.split(",");
				html += "<tr>";
				// htmlEncode escapes characters such as < and &, so cell text is shown as text
				// rather than read as markup.
				html += "<td>" + TextUtils.htmlEncode(strings[0]) + "</td>";
				html += "<td>" + TextUtils.htmlEncode(strings[1]) + "</td>";
				html += "<td>" + TextUtils.htmlEncode(strings[2]) + "</td>";
				html += "<td>" + TextUtils.htmlEncode(strings[3]) + "</td>";
				html += "</tr>";
			}
		}

		html += "</table></body></html>";
		// With a null base URL the page is loaded as about:blank.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

}
