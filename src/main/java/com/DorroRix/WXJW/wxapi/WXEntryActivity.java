/*
 * Receives WeChat SDK callbacks and turns a successful authorization into a server login, falling
 * back to a phone-number step when the server reports no registered account. onCreate hands the
 * launching intent to MyApp.mWxApi, which calls onResp. A login response posts its auth code
 * through DorroRixService with tag 1, and a phone submission sends a GET with tag 2. Every server
 * result comes back through onCallBack and is relayed as a Message to handler1, whose what field
 * carries the tag that picks the parsing branch. The key field links the two requests: it is
 * filled from the tag-1 reply and forwarded with the tag-2 result, so the phone step relies on
 * that login reply having arrived first.
 */
package com.DorroRix.WXJW.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.DorroRix.WXJW.MainActivity;
import com.DorroRix.WXJW.R;
import com.DorroRix.WXJW.app.MyApplication;
import com.DorroRix.WXJW.app.WX_Main;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 微信回调处理类
 * */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, ServiceCallBack {
    /**
     * Compared with resp.getType(), so these values must match the SDK's type codes for auth and
     * send-message responses; any other type is ignored in the ERR_OK branch.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享
    private MyApplication MyApp;
    private RelativeLayout success;
    private LinearLayout Reg;
    private EditText iphone;
    private Button submin;
    /**
     * Holds RstData from a tag-1 reply with ErrorCode "0"; it stays null until then and is
     * forwarded to WX_Main after the phone check.
     */
    private String key;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx);
        success = (RelativeLayout) findViewById(R.id.WX_SUCCESS);
        Reg = (LinearLayout) findViewById(R.id.WX_REG);
        iphone = (EditText) findViewById(R.id.WX_iphone);
        submin = (Button) findViewById(R.id.WX_submit);

        MyApp = (MyApplication) getApplication();
        // Parses the intent's WeChat payload and calls back onReq or onResp on this activity.
        MyApp.mWxApi.handleIntent(getIntent(), this);

        submin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks the trimmed input by length only: "13800000000" (11 chars) sends the
                // check, "1380000" (7) shows the incomplete-number toast, and blank or
                // whitespace-only input shows the enter-number toast; non-digit characters are not
                // rejected.
                if (!TextUtils.isEmpty(iphone.getText().toString().trim())) {

                    if (iphone.getText().toString().trim().length() == 11) {
                        PhoneDate();
                    } else {
                        Toast.makeText(WXEntryActivity.this, "请输入完整电话号码", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(WXEntryActivity.this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onResp(BaseResp resp) {
        // Shown for every response, before the error code is examined.
        Toast.makeText(this, "错误码 : " + resp.errCode, Toast.LENGTH_SHORT).show();

        switch (resp.errCode) {
            // 发送成功
            case BaseResp.ErrCode.ERR_OK:
                // 正确回调
                switch (resp.getType()) {
                    // 登录回调
                    case RETURN_MSG_TYPE_LOGIN:
                        // 微信授权返回的code
                        String code = ((SendAuth.Resp) resp).code;

                        Toast.makeText(this, "code = " + code, Toast.LENGTH_SHORT).show();

                        // The cast relies on a type-1 response being a SendAuth.Resp; the auth
                        // code is exchanged with the server in PhoneDates, whose reply returns
                        // with tag 1.
                        PhoneDates(code);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this, "微信分享成功", Toast.LENGTH_SHORT).show();
                        // 分享完成，关闭页面
                        finish();
                        break;
                }
                break;
            // 发送失败
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // Denied and cancelled both land here; the response type picks the failure toast and
            // the activity stays open. Other error codes fall to default and do nothing.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Incoming requests from WeChat are accepted and ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Builds the form fields for the WeChat login POST around the auth code; tag 1 marks the reply
     * so handler1 parses it as a login result.
     */
    private void PhoneDates(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserCode", code);
        map.put("PhoneType", "ANDROID");
        map.put("PhoneCard", PublicData.channelId);
        map.put("ClientCode", "0");
        map.put("ClientSecret", "YOUR_CLIENT_SECRET");
        map.put("ClientVersionName", "DZ");
        map.put("rememberme", "");

        DorroRixService dorroRixService = new DorroRixService();

        /**
         * 微信登录URL
         * */
        dorroRixService.methodNameString = "MobileAPIs/api/AuthApi/LoginForWeChat";
        dorroRixService.map = map;
        dorroRixService.tag = 1;
        // The result arrives later through onCallBack on this activity, passed as the third
        // argument.
        dorroRixService.LinkPostWebCenterService(WXEntryActivity.this, WXEntryActivity.this, this);
    }

    private void PhoneDate() {
        DorroRixService dorroRixService = new DorroRixService();

        /**
         * 校验手机号URL
         * */
        dorroRixService.methodNameString = "api/AuthApi/CheckPhone?telephone=" + Uri.encode(iphone.getText().toString().trim());
        // Sends the trimmed number, encoded by Uri.encode, as a query parameter; tag 2 routes the
        // reply to the phone-check branch.
        dorroRixService.tag = 2;
        dorroRixService.LinkGetWebCenterService(WXEntryActivity.this, WXEntryActivity.this, this);
    }

    @Override
    public void onCallBack(String result, int tag) {
        // Relays the result through handler1, which is built with the no-argument Handler
        // constructor while the activity is constructed, so handleMessage runs on that thread, the
        // main thread for an activity, where views and toasts may be touched.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }

    Handler handler1 = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                int tag = message.what;
                String data = (String) message.obj;
                // 响应中含登录凭证，只记录请求标记
                Log.i(PublicData.TAG, String.valueOf(tag));
                // Tag -1 is treated as a failed connection and no body is parsed.
                if (tag == -1) {

                    // 接口访问不成功
                    Toast.makeText(WXEntryActivity.this, "连接服务器超时", Toast.LENGTH_SHORT).show();

                    return;
                }

                if (tag == 1) {

                    try {

                        // Any parse problem (a non-object body, a missing key, null data) throws
                        // and lands in the catch below, which shows the generic network toast.
                        JSONObject jsonobject = (JSONObject) new org.json.JSONTokener(data).nextValue();

                        String isOK = jsonobject.getString("isOK");
                        String ErrorMsg = jsonobject.getString("ErrorMsg");
                        String ErrorCode = jsonobject.getString("ErrorCode");
                        String RstData = jsonobject.getString("RstData");


                        // Flags are compared as strings; org.json's getString turns a boolean true
                        // into "true", and any value other than "false" counts as success.
                        if (isOK.equals("false")) {

                            // 接口返回失败
                            Toast.makeText(WXEntryActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();

                        } else {

                            // Only ErrorCode "1" (registered) and "0" (unregistered) are handled;
                            // any other code leaves the screen unchanged.
                            if (ErrorCode.equals("1")) {
                                //已注册
                                success.setVisibility(View.VISIBLE);
                                /**
                                 * 获取传送数据
                                 * */
                                JSONObject jsonobject1 = (JSONObject) new org.json.JSONTokener(RstData).nextValue();

                                // RstData is itself a JSON string, parsed a second time; success
                                // was made visible before this parse, so it stays visible even
                                // when Info is shown instead.
                                String isOK1 = jsonobject1.getString("isOK");
                                String Info = jsonobject1.getString("Info");
                                String Rst = jsonobject1.getString("Rst");
                                String OtherInfo = jsonobject1.getString("OtherInfo");

                                if (isOK1.equals("true")) {

                                    /** 获取HEAD字符串保存 */
                                    DorroRixService.Head = Rst;
                                    // The header string is set in memory for later DorroRixService
                                    // calls and persisted under HEADSTRING; OtherInfo is then
                                    // parsed as a third nested JSON level into the saved User.
                                    PublicMethod.saveObject(PublicData.HEADSTRING, Rst, WXEntryActivity.this);
                                    /** 获取数据保存 */
                                    JSONObject jsonobjects = (JSONObject) new org.json.JSONTokener(OtherInfo).nextValue();
                                    User user = new User();
                                    user.setName(jsonobjects.getString("name"));
                                    user.setIdcard(jsonobjects.getString("idcard"));
                                    user.setFace(jsonobjects.getString("face"));
                                    user.setIphone(jsonobjects.getString("telephone"));
                                    user.setUsercode(jsonobjects.getString("usercode"));
                                    user.setStatus(jsonobjects.getString("status"));
                                    user.setUguid(jsonobjects.getString("uguid"));
                                    PublicMethod.saveObject(PublicData.USER, user, WXEntryActivity.this);

                                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    BaseApplication.getIns().finishActivity();

                                } else {

                                    Toast.makeText(WXEntryActivity.this, Info, Toast.LENGTH_SHORT).show();

                                }

                            } else if (ErrorCode.equals("0")) {
                                // Saved for the tag-2 step; Reg shows the phone form that leads to
                                // PhoneDate.
                                key = RstData;
                                //未注册
                                Reg.setVisibility(View.VISIBLE);
                            }

                        }

                    } catch (Exception ex) {

                        // 解析失败
                        Toast.makeText(WXEntryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }


                    return;
                }

                if (tag == 2) {

                    try {
                        // Same envelope as tag 1, but only isOK, ErrorMsg and RstData are read;
                        // ErrorCode is not required here.
                        JSONObject jsonobject = (JSONObject) new org.json.JSONTokener(data).nextValue();

                        String isOK = jsonobject.getString("isOK");
                        String ErrorMsg = jsonobject.getString("ErrorMsg");
                        String RstData = jsonobject.getString("RstData");

                        if (isOK.equals("false")) { // 接口返回失败
                            Toast.makeText(WXEntryActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        } else {

                            Intent intent = new Intent(WXEntryActivity.this, WX_Main.class);
                            intent.putExtra("RstData", RstData);
                            intent.putExtra("key", key);
                            // Passes the untrimmed field text, while the check request used the
                            // trimmed value.
                            intent.putExtra("iphone", iphone.getText().toString());
                            WXEntryActivity.this.startActivity(intent);
                            // Closes this activity so WX_Main replaces it.
                            finish();
                        }
                    } catch (Exception ex) {
                        // 解析失败
                        Toast.makeText(WXEntryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
            } catch (Exception ex) {
                // The outer catch covers failures outside the tag branches, such as an obj that is
                // not a String.
                Toast.makeText(WXEntryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
