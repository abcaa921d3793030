/*
 * Shows two tabs over one list view: history records and assessments, each loaded from a web
 * service. GetBingLi and GetPingJia start GET requests tagged 0 or 1, and onClick posts a
 * submitted assessment tagged 2. The service answers through onCallBack, which passes the JSON and
 * tag to handler1, so parsing and view changes run on the handler's looper thread. handler1 parses
 * the reply into bingLi_lists or pingJia_lists and rebuilds the matching adapter, or shows the
 * Dnull image on failure or empty data. A successful submission reloads the assessment list.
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
 * Registers this activity with the activityrouter library under the route name "LiShi_BL", so it
 * can be opened by that name instead of by class.
 */
@Router("LiShi_BL")
public class LiShi_BL_Activity extends Activity implements ServiceCallBack,OnPingJiaSelected{

    private ImageView back,Dnull;
    private TextView bl,pj;
    private View bl_line,pj_line;
    private ListView bl_listview,pj_listview;
    private Make_Oppointment make_Oppointment;
    private Hospital_XQ hosp_xq;
    /**
     * Filled only by the tag 0 branch of handler1 and cleared before each refill, so a reload
     * replaces the entries rather than appending to them.
     */
    private ArrayList<BingLi_List> bingLi_lists = new ArrayList<>();
    private LiShiBLA liShiBingLi_adapter;
    /**
     * Filled only by the tag 1 branch of handler1, cleared before each refill in the same way as
     * bingLi_lists.
     */
    private ArrayList<PingJiaList> pingJia_lists = new ArrayList<>();
    private PingJia_Adapter pingJia_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lishi_bingli);
        // The activity is registered with BaseApplication before the back button's listener asks
        // BaseApplication to finish an activity.
        BaseApplication.getIns().addActivity(this);
        // init binds the views and sends the first history request, so it must run after
        // setContentView and before the listeners below use the views.
        init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // Colours and underline change before the request is sent; handler1 accepts a reply only
        // for the tab whose underline is visible, so this order decides which replies are kept.
        bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bl.setTextColor(PublicMethod.GetColor(LiShi_BL_Activity.this,R.color.Text_Title_Color));
                pj.setTextColor(PublicMethod.GetColor(LiShi_BL_Activity.this, R.color.Text_Explain_Color));
                bl_line.setVisibility(View.VISIBLE);
                pj_line.setVisibility(View.INVISIBLE);
                GetBingLi();
            }
        });
        pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bl.setTextColor(PublicMethod.GetColor(LiShi_BL_Activity.this, R.color.Text_Explain_Color));
                pj.setTextColor(PublicMethod.GetColor(LiShi_BL_Activity.this, R.color.Text_Title_Color));
                bl_line.setVisibility(View.INVISIBLE);
                pj_line.setVisibility(View.VISIBLE);
                GetPingJia();
            }
        });
    }

    private void SetBingLi(){
        // A new adapter is built on every load, wrapping the refilled bingLi_lists.
        liShiBingLi_adapter = new LiShiBLA(this,LiShi_BL_Activity.this,bingLi_lists);
        bl_listview.setAdapter(liShiBingLi_adapter);
    }

    private void SetPingJia(){
        // The activity is passed three times; since it implements OnPingJiaSelected, the adapter
        // has access to the onClick submission method below.
        pingJia_adapter = new PingJia_Adapter(this,this,LiShi_BL_Activity.this,pingJia_lists);
        pj_listview.setAdapter(pingJia_adapter);
    }

    private void GetBingLi(){
        DorroRixService service = new DorroRixService();
        // Tag 0 sends the reply to the history branch of handler1.
        service.methodNameString = "MobileAPIs/api/LifeTime/GetNavUMIDS";
        service.tag = 0;
        service.LinkGetWebCenterService(LiShi_BL_Activity.this,this,LiShi_BL_Activity.this);
    }

    /**
     * Public, and also called by handler1 after a successful submission so the list reflects the
     * new status.
     */
    public void GetPingJia(){
        DorroRixService service = new DorroRixService();
        // Only the first page of 400 entries is asked for; no further pages are requested.
        service.methodNameString = "MobileAPIs/api/LifeTime/GetAssessTaskList?currpage=1&pagecount=400";
        service.tag = 1;
        service.LinkGetWebCenterService(LiShi_BL_Activity.this,this,LiShi_BL_Activity.this);
    }

    private void init(){
        back = (ImageView)findViewById(R.id.lishi_bingli_back);
        bl = (TextView)findViewById(R.id.lishi_choose_bingli);
        pj = (TextView)findViewById(R.id.lishi_choose_pingjia);
        bl_line = findViewById(R.id.choose_bingli_line);
        pj_line = findViewById(R.id.choose_pingjia_line);
        bl_listview = (ListView)findViewById(R.id.lishi_bingli_listview);
        // Both fields are looked up with the same id, so they name one ListView. Setting either
        // adapter replaces the other tab's list, and any visibility change applies to both, so
        // handler1 drops a reply for the tab not selected.
        pj_listview = (ListView)findViewById(R.id.lishi_bingli_listview);
        Dnull = (ImageView)findViewById(R.id.lishi_null);
        make_Oppointment = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, LiShi_BL_Activity.this);
        hosp_xq = (Hospital_XQ)PublicMethod.getObject(PublicData.HOSPITAL_XQ,LiShi_BL_Activity.this);
        // The reply to this first request passes handler1's tab check only if bl_line is visible
        // at this point, which depends on the layout's starting state.
        GetBingLi();
    }

    // tag 0: history records, 1: assessment list, 2: assessment submitted
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.what carries the request tag, with -1 used for a network failure.
                int tag = msg.what;
                String jsonString = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "; " + jsonString);
                // A late reply for the tab no longer selected would fill the one list view.
                if (tag == 0 && bl_line.getVisibility() != View.VISIBLE || tag == 1 && pj_line.getVisibility() != View.VISIBLE)
                    return;
                if (tag == -1) {
                    Toast.makeText(LiShi_BL_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    // Both fields hold one list view, so hiding either hides the single list; the
                    // empty image takes its place.
                    bl_listview.setVisibility(View.GONE);
                    pj_listview.setVisibility(View.GONE);
                    Dnull.setVisibility(View.VISIBLE);
                    return;
                }
                // A reply that is not a JSON object makes the cast throw, and a missing isOK,
                // ErrorMsg or RstData key makes getString throw; both end in the catch block
                // below.
                JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
                String isOK = jsonObject.getString("isOK");
                String ErrorMsg = jsonObject.getString("ErrorMsg");
                String RstData = jsonObject.getString("RstData");
                // isOK is compared as text, so a JSON boolean true or false read with getString
                // also matches here.
                if (isOK.equals("false")) {
                    bl_listview.setVisibility(View.GONE);
                    pj_listview.setVisibility(View.GONE);
                    Dnull.setVisibility(View.VISIBLE);
                    Toast.makeText(LiShi_BL_Activity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // This fixed RstData text marks the no-records answer for any tag, and it is shown
                // to the user unchanged in the toast.
                if (isOK.equals("true") && RstData.equals("未查到历史就诊病历")){
                    bl_listview.setVisibility(View.GONE);
                    pj_listview.setVisibility(View.GONE);
                    Dnull.setVisibility(View.VISIBLE);
                    Toast.makeText(LiShi_BL_Activity.this, "未查到历史就诊病历", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: RstData "[]" gives length 0, so the list stays hidden, Dnull is shown,
                // and the old bingLi_lists entries stay in place.
                if (tag == 0) {
                    bl_listview.setVisibility(View.GONE);
                    pj_listview.setVisibility(View.GONE);
                    JSONArray jsonArray = new JSONArray(RstData);
                    if (jsonArray.length() < 1) {
                        Dnull.setVisibility(View.VISIBLE);
                        return;
                    }
                    bl_listview.setVisibility(View.VISIBLE);
                    Dnull.setVisibility(View.GONE);
                    bingLi_lists.clear();
                    // Every field is read with getString, so one entry missing a key throws
                    // midway, leaving the list partly refilled and the adapter not rebuilt.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject I_Object = jsonArray.getJSONObject(i);
                        BingLi_List bingLi_list = new BingLi_List();
                        bingLi_list.setBIZDATE(I_Object.getString("BIZDATE"));
                        bingLi_list.setDATESPAN(I_Object.getString("DATESPAN"));
                        bingLi_list.setSPNAME(I_Object.getString("SPNAME"));
                        bingLi_list.setType(I_Object.getString("Type"));
                        bingLi_list.setUHID(I_Object.getString("UHID"));
                        bingLi_list.setUNAME(I_Object.getString("UNAME"));
                        bingLi_list.setDate_validated(I_Object.getString("date_validated"));
                        bingLi_lists.add(bingLi_list);
                    }
                    SetBingLi();
                    return;
                }

                // Same steps as the tag 0 branch, but the entries go into pingJia_lists and the
                // assessment adapter.
                if (tag == 1){
                    bl_listview.setVisibility(View.GONE);
                    pj_listview.setVisibility(View.GONE);
                    JSONArray jsonArray = new JSONArray(RstData);
                    if (jsonArray.length() < 1) {
                        Dnull.setVisibility(View.VISIBLE);
                        return;
                    }
                    pj_listview.setVisibility(View.VISIBLE);
                    Dnull.setVisibility(View.GONE);
                    pingJia_lists.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject I_Object = jsonArray.getJSONObject(i);
                        PingJiaList pingJiaList = new PingJiaList();
                        pingJiaList.setASSESSID(I_Object.getString("ASSESSID"));
                        pingJiaList.setUGUID(I_Object.getString("UGUID"));
                        pingJiaList.setBIZCODE(I_Object.getString("BIZCODE"));
                        pingJiaList.setBIZDATE(I_Object.getString("BIZDATE"));
                        pingJiaList.setASSCONTENT(I_Object.getString("ASSCONTENT"));
                        pingJiaList.setASSTIME(I_Object.getString("ASSTIME"));
                        pingJiaList.setDOCSCORE(I_Object.getString("DOCSCORE"));
                        pingJiaList.setSTATUS(I_Object.getString("STATUS"));
                        pingJiaList.setCREATETIME(I_Object.getString("CREATETIME"));
                        pingJiaList.setSPCODE(I_Object.getString("SPCODE"));
                        pingJiaList.setSPNAME(I_Object.getString("SPNAME"));
                        pingJiaList.setSERSCORE(I_Object.getString("SERSCORE"));
                        pingJiaList.setHOSSCORE(I_Object.getString("HOSSCORE"));
                        pingJiaList.setREGLEVLCODE(I_Object.getString("REGLEVLCODE"));
                        pingJiaList.setREGLEVLNAME(I_Object.getString("REGLEVLNAME"));
                        pingJiaList.setDEPTCODE(I_Object.getString("DEPTCODE"));
                        pingJiaList.setDEPTNAME(I_Object.getString("DEPTNAME"));
                        pingJiaList.setDOCTCODE(I_Object.getString("DOCTCODE"));
                        pingJiaList.setDOCTNAME(I_Object.getString("DOCTNAME"));
                        pingJia_lists.add(pingJiaList);
                    }
                    SetPingJia();
                    return;
                }

                // A false isOK was already handled above, so only a reply whose isOK is "true"
                // starts the reload here.
                if (tag == 2){
                    bl_listview.setVisibility(View.GONE);
                    Dnull.setVisibility(View.GONE);
                    if (isOK.equals("true")){
                        GetPingJia();
                    }
                    return;
                }
            } catch (Exception e) {
                // Any parse error shows the same text as tag -1, but unlike that branch it leaves
                // the list and empty image as they were.
                Toast.makeText(LiShi_BL_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

    };


    @Override
    public void onCallBack(String Json, int tag) {
        // Handing the reply to handler1 keeps all parsing and view changes on the handler's
        // thread, whatever thread the service calls back on.
        Message message = Message.obtain();
        message.obj = Json;
        message.what = tag;
        handler1.sendMessage(message);
    }

    @Override
    public void onClick(String asscontent, int serscore, int docscore, int hosscore, String assessid) {
        // All values are sent as strings; scores are turned into text by concatenation, so
        // serscore 5 becomes "5".
        HashMap map = new HashMap();
        map.put("assessid",assessid);
        map.put("asscontent",asscontent);
        map.put("serscore", serscore + "");
        map.put("docscore", docscore + "");
        map.put("hosscore", hosscore + "");
        DorroRixService service = new DorroRixService();
        service.methodNameString = "MobileAPIs/api/LifeTime/SubmitAssessTask";
        service.map = map;
        service.tag = 2;
        // Tag 2 sends the reply to the submission branch of handler1, which reloads the assessment
        // list on success.
        service.LinkPostWebCenterService(LiShi_BL_Activity.this,this,LiShi_BL_Activity.this);
    }
}
