/*
 * Sets a new password for the phone number and reset token received as the "phone" and
 * "RetrieveGuid" extras. Each of the two password fields has an eye control that switches it
 * between masked and plain text. The submit listener checks the first field's format and that both
 * fields match before submit posts the phone, token and new password. The reply returns through
 * onCallBack to handler1, which shows either the server's error message or a success toast.
 */
package com.dorrorix.dlibrary.b_login.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description 密碼重置
 */

public class ReSettingActivity extends Activity implements
        ServiceCallBack {
    private ImageView back;

    private String TAGS = "ReSettingActivity";

    private EditText password;
    private EditText password1;
    private ImageView eyes;
    private ImageView eyes1;
    private Button submit;

    /**
     * false means the field is masked; each eye tap flips the field's transformation, its icon and
     * this flag together.
     */
    private boolean eyesbool = false;
    private boolean eyesbool1 = false;

    private String phone, RetrieveGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetting);
        BaseApplication.getIns().addActivity(this);
        init();
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // Both values come from the intent as given and are null if an extra is missing; submit
        // sends them unchanged.
        RetrieveGuid = intent.getStringExtra("RetrieveGuid");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        eyes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going from plain to masked uses PasswordTransformationMethod; going from masked
                // to plain uses HideReturnsTransformationMethod, which shows the characters.
                if (eyesbool) {
                    eyes.setImageResource(R.mipmap.eyes_h);
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    eyesbool = false;
                } else {
                    eyes.setImageResource(R.mipmap.eyes_g);
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    eyesbool = true;
                }
            }
        });
        eyes1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (eyesbool1) {
                    eyes1.setImageResource(R.mipmap.eyes_h);
                    password1.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    eyesbool1 = false;
                } else {
                    eyes1.setImageResource(R.mipmap.eyes_g);
                    password1.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    eyesbool1 = true;
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = password.getText().toString().trim();
                String pwd1 = password1.getText().toString().trim();
                // Whole-string match of 6 to 20 letters, digits or underscores: "abc_123" passes,
                // while "abc12" (5 characters) and "abc-123" fail. Only the first field is tested,
                // but the later equality check means the second must be identical.
                String pa = "^[a-zA-Z0-9_]{6,20}$";
                Pattern pa_ = Pattern.compile(pa);
                Matcher m = pa_.matcher(pwd);
                Boolean falg1 = m.matches();
                // Check order is any blank field, then format, then equality, so each toast
                // reports the first rule that fails.
                if (pwd.equals("")
                        || pwd1.equals("")) {
                    Toast.makeText(ReSettingActivity.this, "请输入密码",
                            Toast.LENGTH_SHORT).show();
                } else if (!falg1) {
                    Toast.makeText(ReSettingActivity.this, "密码需要由6-20字符，数字字母和下划线组成",
                            Toast.LENGTH_SHORT).show();
                } else if (pwd.equals(pwd1)) {
                    submit();
                } else {
                    Toast.makeText(ReSettingActivity.this,
                            "两次密码不一致", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Posts usercode set to the phone, the reset token from the verification step and the new
     * password, under tag 0.
     */
    private void submit() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("usercode", phone);
        map.put("RetrieveGuid", RetrieveGuid);
        // Sends the trimmed text, the value the format check ran on.
        map.put("NewPassword", password.getText().toString().trim());

        DorroRixService service = new DorroRixService();
        service.methodNameString = "MobileAPIs/api/AuthApi/RetrieveAndChangeNewPassword";
        service.map = map;
        service.tag = 0;
        service.LinkPostWebCenterService(ReSettingActivity.this,
                ReSettingActivity.this, ReSettingActivity.this);

    }

    @Override
    public void onCallBack(String result, int tag) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        // Hands the reply to handler1 so the toasts and finishing run on the handler's thread.
        handler1.sendMessage(msg);
    }

    /**
     * Built during construction, so the no-argument Handler binds to the constructing thread's
     * Looper.
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String result = (String) msg.obj;
                int resultCode = msg.what;
                // Logs the tag together with the full reply body.
                Log.i(PublicData.TAG, resultCode + "; " + result);
                if (resultCode == -1) {
                    Toast.makeText(ReSettingActivity.this, "网络异常",
                            Toast.LENGTH_SHORT).show();
                } else if (resultCode == 0) {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // getString turns a boolean or string isOK into text; a value other than
                    // "true" or "false" leads to no action.
                    String isOk = person.getString("isOK");

                    if (isOk.equals("false")) {
                        // ErrorMsg is read only on failure, so a success reply without that key
                        // still succeeds.
                        String ErrorMsg = person.getString("ErrorMsg");
                        Toast.makeText(ReSettingActivity.this, ErrorMsg,
                                Toast.LENGTH_SHORT).show();
                    } else if (isOk.equals("true")) {

                        Toast.makeText(ReSettingActivity.this, "密码重置成功!",
                                Toast.LENGTH_SHORT).show();
                        BaseApplication.getIns().finishActivity();
                    }
                }
            } catch (Exception e) {
                // Parse errors, missing keys and non-object bodies end here, with the exception
                // message appended to the toast text.
                Toast.makeText(ReSettingActivity.this,
                        "网络异常" + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }

    };

    /**
     * Binds views by id; it must run after setContentView and before the listeners in onCreate use
     * these fields.
     */
    private void init() {
        back = (ImageView) findViewById(R.id.ReSrtting_back);
        password = (EditText) findViewById(R.id.ReSrtting_pwd);
        password1 = (EditText) findViewById(R.id.ReSrtting_pwd1);
        eyes = (ImageView) findViewById(R.id.ReSrtting_eyes);
        eyes1 = (ImageView) findViewById(R.id.ReSrtting_eyes1);
        submit = (Button) findViewById(R.id.ReSrtting_submit);
    }
}
