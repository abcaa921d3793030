/*
 * Collects a suggestion text and a contact number and checks them when submit is pressed. It then
 * sends them to the AddNavAdvise API as a DorroRixService GET request with tag 1. The reply comes
 * back through onCallBack as a JSON string plus a tag, is posted to handler1 and parsed there, and
 * tag -1 is treated as a network failure. An isOK of "true" shows a success toast and closes the
 * screen, while any other isOK value leaves the form as it is.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 意见建议
 */
public class JianYi extends Activity implements ServiceCallBack {
    private ImageView back;
    private EditText contentEditText, contactEditText;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jianyi);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.JY_back);
        contentEditText = (EditText) findViewById(R.id.JY_contentEditText);
        contactEditText = (EditText) findViewById(R.id.JY_contactEditText);
        commitButton = (Button) findViewById(R.id.JY_sub);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failure, in this order: empty contact, then
                // contact length other than 11, then empty content. Length counts characters after
                // trimming only the ends, so "138 0000 0000" (13 characters) is rejected, while
                // any 11 characters pass.
                String content = contentEditText.getText().toString().trim();
                if (contactEditText.getText().toString().trim().length() == 0) {
                    Toast.makeText(JianYi.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
                } else if (contactEditText.getText().toString().trim().length() != 11) {
                    Toast.makeText(JianYi.this, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
                } else if (content == null || content.equals("")) {
                    Toast.makeText(JianYi.this, "请填写评价！", Toast.LENGTH_SHORT).show();
                } else {
                    AddNavAdvise();
                }
            }
        });

    }



    private void AddNavAdvise() {

        DorroRixService ds = new DorroRixService();
        // The untrimmed field texts go into the query URL-encoded, and tag 1 marks this request for
        // handleMessage.
        ds.methodNameString = "MobileAPIs/api/LifeTime/AddNavAdvise?advise=" + PublicMethod.URLEnCoder(contentEditText.getText().toString())+"&telephone="+PublicMethod.URLEnCoder(contactEditText.getText().toString());
        ds.tag = 1;
        ds.LinkGetWebCenterService(this, this, this);
    }

    /**
     * Hands the reply to handler1 so the toasts and finishActivity run on the thread that created
     * this activity, whose looper handler1 is bound to.
     */
    @Override
    public void onCallBack(String json, int tag) {
        Message message = Message.obtain();
        message.obj = json;
        message.what = tag;
        handler1.sendMessage(message);
    }

    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String json = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "  " + json);
                // The reply is parsed and isOK read before the tag is checked. A tag -1 payload
                // that is not a JSON object holding isOK therefore throws, and the catch shows the
                // same network message.
                JSONTokener jsonparser = new JSONTokener(json);
                JSONObject jsonObject = (JSONObject) jsonparser.nextValue();
                String isOK = jsonObject.getString("isOK");
                if (tag == -1) {
                    Toast.makeText(JianYi.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tag == 1) {
                    if (isOK.equals("true")) {
                        Toast.makeText(JianYi.this, "提交成功!", Toast.LENGTH_SHORT).show();
                        BaseApplication.getIns().finishActivity();

                    }
                }
            } catch (Exception e) {
                Toast.makeText(JianYi.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
