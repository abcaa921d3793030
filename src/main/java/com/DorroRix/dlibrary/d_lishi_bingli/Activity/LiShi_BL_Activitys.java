/*
 * Shows a patient's past visit records and their evaluation tasks as two tabs over list views, and
 * lets the user submit an evaluation. Each request goes through a new DorroRixService with a tag
 * (0 for records, 1 for evaluations, 2 for a submit) and this activity as its callback. onCallBack
 * forwards the raw result string and tag to handler1. handler1 parses the JSON envelope (isOK,
 * ErrorMsg, RstData), fills the matching list and toggles the empty-state image Dnull. init binds
 * every view the handler touches and opens on the evaluation tab, and a successful submit triggers
 * a fresh evaluation request.
 */
package com.dorrorix.dlibrary.d_lishi_bingli.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.BingLi_List;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.PingJiaList;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.d_lishi_bingli.Adapter.LiShiBLA;
import com.dorrorix.dlibrary.d_lishi_bingli.Adapter.PingJia_Adapter;
import com.dorrorix.dlibrary.d_lishi_bingli.Interface.OnPingJiaSelected;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 描述：历史病历就诊记录Activity
 */
@Router("LiShi_BLS")
public class LiShi_BL_Activitys extends Activity implements ServiceCallBack, OnPingJiaSelected {

    /**
     * Loaded in init from the object stored under the PublicData.MAKE_OPPOINTMENT key.
     */
    private Make_Oppointment make_Oppointment; // 预约
    private Hospital_XQ hosp_xq; // 我所在的医院信息；

    // 声明控件
    private ImageView back;//返回键
    /**
     * Tab headers: the selected one gets Text_Title_Color and the other Text_Explain_Color, and
     * only the selected tab's underline view below is visible.
     */
    private TextView bl, pj; // 病历  评价;
    private View bl_line, pj_line;
    private ListView bl_listview, pj_listview;
    private ImageView Dnull;//填充图片


    private LiShiBLA liShiBingLi_adapter;
    private PingJia_Adapter pingJia_adapter;
    /**
     * Both lists are cleared and refilled in place on each successful load, then handed to a newly
     * built adapter.
     */
    private ArrayList<BingLi_List> bingLi_lists = new ArrayList<>();
    private ArrayList<PingJiaList> pingJia_lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lishi_bingli);
        // Registered with BaseApplication, whose finishActivity is what the back button calls.
        BaseApplication.getIns().addActivity(this);
        // init must run before the listeners are attached because it assigns back, bl and pj; it
        // also sends the first evaluation request.
        init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });

        // Switching to the records tab asks the server again on every click instead of reusing
        // bingLi_lists.
        bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bl.setTextColor(PublicMethod.GetColor(LiShi_BL_Activitys.this, R.color.Text_Title_Color));
                pj.setTextColor(PublicMethod.GetColor(LiShi_BL_Activitys.this, R.color.Text_Explain_Color));
                bl_line.setVisibility(View.VISIBLE);
                pj_line.setVisibility(View.INVISIBLE);
                GetBingLi();
            }
        });

        pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bl.setTextColor(PublicMethod.GetColor(LiShi_BL_Activitys.this, R.color.Text_Explain_Color));
                pj.setTextColor(PublicMethod.GetColor(LiShi_BL_Activitys.this, R.color.Text_Title_Color));
                bl_line.setVisibility(View.INVISIBLE);
                pj_line.setVisibility(View.VISIBLE);
                GetPingJia();
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to the main thread's looper and the view updates below run there.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String result = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "; " + result);
                //网络异常
                if (tag == -1) {
                    Toast.makeText(LiShi_BL_Activitys.this, "网络异常", Toast.LENGTH_SHORT).show();
                    bl_listview.setVisibility(View.GONE);
                    pj_listview.setVisibility(View.GONE);
                    Dnull.setVisibility(View.VISIBLE);
                    return;
                }
                //解析Json
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                String isOK = jsonObject.getString("isOK");
                String errorMsg = jsonObject.getString("ErrorMsg");
                String rstData = jsonObject.getString("RstData");
                //如果为false，直接输出message，并return；
                if (isOK.equals("false")) {
                    bl_listview.setVisibility(View.GONE);
                    pj_listview.setVisibility(View.GONE);
                    Dnull.setVisibility(View.VISIBLE);
                    Toast.makeText(LiShi_BL_Activitys.this, errorMsg, Toast.LENGTH_SHORT).show();
                    return;
                } else if (isOK.equals("true")) {
                    // A success answer can carry this literal message in RstData instead of an
                    // array; it is shown as a toast and treated like an empty result.
                    if (rstData.equals("未查到历史就诊病历")) {
                        bl_listview.setVisibility(View.GONE);
                        pj_listview.setVisibility(View.GONE);
                        Dnull.setVisibility(View.VISIBLE);
                        Toast.makeText(LiShi_BL_Activitys.this, "未查到历史就诊病历", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //为true,依据接口返回的tag,解析Json
                if (tag == 0) {
                    // 接口：历史病历
                    bl_listview.setVisibility(View.GONE);
                    // Both lists are hidden first so that only the list for this tag is shown
                    // again; an empty array leaves the empty image up and keeps the previous
                    // bingLi_lists contents.
                    pj_listview.setVisibility(View.GONE);
                    JSONArray data = new JSONArray(rstData);
                    if (data.length() < 1) {
                        Dnull.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        bl_listview.setVisibility(View.VISIBLE);
                        Dnull.setVisibility(View.GONE);
                    }
                    // Cleared only after RstData has parsed as an array, so a malformed answer
                    // leaves the old records in place.
                    bingLi_lists.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject objcet = data.getJSONObject(i);
                        BingLi_List bingLi_list = new BingLi_List();
                        // Every field is read with getString, so one missing key aborts the loop
                        // through the catch with some entries already added and SetBingLi never
                        // called.
                        bingLi_list.setBIZDATE(objcet.getString("BIZDATE"));
                        bingLi_list.setDATESPAN(objcet.getString("DATESPAN"));
                        bingLi_list.setSPNAME(objcet.getString("SPNAME"));
                        bingLi_list.setType(objcet.getString("Type"));
                        bingLi_list.setUHID(objcet.getString("UHID"));
                        bingLi_list.setUNAME(objcet.getString("UNAME"));
                        bingLi_list.setDate_validated(objcet.getString("date_validated"));
                        bingLi_lists.add(bingLi_list);
                    }
                    SetBingLi();
                } else if (tag == 1) {
                    //接口：评价列表；
                    bl_listview.setVisibility(View.GONE);
                    pj_listview.setVisibility(View.GONE);
                    JSONArray data = new JSONArray(rstData);
                    if (data.length() < 1) {
                        Dnull.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        pj_listview.setVisibility(View.VISIBLE);
                        Dnull.setVisibility(View.GONE);
                    }
                    pingJia_lists.clear();
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject objcet = data.getJSONObject(i);
                            PingJiaList pingJiaList = new PingJiaList();
                            pingJiaList.setASSESSID(objcet.getString("ASSESSID"));
                            pingJiaList.setUGUID(objcet.getString("UGUID"));
                            pingJiaList.setBIZCODE(objcet.getString("BIZCODE"));
                            pingJiaList.setBIZDATE(objcet.getString("BIZDATE"));
                            pingJiaList.setASSCONTENT(objcet.getString("ASSCONTENT"));
                            pingJiaList.setASSTIME(objcet.getString("ASSTIME"));
                            pingJiaList.setDOCSCORE(objcet.getString("DOCSCORE"));
                            pingJiaList.setSTATUS(objcet.getString("STATUS"));
                            pingJiaList.setCREATETIME(objcet.getString("CREATETIME"));
                            pingJiaList.setSPCODE(objcet.getString("SPCODE"));
                            pingJiaList.setSPNAME(objcet.getString("SPNAME"));
                            pingJiaList.setSERSCORE(objcet.getString("SERSCORE"));
                            pingJiaList.setHOSSCORE(objcet.getString("HOSSCORE"));
                            pingJiaList.setREGLEVLCODE(objcet.getString("REGLEVLCODE"));
                            pingJiaList.setREGLEVLNAME(objcet.getString("REGLEVLNAME"));
                            pingJiaList.setDEPTCODE(objcet.getString("DEPTCODE"));
                            pingJiaList.setDEPTNAME(objcet.getString("DEPTNAME"));
                            pingJiaList.setDOCTCODE(objcet.getString("DOCTCODE"));
                            pingJiaList.setDOCTNAME(objcet.getString("DOCTNAME"));
                            pingJia_lists.add(pingJiaList);
                        }
                        SetPingJia();
                    } else {
                        Toast.makeText(LiShi_BL_Activitys.this, "未查到历史就诊评价", Toast.LENGTH_SHORT).show();
                    }
                } else if (tag == 2) {
                    //提交评价
                    bl_listview.setVisibility(View.GONE);
                    // After a submit, a true isOK reloads the evaluation list through GetPingJia,
                    // whose tag-1 answer then redraws pj_listview; a false isOK has already
                    // returned above.
                    Dnull.setVisibility(View.GONE);
                    if (isOK.equals("true")) {
                        GetPingJia();
                    }
                }
            } catch (Exception e) {
                // Any parse or cast failure in the branches above lands here and gets the same
                // network toast as tag -1; the views stay as they were at the point of failure.
                Toast.makeText(LiShi_BL_Activitys.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void SetBingLi() {
        // Builds a new adapter over the refilled list on each load rather than notifying an
        // existing one.
        liShiBingLi_adapter = new LiShiBLA(this, LiShi_BL_Activitys.this, bingLi_lists);
        bl_listview.setAdapter(liShiBingLi_adapter);
    }

    private void SetPingJia() {
        // The activity itself is among the arguments; it implements OnPingJiaSelected, whose
        // onClick below sends the submit request.
        pingJia_adapter = new PingJia_Adapter(this, LiShi_BL_Activitys.this, this, pingJia_lists);
        pj_listview.setAdapter(pingJia_adapter);
    }

    private void GetBingLi() {
        DorroRixService dorroRixService = new DorroRixService();
        // Tag 0 routes the answer to the records branch of handler1.
        dorroRixService.methodNameString = "MobileAPIs/api/LifeTime/GetNavUMIDS";
        dorroRixService.tag = 0;
        dorroRixService.LinkGetWebCenterService(this, LiShi_BL_Activitys.this, LiShi_BL_Activitys.this);
    }

    public void GetPingJia() {
        DorroRixService dorroRixService = new DorroRixService();
        // The query string is fixed, so every reload asks for the same page; tag 1 routes the
        // answer to the evaluation branch.
        dorroRixService.methodNameString = "MobileAPIs/api/LifeTime/GetAssessTaskList?currpage=1&pagecount=400";
        dorroRixService.tag = 1;
        dorroRixService.LinkGetWebCenterService(this, LiShi_BL_Activitys.this, LiShi_BL_Activitys.this);
    }

    //初始化
    private void init() {
        back = (ImageView) findViewById(R.id.lishi_bingli_back);
        bl = (TextView) findViewById(R.id.lishi_choose_bingli);
        pj = (TextView) findViewById(R.id.lishi_choose_pingjia);
        bl_line = (View) findViewById(R.id.choose_bingli_line);
        pj_line = (View) findViewById(R.id.choose_pingjia_line);
        bl_listview = (ListView) findViewById(R.id.lishi_bingli_listview);
        pj_listview = (ListView) findViewById(R.id.lishi_bingli_listview);
        Dnull = (ImageView) findViewById(R.id.lishi_null);

        // Both objects are looked up by their PublicData keys; the casts throw ClassCastException
        // if an object of another type is stored there.
        make_Oppointment = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, LiShi_BL_Activitys.this);
        hosp_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, LiShi_BL_Activitys.this);
        // Starts on the evaluation tab, matching the GetPingJia call at the end of init.
        bl.setTextColor(PublicMethod.GetColor(this, R.color.Text_Explain_Color));
        pj.setTextColor(PublicMethod.GetColor(this, R.color.Text_Title_Color));
        bl_line.setVisibility(View.INVISIBLE);
        pj_line.setVisibility(View.VISIBLE);

        GetPingJia();
    }

    @Override
    public void onCallBack(String result, int tag) {
        // The result string and tag travel as obj and what, so handler1 can switch on the tag on
        // its own thread.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }

    //提交评价的方法；
    @Override
    public void onClick(String Asscontent, int Serscore, int DocScore, int Hosscore, String assId) {
        // Scores are turned into decimal strings, so a Serscore of 4 is sent as "4"; the whole map
        // reaches the service through its map field.
        HashMap<String, String> Map = new HashMap<>();
        Map.put("assessid", assId); //评价ID
        Map.put("asscontent", Asscontent); //评价内容
        Map.put("serscore", Serscore + ""); //等候时间得分;
        Map.put("docscore", DocScore + "");//服务态度得分;
        Map.put("hosscore", Hosscore + "");//就医环境得分;

        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "MobileAPIs/api/LifeTime/SubmitAssessTask";
        dorroRixService.map = Map;
        dorroRixService.tag = 2;
        // Sent as a POST with tag 2, so the reply lands in the submit branch of handler1.
        dorroRixService.LinkPostWebCenterService(this, LiShi_BL_Activitys.this, LiShi_BL_Activitys.this);
    }
}
