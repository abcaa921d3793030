/*
 * Runs an Android screen for topping up an inpatient's prepaid account. On creation it loads the
 * inpatient record from the launching intent and the stored hospital settings, fills the header
 * fields, and requests the current balance (tag 0). The recharge button validates the entered
 * amount and posts a pre-charge request (tag 1). Service replies arrive through onCallBack and are
 * passed to handler1, where tag 0 shows the balance and tag 1 builds a Recharge order and opens
 * PayActivity for a result; a matching result closes this screen.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Recharge;
import com.dorrorix.dlibrary.Bean.ZhuYuanBean;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Money.PayActivity;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InHosp_CZ extends Activity implements ServiceCallBack {

    private ZhuYuanBean zhuYuanBean;//住院数据
    /**
     * Hospital settings read in init; supplies the SPCode and base URL used by both requests.
     */
    private Hospital_XQ hospital_xq;

    private ImageView back;
    private TextView No;
    private TextView Time;
    private TextView name;
    private TextView dept;
    private TextView meney;
    private Button button;
    private EditText editText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inhosp_cz);

        // Registered with BaseApplication, whose no-argument finishActivity() is what the back
        // button and a completed payment call.
        BaseApplication.getIns().addActivity(this);
        // init must run before GetBalances, which dereferences zhuYuanBean and hospital_xq that
        // init assigns.
        init();
        GetBalances();
        //返回事件
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        //充值点击事件
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAmountValid()) {
                    SubmitPreChargemessage();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the PayActivity request with RESULT_CODE_1 closes the screen; any other result
        // leaves it open so the user can try again.
        if (requestCode == PublicData.REQUEST_CODE_1 && resultCode == PublicData.RESULT_CODE_1) {
            BaseApplication.getIns().finishActivity();
        }
    }

    //预充值
    private void SubmitPreChargemessage() {
        // Form body for the pre-charge POST; inpatient number, patient number and SPCode identify
        // the account being topped up.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("InPatientId", zhuYuanBean.getInPatientNo());
        hashMap.put("PatientId", zhuYuanBean.getPatientNo());
        // The amount is sent as the entered text, trimmed as isAmountValid checks it.
        hashMap.put("total_fee", editText.getText().toString().trim());
        hashMap.put("spcode", hospital_xq.getSPCode());
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "api/PayUnit/SubmitBePreChargemessage";
        dorroRixService.map = hashMap;
        // Tag 1 is echoed back through onCallBack and selects the pre-charge branch in handler1.
        dorroRixService.tag = 1;
        dorroRixService.url = hospital_xq.getBaseUrl();
        dorroRixService.LinkPostHosService(this, InHosp_CZ.this, this);

    }

    //查户余额
    private void GetBalances() {
        DorroRixService dorroRixService = new DorroRixService();
        // The balance query is a GET whose parameters ride in the method path; BizCode is the
        // patient number, not the inpatient number.
        dorroRixService.methodNameString = "api/PayUnit/GetBalanceContainFreeze?spcode=" + hospital_xq.getSPCode() + "&BizCode=" + zhuYuanBean.getPatientNo();
        // Tag 0 selects the balance branch in handler1.
        dorroRixService.tag = 0;
        dorroRixService.url = hospital_xq.getBaseUrl();
        dorroRixService.LinkGetHosService(this, InHosp_CZ.this, this);
    }

    private boolean isAmountValid(){
        String str = editText.getText().toString().trim();

        // Integer part is either a single 0 or digits not starting with 0, with an optional one-
        // or two-digit fraction: "12.5" matches, "012", ".5" and "1.234" do not.
        Pattern p = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$");
        Matcher m = p.matcher(str);
        double v = 0;
        // Parsing only after a match keeps Double.valueOf from throwing on text such as "abc";
        // otherwise v stays 0.
        if (!str.equals("") && m.matches()) {
            v = Double.valueOf(str);
        }
        // Zero is checked first because "0", "0.0" and "0.00" all match the pattern; the empty
        // check precedes the pattern check so "" gets the amount prompt rather than the
        // invalid-amount prompt.
        if (str.equals("0") || str.equals("0.0") || str.equals("0.00")) {
            Toast.makeText(InHosp_CZ.this, "请输入金额", Toast.LENGTH_SHORT).show();
        } else if (str.equals("")) {
            Toast.makeText(InHosp_CZ.this, "请输入金额", Toast.LENGTH_SHORT).show();
        } else if (!m.matches()) {
            Toast.makeText(InHosp_CZ.this, "请输入有效金额", Toast.LENGTH_SHORT).show();
        } else if (v > 100000) {
            Toast.makeText(InHosp_CZ.this, "一次充值不能超过100000", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        return false;
    }

    private void init(){
        // The caller must supply the "zhuyuan" extra, since the setText calls below dereference
        // it.
        zhuYuanBean = (ZhuYuanBean) getIntent().getSerializableExtra("zhuyuan");
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);

        back = (ImageView) findViewById(R.id.zhuyuan_jf_back);
        No = (TextView) findViewById(R.id.zhuyuan_jf_no);
        Time = (TextView) findViewById(R.id.zhuyuan_jf_time);
        name = (TextView) findViewById(R.id.zhuyuan_jf_name);
        dept = (TextView) findViewById(R.id.zhuyuan_jf_dept);
        meney = (TextView) findViewById(R.id.zhuyuan_jf_maney);
        button = (Button) findViewById(R.id.zhuyuan_jf_bottom);
        editText = (EditText) findViewById(R.id.zhuyuan_jf_edit);

        No.setText(zhuYuanBean.getPatientNo());
        Time.setText(zhuYuanBean.getInDate());
        dept.setText(zhuYuanBean.getDeptName());
        name.setText(zhuYuanBean.getName());
    }

    /**
     * Built as a field while the activity is created, so its messages are handled on the thread
     * that owns the views.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                int tag1 = msg.what;//回调标志
                String body = (String) msg.obj;//传回的json数据

                Log.i(PublicData.TAG, tag1 + " " + body);
                // Tag -1 is the service's failure signal and carries no JSON to parse.
                if (tag1 == -1) {
                    Toast.makeText(InHosp_CZ.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else {

                    JSONTokener jsonParser = new JSONTokener(body);
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                    // 如果此时的读取位置在"name" : 了，那么nextValue就是"value"了

                    JSONObject MyJsonObject = (JSONObject) jsonParser.nextValue();

                    // getString throws when a key is absent, which sends the whole reply to the
                    // catch block below.
                    String isOK = MyJsonObject.getString("isOK");
                    String ErrorMsg = MyJsonObject.getString("ErrorMsg") + "";
                    String RstData = MyJsonObject.getString("RstData");

                    // A failed reply shows the server's ErrorMsg; for the balance request the
                    // amount field is also reset to a placeholder.
                    if(isOK.equals("false") || RstData == null || RstData.equals("")){
                        Toast.makeText(InHosp_CZ.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        if(tag1 == 0){
                            meney.setText("-.--");
                        }
                    }else{
                        //查户余额
                        if(tag1 == 0){
                            // RstData is itself a JSON string and is parsed a second time; only
                            // Balance is shown, but Freeze and CanBalance must also be present or
                            // getString throws.
                            JSONObject MyJsonObject1 = (JSONObject) new JSONTokener(RstData).nextValue();
                            String Balance = MyJsonObject1.getString("Balance");
                            String Freeze = MyJsonObject1.getString("Freeze");
                            String CanBalance = MyJsonObject1.getString("CanBalance");
                            meney.setText(Balance);
                        }

                        //预充值
                        if(tag1 == 1){

                            // Each order field is copied from RstData; a missing key aborts before
                            // PayActivity is started.
                            Recharge recharge = new Recharge();
                            JSONObject MyJsonObject1 = (JSONObject) new JSONTokener(RstData).nextValue();
                            recharge.setOrderguid(MyJsonObject1.getString("orderguid"));
                            recharge.setOut_ser_no(MyJsonObject1.getString("out_ser_no"));
                            recharge.setOut_trade_name(MyJsonObject1.getString("out_trade_name"));
                            recharge.setTotal_fee(MyJsonObject1.getString("total_fee"));
                            String body1 = MyJsonObject1.getString("body");
                            recharge.setStatus(MyJsonObject1.getString("status"));
                            recharge.setUguid(MyJsonObject1.getString("uguid"));
                            recharge.setCreatetime(MyJsonObject1.getString("createtime"));
                            recharge.setExpireTime(MyJsonObject1.getString("ExpireTime"));
                            recharge.setSpcode(MyJsonObject1.getString("spcode"));
                            recharge.setCLINIC_CODE(MyJsonObject1.getString("CLINIC_CODE"));
                            recharge.setCard_NO(MyJsonObject1.getString("Card_NO"));
                            recharge.setIDCARD(MyJsonObject1.getString("IDCARD"));

                            Intent intent = new Intent(InHosp_CZ.this, PayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Recharge", recharge);
                            intent.putExtras(bundle);
                            // REQUEST_CODE_1 ties the payment result back to onActivityResult.
                            startActivityForResult(intent, PublicData.REQUEST_CODE_1);
                        }
                    }
                }
            } catch (Exception e1) {
                // Any parse or cast failure, such as a reply that is not a JSON object, ends here
                // with the same toast as tag -1.
                Toast.makeText(InHosp_CZ.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCallBack(String result, int tag) {
        // Hands the reply to handler1 so it is processed on the handler's thread; Message.obtain
        // takes a pooled message instead of allocating one.
        Message m = Message.obtain();
        m.obj = result;
        m.what = tag;
        handler1.sendMessage(m);
    }
}
