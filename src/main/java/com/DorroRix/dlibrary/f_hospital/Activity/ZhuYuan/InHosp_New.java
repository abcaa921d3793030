/*
 * Shows one inpatient's hospital reports and day-by-day fee details in two tabs of the same
 * screen. init loads the stored hospital and patient objects, and every request URL is built from
 * them. Report and fee requests go through DorroRixService with tag 1 or 0, and the answer comes
 * back through onCallBack into handler1. handler1 unwraps the isOK/ErrorMsg/RstData envelope,
 * refills hospReports or yiZhus, and sums fee costs. The selected year/month/day and the two
 * running totals are shared between the arrow handlers, GetHosp_FY and handler1.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.HospReport;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.ZhuYuanBean;
import com.dorrorix.dlibrary.Bean.ZhuYuanYiZhu;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.DateUtils;
import com.dorrorix.dlibrary.f_hospital.Adapter.Bg_Adapter;
import com.dorrorix.dlibrary.f_hospital.Adapter.ZhuYuan_FY;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
* 住院费用记录
* */
public class InHosp_New extends Activity implements ServiceCallBack {

    private ImageView back;//返回键
    private TextView bg_text;//病历text
    private View bg_line;//病历横线
    private RelativeLayout bg_btn;//病历按钮
    private TextView fy_text;//费用text
    private View fy_line;//费用横线
    private RelativeLayout fy_btn;//费用按钮
    private ImageView fy_left;//更改日期左键
    private ImageView fy_right;//更改日期右键
    private TextView fy_txt;//现在的时间
    private ImageView Dnull;//无数据提示图片
    private ListView bg_list;//住院病历list
    private ViewPager page;
    private ArrayList<View> pageview;
    private LinearLayout fy_linear;//住院费用listlinear
    private ListView fy_list;//住院费用list
    private TextView yao;//住院费用底部药品
    private TextView feiyao;//住院费用底部非药品
    private TextView zongj;//住院费用底部总计
    private RelativeLayout bottom;//底部
    /**
     * Filled only by handler1 for tag 1 responses and read by Bg_Adapter and the item click
     * handler, so its order must match the rows on screen.
     */
    private ArrayList<HospReport> hospReports = new ArrayList<>();
    /**
     * Filled only by handler1 for tag 0 responses and shown by ZhuYuan_FY; it is also cleared when
     * the selected day equals today.
     */
    private ArrayList<ZhuYuanYiZhu> yiZhus = new ArrayList<>();
    /**
     * These defaults are always replaced by the intent extras in onCreate; month and day are
     * 1-based calendar values, not indexes.
     */
    private int year = 2016, month = 1, day = 1;//时间
    private Hospital_XQ hospital_xq;//医院基本信息
    private ZhuYuanBean zhuYuanBean;//住院患者信息
    /**
     * Running drug and non-drug totals for the selected day; handler1 resets them before it sums
     * each fee response, so they never carry over between days.
     */
    private double d_yao, d_feiyao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inhosp_new);
        BaseApplication.getIns().addActivity(this);
        // init must run before GetHosp_BG, because the request URL dereferences hospital_xq and
        // zhuYuanBean, which init loads.
        init();

        // The report tab is the default view and its request does not use the date, so it can be
        // sent before the date extras are read.
        GetHosp_BG();

        Intent intent = getIntent();
        // The caller must pass all three extras as numeric strings; a missing or non-numeric value
        // makes parseInt throw and onCreate fail.
        year = Integer.parseInt(intent.getStringExtra("year"));
        month = Integer.parseInt(intent.getStringExtra("month"));
        day = Integer.parseInt(intent.getStringExtra("day"));
        fy_txt.setText(year + "年" + month + "月" + day + "日");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });

        // Switches to the report tab: it highlights that title, hides the fee panel and totals
        // bar, and fetches reports again on every tap.
        bg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg_text.setTextColor(PublicMethod.GetColor(InHosp_New.this, R.color.Text_Title_Color));
                bg_line.setVisibility(View.VISIBLE);

                fy_text.setTextColor(PublicMethod.GetColor(InHosp_New.this, R.color.Text_Explain_Color));
                fy_line.setVisibility(View.INVISIBLE);
                Dnull.setVisibility(View.GONE);

                bg_list.setVisibility(View.VISIBLE);
                fy_linear.setVisibility(View.GONE);

                bottom.setVisibility(View.GONE);
                GetHosp_BG();
            }
        });

        // Switches to the fee tab and fetches fees for the currently selected day, not necessarily
        // today.
        fy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg_text.setTextColor(PublicMethod.GetColor(InHosp_New.this, R.color.Text_Explain_Color));
                bg_line.setVisibility(View.INVISIBLE);

                fy_text.setTextColor(PublicMethod.GetColor(InHosp_New.this, R.color.Text_Title_Color));
                fy_line.setVisibility(View.VISIBLE);
                Dnull.setVisibility(View.GONE);

                bg_list.setVisibility(View.GONE);
                fy_linear.setVisibility(View.VISIBLE);

                bottom.setVisibility(View.VISIBLE);

                GetHosp_FY();
            }
        });

        fy_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one day; at the first of a month it moves to the last day of the
                // previous month, and on 1 January it moves to 31 December of the previous year.
                if (day != 1) {
                    day = day - 1;
                } else if (day == 1 && month != 1) {
                    // getMonthDays is called here with a zero-based month index, so month - 2
                    // names the previous month; from 1 March 2016 this asks for index 1 (February)
                    // and lands on day 29, month 2.
                    day = DateUtils.getMonthDays(year, month - 2);
                    month = month - 1;
                } else if (day == 1 && month == 1) {
                    // From 1 January 2016 this gives 2015, then month 12 and getMonthDays(2015,
                    // 11), which is the last day of December.
                    year = year - 1;
                    month = 12;
                    day = DateUtils.getMonthDays(year, month - 1);
                }

                fy_txt.setText(year + "年" + month + "月" + day + "日");

                bottom.setVisibility(View.VISIBLE);
                GetHosp_FY();
            }
        });

        fy_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // days is the length of the current month (zero-based index month - 1); from 29
                // February 2016 the second branch gives 1 March, and from 31 December the third
                // gives 1 January of the next year.
                int days = DateUtils.getMonthDays(year, month - 1);
                if (day != days) {
                    day = day + 1;
                } else if (day == days && month != 12) {
                    day = 1;
                    month = month + 1;
                } else if (day == days && month == 12) {
                    year = year + 1;
                    day = 1;
                    month = 1;
                }
                fy_txt.setText(year + "年" + month + "月" + day + "日");

                bottom.setVisibility(View.VISIBLE);
                GetHosp_FY();
            }
        });

        bg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InHosp_New.this, InHosp_BG.class);
                Bundle bundle = new Bundle();
                // The position is looked up in hospReports, so the list must hold what the adapter
                // is showing.
                bundle.putSerializable("bg", hospReports.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    /*
    　　* @Description: 设置住院费用
    　　*/
    private void FySet() {
        // A new adapter is built over the same yiZhus list each time, so the list must be fully
        // refilled before this is called.
        ZhuYuan_FY fy = new ZhuYuan_FY(this, yiZhus);
        fy_list.setAdapter(fy);
    }

    /*
    　　* @Description: 设置住院病历
    　　*/
    private void BgSet() {
        // Rebinds the report list to hospReports after handler1 has rebuilt it, which also resets
        // the scroll position.
        Bg_Adapter adapter = new Bg_Adapter(this, hospReports);
        bg_list.setAdapter(adapter);
    }

    /*
　　* @Description: 得到住院费用列表
　　*/
    private void GetHosp_FY() {
        // Compares the selected date with today's date string from PublicMethod.DateToString; only
        // the day is zero-padded here, so day 5 of January 2016 is compared as "2016-1-05".
        Date dat = new Date();
        String CurrDate = PublicMethod.DateToString(dat);
        String day1 = "";
        // The server receives the unpadded form, for example "2016-1-5".
        String nowDay = year + "-" + month + "-" + day;

        if (day < 10) {
            day1 = "0" + day;
        } else {
            day1 = day + "";
        }
        // When the strings match, no request is made: the fee list is emptied and the totals show
        // "-.--" straight away.
        if (!CurrDate.equals(year + "-" + month + "-" + day1)) {
            DorroRixService service = new DorroRixService();
            service.methodNameString = "api/BeHospitalized/GetFeeDetailDay?HospCode=" + hospital_xq.getSPCode() + "&" +
                    "PatientNo=" + zhuYuanBean.getPatientNo() + "&" +
                    "InPatientNo=" + zhuYuanBean.getInPatientNo() + "&" +
                    "CurrDay=" + nowDay;
            // Tag 0 comes back as msg.what in handler1 and selects the fee-parsing branch.
            service.tag = 0;
            service.url = hospital_xq.getBaseUrl();
            service.LinkGetHosService(this, this, this);
        } else {
            yiZhus.clear();
            yao.setText("-.--");
            feiyao.setText("-.--");
            zongj.setText("-.--");
            FySet();
        }
    }

    /*
　　* @Description: 获取住院病历列表
　　*/
    private void GetHosp_BG() {
        DorroRixService service = new DorroRixService();
        service.methodNameString = "api/BeHospitalized/LoadHospReport?HospCode=" + hospital_xq.getSPCode() + "&" +
                "PatientNo=" + zhuYuanBean.getPatientNo() + "&" +
                "cardno=" + zhuYuanBean.getCardNo() + "&" +
                "InDate=" + zhuYuanBean.getInDate() + "&" +
                "OutDate=" + zhuYuanBean.getOutDate() + "&" +
                "InPatientNo=" + zhuYuanBean.getInPatientNo();
        // Tag 1 comes back as msg.what in handler1 and selects the report-parsing branch.
        service.tag = 1;
        service.url = hospital_xq.getBaseUrl();
        service.LinkGetHosService(this, this, this);
    }

    private void init() {
        // Both beans are read back from storage by key; every request builder uses them, so they
        // must have been saved before this screen opens.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        zhuYuanBean = (ZhuYuanBean) PublicMethod.getObject(PublicData.ZHUYUAN, this);

        back = (ImageView) findViewById(R.id.inhosp_new_back);
        bg_btn = (RelativeLayout) findViewById(R.id.inhosp_new_bg_btn);
        bg_text = (TextView) findViewById(R.id.inhosp_new_bg_txt);
        bg_line = findViewById(R.id.inhosp_new_bg_line);

        fy_btn = (RelativeLayout) findViewById(R.id.inhosp_new_fy_btn);
        fy_text = (TextView) findViewById(R.id.inhosp_new_fy_txt);
        fy_line = findViewById(R.id.inhosp_new_fy_line);
        fy_left = (ImageView) findViewById(R.id.inhosp_fy_left);
        fy_right = (ImageView) findViewById(R.id.inhosp_fy_righr);
        fy_txt = (TextView) findViewById(R.id.inhosp_fy_txt);

        Dnull = (ImageView) findViewById(R.id.inhosp_bg_null);
        bottom = (RelativeLayout) findViewById(R.id.inhosp_new_btom);


        bg_list = (ListView) findViewById(R.id.inhosp_bg_list);
        fy_list = (ListView) findViewById(R.id.inhosp_fy_list);
        fy_linear = (LinearLayout) findViewById(R.id.inhosp_fy_linear);

        yao = (TextView) findViewById(R.id.inhosp_fy_f_yp);
        feiyao = (TextView) findViewById(R.id.inhosp_fy_f_fyp);
        zongj = (TextView) findViewById(R.id.inhosp_fy_f_zj);

        // The initial visibility matches the report tab, which is selected when the screen opens
        // and whose data is requested first.
        Dnull.setVisibility(View.GONE);
        bg_list.setVisibility(View.VISIBLE);
        fy_linear.setVisibility(View.GONE);
        bottom.setVisibility(View.GONE);
    }

    /**
     * Runs on the thread that built the activity, so every view change for a response happens on
     * the UI thread; msg.what carries the request tag, or -1 for a network failure.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int result = msg.what;
                String value = (String) msg.obj;
                Log.i(PublicData.TAG, result + "  " + value);
                // -1 means the request failed: both lists are hidden and the placeholder image is
                // shown. The totals are blanked, but d_yao and d_feiyao are not reset here.
                if (result == -1) {
                    Toast.makeText(InHosp_New.this, "网络异常", Toast.LENGTH_SHORT).show();
                    Dnull.setVisibility(View.VISIBLE);
                    bg_list.setVisibility(View.GONE);
                    fy_linear.setVisibility(View.GONE);
                    yao.setText("-.--");
                    feiyao.setText("-.--");
                    zongj.setText("-.--");
                } else {
                    // Each response is a JSON object; getString throws if isOK, ErrorMsg or
                    // RstData is missing, and that error lands in the catch block below.
                    JSONObject object = (JSONObject) new JSONTokener(value).nextValue();
                    String isOk = object.getString("isOK");
                    String ErrorMsg = object.getString("ErrorMsg");
                    String RstData = object.getString("RstData");
                    // isOK is compared as the text "false"; an empty RstData is treated like a
                    // failure and shows the server's ErrorMsg.
                    if (isOk.equals("false") || RstData == null || "".equals(RstData)) {
                        Toast.makeText(InHosp_New.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        Dnull.setVisibility(View.VISIBLE);
                        bg_list.setVisibility(View.GONE);
                        fy_linear.setVisibility(View.GONE);
                        d_yao = 0.00;
                        d_feiyao = 0.00;
                        yao.setText("-.--");
                        feiyao.setText("-.--");
                        zongj.setText("-.--");
                    } else {
                        if (result == 1) {//1为住院病历
                            // Cleared first so a repeated request, for example from tapping the
                            // report tab again, replaces the rows rather than appending to them.
                            hospReports.clear();
                            JSONArray array = new JSONArray(RstData);
                            if (array.length() > 0) {
                                Dnull.setVisibility(View.GONE);
                                bg_list.setVisibility(View.VISIBLE);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    HospReport hospReport = new HospReport();
                                    // The report's BizCode is taken from the PatientNo field of
                                    // each row.
                                    hospReport.setBizCode(object1.getString("PatientNo"));
                                    hospReport.setReportShowName(object1.getString("ReportShowName"));
                                    hospReport.setReportTime(object1.getString("ReportTime"));
                                    hospReport.setReportType(object1.getString("ReportType"));
                                    hospReport.setSearchKey1(object1.getString("SearchKey1"));
                                    hospReport.setSearchKey2(object1.getString("SearchKey2"));
                                    hospReport.setSearchKey3(object1.getString("SearchKey3"));
                                    hospReport.setSearchKey4(object1.getString("SearchKey4"));
                                    hospReport.setReportDB(object1.getString("ReportDB"));
                                    hospReports.add(hospReport);
                                }
                                BgSet();
                            } else {
                                Dnull.setVisibility(View.VISIBLE);
                                bg_list.setVisibility(View.GONE);
                                Toast.makeText(InHosp_New.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (result == 0) {//0为住院费用
                            // The list, totals and labels are reset before parsing, so an empty or
                            // failing day never shows the previous day's figures.
                            yiZhus.clear();
                            d_yao = 0.00;
                            d_feiyao = 0.00;
                            yao.setText("-.--");
                            feiyao.setText("-.--");
                            zongj.setText("-.--");
                            JSONArray array = new JSONArray(RstData);
                            if (array.length() > 0) {
                                Dnull.setVisibility(View.GONE);
                                fy_linear.setVisibility(View.VISIBLE);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    ZhuYuanYiZhu zhu = new ZhuYuanYiZhu();
                                    zhu.setInPatient_NO(object1.getString("InPatient_NO"));
                                    zhu.setItem_Code(object1.getString("Item_Code"));
                                    zhu.setItem_Name(object1.getString("Item_Name"));
                                    zhu.setBalance_State(object1.getString("Balance_State"));
                                    zhu.setFee_Date(object1.getString("Fee_Date"));
                                    zhu.setRecipe_NO(object1.getString("Recipe_NO"));
                                    zhu.setSequence_NO(object1.getString("Sequence_NO"));
                                    zhu.setType(object1.getString("Type"));
                                    zhu.setUnit_Price(object1.getString("Unit_Price"));
                                    zhu.setQTY(object1.getString("QTY"));
                                    zhu.setPay_Cost(object1.getString("Pay_Cost"));
                                    zhu.setExecute_DeptCode(object1.getString("Execute_DeptCode"));
                                    zhu.setRecipe_DeptCode(object1.getString("Recipe_DeptCode"));
                                    // Rows whose Type is exactly "药品" count as drugs and all
                                    // others as non-drugs; a Pay_Cost that is not numeric throws
                                    // and jumps to the catch block.
                                    if (object1.getString("Type").equals("药品")) {
                                        d_yao = d_yao + Double.parseDouble(object1.getString("Pay_Cost"));
                                    } else {
                                        d_feiyao = d_feiyao + Double.parseDouble(object1.getString("Pay_Cost"));
                                    }
                                    yiZhus.add(zhu);
                                }
                                // "0.00" always prints two decimals; for example, a drug row of
                                // 12.5 and a non-drug row of 3 give 12.50, 3.00 and a total of
                                // 15.50.
                                DecimalFormat df = new DecimalFormat("0.00");
                                String money_yao = df.format(d_yao);
                                String money_fei = df.format(d_feiyao);
                                String money_zj = df.format(d_yao + d_feiyao);
                                yao.setText(money_yao);
                                feiyao.setText(money_fei);
                                zongj.setText(money_zj);
                                FySet();
                            } else {
                                yao.setText("-.--");
                                feiyao.setText("-.--");
                                zongj.setText("-.--");
                                Dnull.setVisibility(View.VISIBLE);
                                fy_linear.setVisibility(View.GONE);
                                Toast.makeText(InHosp_New.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Catches any parse or data error. It hides both lists and resets the sums, but
                // leaves the totals text as it was and reports it as a network error.
                Dnull.setVisibility(View.VISIBLE);
                bg_list.setVisibility(View.GONE);
                fy_linear.setVisibility(View.GONE);
                d_yao = 0.00;
                d_feiyao = 0.00;
                Toast.makeText(InHosp_New.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public void onCallBack(String value, int result) {
        // The service answer may arrive on any thread, so it is handed to handler1 to be parsed
        // and shown there; the result code becomes msg.what.
        Message message = Message.obtain();
        message.obj = value;
        message.what = result;
        handler1.sendMessage(message);
    }
}
