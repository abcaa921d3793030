/*
 * Shows the detail page for one record taken from the intent, together with a hospital entry
 * loaded from stored data. init fills in the date, full timestamp, name and department. onCreate
 * then sends two GET requests through LinkGetHosService to the hospital's base URL: tag 0 asks for
 * the record body and tag 1 for the report list. onCallBack posts each reply to handler1, which
 * parses it by what: -1 shows a network failure, 0 loads the HTML body, and 1 rebuilds the report
 * list. Both request builders read the record and hospital entry set in init, so init must run
 * first.
 */
package com.dorrorix.dlibrary.d_lishi_bingli.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.BingLi_List;
import com.dorrorix.dlibrary.Bean.BingLi_XQ;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.JianCha;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.d_lishi_bingli.Adapter.JianCha_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 病例详情
 */
public class BL_XQ_Activity extends Activity implements ServiceCallBack {

    private ImageView back;
    private TextView spname,ksname,time,content,time1;
    private BingLi_XQ bingLiXq;
    private ListView listView;
    private TextView bgText;
    /**
     * Report rows parsed from the tag-1 reply. The list is cleared and refilled on each non-empty
     * reply and passed to the adapter in SetJianCha.
     */
    private ArrayList<JianCha> jianChas=new ArrayList<JianCha>();
    private JianCha_Adapter jianCha_adapter;
    private BingLi_List bingLi_list;

    private WebView webView;
    private TextView bg_button;
    private ScrollView scrollView;
    /**
     * Hospital entry read in init. Its SP code goes into both queries as HospCode, and its base
     * URL becomes the service url.
     */
    private Hospital_XQ hosp_xq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_xq);
        // Registers with the application's activity list; the back button closes the screen
        // through that list via finishActivity.
        BaseApplication.getIns().addActivity(this);
        init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        bg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the whole page to its bottom edge in one step.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        // The two requests have no ordering between them, so their replies may be handled in
        // either order. Branch 0 touches only webView; branch 1 touches only bgText, listView and
        // jianChas.
        getBLXQ();
        getBG();
    }

    private void init(){
        back=(ImageView)findViewById(R.id.bl_xq_back);
        spname=(TextView)findViewById(R.id.bl_xq_spname);
        ksname=(TextView)findViewById(R.id.bl_xq_ksname);
        time=(TextView)findViewById(R.id.bl_xq_time);
        time1=(TextView)findViewById(R.id.bl_xq_times);
        content=(TextView)findViewById(R.id.bl_xq_content);
        listView=(ListView)findViewById(R.id.bl_xq_bglist);
        bgText=(TextView)findViewById(R.id.bl_xq_bgtext);
        webView=(WebView)findViewById(R.id.bl_xq_web);
        bg_button=(TextView)findViewById(R.id.bl_xq_bg_bom);
        scrollView=(ScrollView)findViewById(R.id.bl_xq_scroll);
        // Precondition: the intent must carry a serialized BingLi_List under "bingli"; without it
        // the following lines fail on a null record.
        bingLi_list=(BingLi_List)getIntent().getSerializableExtra("bingli");
        // Loaded from stored data under PublicData.HOSPITAL_XQ. It must be present before getBLXQ
        // and getBG run, since both call its getters.
        hosp_xq=(Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ,this);
        // Keeps only the text before the first space, e.g. "day time" shows "day"; a value with no
        // space is shown whole.
        time.setText(bingLi_list.getBIZDATE().split(" ")[0]);
        spname.setText(bingLi_list.getSPNAME());
        // This second time field shows BIZDATE in full, date and time together.
        time1.setText(bingLi_list.getBIZDATE());
        // The department shown comes from the list record. The detail reply later parses DEPTNAME
        // but never writes it to this view.
        ksname.setText(bingLi_list.getDeptname());
    }

    private void SetJianCha(){
        // Sets a fixed height of 60 dp per report, e.g. 3 reports give 180 dp, converted to
        // pixels.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicMethod.Dp2Px(this,60*jianChas.size()));
        listView.setLayoutParams(params);
        jianCha_adapter=new JianCha_Adapter(this,this,jianChas,bingLi_list);
        listView.setAdapter(jianCha_adapter);
    }

    /**************************************获取病例详情并显示************************************/
    public void getBLXQ(){
        DorroRixService service=new DorroRixService();
        // date_validated is cut to the part before its first space, e.g. "day time" sends only
        // "day". UHID and SPNAME are URL-encoded; DATESPAN and HospCode are sent as they are.
        service.methodNameString="api/UHID/GetNavBizResult?UHID="
                + PublicMethod.URLEnCoder(bingLi_list.getUHID())+"&date_validated="+bingLi_list.getDate_validated().split(" ")[0]+"&DATESPAN="+bingLi_list.getDATESPAN()
                +"&SPNAME="+PublicMethod.URLEnCoder(bingLi_list.getSPNAME())+"&HospCode="+hosp_xq.getSPCode();
        service.tag=0;
        // The base URL and the relative path above must both be set on the service before
        // LinkGetHosService is called.
        service.url=hosp_xq.getBaseUrl();
        service.LinkGetHosService(this,this,BL_XQ_Activity.this);
    }

    /**************************************病例详情请求处理************************************/
    Handler handler1=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int i=msg.what;
                // what is compared against -1, shown as a network failure, and against the request
                // tags 0 and 1; obj holds the raw reply text.
                String result = (String) msg.obj;
                Log.i(PublicData.TAG, i + "; " + result);
                if (i==-1){
                    Toast.makeText(BL_XQ_Activity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // The reply must be a JSON object with isOK, ErrorMsg and RstData; otherwise
                    // the catch below shows the network-failure toast.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    String isOk = jsonObject.getString("isOK");
                    String errorMsg=jsonObject.getString("ErrorMsg");
                    String rstData=jsonObject.getString("RstData");
                    // Any isOK text ending in "false" counts as failure: only ErrorMsg is shown
                    // and the page is left unchanged.
                    if (isOk.endsWith("false")){
                        Toast.makeText(BL_XQ_Activity.this,errorMsg,Toast.LENGTH_SHORT).show();
                        return; }else if (i==0){//获取病例详细信息
                        bingLiXq=new BingLi_XQ();
                        bingLiXq.setSPNAME(bingLi_list.getSPNAME());
                        bingLiXq.setBIZDATE(bingLi_list.getBIZDATE());
                        bingLiXq.setDate_validated(bingLi_list.getDate_validated());
                        bingLiXq.setBingLi_list(bingLi_list);
                        // org.json's getString returns the text "null" for a JSON null, so an
                        // empty result falls to the placeholder text.
                        if (!rstData.equals("null")){
                            JSONObject jsonObject1=(JSONObject)new JSONTokener(rstData).nextValue();
                            // DEPTNAME is kept on bingLiXq only; this branch puts nothing but
                            // CONTENT on screen.
                            bingLiXq.setDEPTNAME(jsonObject1.getString("DEPTNAME"));
                            bingLiXq.setCONTENT(jsonObject1.getString("CONTENT"));
                        }else {
                            bingLiXq.setDEPTNAME("暂无");
                            bingLiXq.setCONTENT("暂无");
                        }
                        // CONTENT is rendered as an HTML string with no base URL; the placeholder
                        // is shown the same way.
                        webView.loadDataWithBaseURL(null, bingLiXq.getCONTENT(), "text/html", "utf-8", null);
                    }else if (i==1){
                        JSONArray jsonArray=new JSONArray(rstData);
                        // An empty array hides the list and sets the no-report header, leaving
                        // jianChas as it was.
                        if (jsonArray.length() < 1) {
                            bgText.setText("暂无报告");
                            listView.setVisibility(View.GONE);
                            return;
                        }
                        // Clearing first stops a repeated reply from doubling the rows.
                        jianChas.clear();
                        for (int j=0;j<jsonArray.length();j++){
                            // Header and visibility are set on every pass, but only the first pass
                            // changes anything.
                            bgText.setText("检查报告：");
                            listView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject1=jsonArray.getJSONObject(j);
                            JianCha jianCha=new JianCha();
                            // Each field uses getString, so a missing key in any entry aborts the
                            // loop through the catch before SetJianCha runs.
                            jianCha.setHospitalName(jsonObject1.getString("HospitalName"));
                            jianCha.setHospitalInTime(jsonObject1.getString("HospitalInTime"));
                            jianCha.setLis_Name(jsonObject1.getString("Lis_Name"));
                            jianCha.setLis_Src_Title(jsonObject1.getString("Lis_Src_Title"));
                            jianCha.setRecord_Guid(jsonObject1.getString("Record_Guid"));
                            jianCha.setRecordDateTime(jsonObject1.getString("RecordDateTime"));
                            jianCha.setSourceIdentity(jsonObject1.getString("SourceIdentity"));
                            jianCha.setUMID_Validate(jsonObject1.getString("UMID_Validate"));
                            jianCha.setRecordCode(jsonObject1.getString("RecordCode"));
                            jianCha.setUser_Guid(jsonObject1.getString("User_Guid"));
                            jianChas.add(jianCha);
                        }
                        SetJianCha();
                    }
                }
            } catch (Exception e) {
                // Any exception, including a JSON parse error, shows the same toast as a network
                // failure.
                Toast.makeText(BL_XQ_Activity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        }
    };
    /*************************************获取检查报告列表***********************************/
    public void getBG(){
        DorroRixService service=new DorroRixService();
        // Report query: same encoding and date trimming as getBLXQ, without DATESPAN, and with
        // HospCode added.
        service.methodNameString="api/UHID/GetNavRecord_Lis?UHID="
                + PublicMethod.URLEnCoder(bingLi_list.getUHID())+"&date_validated="
                +  bingLi_list.getDate_validated().split(" ")[0]+"&SPNAME="
                +PublicMethod.URLEnCoder(bingLi_list.getSPNAME())+"&HospCode="+hosp_xq.getSPCode();
        // Tag 1 routes the reply to the report-list branch of handler1.
        service.tag=1;
        service.url=hosp_xq.getBaseUrl();
        service.LinkGetHosService(this,this,BL_XQ_Activity.this);
    }
    @Override
    public void onCallBack(String result, int i) {
        // Wraps the reply in a pooled Message and posts it to handler1, so parsing and view
        // updates run on the looper of the thread that created this activity.
        Message msg=Message.obtain();
        msg.obj=result;
        msg.what=i;
        handler1.sendMessage(msg);
    }
}
