/*
 * Fetches cached registration records from api/LifeTime/GetMyRegCache and lists them. onCreate
 * registers the activity with BaseApplication, stores it in static fields and starts the request.
 * The service reports back through onCallBack, which forwards the response text and code to
 * handler1; there the JSON is parsed into MyRegBean objects and bound to the list. A -1 code, a
 * false isOK or any parsing exception hides the list and shows the empty-state image with a toast.
 * Repush lets other code replace the list contents through the statics, so it works only after
 * onCreate has run.
 */
package com.dorrorix.dlibrary.d_lishi_yuyue.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.MyRegBean;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.d_lishi_yuyue.Adapter.MyRegAdapter;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@Router("MyRegActivity")
public class MyRegActivity extends Activity implements ServiceCallBack{
    /**
     * Set in onCreate so the static Repush can build an adapter without an instance; they point at
     * the most recently created instance.
     */
    private static Context context;
    private static Activity activity;
    private ImageView back;
    /**
     * Filled by handler1 on each successful code 0 response and cleared first, so a repeated fetch
     * does not duplicate rows.
     */
    private static ArrayList<MyRegBean> allArrayList = new ArrayList<>();
    private static MyRegAdapter BandAdapter;
    private static ListView listView;
    private ImageView Dnull;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reg);
        BaseApplication.getIns().addActivity(this);
        context=this;
        activity=this;
        back = (ImageView) findViewById(R.id.myreg_back);
        listView = (ListView) findViewById(R.id.myreg_listview);
        Dnull = (ImageView) findViewById(R.id.myreg_null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // The views must be found before the request starts, since the response handler touches
        // listView and Dnull.
        GetMyReg();
    }

    private void SetMyReg() {
        BandAdapter = new MyRegAdapter(MyRegActivity.this, MyRegActivity.this, allArrayList);
        listView.setAdapter(BandAdapter);
    }

    /**
     * Replaces the list adapter with one over arrayList using the stored statics; calling it
     * before any onCreate would hit a null listView.
     */
    public static void Repush(ArrayList<MyRegBean> arrayList) {
        BandAdapter = new MyRegAdapter(context, activity, arrayList);
        listView.setAdapter(BandAdapter);
    }

    private void GetMyReg() {
        DorroRixService service = new DorroRixService();
        service.methodNameString = "api/LifeTime/GetMyRegCache";
        // The tag is set to 0, and handleMessage parses the list only when the code is 0.
        service.tag = 0;
        service.LinkGetWebCenterService(this, this, this);
    }

    @Override
    public void onCallBack(String data, int code) {
        // Forwards through handler1 so parsing and view changes run on the thread that created the
        // activity, whatever thread the service calls back on.
        Message msg = Message.obtain();
        msg.obj = data;
        msg.what = code;
        handler1.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the one
     * creating the activity.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int what = msg.what;
                String data = (String) msg.obj;
                Log.i(PublicData.TAG,String.valueOf(what));
                // Code -1 is treated as a network failure, and parsing is skipped.
                if (what == -1) {
                    Dnull.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    Toast.makeText(MyRegActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONTokener jsonTokener = new JSONTokener(data);
                JSONObject j = (JSONObject) jsonTokener.nextValue();
                // All three keys are required; getString throws JSONException if one is absent,
                // which lands in the catch below.
                String ok = j.getString("isOK");
                String msgMsg = j.getString("ErrorMsg");
                String dataR = j.getString("RstData");
                // Only the literal string false counts as failure; any other isOK value takes the
                // success branch.
                if (ok.equals("false")) {
                    Dnull.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    Toast.makeText(MyRegActivity.this, msgMsg, Toast.LENGTH_SHORT).show();
                } else {
                    // Successful responses with any code other than 0 change nothing.
                    if (what == 0) {
                        Dnull.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        allArrayList.clear();
                        JSONArray jsonArray = new JSONArray(dataR);
                        // An empty array shows the empty-state image and returns before SetMyReg,
                        // so the previous adapter stays on listView, which remains visible.
                        if (jsonArray.length() < 1) {
                            Dnull.setVisibility(View.VISIBLE);
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jj = jsonArray.getJSONObject(i);
                            MyRegBean bean = new MyRegBean();
                            // Every field is read with getString, so a missing key in any element
                            // aborts the whole parse through the catch, leaving allArrayList
                            // holding only the elements added before it and SetMyReg uncalled.
                            bean.setRegCacheID(jj.getString("RegCacheID"));
                            bean.setRegCacheTime(jj.getString("RegCacheTime"));
                            bean.setIDCard(jj.getString("IDCard"));
                            bean.setRName(jj.getString("RName"));
                            bean.setTelePhone(jj.getString("TelePhone"));
                            bean.setRegType(jj.getString("RegType"));
                            bean.setRegContentType(jj.getString("RegContentType"));
                            bean.setRegContent(jj.getString("RegContent"));
                            bean.setDeptCode(jj.getString("DeptCode"));
                            bean.setDeptName(jj.getString("DeptName"));
                            bean.setDoctCode(jj.getString("DoctCode"));
                            bean.setDoctName(jj.getString("DoctName"));
                            bean.setScheduleID(jj.getString("ScheduleID"));
                            bean.setSubPeriodID(jj.getString("SubPeriodID"));
                            bean.setSC_Date(jj.getString("SC_Date"));
                            bean.setSC_NoonType(jj.getString("SC_NoonType"));
                            bean.setPeriodName(jj.getString("PeriodName"));
                            bean.setSC_Price(jj.getString("SC_Price"));
                            bean.setRegState(jj.getString("RegState"));
                            bean.setCLINIC_CODE(jj.getString("CLINIC_CODE"));
                            bean.setREG_DATE(jj.getString("REG_DATE"));
                            bean.setIsToday(jj.getString("IsToday"));
                            bean.setSPName(jj.getString("SPName"));
                            bean.setSPCODE(jj.getString("SPCODE"));
                            bean.setOUT_SER_NO(jj.getString("OUT_SER_NO"));
                            bean.setMESSAGE(jj.getString("MESSAGE"));
                            bean.setUGUID(jj.getString("UGUID"));
                            bean.setIsCanCancel(jj.getString("IsCanCancel"));

                            allArrayList.add(bean);
                        }
                        SetMyReg();
                    }

                }
            } catch (Exception ex) {
                // Catches anything thrown by parsing, including a top-level value that is not an
                // object failing the cast, and reports it as a network error.
                Toast.makeText(MyRegActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                Dnull.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    };
}
