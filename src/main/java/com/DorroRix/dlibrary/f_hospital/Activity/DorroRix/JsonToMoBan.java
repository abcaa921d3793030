/*
 * Loads a pre-consultation questionnaire template from the hospital service, draws each question
 * as a text, single-choice or multiple-choice block, and posts the answers back. init reads the
 * stored hospital, appointment and user objects and the template GUID and name from the Intent,
 * then requests the template with tag 0. The reply reaches onCallBack, is passed to handler1,
 * parsed into yuZhenDans and drawn by setYuZhen, which also fills WBview, DanXview and DuoXview.
 * Pressing submit empties TjsonArray, lets GetDate rebuild it from those three lists, and
 * GetBiaoDan posts it with tag 1. A successful submit records the clinic code in local storage and
 * closes the screen.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.Bean.YuZhenDan;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.YuZDView.DanXuan;
import com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.YuZDView.DuoXuan;
import com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.YuZDView.WenBen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 导诊预诊单 模板
public class JsonToMoBan extends Activity implements ServiceCallBack {

    private ImageView back;
    private TextView sub;
    /**
     * Container that setYuZhen appends one generated block per question to.
     */
    private LinearLayout MoBan;

    private Hospital_XQ hospital_xq;
    private Make_Oppointment make_oppointment;
    private User user;
    private String Adv_FT_GUID, Adv_NAME;
    /**
     * Parsed template questions in server order; filled by the tag 0 reply and read by setYuZhen.
     */
    private ArrayList<YuZhenDan> yuZhenDans = new ArrayList<>();
    /**
     * Rendered question widgets grouped by kind; each keeps its YuZhenDan in YZD so GetDate can
     * pair the user's input with that question's Num, Type and Title.
     */
    private ArrayList<WenBen> WBview = new ArrayList<>();
    private ArrayList<DanXuan> DanXview = new ArrayList<>();
    private ArrayList<DuoXuan> DuoXview = new ArrayList<>();
    /**
     * Answer payload built by GetDate and sent as ADV_RD_DETAIL; it is reset before each submit.
     */
    private JSONArray TjsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsontomoban);

        // Registers this screen with BaseApplication, whose finishActivity is what back and a
        // successful submit call to leave.
        BaseApplication.getIns().addActivity(JsonToMoBan.this);
        // init must run before the listeners are attached because it looks up back and sub; it
        // also starts the template request.
        init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starting from an empty array means a second tap after a failed submit does
                    // not send the earlier answers twice.
                    TjsonArray = new JSONArray("[]");
                    GetDate();
                    GetBiaoDan();
                } catch (Exception e) {
                    Toast.makeText(JsonToMoBan.this, "网络异常", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        back = (ImageView) findViewById(R.id.yuzhendan_back);
        sub = (TextView) findViewById(R.id.yuzhendan_sub);
        MoBan = (LinearLayout) findViewById(R.id.yuzhendan_Content);
        Intent intent = getIntent();
        // Hospital, appointment and user come from objects saved earlier through PublicMethod;
        // hospital_xq must be read before GetPerClinicTem, which uses its SPCode and base URL.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, JsonToMoBan.this);
        make_oppointment = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, JsonToMoBan.this);
        user = (User) PublicMethod.getObject(PublicData.USER, JsonToMoBan.this);
        Adv_FT_GUID = intent.getStringExtra("Adv_FT_GUID");
        Adv_NAME = intent.getStringExtra("Adv_NAME");
        GetPerClinicTem(Adv_FT_GUID);
    }

    /**
     * Posts the collected answers with tag 1; GetDate must have filled TjsonArray first, since it
     * is serialized into ADV_RD_DETAIL here.
     */
    private void GetBiaoDan() {
        HashMap<String, String> par = new HashMap<>();
        par.put("spcode", hospital_xq.getSPCode());
        par.put("BizCode", make_oppointment.getCLINIC_CODE());
        par.put("DEPTCODE", make_oppointment.getDEPT_CODE());
        par.put("DEPTNAME", make_oppointment.getDEPT_NAME());
        par.put("ADV_NAME", Adv_NAME);
        par.put("Adv_FT_GUID", Adv_FT_GUID);
        // Submission time from the device clock, formatted as year/month/day followed by a literal
        // 日, three spaces and 24-hour time.
        par.put("ADV_RD_CTTIME", new SimpleDateFormat("yyyy/MM/dd日   HH:mm:ss").format(new
                Date(System.currentTimeMillis())));
        par.put("ADV_RD_DETAIL", TjsonArray.toString());
        par.put("U_REALNAME", user.getName());
        DorroRixService service = new DorroRixService();
        service.methodNameString = "api/BizHospNew/SubmitPerClinicContent";
        service.map = par;
        // Tag 1 routes the reply to the submit branch of handler1.
        service.tag = 1;
        service.url = hospital_xq.getBaseUrl();
        service.LinkPostHosService(this, this, this);
    }

    //导诊预诊单 模板获取
    private void GetPerClinicTem(String Adv_FT_GUID) {
        // Requests the template with tag 0 through a GET whose query string carries the hospital
        // SPCode and the template GUID, concatenated as is without URL encoding.
        DorroRixService service = new DorroRixService();
        service.methodNameString = "api/BizHospNew/GetPerClinicTemContent?spcode=" + hospital_xq.getSPCode() +
                "&Adv_FT_GUID=" + Adv_FT_GUID;
        service.tag = 0;
        service.url = hospital_xq.getBaseUrl();
        service.LinkGetHosService(this, this, this);
    }

    /**
     * Builds one block per question in server order and records the widget in the list for its
     * kind, so GetDate can read it back. Type "3" becomes a free-text WenBen, "2" a multi-choice
     * DuoXuan, and "1" and "4" both a single-choice DanXuan; any other Type gets no block and no
     * answer. Each block is labelled Num + "." + Title, so Num "2" and Title "Fever" give
     * "2.Fever".
     */
    private void setYuZhen() {
        for (int i = 0; i < yuZhenDans.size(); i++) {
           if (yuZhenDans.get(i).getType().equals("3")) {
                WenBen wenben = new WenBen();
                wenben.YZD = yuZhenDans.get(i);
                LinearLayout view = wenben.createLinearLayout(this, yuZhenDans.get(i).getNum() + "." + yuZhenDans.get(i).getTitle());
                MoBan.addView(view);
                WBview.add(wenben);
            } else if (yuZhenDans.get(i).getType().equals("2")) {
                ArrayList<HashMap<String, String>> Content = yuZhenDans.get(i).getContentList();
                ArrayList<String> check = new ArrayList<>();
                // Option labels are passed in ContentList order; GetDate relies on that order to
                // map a ticked box at index a back to ContentList entry a for its Num.
                for (int j = 0; j < Content.size(); j++) {
                    check.add(Content.get(j).get("ItemContent"));
                }
                DuoXuan duoxuan = new DuoXuan();
                duoxuan.YZD = yuZhenDans.get(i);
                LinearLayout view = duoxuan.createLinearLayout(this, yuZhenDans.get(i).getNum() + "." + yuZhenDans.get(i).getTitle(), check);
                MoBan.addView(view);
                DuoXview.add(duoxuan);
            } else if (yuZhenDans.get(i).getType().equals("1") || yuZhenDans.get(i).getType().equals("4")) {
                ArrayList<HashMap<String, String>> Content = yuZhenDans.get(i).getContentList();
                ArrayList<String> check = new ArrayList<>();
                for (int j = 0; j < Content.size(); j++) {
                    check.add(Content.get(j).get("ItemContent"));
                }
                DanXuan danxuan = new DanXuan();
                danxuan.YZD = yuZhenDans.get(i);
                LinearLayout view = danxuan.createLinearLayout(this, yuZhenDans.get(i).getNum() + "." + yuZhenDans.get(i).getTitle(), check);
                MoBan.addView(view);
                DanXview.add(danxuan);
            }
        }
    }

    /**
     * Appends one JSON object per rendered question to TjsonArray, grouped by kind: all text
     * answers first, then multi-choice, then single-choice. The array is therefore not in Num
     * order when kinds are mixed; questions 1 (single), 2 (text) and 3 (multi) are written as 2,
     * 3, 1.
     */
    private void GetDate() throws JSONException {
        for (int i = 0; i < WBview.size(); i++) {
            JSONObject jo = new JSONObject();
            jo.put("Num", WBview.get(i).YZD.getNum());
            jo.put("Type", WBview.get(i).YZD.getType());
            jo.put("Title", WBview.get(i).YZD.getTitle());
            // Text answers go in Content as a plain string; an empty box sends an empty string.
            jo.put("Content", WBview.get(i).editText.getText().toString());
            TjsonArray.put(jo);
        }
        for (int i = 0; i < DuoXview.size(); i++) {
            ArrayList<CheckBox> checkbox = DuoXview.get(i).CB;
            JSONObject jo = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int a = 0; a < checkbox.size(); a++) {
                if (checkbox.get(a).isChecked()) {
                    // The 其它 option carries the free text from the question's editText and is
                    // flagged IsCanWriteText true; every other ticked option sends its own label
                    // and is flagged false.
                    if (checkbox.get(a).getText().toString().equals("其它")) {
                        JSONObject jo1 = new JSONObject();
                        jo1.put("Num", DuoXview.get(i).YZD.getContentList().get(a).get("Num"));
                        jo1.put("ItemContent", "其它");
                        jo1.put("TextContent", DuoXview.get(i).editText.getText().toString());
                        jo1.put("IsCanWriteText", true);
                        jsonArray.put(jo1);
                    } else {
                        JSONObject jo1 = new JSONObject();
                        jo1.put("Num", DuoXview.get(i).YZD.getContentList().get(a).get("Num"));
                        jo1.put("ItemContent", checkbox.get(a).getText().toString());
                        jo1.put("IsCanWriteText", false);
                        jsonArray.put(jo1);
                    }
                }
            }
            // ContentList is always present for multi-choice answers, as an empty array when
            // nothing is ticked.
            jo.put("Num", DuoXview.get(i).YZD.getNum());
            jo.put("Type", DuoXview.get(i).YZD.getType());
            jo.put("Title", DuoXview.get(i).YZD.getTitle());
            jo.put("ContentList", jsonArray);
            TjsonArray.put(jo);
        }
        for (int i = 0; i < DanXview.size(); i++) {
            ArrayList<RadioButton> radio = DanXview.get(i).RB;
            JSONObject jo = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            jo.put("Num", DanXview.get(i).YZD.getNum());
            jo.put("Type", DanXview.get(i).YZD.getType());
            jo.put("Title", DanXview.get(i).YZD.getTitle());

            // Each checked radio sets ContentList to the same growing array; if no radio is
            // checked the key is never set, so an unanswered single-choice question is sent with
            // only Num, Type and Title.
            for (int a = 0; a < radio.size(); a++) {
                if (radio.get(a).isChecked()) {
                    JSONObject jo1 = new JSONObject();

                    if (radio.get(a).getText().toString().equals("其它")) {
                        jo1.put("Num", DanXview.get(i).YZD.getContentList().get(a).get("Num"));
                        jo1.put("ItemContent", "其它");
                        jo1.put("TextContent", DanXview.get(i).editText.getText().toString());
                        jo1.put("IsCanWriteText", true);

                    } else {
                        jo1.put("Num", DanXview.get(i).YZD.getContentList().get(a).get("Num"));
                        jo1.put("ItemContent", radio.get(a).getText().toString());
                        jo1.put("IsCanWriteText", false);
                    }
                    jsonArray.put(jo1);

                    jo.put("ContentList", jsonArray);
                }
            }
            TjsonArray.put(jo);
        }
    }

    @Override
    public void onCallBack(String data, int tag) {
        Message message = Message.obtain();
        message.obj = data;
        message.what = tag;
        handler1.sendMessage(message);
    }

    /**
     * Created with the no-argument constructor on the activity's thread, so handleMessage runs on
     * that thread's looper and may update views. Tag -1 is reported as a network error; otherwise
     * the body must be a JSON object with isOK, ErrorMsg and RstData, and a missing key throws
     * into the catch below.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String data = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "  " + data);

                if (tag == -1) {
                    Toast.makeText(JsonToMoBan.this, "网络异常", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONTokener jsonTokener = new JSONTokener(data);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String isOK = jsonObject.getString("isOK");
                String ErrorMsg = jsonObject.getString("ErrorMsg");
                String RstData = jsonObject.getString("RstData");
                // isOK is compared as text, so only the exact string false counts as failure; any
                // other value falls through as success.
                if (isOK.equals("false")) {
                    Toast.makeText(JsonToMoBan.this, ErrorMsg, android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }

                if (tag == 0) {   //GetPerClinicTem
                    // getString turns a JSON null into the text null, so both that and an empty
                    // string mean there is no template to draw.
                    if (RstData.equals("") || RstData.equals("null")) {
                        Toast.makeText(JsonToMoBan.this, "暂无信息", android.widget.Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray jsonArray = new JSONArray(RstData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = (JSONObject) jsonArray.get(i); //某一个
                        YuZhenDan yuZhenDan = new YuZhenDan();
                        yuZhenDan.setNum(jo.getString("Num"));
                        yuZhenDan.setType(jo.getString("Type"));
                        yuZhenDan.setTitle(jo.getString("Title"));
                        yuZhenDan.setCanSelectNum(jo.getString("CanSelectNum"));

                        // Text questions (Type 3) have no options, so ContentList is parsed only
                        // for other types; each option keeps Num, ItemContent and IsCanWriteText
                        // as strings.
                        if (!jo.getString("Type").equals("3")) {
                            String ContentList = jo.getString("ContentList");
                            JSONArray ContentList_json = new JSONArray(ContentList);

                            ArrayList<HashMap<String, String>> all = new ArrayList<>();
                            for (int a = 0; a < ContentList_json.length(); a++) {
                                HashMap<String, String> stringMap = new HashMap<>();
                                JSONObject Content = (JSONObject) ContentList_json.get(a); //某一个

                                stringMap.put("Num", Content.getString("Num"));
                                stringMap.put("ItemContent", Content.getString("ItemContent"));
                                stringMap.put("IsCanWriteText", Content.getString("IsCanWriteText"));
                                all.add(stringMap);
                            }
                            yuZhenDan.setContentList(all);
                        }
                        yuZhenDans.add(yuZhenDan);
                    }
                    // Drawing happens only after every question has parsed; one malformed entry
                    // aborts the loop and nothing is drawn.
                    setYuZhen();
                }

                if (tag == 1) { // SubmitPerClinicContent
                    Toast.makeText(JsonToMoBan.this, "提交成功！", android.widget.Toast.LENGTH_SHORT).show();
                    // The stored list of submitted clinic codes is read back, created if absent,
                    // extended with this appointment's code and saved again; the code is appended
                    // even when it is already present.
                    ArrayList<String> back_clinic_code = (ArrayList<String>) PublicMethod.getObject(PublicData.YuZhen,
                            JsonToMoBan.this);
                    if (back_clinic_code == null) {
                        back_clinic_code = new ArrayList<String>();
                    }
                    back_clinic_code.add(make_oppointment.getCLINIC_CODE()); // 提交后将就诊号存起来！！
                    PublicMethod.saveObject(PublicData.YuZhen, back_clinic_code, JsonToMoBan.this);
                    BaseApplication.getIns().finishActivity();
                }
            } catch (Exception e) {
                Toast.makeText(JsonToMoBan.this, "网络异常", android.widget.Toast.LENGTH_SHORT).show();}
        }
    };

}
