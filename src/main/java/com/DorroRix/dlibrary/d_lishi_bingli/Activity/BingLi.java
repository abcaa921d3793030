/*
 * Lists the records available for the stored hospital entry. onCreate loads that entry, and
 * GetBingLi sends one GET request with tag 0 to its base URL. onCallBack posts the reply to
 * handler1. The handler either fills bingLi_lists and binds a LiShiBingLi_Adapter to the list
 * view, or hides the list and shows the empty-state image. It takes the empty path on a failed
 * request, an isOK of "false", an empty RstData or an empty array.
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
import com.dorrorix.dlibrary.Bean.BingLi_List;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.d_lishi_bingli.Adapter.LiShiBingLi_Adapter;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activityrouter annotation registers this screen under the route name "BingLi".
 */
@Router("BingLi")
public class BingLi extends Activity implements ServiceCallBack {
    private ImageView back,Dnull;
    private ListView bl_list;
    /**
     * Record rows parsed from the reply, cleared before each refill and passed to the adapter in
     * SetBingLi.
     */
    private ArrayList<BingLi_List> bingLi_lists=new ArrayList<BingLi_List>();
    private LiShiBingLi_Adapter liShiBingLi_adapter;
    private Hospital_XQ hospital_XQ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bingli);
        BaseApplication.getIns().addActivity(this);
        back=(ImageView)findViewById(R.id.bingli_back);
        Dnull=(ImageView)findViewById(R.id.bingli_null);
        bl_list=(ListView)findViewById(R.id.bingli_list);
        // The hospital entry must already be stored under HOSPITAL_XQ, since GetBingLi reads its
        // SP code and base URL right away.
        hospital_XQ=(Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ,this);
        GetBingLi();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
    }
    private void SetBingLi(){
        // A fresh adapter is built on each successful reply.
        liShiBingLi_adapter=new LiShiBingLi_Adapter(BingLi.this,BingLi.this,bingLi_lists);
        bl_list.setAdapter(liShiBingLi_adapter);
    }
    /*************************************获取病例UNID*************************************/
    private void GetBingLi(){
        DorroRixService service=new DorroRixService();
        // HospCode is appended without encoding; tag 0 matches the only parsing branch in
        // handler1.
        service.methodNameString="api/UHID/GetNavUMIDS?HospCode="+hospital_XQ.getSPCode();
        service.tag=0;
        service.url=hospital_XQ.getBaseUrl();
        service.LinkGetHosService(this, this,BingLi.this);
    }
    /**********************************获取病例UNID回调***********************************/
    Handler handler1=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int i=msg.what;
                String result = (String) msg.obj;
                Log.i(PublicData.TAG,i+"; "+result);
                if (i==-1){
                    Toast.makeText(BingLi.this,"网络异常",Toast.LENGTH_SHORT).show();
                    // On a failed request the list is hidden and the empty-state image is shown.
                    bl_list.setVisibility(View.GONE);
                    Dnull.setVisibility(View.VISIBLE);
                    return;
                }else{
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    String isOk = jsonObject.getString("isOK");
                    String errorMsg=jsonObject.getString("ErrorMsg");
                    String rstData=jsonObject.getString("RstData");
                    // Only an isOK of exactly "false" stops here; any other value goes on to the
                    // data checks.
                    if (isOk.equals("false")){
                        bl_list.setVisibility(View.GONE);
                        Dnull.setVisibility(View.VISIBLE);
                        Toast.makeText(BingLi.this, errorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // getString returns "null" for a JSON null. Either that or an empty string
                    // shows the empty state together with the server's ErrorMsg.
                    if (rstData.equals("null")||rstData.equals("")){
                        bl_list.setVisibility(View.GONE);
                        Dnull.setVisibility(View.VISIBLE);
                        Toast.makeText(BingLi.this, errorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (i==0){
                        // The list is hidden before parsing. If an entry throws below, it stays
                        // hidden and the empty image keeps its earlier state.
                        bl_list.setVisibility(View.GONE);
                        JSONArray jsonArray1=new JSONArray(rstData);
                        // An empty array shows the empty image with no toast.
                        if (jsonArray1.length()<1) {
                            Dnull.setVisibility(View.VISIBLE);
                            return;
                        }
                        bl_list.setVisibility(View.VISIBLE);
                        Dnull.setVisibility(View.GONE);
                        bingLi_lists.clear();
                        for (int j=0;j<jsonArray1.length();j++){
                            JSONObject jsonObject1=jsonArray1.getJSONObject(j);
                            BingLi_List bingLi=new BingLi_List();
                            // Every key is read with getString, so a missing key in any entry
                            // aborts the refill through the catch before SetBingLi runs.
                            bingLi.setBIZDATE(jsonObject1.getString("BIZDATE"));
                            bingLi.setDATESPAN(jsonObject1.getString("DATESPAN"));
                            bingLi.setSPNAME(jsonObject1.getString("SPNAME"));
                            bingLi.setType(jsonObject1.getString("Type"));
                            bingLi.setUHID(jsonObject1.getString("UHID"));
                            bingLi.setUNAME(jsonObject1.getString("UNAME"));
                            bingLi.setDate_validated(jsonObject1.getString("date_validated"));
                            bingLi.setDeptname(jsonObject1.getString("deptname"));
                            bingLi_lists.add(bingLi);
                        }
                        SetBingLi();
                    }
                }
            } catch (Exception e) {
                // Any exception, including a JSON parse error, shows the network-failure toast and
                // changes no visibility.
                Toast.makeText(BingLi.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    public void onCallBack(String result, int i) {
        // Wraps the reply in a pooled Message and posts it to handler1, so the views are updated
        // on the looper of the thread that created this activity.
        Message msg=Message.obtain();
        msg.obj=result;
        msg.what=i;
        handler1.sendMessage(msg);
    }
}
