/*
 * Collects a four-digit SMS code from an on-screen digit pad and verifies it for the phone number
 * passed in the "phone" extra. Each digit tap goes through inputnumber, which writes into the next
 * of four boxes tracked by currentEdit. The fourth digit triggers submit at once, and the delete
 * control steps currentEdit back. The verification reply comes back through onCallBack and is
 * handed to handler1, which either clears the boxes for another try or opens ReSettingActivity
 * with the phone and the returned reset token.
 */
package com.dorrorix.dlibrary.b_login.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description验证码
 */

public class ProveCodeActivity extends Activity implements ServiceCallBack {

    private ImageView back;
    private String TAGS = "ProveCodeActivity";

    private EditText oneEditText;
    private EditText twoEditText;
    private EditText threeEditText;
    private EditText fourEditText;

    private LinearLayout onelayout;
    private LinearLayout twolayout;
    private LinearLayout threelayout;
    private LinearLayout fourlayout;
    private LinearLayout fivelayout;
    private LinearLayout sixlayout;
    private LinearLayout sevenlayout;
    private LinearLayout eightlayout;
    private LinearLayout ninelayout;
    private LinearLayout zerolayout;

    private ImageView delete;

    /**
     * Index of the next box to fill: 1 to 4, or 5 once all four are filled. Only inputnumber, the
     * delete listener and a rejected code, which resets it to 1, change it.
     */
    private int currentEdit = 1;

    private TextView secphoneSubmitTextView, yanzhengtishiTextView;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provecode);
        BaseApplication.getIns().addActivity(this);
        init();
        // submit sends this value as the telephone field; it is null if the extra is missing.
        phone = getIntent().getStringExtra("phone");
        // 显示或者隐藏输入法
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each digit layout forwards its own digit as a one-character string, so all input goes
        // through inputnumber.
        onelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("1");

            }
        });
        twolayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("2");

            }
        });
        threelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("3");

            }
        });
        fourlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("4");

            }
        });
        fivelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("5");

            }
        });
        sixlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("6");

            }
        });
        sevenlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("7");

            }
        });
        eightlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("8");

            }
        });
        ninelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("9");

            }
        });
        zerolayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputnumber("0");

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the last filled box and steps back. For example, after digits 1 and 2
                // currentEdit is 3, so delete empties the second box and sets it to 2; at 1 there
                // is nothing to remove. Deleting at 5 reopens the fourth box, but the request
                // already sent still stands.
                if (currentEdit == 2) {
                    oneEditText.setText("");
                    currentEdit--;
                } else if (currentEdit == 3) {
                    twoEditText.setText("");
                    currentEdit--;
                } else if (currentEdit == 4) {
                    threeEditText.setText("");
                    currentEdit--;
                } else if (currentEdit == 5) {
                    fourEditText.setText("");
                    currentEdit--;
                }
            }
        });

    }


    private void submit() {

        // Joins the four boxes in order, e.g. "1", "2", "3", "4" gives "1234".
        String code = oneEditText.getText().toString() + twoEditText.getText().toString() + threeEditText.getText().toString() + fourEditText.getText().toString();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("telephone", phone);
        map.put("code", code);
        map.put("VerifyType", "netease");

        DorroRixService service = new DorroRixService();
        service.methodNameString = "MobileAPIs/api/AuthApi/TelephoneSSL";
        service.map = map;
        // Tag 0 is the only request tag this screen uses, so handler1 needs no other success
        // branch.
        service.tag = 0;
        service.LinkPostWebCenterService(ProveCodeActivity.this,
                ProveCodeActivity.this, ProveCodeActivity.this);

    }

    @Override
    public void onCallBack(String result, int tag) {
        // Forwards the reply body and tag through a Message, so handler1 processes them on its own
        // thread instead of the caller's.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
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
                // the response body may carry the RetrieveGuid reset token
                Log.i(PublicData.TAG, String.valueOf(resultCode));
                // On -1 the boxes and currentEdit stay as they were; after a full code currentEdit
                // is 5, so the user must delete before typing again.
                if (resultCode == -1) {
                    Toast.makeText(ProveCodeActivity.this, "网络异常",
                            Toast.LENGTH_SHORT).show();
                } else if (resultCode == 0) {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    // getString turns a boolean or string isOK into text; a missing key throws and
                    // ends in the catch.
                    String isOk = person.getString("isOK");
                    String ErrorMsg = person.getString("ErrorMsg");
                    String RstData = person.getString("RstData");
                    String RetrieveGuid = "";
                    if (isOk.equals("false")) {
                        Toast.makeText(ProveCodeActivity.this, ErrorMsg,
                                Toast.LENGTH_SHORT).show();
                        // A rejected code empties all four boxes and resets currentEdit to 1, so
                        // the next digit starts a fresh attempt.
                        oneEditText.setText("");
                        twoEditText.setText("");
                        threeEditText.setText("");
                        fourEditText.setText("");
                        currentEdit = 1;
                    } else if (isOk.equals("true")) {
                        // RstData arrives as the JSON text of a nested object and is parsed again
                        // to reach RetrieveGuid.
                        JSONTokener jsonParser1 = new JSONTokener(RstData);
                        JSONObject person1 = (JSONObject) jsonParser1
                                .nextValue();
                        RetrieveGuid = person1.getString("RetrieveGuid");
                        Intent intent = new Intent(ProveCodeActivity.this,
                                ReSettingActivity.class);
                        // ReSettingActivity reads "phone" and "RetrieveGuid" by these names.
                        intent.putExtra("phone", phone);
                        intent.putExtra("RetrieveGuid", RetrieveGuid);
                        startActivity(intent);
                        BaseApplication.getIns().finishActivity();
                    }
                }
            } catch (Exception e) {
                // Parse errors, missing keys and non-object bodies all end here with the
                // network-error toast.
                Toast.makeText(ProveCodeActivity.this, "网络异常",
                        Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Writes the digit into the box that currentEdit points at and advances; once the fourth box
     * is written the code is complete and submit runs immediately. At currentEdit 5, further taps
     * are ignored until delete or a rejected code lowers it.
     */
    private void inputnumber(String s) {
        if (currentEdit == 1) {
            oneEditText.setText(s);
            currentEdit++;
        } else if (currentEdit == 2) {
            twoEditText.setText(s);
            currentEdit++;
        } else if (currentEdit == 3) {
            threeEditText.setText(s);
            currentEdit++;
        } else if (currentEdit == 4) {
            fourEditText.setText(s);
            currentEdit++;
            submit();
        }
    }

    /**
     * Binds views by id; it must run after setContentView and before any listener is attached,
     * because onCreate uses these fields right away.
     */
    private void init() {
        back = (ImageView) findViewById(R.id.provecode_back);

        oneEditText = (EditText) findViewById(R.id.provecode_E_one);
        twoEditText = (EditText) findViewById(R.id.provecode_E_two);
        threeEditText = (EditText) findViewById(R.id.provecode_E_three);
        fourEditText = (EditText) findViewById(R.id.provecode_E_four);

        onelayout = (LinearLayout) findViewById(R.id.provecode_one);
        twolayout = (LinearLayout) findViewById(R.id.provecode_two);
        threelayout = (LinearLayout) findViewById(R.id.provecode_three);
        fourlayout = (LinearLayout) findViewById(R.id.provecode_four);
        fivelayout = (LinearLayout) findViewById(R.id.provecode_five);
        sixlayout = (LinearLayout) findViewById(R.id.provecode_six);
        sevenlayout = (LinearLayout) findViewById(R.id.provecode_seven);
        eightlayout = (LinearLayout) findViewById(R.id.provecode_eight);
        ninelayout = (LinearLayout) findViewById(R.id.provecode_nine);
        zerolayout = (LinearLayout) findViewById(R.id.provecode_zero);

        delete = (ImageView) findViewById(R.id.provecode_delete);
    }
}
