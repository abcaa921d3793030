/*
 * Lists evaluation tasks and lets the user submit one, on a single screen without a records tab.
 * GetPingJia sends a tag-0 GET and onClick sends a tag-1 POST, each through a new DorroRixService
 * with this activity as its callback. onCallBack hands the result to handler1, which parses the
 * JSON envelope and either refills pingJia_lists or, after a successful submit, requests the list
 * again. Dnull is shown when there is nothing to list or a request fails.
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
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.PingJiaList;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.d_lishi_bingli.Adapter.PingJia_Adapter;
import com.dorrorix.dlibrary.d_lishi_bingli.Interface.OnPingJiaSelected;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 描述：评价页面
 */
@Router("PingJia")
public class PingJia extends Activity implements ServiceCallBack, OnPingJiaSelected {

    // 声明控件
    private ImageView back; //返回键
    private ListView pj_list;//就诊列表
    private ImageView Dnull; //空填充

    private PingJia_Adapter pingJia_adapter;
    /**
     * Cleared and refilled in place on each successful load, then handed to a new adapter.
     */
    private ArrayList<PingJiaList> pingJia_lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pingjia);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.pingjia_back);
        Dnull = (ImageView) findViewById(R.id.pingjia_null);
        pj_list = (ListView) findViewById(R.id.pingjia_list);
        // Sent only after the three views are bound, because handler1 uses pj_list and Dnull when
        // the answer is handled.
        GetPingJia();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
    }

    //处理网络请求返回的数据
    Handler handler1 = new Handler() {
        // The handler is created as a field while the activity is constructed, so it is bound to
        // the main looper and the view updates below run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String result = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "; " + result);

                //网络异常
                if (tag == -1) {
                    // Tag -1 is handled as a network failure before any JSON is parsed.
                    Toast.makeText(PingJia.this, "网络异常", Toast.LENGTH_SHORT).show();
                    pj_list.setVisibility(View.GONE);
                    Dnull.setVisibility(View.VISIBLE);
                    return;
                }

                // A result that is not a JSON object, or that lacks isOK, ErrorMsg or RstData,
                // throws and ends in the catch below with the network toast.
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                String isOK = jsonObject.getString("isOK");
                String errorMsg = jsonObject.getString("ErrorMsg");
                String rstData = jsonObject.getString("RstData");

                //如果返回的isOk为false,直接输出错误msg
                if (isOK.equals("false")) {
                    // Only the exact text false stops here; any other isOK value reaches the tag
                    // handling, where a RstData that is not an array throws into the catch.
                    pj_list.setVisibility(View.GONE);
                    Dnull.setVisibility(View.VISIBLE);
                    Toast.makeText(PingJia.this, errorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }

                //解析Json
                if (tag == 0) {
                    //获取评价列表
                    pj_list.setVisibility(View.GONE);
                    // An empty array leaves the empty image up and the old pingJia_lists
                    // unchanged, because clear runs only after this check.
                    JSONArray data = new JSONArray(rstData);
                    if (data.length() < 1) {
                        Dnull.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        pj_list.setVisibility(View.VISIBLE);
                        Dnull.setVisibility(View.GONE);
                    }
                    pingJia_lists.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject objcet = data.getJSONObject(i);
                        PingJiaList pingJiaList = new PingJiaList();
                        // Every field is read with getString, so one missing key stops the loop
                        // through the catch with the list partly rebuilt and SetPingJia never
                        // called.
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

                } else if (tag == 1) {
                    //提交评价
                    Dnull.setVisibility(View.GONE);
                    // A true isOK shows the list again and reloads it; the reload answers as tag 0
                    // and repopulates the list.
                    if (isOK.equals("true")) {
                        pj_list.setVisibility(View.VISIBLE);
                        GetPingJia();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(PingJia.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //初始化评价的ListView
    private void SetPingJia() {
        // A new adapter is built for every load; the activity is among its arguments and, as an
        // OnPingJiaSelected, takes submits through onClick.
        pingJia_adapter = new PingJia_Adapter(this, PingJia.this, this, pingJia_lists);
        pj_list.setAdapter(pingJia_adapter);
    }

    //获取评价列表
    public void GetPingJia() {
        DorroRixService dorroRixService = new DorroRixService();
        // Uses a fixed query string, so every reload asks for the same page; tag 0 selects the
        // list branch of handler1.
        dorroRixService.methodNameString = "MobileAPIs/api/LifeTime/GetAssessTaskList?currpage=1&pagecount=400";
        dorroRixService.tag = 0;
        dorroRixService.LinkGetWebCenterService(this, PingJia.this, PingJia.this);
    }

    //提交评价
    @Override
    public void onClick(String Asscontent, int Serscore, int DocScore, int Hosscore, String assId) {
        HashMap<String, String> Map = new HashMap<>();
        Map.put("assessid", assId); //评价ID
        Map.put("asscontent", Asscontent); //评价内容
        // Scores are turned into decimal strings, so a Serscore of 3 is sent as "3".
        Map.put("serscore", Serscore + ""); //等候时间得分;
        Map.put("docscore", DocScore + "");//服务态度得分;
        Map.put("hosscore", Hosscore + "");//就医环境得分;

        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "MobileAPIs/api/LifeTime/SubmitAssessTask";
        dorroRixService.map = Map;
        // Tag 1 sends the reply to the submit branch, which refreshes the list when isOK is true.
        dorroRixService.tag = 1;
        dorroRixService.LinkPostWebCenterService(this, PingJia.this, PingJia.this);
    }

    @Override
    public void onCallBack(String result, int tag) {
        // Only packs the raw result and tag into a message; all parsing and view work is left to
        // handler1.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }
}
