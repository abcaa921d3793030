/*
 * Registers the signed-in user for a doctor's same-day schedule at the stored hospital, then
 * follows the payment and its result. onCreate loads the hospital and user from storage and the
 * doctor from the intent, then sends two GET requests: today's schedule (tag 0) and today's
 * registration config (tag 2). Every response goes through onCallBack to handler1, which
 * dispatches on the tag and fills static lists that the static chooseTime and chooseka read by
 * index. Submitting posts the appointment (tag 1); on success the screen opens PayActivity for a
 * result, and a RESULT_CODE_1 return triggers the result query (tag 3), whose dialog can retry it.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.GuaHao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.PaiBan;
import com.dorrorix.dlibrary.Bean.Recharge;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Money.PayActivity;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.RegGZ;
import com.dorrorix.dlibrary.f_hospital.Dialog.GuaHaoTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 描述：挂号
 */
public class GuaHaoING extends Activity implements ServiceCallBack {

    /**
     * Static so that the static chooseTime and chooseka can write to them; each onCreate reassigns
     * them in init.
     */
    private static TextView time, price, GuaHao_Time, jie;
    private TextView dept, dept_type, GuaHao_GuiZe, UserName;
    private RelativeLayout jie_rela, ka_rela;
    private EditText kahao;
    private Button but;
    private ImageView back, gou, gou1;

    private DocBean docBean;

    /**
     * Set only by chooseTime; the submit handler reads it once GuaHao_Time has non-blank text,
     * which chooseTime supplies.
     */
    private static PaiBan pai;

    private User user;
    private Hospital_XQ hospital_xq;

    /**
     * regtime holds the noon names shown in the time sheet and stays index-aligned with PaiBans,
     * because tag 0 appends to both together.
     */
    private static ArrayList<String> regtime = new ArrayList<>();
    /**
     * regka holds card type names for the sheet and regka_n the TypeID at the same index, both
     * filled in one loop by tag 2.
     */
    private static ArrayList<String> regka = new ArrayList<>();
    private static ArrayList<String> regka_n = new ArrayList<>();

    /**
     * kanum is the chosen TypeID sent as RegContentType on follow-up visits; it stays "" if no
     * type was picked.
     */
    private static String kaname = "", kanum = "";

    /**
     * After tag 0 this holds only entries dated today, so an index from the time sheet picks the
     * matching entry here.
     */
    private static ArrayList<PaiBan> PaiBans = new ArrayList<>();
    /**
     * Taken from the tag 1 response and sent by GetPayRe to look up that registration's outcome.
     */
    private String RegCacheID;

    private LinearLayout gou_linear, fz;

    /**
     * isguize starts true, so the rules box begins checked. isfz starts true, is set true again
     * when the tag 2 config shows the follow-up section, and false when it allows first visits only.
     */
    private boolean isguize = true, isfz = true;

    /**
     * Filled from the tag 2 config and compared as the literal strings "true" and "false"; until
     * the config arrives both are "false", so gou1 clicks are ignored.
     */
    private String IsCanFirstVisit = "false", IsCanFurtherConsultation = "false";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static views let go of this screen once it is gone, unless a newer one holds them.
        if (time != null && time.getContext() == this)
            time = price = GuaHao_Time = jie = null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getIns().addActivity(this);
        setContentView(R.layout.guahaoing);

        // init has to come first, because both requests below build their URLs from hospital_xq
        // and docBean, which init loads.
        init();

        // Each response is routed by its tag in handler1, so the order in which the two replies
        // arrive doesn't decide which block parses which.
        LoadHospHotDepts();

        LoadHospHot();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });

        GuaHao_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 shows regtime; the picked position is valid in PaiBans, since both lists
                // are filled together.
                GuaHaoTime.showSheet(GuaHaoING.this, GuaHaoING.this, regtime, 0).show();
            }
        });

        jie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 shows regka; the picked position also indexes regka_n for the TypeID.
                GuaHaoTime.showSheet(GuaHaoING.this, GuaHaoING.this, regka, 1).show();
            }
        });

        gou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips agreement to the rules; the submit handler refuses to post while isguize
                // is false.
                if (isguize) {
                    isguize = false;
                    gou.setBackgroundResource(R.mipmap.yuyue_k);
                } else {
                    isguize = true;
                    gou.setBackgroundResource(R.mipmap.yuyue_g);
                }
            }
        });

        gou1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow-up switch only works when the config allows both first and follow-up
                // visits; otherwise the tag 2 handling has fixed the mode.
                if (!IsCanFirstVisit.equals("true") || !IsCanFurtherConsultation.equals("true")) {
                    return;
                }
                if (isfz) {
                    isfz = false;
                    gou1.setBackgroundResource(R.mipmap.yuyue_k);
                    fz.setVisibility(View.GONE);
                } else {
                    isfz = true;
                    gou1.setBackgroundResource(R.mipmap.yuyue_g);
                    fz.setVisibility(View.VISIBLE);
                }
            }
        });

        GuaHao_GuiZe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuaHaoING.this, RegGZ.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A time must be shown and the rules agreed before anything is sent; each missing
                // step gets its own toast.
                if (!GuaHao_Time.getText().toString().trim().equals("")) {
                    if (isguize) {

                        String hospCode = hospital_xq.getSPCode();
                        String idcard = user.getIdcard();
                        String rname = user.getName();
                        String telephone = user.getIphone();

                        String deptCode = docBean.getDEPT_CODE();
                        String deptName = docBean.getDEPT_NAME();
                        String doctCode = docBean.getDOCT_CODE();
                        String doctName = docBean.getDOCT_NAME();

                        String scheduleId = pai.getScheduleID();
                        String scDate = pai.getSC_Date();
                        String scNoonType = pai.getSC_NoonType();
                        String isToday = pai.getIsToday();
                        String scPrice = pai.getSC_Price();

                        // A first visit sends RegType "0" with empty content; a follow-up sends
                        // "1" plus the chosen TypeID and the typed number, e.g. TypeID "2" and
                        // number "12345" give RegContentType "2", RegContent "12345".
                        String regType = "0";
                        String regContentType = "";
                        String regContent = "";
                        if (isfz) {
                            regType = "1";
                            regContentType = kanum;
                            regContent = kahao.getText().toString().trim();
                        }

                        // SubPeriodID and PeriodName go out as empty strings.
                        Appoint(hospCode, idcard, rname, telephone, regType,
                                regContentType, regContent, deptCode, deptName, doctCode,
                                doctName, scheduleId, "", scDate, scNoonType,
                                "", scPrice, isToday);
                    } else {
                        Toast.makeText(GuaHaoING.this, "请确认您是否已同意挂号规则", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GuaHaoING.this, "请选择挂号时间", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        back = (ImageView) findViewById(R.id.guahaoing_back);
        dept = (TextView) findViewById(R.id.guahaoing_deptname);
        time = (TextView) findViewById(R.id.guahaoing_time);
        dept_type = (TextView) findViewById(R.id.guahaoing_leixing);
        price = (TextView) findViewById(R.id.guahaoing_money);
        GuaHao_GuiZe = (TextView) findViewById(R.id.guahaoing_guize);
        UserName = (TextView) findViewById(R.id.guahaoing_name);

        GuaHao_Time = (TextView) findViewById(R.id.guahaoing_time2);
        but = (Button) findViewById(R.id.guahaoing_sub);
        gou_linear = (LinearLayout) findViewById(R.id.guahao_guhao_linear);
        gou = (ImageView) findViewById(R.id.guahao_fuz_tf);
        gou1 = (ImageView) findViewById(R.id.guahao_guhao_gou);
        jie_rela = (RelativeLayout) findViewById(R.id.guahao_leixing_Rela);
        jie = (TextView) findViewById(R.id.guahao_leixing);
        ka_rela = (RelativeLayout) findViewById(R.id.guahao_kahao_Rela);
        kahao = (EditText) findViewById(R.id.guahao_kahao);
        fz = (LinearLayout) findViewById(R.id.guahao_guhao_fz);

        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        user = (User) PublicMethod.getObject(PublicData.USER, this);
        UserName.setText(user.getName());

        docBean = (DocBean) getIntent().getSerializableExtra("doc");
        dept.setText(docBean.getDEPT_NAME());
        // Any doctor name other than that exact literal relabels the visit type; for that name the
        // layout's own text stays.
        if (!docBean.getDOCT_NAME().equals("普通门诊")) {
            dept_type.setText("专家门诊");
        }
    }

    /**
     * Takes an index into PaiBans, keeps that entry for submission and shows its date, noon name
     * and price. Only the exact string "0.0" becomes "-.--"; "15.0" is shown as is, and "0" or
     * "0.00" would also be shown unchanged.
     */
    public static void chooseTime(int th) {
        pai = PaiBans.get(th);
        time.setText(PaiBans.get(th).getSC_Date());
        GuaHao_Time.setText(PaiBans.get(th).getSC_NoonName());
        if (PaiBans.get(th).getSC_Price().equals("0.0")) {
            price.setText("-.--");
        } else {
            price.setText(PaiBans.get(th).getSC_Price());
        }
    }

    /**
     * Stores the TypeID and name at the same index; both lists come from one tag 2 loop, so they
     * line up.
     */
    public static void chooseka(int th) {
        kanum = regka_n.get(th);
        kaname = regka.get(th);

        jie.setText(kaname);
    }

    /**
     * 获取科室排班信息
     */
    private void LoadHospHotDepts() {
        DorroRixService d = new DorroRixService();
        // Asks for the schedule of this doctor in this department; tag 0 marks the reply for
        // handler1.
        d.methodNameString = "api/BizHospNew/LoadScheduleToday?HospCode=" + hospital_xq.getSPCode() + "&docid=" + docBean.getDOCT_CODE() + "&deptid=" + docBean.getDEPT_CODE();
        d.tag = 0;
        d.url=hospital_xq.getBaseUrl();
        d.LinkGetHosService(this, GuaHaoING.this,this );
    }

    /**
     * 获取当日挂号配置
     */
    private void LoadHospHot() {
        DorroRixService d = new DorroRixService();
        // Asks for the hospital's config for today; tag 2 routes the reply.
        d.methodNameString = "api/BizHospNew/GetScheduleConfigToday?HospCode=" + hospital_xq.getSPCode();
        d.tag = 2;
        d.url=hospital_xq.getBaseUrl();
        d.LinkGetHosService(this, GuaHaoING.this,this );
    }

    /**
     * 挂号
     */
    private void Appoint(String hospCode, String idcard, String rname, String telephone, String regType, String regContentType,
                         String regContent, String deptCode, String deptName, String doctCode, String doctName, String scheduleId, String subPeriodId, String scDate,
                         String scNoonType, String periodName, String scPrice,
                         String isToday) {

        Log.e("yuyuetijiao", "Appoint");

        // Every argument goes into the form under its key, empty strings included.
        HashMap<String, String> map = new HashMap<>();
        map.put("HospCode", hospCode);
        map.put("IDCard", idcard);
        map.put("RName", rname);
        map.put("TelePhone", telephone);
        map.put("RegType", regType);
        map.put("RegContentType", regContentType);
        map.put("RegContent", regContent);
        map.put("DeptCode", deptCode);
        map.put("DeptName", deptName);
        map.put("DoctCode", doctCode);
        map.put("DoctName", doctName);
        map.put("ScheduleID", scheduleId);
        map.put("SubPeriodID", subPeriodId);
        map.put("SC_Date", scDate);
        map.put("SC_NoonType", scNoonType);
        map.put("PeriodName", periodName);
        map.put("SC_Price", scPrice);
        map.put("IsToday", isToday);


        DorroRixService d = new DorroRixService();
        d.methodNameString = "api/BizHospNew/Appoint";
        d.map = map;
        // Tag 1 routes the reply to the block that opens payment.
        d.tag = 1;
        d.url=hospital_xq.getBaseUrl();

        d.LinkPostHosService(this,this, GuaHaoING.this);
    }

    /**
     * 查询挂号处理结果
     */
    private void GetPayRe() {
        DorroRixService d = new DorroRixService();
        // RegCacheID comes from the most recent tag 1 reply; tag 3 routes the answer to the result
        // dialog.
        d.methodNameString = "api/BizHospNew/GetRegCache?HospCode=" + hospital_xq.getSPCode() + "&RegCacheID=" + RegCacheID;
        d.tag = 3;
        d.url=hospital_xq.getBaseUrl();
        d.LinkGetHosService(this, GuaHaoING.this,this );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CODE_1 starts the result query; any other code returned from the pay screen
        // does nothing here.
        if (resultCode == PublicData.RESULT_CODE_1) {
            if (resultCode == PublicData.RESULT_CODE_1) {
                GetPayRe();
            }
        }
    }

    @Override
    public void onCallBack(String data, int tag) {
        // The tag travels in what and the raw body in obj, so handleMessage can parse the reply
        // and update views on the handler's thread.
        Message message = Message.obtain();
        message.obj = data;
        message.what = tag;
        handler1.sendMessage(message);
    }

    /**
     * Created with no Looper during activity construction, so it is bound to the main thread's
     * looper and may touch views.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String data = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "  " + data);
                // A tag of -1 is handled as a failed request and stops before any parsing.
                if (tag == -1) {
                    Toast.makeText(GuaHaoING.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Every reply is an envelope with isOK, ErrorMsg and RstData; a missing key throws
                // and ends up in the catch below, while isOK "false" shows ErrorMsg and stops.
                JSONTokener tokener1 = new JSONTokener(data);
                JSONObject jsonObject1 = (JSONObject) tokener1.nextValue();

                String isOK = jsonObject1.getString("isOK");
                String ErrorMsg = jsonObject1.getString("ErrorMsg");
                String RstData = jsonObject1.getString("RstData");
                if (isOK.equals("false")) {
                    Toast.makeText(GuaHaoING.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tag == 0) {//获取科室排班
                    // Both lists are cleared before refilling, so their indices stay aligned with
                    // each other.
                    PaiBans.clear();
                    regtime.clear();
                    JSONArray response=new JSONArray(RstData);
                    for (int i = 0, j = response.length(); i < j; i++) {
                        //以下为获取每个JSONObject对象属性组
                        JSONObject object = response.getJSONObject(i);
                        PaiBan dr = new PaiBan();
                        dr.setScheduleID(object.getString("ScheduleID"));
                        dr.setSC_Date(object.getString("SC_Date"));
                        dr.setSC_NoonType(object.getString("SC_NoonType"));
                        dr.setSC_NoonName(object.getString("SC_NoonName"));
                        dr.setSC_Enable(object.getString("SC_Enable"));
                        dr.setSC_StopReason(object.getString("SC_StopReason"));
                        dr.setSC_Total(object.getString("SC_Total"));
                        dr.setSC_Current(object.getString("SC_Current"));
                        dr.setSC_Price(object.getString("SC_Price"));
                        dr.setIsToday(object.getString("isToday"));
                        dr.setRegLevelCode(object.getString("RegLevelCode"));
                        dr.setRegLevelName(object.getString("RegLevelName"));
                        // The entry is kept only if SC_Date exactly equals the device's current
                        // date in yyyy-MM-dd form; a value with a time suffix would never match
                        // and would be dropped.
                        Date curDate = new Date();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String RQ = formatter.format(curDate);
                        if (dr.getSC_Date().equals(RQ)) {
                            PaiBans.add(dr);
                            regtime.add(dr.getSC_NoonName());
                        }
                    }
                }
                if (tag == 1) {//预约
                    // RstData is itself JSON text; IsNeedPay and appoint_no are read but not kept,
                    // though a missing key still throws.
                    JSONObject object = (JSONObject) new JSONTokener(RstData).nextValue();
                    String IsSuccess = object.getString("IsSuccess");
                    String message = object.getString("message");
                    object.getString("IsNeedPay");
                    // RegCacheID is assigned before IsSuccess is checked, so a failed attempt also
                    // replaces the earlier value.
                    RegCacheID = object.getString("RegCacheID");
                    object.getString("appoint_no");
                    String ordermessage = object.getString("ordermessage");
                    // Lower-casing first makes "False" and "FALSE" count as failure too.
                    if (IsSuccess.toLowerCase().equals("false")) {
                        Toast.makeText(GuaHaoING.this, "挂号失败:" + message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // ordermessage is a nested JSON string, parsed a second time; its fields are
                    // copied into the Recharge handed to PayActivity, and body is read but not
                    // stored.
                    JSONObject ordermessages = (JSONObject) new JSONTokener(ordermessage).nextValue();

                    Recharge recharge = new Recharge();
                    recharge.setOrderguid(ordermessages.getString("orderguid"));
                    recharge.setOut_ser_no(ordermessages.getString("out_ser_no"));
                    recharge.setOut_trade_name(ordermessages.getString("out_trade_name"));
                    recharge.setTotal_fee(ordermessages.getString("total_fee"));
                    ordermessages.getString("body");
                    recharge.setStatus(ordermessages.getString("status"));
                    recharge.setUguid(ordermessages.getString("uguid"));
                    recharge.setCreatetime(ordermessages.getString("createtime"));
                    recharge.setExpireTime(ordermessages.getString("ExpireTime"));
                    recharge.setSpcode(ordermessages.getString("spcode"));
                    recharge.setCLINIC_CODE(ordermessages.getString("CLINIC_CODE"));
                    recharge.setCard_NO(ordermessages.getString("Card_NO"));
                    recharge.setIDCARD(ordermessages.getString("IDCARD"));
                    recharge.setOrderType(ordermessages.getString("OrderType"));

                    Intent intent = new Intent(GuaHaoING.this, PayActivity.class);
                    intent.putExtra("RegCacheID", RegCacheID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Recharge", recharge);
                    intent.putExtras(bundle);
                    // REQUEST_CODE_1 pairs with onActivityResult, which runs the result query when
                    // the pay screen returns RESULT_CODE_1.
                    startActivityForResult(intent, PublicData.REQUEST_CODE_1);
                    return;
                }
                if (tag == 2) {//获取当日挂号配置
                    regka.clear();
                    regka_n.clear();

                    JSONObject jsonObject2=new JSONObject(RstData);
                    IsCanFirstVisit = jsonObject2.getString("IsCanFirstVisit");
                    IsCanFurtherConsultation = jsonObject2.getString("IsCanFurtherConsultation");
                    // true/false hides the follow-up section and forces a first visit; false/true
                    // shows it with isfz true, and gou1 clicks are then ignored; true/true shows
                    // it and lets the user toggle. Any other pair leaves the views and isfz as
                    // they were.
                    if (IsCanFirstVisit.equals("true") && IsCanFurtherConsultation.equals("false")) {
                        gou_linear.setVisibility(View.GONE);
                        fz.setVisibility(View.GONE);
                        isfz = false;
                    } else if (IsCanFirstVisit.equals("false") && IsCanFurtherConsultation.equals("true")) {
                        gou_linear.setVisibility(View.VISIBLE);
                        gou1.setBackgroundResource(R.mipmap.yuyue_g);
                        fz.setVisibility(View.VISIBLE);
                        isfz = true;
                    } else if (IsCanFirstVisit.equals("true") && IsCanFurtherConsultation.equals("true")) {
                        gou_linear.setVisibility(View.VISIBLE);
                        gou1.setBackgroundResource(R.mipmap.yuyue_g);
                        fz.setVisibility(View.VISIBLE);
                        isfz = true;
                    }
                    String FurtherConsultationContent = jsonObject2.getString("FurtherConsultationContent");

                    // FurtherConsultationContent is a JSON array in string form; each entry's
                    // TypeName and TypeID go to the same position in regka and regka_n, while
                    // RegexStr is read but not kept.
                    JSONArray array=new JSONArray(FurtherConsultationContent);
                    for (int i = 0, j = array.length(); i < j; i++) {
                        JSONObject objecte = array.getJSONObject(i);
                        String TypeID = objecte.getString("TypeID");
                        String TypeName = objecte.getString("TypeName");
                        objecte.getString("RegexStr");

                        regka.add(TypeName);
                        regka_n.add(TypeID);
                    }
                }

                if (tag == 3) {//查询挂号处理结果

                    // RegState "1" is success, and closing that dialog finishes this screen; "3"
                    // is failure; "0" means still pending, with a retry that runs GetPayRe again.
                    // Any other state shows an empty message with no buttons set here.
                    JSONObject jsonObject = new JSONObject(RstData);
                    MyDialog dialog = new MyDialog(GuaHaoING.this);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.isShowing();
                            }
                            // Returning false leaves every key, back included, to the dialog's
                            // default handling.
                            return false;
                        }
                    });
                    String message = "";
                    if (jsonObject.getString("RegState").equals("1")) {
                        message = "挂号成功!\r\n 挂号科室：" + jsonObject.getString("DeptName") + "\r\n挂号时间：" + jsonObject.getString("RegCacheTime") + "\r\n门诊号：" + jsonObject.getString("CLINIC_CODE");
                        dialog.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                dialog.dismiss();
                                BaseApplication.getIns().finishActivity();
                            }
                        });
                    } else if (jsonObject.getString("RegState").equals("3")) {
                        message = "挂号失败！挂号费将在三个工作日内返还。\r\n错误原因：" + jsonObject.getString("message");
                        dialog.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                dialog.dismiss();
                            }
                        });
                    } else if (jsonObject.getString("RegState").equals("0")) {
                        message = "暂时未查询到挂号处理结果！请点击下方【重试】刷新，或点击【关闭】,稍后到预约/挂号历史中查看结果。";
                        dialog.setYesOnclickListener("重试", new MyDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                dialog.dismiss();
                                GetPayRe();
                            }
                        });
                        dialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.setMessage(message);
                    dialog.show();
                }

            } catch (Exception e) {
                // Any exception here, from JSON parsing, a cast or a missing key, shows the same
                // toast as a failed request.
                Toast.makeText(GuaHaoING.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
