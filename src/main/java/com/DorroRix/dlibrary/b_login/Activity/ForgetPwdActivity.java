/*
 * Drives the first step of a password reset: it checks that a phone number is registered, requests
 * an SMS code for it, then verifies the typed code and opens ReSettingActivity with the phone and
 * the reset token the server returns. Each request goes through a service object, with this
 * activity as its callback and a tag number: 0 for the registration check, 2 for the code request
 * and 1 for verification. onCallBack wraps the reply and tag in a Message so handler1 can branch
 * on the tag on the thread that built the handler. The code request is sent only after a
 * successful check, and a 59-second TimeCount stops the get-code control from starting another
 * check until it ends.
 */
package com.dorrorix.dlibrary.b_login.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description 忘记密碼
 */

public class ForgetPwdActivity extends Activity implements
        ServiceCallBack {
    private ImageView back;

    private String TAGS = "ForgetPwdActivity";

    private EditText iphone;
    private Button submit;
    private EditText yanzhenma;
    private TextView getcode;

    /**
     * Gate for the get-code control: it is false from the moment a check starts until
     * TimeCount.onFinish sets it back, so taps in between do nothing.
     */
    private boolean time_ = true;
    /**
     * The running countdown, held so onDestroy can cancel it.
     */
    private TimeCount timeD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        BaseApplication.getIns().addActivity(this);
        init();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank phone or blank code after trimming only shows a toast; otherwise the
                // verification request is sent under tag 1.
                if (iphone.getText().toString().trim().equals("") || yanzhenma.getText().toString().trim().equals("")) {
                    Toast.makeText(ForgetPwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
            }
        });
        getcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation order: empty phone, then an exact length of 11 after trimming, then
                // the gate; a valid tap while the timer runs is silently ignored.
                if (!TextUtils.isEmpty(iphone.getText().toString().trim())) {
                    if (iphone.getText().toString().trim().length() == 11) {
                        if (time_) {
                            PhoneDate();
                            time_ = false;
                            // 59 * 1000 = 59000 ms in 1000 ms steps, so the label counts down from
                            // about 59 before onFinish runs.
                            timeD = new TimeCount(59 * 1000, 1000);
                            timeD.start();
                        }
                    } else {
                        Toast.makeText(ForgetPwdActivity.this, "请输入完整电话号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgetPwdActivity.this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching this screen's views after it is
        // destroyed.
        if (timeD != null)
            timeD.cancel();
        super.onDestroy();
    }

    /**
     * Asks the server to send an SMS code to the entered number under tag 2; it is called only
     * from handler1 after the registration check answers with RstData "0". handler1 has no branch
     * for tag 2, so that reply only reaches the log line.
     */
    private void GetYZ() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("telephone", iphone.getText().toString());

        DorroRixService service = new DorroRixService();
        service.methodNameString = "MobileAPIs/api/AuthApi/RequestSmsCode";
        service.map = map;
        service.tag = 2;
        service.LinkPostWebCenterService(ForgetPwdActivity.this,
                ForgetPwdActivity.this, ForgetPwdActivity.this);

    }

    /**
     * Posts the phone, the typed code and a fixed verification type under tag 1; a successful
     * reply carries the reset token that handler1 passes on.
     */
    private void submit() {
        String code = yanzhenma.getText().toString();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("telephone", iphone.getText().toString());
        map.put("code", code);
        map.put("VerifyType", "netease");

        DorroRixService service = new DorroRixService();
        service.methodNameString = "MobileAPIs/api/AuthApi/TelephoneSSL";
        service.map = map;
        service.tag = 1;
        service.LinkPostWebCenterService(ForgetPwdActivity.this,
                ForgetPwdActivity.this, ForgetPwdActivity.this);
    }


    /**
     * Registration check, tagged 0. The number goes into the query string URL-encoded.
     */
    private void PhoneDate() {
        DorroRixService service = new DorroRixService();
        service.methodNameString = "api/AuthApi/CheckPhone?telephone=" + PublicMethod.URLEnCoder(iphone.getText().toString());
        service.tag = 0;
        service.LinkGetWebCenterService(ForgetPwdActivity.this, ForgetPwdActivity.this, ForgetPwdActivity.this);
    }

    /**
     * Replies may arrive on whatever thread the service uses; posting them to handler1 moves
     * parsing and UI work onto the handler's thread, with the tag in what and the body in obj.
     */
    @Override
    public void onCallBack(String result, int tag) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }

    /**
     * Created in a field initializer while the activity is constructed, so the no-argument Handler
     * binds to that thread's Looper.
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String result = (String) msg.obj;
                int resultCode = msg.what;
                // the response body may carry the RetrieveGuid reset token
                Log.i(PublicData.TAG, String.valueOf(resultCode));
                // A tag of -1 stands for a failed request rather than for one of the three request
                // tags.
                if (resultCode == -1) {
                    Toast.makeText(ForgetPwdActivity.this, "网络异常",
                            Toast.LENGTH_LONG).show();
                } else if (resultCode == 0) {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // getString turns any non-null JSON value into text, so isOK matches whether
                    // the server sends a boolean or a string; a missing key throws and ends in the
                    // catch.
                    String isOk = person.getString("isOK");
                    String ErrorMsg = person.getString("ErrorMsg");
                    String RstData = person.getString("RstData");
                    if (isOk.equals("false")) {
                        Toast.makeText(ForgetPwdActivity.this, ErrorMsg,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Only RstData "0" leads on to the SMS code request; any other value shows
                        // the not-registered toast.
                        if (RstData.equals("0")) {
                            GetYZ();
                            Log.i(PublicData.TAG, iphone.getText().toString());
                        } else {
                            Toast.makeText(ForgetPwdActivity.this, "此手机号码未注册！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Kept separate from the chain above, which is safe because tag 1 never equals -1
                // or 0.
                if (resultCode == 1) {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    String isOk = person.getString("isOK");
                    String ErrorMsg = person.getString("ErrorMsg");
                    String RstData = person.getString("RstData");
                    String RetrieveGuid = "";
                    if (isOk.equals("false")) {

                        Toast.makeText(ForgetPwdActivity.this, ErrorMsg,
                                Toast.LENGTH_SHORT).show();
                    } else if (isOk.equals("true")) {
                        // getString returns RstData as the JSON text of a nested object, so it is
                        // parsed again to read RetrieveGuid.
                        JSONTokener jsonParser1 = new JSONTokener(RstData);
                        JSONObject person1 = (JSONObject) jsonParser1
                                .nextValue();
                        RetrieveGuid = person1.getString("RetrieveGuid");
                        Intent intent = new Intent(ForgetPwdActivity.this,
                                ReSettingActivity.class);
                        // ReSettingActivity reads these two extras by exactly these names.
                        intent.putExtra("phone", iphone.getText().toString());
                        intent.putExtra("RetrieveGuid", RetrieveGuid);
                        startActivity(intent);
                        BaseApplication.getIns().finishActivity();
                    }
                }
            } catch (Exception e) {
                // Parse errors, missing keys and non-object bodies all end here with the same
                // network-error toast.
                Toast.makeText(ForgetPwdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

            }
        }

    };

    public void init() {
        back = (ImageView) findViewById(R.id.forget_pwd_back);
        iphone = (EditText) findViewById(R.id.forget_pwd_iphone);
        submit = (Button) findViewById(R.id.forget_pwd_submit);
        yanzhenma = (EditText) findViewById(R.id.forget_pwd_yanzhengma);
        getcode = (TextView) findViewById(R.id.forget_pwd_GetCode);
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Reopens the gate and restores the label and theme colour, so the next tap can start
            // a new check.
            time_ = true;
            getcode.setText("获取验证码");
            getcode.setTextColor(PublicMethod.GetColor(ForgetPwdActivity.this,
                    R.color.MyTheme_Color));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, e.g. 42600 ms gives 42.
            getcode.setText(millisUntilFinished / 1000 + "s重新获取");
            getcode.setTextColor(PublicMethod.GetColor(ForgetPwdActivity.this,
                    R.color.Choice_False));
        }
    }

}
