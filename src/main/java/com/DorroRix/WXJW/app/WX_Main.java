/*
 * Completes WeChat login by phone number. The caller passes the phone number, a WeChat key and the
 * phone check result, and unless that result is "0" the user is sent to registration with the
 * number filled in. Otherwise the password is posted with the key to LogOnPhone. The service reply
 * comes back through onCallBack, which hands it to handler1 so that parsing and UI work run on the
 * thread that created the activity. On success the token and user are saved and the home screen
 * replaces this one; on failure the server's message is shown.
 */
package com.DorroRix.WXJW.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DorroRix.WXJW.MainActivity;
import com.DorroRix.WXJW.R;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.b_login.Activity.LogRegActivity;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 微信登录绑定手机号：已注册的号码输入密码登录并绑定微信，未注册的号码转到注册
 */
public class WX_Main extends Activity implements ServiceCallBack {

    private TextView phone;
    private EditText password;
    private Button login;
    /**
     * Phone number from the intent; it is shown read-only and sent as TelePhone.
     */
    private String iphone;
    /**
     * WeChat key from the intent; it may be null and is then sent as "".
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_main);
        // Registering here lets BaseApplication.finishActivity() close this screen, since it is
        // the last one added.
        BaseApplication.getIns().addActivity(this);

        Intent intent = getIntent();
        iphone = intent.getStringExtra("iphone");
        key = intent.getStringExtra("key");

        // CheckPhone 返回 "0" 表示号码已注册，否则转到注册界面并填入号码
        if (!"0".equals(intent.getStringExtra("RstData"))) {
            Intent reg = new Intent(this, LogRegActivity.class);
            reg.putExtra("iphone", iphone);
            startActivity(reg);
            // Closes this screen through the activity stack; the return stops the view setup
            // below.
            BaseApplication.getIns().finishActivity();
            return;
        }

        phone = (TextView) findViewById(R.id.wx_main_phone);
        password = (EditText) findViewById(R.id.wx_main_password);
        login = (Button) findViewById(R.id.wx_main_login);
        phone.setText(iphone);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; a password of spaces is sent as typed.
                if (password.getText().toString().equals("")) {
                    Toast.makeText(WX_Main.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    Login();
                }
            }
        });
    }

    /**
     * 手机号登录，同时提交微信key以绑定
     */
    private void Login() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("TelePhone", iphone);
        map.put("Password", password.getText().toString());
        map.put("PhoneType", "ANDROID");
        map.put("PhoneCard", PublicData.channelId);
        map.put("ClientCode", "0");
        map.put("ClientSecret", "YOUR_CLIENT_SECRET");
        map.put("rememberme", "");
        // A missing key is sent as an empty string rather than left out.
        map.put("key", key == null ? "" : key);

        DorroRixService daZhenService = new DorroRixService();
        daZhenService.methodNameString = "MobileAPIs/api/AuthApi/LogOnPhone";
        daZhenService.map = map;
        // The tag comes back in onCallBack and selects the branch in handler1; 0 marks the login
        // reply.
        daZhenService.tag = 0;
        daZhenService.LinkPostWebCenterService(this, this, this);
    }

    @Override
    public void onCallBack(String result, int tag) {
        // Message.obtain reuses pooled messages; the result rides in obj and the tag in what.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }

    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String strResult = (String) msg.obj;

                // -1 is reported as a connection timeout, and no parsing is tried.
                if (tag == -1) {
                    Toast.makeText(WX_Main.this, "连接服务器超时", Toast.LENGTH_SHORT).show();
                }

                if (tag == 0) {
                    // A reply that is not a JSON object fails the cast, and any missing key makes
                    // getString throw; both land in the catch below, which shows a network error
                    // toast.
                    JSONObject json = (JSONObject) new JSONTokener(strResult).nextValue();

                    String IsOK = json.getString("isOK");
                    String Info = json.getString("Info");
                    String Rst = json.getString("Rst");
                    String OtherInfo = json.getString("OtherInfo");

                    // isOK is compared as text, so only the exact value "true" counts as success.
                    if (IsOK.equals("true")) {
                        // Rst is kept in two places: the static DorroRixService.Head for this
                        // process, and saved storage under HEADSTRING.
                        DorroRixService.Head = Rst;
                        PublicMethod.saveObject(PublicData.HEADSTRING, Rst, WX_Main.this);

                        // OtherInfo is a string holding JSON, so it is parsed a second time; each
                        // of the seven user keys must be present, or the catch shows a network
                        // error.
                        JSONObject UserData = (JSONObject) new JSONTokener(OtherInfo).nextValue();
                        User user = new User();
                        user.setName(UserData.getString("name"));
                        user.setIdcard(UserData.getString("idcard"));
                        user.setFace(UserData.getString("face"));
                        user.setIphone(UserData.getString("telephone"));
                        user.setUsercode(UserData.getString("usercode"));
                        user.setStatus(UserData.getString("status"));
                        user.setUguid(UserData.getString("uguid"));
                        PublicMethod.saveObject(PublicData.USER, user, WX_Main.this);

                        // Home opens before this screen closes; finishActivity() then closes the
                        // last live screen added to the stack.
                        startActivity(new Intent(WX_Main.this, MainActivity.class));
                        BaseApplication.getIns().finishActivity();
                    } else {
                        Toast.makeText(WX_Main.this, Info, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(WX_Main.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
