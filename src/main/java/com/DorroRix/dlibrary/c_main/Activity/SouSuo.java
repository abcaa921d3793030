/*
 * Searches hospitals by name and, once one is chosen, loads its app configuration and moves on to
 * a hospital screen. Hot-search terms and the saved search history appear as tappable chips built
 * by SetTextView. The history is a JSON string array stored under key sousuo in the
 * SharedPreferences file SouSuoYY. Every request goes through DorroRixService and returns through
 * onCallBack to handler1. Tag 0 carries search results that fill listbean and replace the chips
 * with the result list; tag 1 carries the chosen hospital's details, which are saved before the
 * activity starts the next screen and finishes itself.
 */
package com.dorrorix.dlibrary.c_main.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.c_main.Adapter.SouSuoAdapter;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalD;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SouSuo extends Activity implements ServiceCallBack{
    private ImageView back;//返回箭头
    private EditText sousuo_edit;//搜索条
    private Button sousuo_btn;//搜索按钮
    private ListView hosp_list;//搜索后的医院
    private LinearLayout sousuo_re;//热搜区域
    private FlexboxLayout sousuo_re_list;//热搜区域 LIST
    private LinearLayout sousuo_lishi;//历史区域
    private FlexboxLayout sousuo_lishi_list;//历史区域 LIST
    /**
     * Clears the stored history and removes its chips from the screen.
     */
    private TextView sousuo_lishi_clean;
    /**
     * Replaced in place on each non-empty search reply; result row N is entry N here.
     */
    private ArrayList<Hospital> listbean = new ArrayList<>();//搜索医院集合
    /**
     * Each term becomes one chip in init, and tapping it runs the same search and history update
     * as the button.
     */
    private String [] re = {"妇幼","人民医院","军区医院","无锡妇幼保健院","无锡第二人民医院","无锡人民医院"};//热搜
    /**
     * Relabels the button by whether the trimmed input is empty. Whatever the label, the click
     * handler still only shows a toast on empty input.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Input of only spaces trims to an empty string and so also gets the first label.
            if(sousuo_edit.getText().toString().trim().equals("")) {
                sousuo_btn.setText("取消");
            }else {
                sousuo_btn.setText("搜索");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Opened in init; editor is kept for setDataList.
     */
    private SharedPreferences preferences;//搜索序列化
    private SharedPreferences.Editor editor;
    /**
     * Starts empty, but init replaces it with getDataList's result. The chip listeners read this
     * field when clicked, so they see the loaded list.
     */
    private ArrayList<String>StrList = new ArrayList<>();//搜索历史

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sousuo);
        BaseApplication.getIns().addActivity(this);
        // Must run before the listeners below, since it binds every view they use.
        init();
        sousuo_edit.addTextChangedListener(textWatcher);
        sousuo_edit.setEnabled(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        sousuo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is used both for the search and for history, so input with
                // surrounding spaces and the same word without them give one history entry.
                String word_s = sousuo_edit.getText().toString().trim();
                if(word_s.equals("")){
                    Toast.makeText(SouSuo.this, "请填写搜索内容", Toast.LENGTH_SHORT).show();
                }else{
                    GetSearch(word_s);
                    // Duplicates are skipped, so history keeps first-use order, and the whole list
                    // is rewritten to preferences. The chips on screen are built only in init and
                    // are not redrawn here.
                    if(!StrList.contains(word_s)){
                        StrList.add(word_s);
                        setDataList(StrList);
                    }
                }
            }
        });
        hosp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen hospital is saved under PublicData.HOSPITAL before its details are
                // requested, so it stays saved even if the tag 1 request fails.
                PublicMethod.saveObject(PublicData.HOSPITAL,listbean.get(position),SouSuo.this);//保存被选医院信息
                // The same entry's SPCode is sent as the tag 1 details request.
                GetHosData(listbean.get(position).getSPCode());
            }
        });
        sousuo_lishi_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list makes setDataList wipe the preferences file; the chips are then
                // removed and the section hidden.
                StrList.clear();
                setDataList(StrList);
                sousuo_lishi_list.removeAllViews();
                sousuo_lishi.setVisibility(View.GONE);

            }
        });
    }

    private void SetSouSuo(){
        // A new adapter is built for each non-empty result set, over the same listbean.
        SouSuoAdapter souSuoAdapter = new SouSuoAdapter(SouSuo.this,SouSuo.this,listbean);
        hosp_list.setAdapter(souSuoAdapter);
    }
    //获取某个医院的数据
    private void GetHosData(String hospcode){
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "MobileAPIs/api/SPHosp/SPAppInfo?SPCode="+hospcode;
        // Tag 1 sends the reply to the details branch of handler1.
        dorroRixService.tag=1;
        dorroRixService.LinkGetWebCenterService(this,this,this);
    }
    //模糊搜索
    private void GetSearch(String s){
        DorroRixService dorroRixService = new DorroRixService();
        // Always page 1 with 10 results and an empty city and feature. The search term is put into
        // the query URL-encoded.
        dorroRixService.methodNameString = "MobileAPIs/api/SPHosp/SearchHosps?nxtpg=1&city=&hospna="+PublicMethod.URLEnCoder(s)+"&feature=&pagenum=10";
        dorroRixService.tag=0;
        dorroRixService.LinkGetWebCenterService(this,this,this);
    }
    /**
     * Builds one chip: 13 sp text, 10 dp padding on all sides, and 10 dp margins on the left and
     * top only, so chips in a wrapping row keep gaps to their left and above.
     * FlexboxLayout.LayoutParams are used so the flex parent accepts the view.
     */
    private TextView SetTextView(){
        TextView textView = new TextView(this);
        textView.setTextSize(13);
        textView.setTextColor(PublicMethod.GetColor(this,R.color.Text_Sub_Color));
        textView.setBackgroundResource(R.color.SousuoTextBg);
        textView.setPadding(PublicMethod.Dp2Px(this,10),
                PublicMethod.Dp2Px(this,10),
                PublicMethod.Dp2Px(this,10),
                PublicMethod.Dp2Px(this,10));
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(PublicMethod.Dp2Px(this,10),
                PublicMethod.Dp2Px(this,10),
                0,
                0);
        textView.setLayoutParams(params);
        return textView;
    }
    private void init(){
        back = (ImageView)findViewById(R.id.sousuo_back);
        sousuo_edit = (EditText)findViewById(R.id.sousuo_edit);
        sousuo_btn = (Button)findViewById(R.id.sousuo_but);
        hosp_list = (ListView)findViewById(R.id.SOUSUO_Listview);
        sousuo_re = (LinearLayout)findViewById(R.id.sousuo_re);
        sousuo_re_list =(FlexboxLayout)findViewById(R.id.sousuo_re_linear);
        sousuo_lishi=(LinearLayout)findViewById(R.id.sousuo_lishi);
        sousuo_lishi_clean = (TextView)findViewById(R.id.sousuo_clean);
        sousuo_lishi_list = (FlexboxLayout)findViewById(R.id.sousuo_lishi_linear);
        // Private mode keeps the history file to this app.
        preferences= getSharedPreferences("SouSuoYY", Activity.MODE_PRIVATE);
        editor = preferences.edit();

        //热搜列表添加
        for(int i =0;i<re.length;i++) {
            TextView relish = SetTextView();
            // Copied into a final local so that each chip's anonymous listener searches its own
            // term.
            final String text = re[i];
            relish.setText(re[i]);
            sousuo_re_list.addView(relish);
            relish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetSearch(text);
                    if(!StrList.contains(text)){
                        StrList.add(text);
                        setDataList(StrList);
                    }

                }
            });
        }
        //历史列表
        StrList = getDataList();
        // The history section is shown only when at least one stored term exists; otherwise it is
        // hidden.
        if(StrList!=null&&StrList.size()>0){
            sousuo_lishi.setVisibility(View.VISIBLE);
            for(int i =0;i<StrList.size();i++) {
                TextView lishi_text = SetTextView();
                // Captured per iteration, as in the hot-search loop above.
                final String text = StrList.get(i);
                lishi_text.setText(StrList.get(i));
                sousuo_lishi_list.addView(lishi_text);
                lishi_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetSearch(text);
                        if(!StrList.contains(text)){
                            StrList.add(text);
                            setDataList(StrList);
                        }
                    }
                });
            }
        }else{
            sousuo_lishi.setVisibility(View.GONE);
        }


        // Starting state: chips visible and results hidden. Only a non-empty search reply swaps
        // them.
        sousuo_re.setVisibility(View.VISIBLE);
        hosp_list.setVisibility(View.GONE);
    }
    /**
     * Every reply except -1 is parsed into the isOK, ErrorMsg and RstData envelope before
     * branching on the tag, so both request kinds share the same error handling.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int what = msg.what;
                String s = (String) msg.obj;
                Log.i(PublicData.TAG,what+"  "+s);
                if(what==-1){
                    Toast.makeText(SouSuo.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONTokener jsonTokener = new JSONTokener(s);
                JSONObject json = (JSONObject)jsonTokener.nextValue();
                String isOK = json.getString("isOK");
                String ErrorMsg = json.getString("ErrorMsg");
                String RstData = json.getString("RstData");
                // Only the exact lowercase text false counts as a refusal.
                if(isOK.equals("false")){
                    Toast.makeText(SouSuo.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                //0 模糊搜索结果
                if(what==0){
                    JSONArray jsonArray =new JSONArray(RstData);
                    // An empty result shows a toast and leaves listbean and the current view as
                    // they were.
                    if(jsonArray.length()>0){
                        // Both chip areas are hidden so the result list takes their place.
                        sousuo_lishi.setVisibility(View.GONE);
                        sousuo_re.setVisibility(View.GONE);
                        hosp_list.setVisibility(View.VISIBLE);
                        // Cleared only after a non-empty array is confirmed, then refilled in
                        // server order.
                        listbean.clear();
                        for(int i = 0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            Hospital hospital = new Hospital();
                            hospital.setSPID(object.getString("SPID"));
                            hospital.setSPName(object.getString("SPName"));
                            hospital.setSPCode(object.getString("SPCode"));
                            hospital.setSPState(object.getString("SPState"));
                            hospital.setSPEDGE(object.getString("SPEDGE"));
                            hospital.setACCNUMBER(object.getString("ACCNUMBER"));
                            hospital.setSPECIALFEATURES(object.getString("SPECIALFEATURES"));
                            hospital.setMANUALSORTING(object.getString("MANUALSORTING"));
                            hospital.setPROVINCE(object.getString("PROVINCE"));
                            hospital.setCITY(object.getString("CITY"));
                            hospital.setMAPCOORDINATE(object.getString("MAPCOORDINATE"));
                            hospital.setINFOURL(object.getString("INFOURL"));
                            hospital.setKEYWORDS(object.getString("KEYWORDS"));
                            hospital.setIMAGEADDR(object.getString("IMAGEADDR"));
                            hospital.setIMAGEURL(object.getString("IMAGEURL"));
                            hospital.setLOGOADDR(object.getString("LOGOADDR"));
                            listbean.add(hospital);
                        }
                        SetSouSuo();

                    }else{
                        Toast.makeText(SouSuo.this, "暂无此医院信息", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                //1 某个医院的数据
                if(what==1){
                    // Here RstData is a single object, not an array.
                    JSONObject jsonObject = (JSONObject)new JSONTokener(RstData).nextValue();
                    Hospital_XQ hospital_xq = new Hospital_XQ();
                    hospital_xq.setBaseUrl(jsonObject.getString("BaseUrl"));
                    hospital_xq.setSPAppMenuVer(jsonObject.getString("SPAppMenuVer"));
                    hospital_xq.setSPCode(jsonObject.getString("SPCode"));
                    hospital_xq.setSPNavPkgVer(jsonObject.getString("SPNavPkgVer"));
                    hospital_xq.setDataFilePath(jsonObject.getString("DataFilePath"));
                    hospital_xq.setDeptInfoFilePath(jsonObject.getString("DeptInfoFilePath"));
                    hospital_xq.setDeptInfoVer(jsonObject.getString("DeptInfoVer"));
                    hospital_xq.setDocInfoFilePath(jsonObject.getString("DocInfoFilePath"));
                    hospital_xq.setDocInfoVer(jsonObject.getString("DocInfoVer"));
                    hospital_xq.setMapFilePath(jsonObject.getString("MapFilePath"));
                    hospital_xq.setResType(jsonObject.getString("ResType"));
                    hospital_xq.setSP_PayType(jsonObject.getString("SP_PayType"));
                    // configlist is an array of k and v pairs flattened into a map. A repeated k
                    // keeps the later value: a=1 followed by a=2 stores a=2.
                    String configlist = jsonObject.getString("configlist");
                    HashMap<String,String>hashMap = new HashMap<>();
                    JSONArray jsonArray1 = new JSONArray(configlist);
                    for(int i =0;i<jsonArray1.length();i++){
                        JSONObject object1 = jsonArray1.getJSONObject(i);
                        hashMap.put(object1.getString("k"),object1.getString("v"));
                    }
                    hospital_xq.setConfiglist(hashMap);
                    // Saved under PublicData.HOSPITAL_XQ before the next screen starts.
                    PublicMethod.saveObject(PublicData.HOSPITAL_XQ,hospital_xq,SouSuo.this);
                    // BaseApplication.GetB() chooses between HospitalD and HospitalActivity.
                    if(BaseApplication.GetB()) {
                        Intent intent =new Intent(SouSuo.this, HospitalD.class);
                        startActivity(intent);
                    }else{
                        Intent intent =new Intent(SouSuo.this, HospitalActivity.class);
                        startActivity(intent);
                    }
                    // Called after startActivity, so the next screen is already requested when
                    // this one is closed through BaseApplication.
                    BaseApplication.getIns().finishActivity();
                }

            }catch (Exception e){
                // Any parse or cast failure in either branch is logged and reported with the
                // network toast.
                Log.i(PublicData.TAG,e.getMessage());
                Toast.makeText(SouSuo.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCallBack(String result, int tag) {
        // The tag becomes msg.what, and sendMessage moves parsing and view changes onto handler1's
        // main-thread Looper.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }
    /**
     * Persists the whole history. editor.clear() runs first on both paths, so afterwards the file
     * holds at most the single key sousuo.
     */
    private void setDataList(ArrayList<String> tList) {
        if (tList == null || tList.size() <= 0) {
            // an empty history is persisted too, so a cleared history stays cleared
            editor.clear();
            editor.commit();
            return;
        }

        Gson gson = new Gson();
        // For example, a list holding a and b is stored as the JSON array ["a","b"].
        String json = gson.toJson(tList);

        editor.clear();
        editor.putString("sousuo", json);
        // commit writes synchronously on the calling thread, which here is the main thread.
        editor.commit();
    }

    /**
     * Returns a new empty list when nothing is stored. Otherwise Gson rebuilds the list, with the
     * TypeToken keeping the String element type that erasure would lose.
     */
    private ArrayList<String> getDataList() {
        ArrayList<String> temp = new ArrayList<String>();
        String gsonString = preferences.getString("sousuo", null);
        if (gsonString == null) {
            return temp;
        } else {
            Gson gson = new Gson();
            ArrayList<String> datalist = gson.fromJson(gsonString,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            return datalist;
        }
    }

}
