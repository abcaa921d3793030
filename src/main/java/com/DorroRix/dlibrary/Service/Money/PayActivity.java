/*
 * Lets the user pay one order, passed in as a serialized Recharge, by choosing a payment mode that
 * is loaded from the hospital server. Each server call goes through DorroRixService with a tag: 0
 * loads the modes, 1 submits the order for the chosen mode and 2 reads the order status. Replies
 * come back through onCallBack and are posted to handler1, where the tag picks the parser. An
 * app-based Alipay or WeChat payment, or a WeChat web page, is then started from the reply, and
 * Alipay's outcome returns through payCallBack into mHandler. The handlers share payBeens, pay_lei
 * and canSubmit with the click listeners, and init must run before any request because it loads
 * hospital_xq and recharge.
 */
package com.dorrorix.dlibrary.Service.Money;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.AlipayBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.PayBean;
import com.dorrorix.dlibrary.Bean.Recharge;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Money.Adapter.PayAdpters;
import com.dorrorix.dlibrary.Service.Money.Alipay.PayResult;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.View.MyGridView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PayActivity extends Activity implements ServiceCallBack,AliPay.AliPayCallBack,IWXAPIEventHandler {
    private ImageView back;
    private TextView money;
    private MyGridView gridView;
    /**
     * Payment modes from the latest tag-0 reply, in server order; pay_lei indexes into this list
     * and the grid adapter shows the same list object.
     */
    private ArrayList<PayBean> payBeens=new ArrayList<>();
    private Button sub;
    /**
     * Index of the selected mode in payBeens; it starts at 0 to match the first row, which
     * PaySetList highlights.
     */
    private int pay_lei=0;
    /**
     * Hospital settings loaded in init; they supply the base URL and spcode for every request.
     */
    private Hospital_XQ hospital_xq;
    /**
     * Order to pay, taken from the intent; its orderguid and total_fee are sent with each submit
     * and status query.
     */
    private Recharge recharge;
    private PayAdpters adpters;
    /**
     * Guards against double submits: the click clears it and each reply on either handler sets it
     * again.
     */
    private boolean canSubmit=true;
    /**
     * Handles every server reply on the thread whose looper this Handler was built on; msg.what is
     * the request tag, with -1 for a failed request, and msg.obj is the raw JSON text.
     */
    Handler handler1=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int what=msg.what;
                String result=(String)msg.obj;
                // Any reply ends the submit in flight, so a failed payment can be tried again.
                canSubmit=true;
                sub.setBackgroundResource(R.drawable.bt_l);
                Log.i(PublicData.TAG,what+"  "+result);
                if(what==-1){
                    Toast.makeText(PayActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every reply is an object with isOK, ErrorMsg and RstData; getString throws if
                // any key is missing, which ends in the catch below and shows a network-error
                // toast.
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                String isOK=jsonObject.getString("isOK");
                String ErrorMsg=jsonObject.getString("ErrorMsg");
                String RstData=jsonObject.getString("RstData");
                // isOK is compared as text, so only the exact string "false" counts as a
                // server-side failure.
                if(isOK.equals("false")){
                    Toast.makeText(PayActivity.this,ErrorMsg,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tag 0: RstData is a JSON array with one object per payment mode; the list is
                // refilled in place so the adapter keeps pointing at it.
                if(what==0){
                    payBeens.clear();
                    JSONArray jsonArray=new JSONArray(RstData);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        PayBean payBean=new PayBean();
                        payBean.setPayModeguid(object.getString("PayModeguid"));
                        payBean.setPayModeCode(object.getString("PayModeCode"));
                        payBean.setPayModeIcon(object.getString("PayModeIcon"));
                        payBean.setPayModeName(object.getString("PayModeName"));
                        payBean.setIsEnable(object.getString("IsEnable"));
                        payBean.setPayModeCode2(object.getString("PayModeCode2"));
                        payBeens.add(payBean);
                    }
                    // Rebuilds the grid for the new list and highlights the first mode.
                    PaySetList();
                }
                // Tag 1: RstData holds the payment parameters for the mode selected when this
                // reply is handled, and the lower-cased PayModeCode picks the SDK to use.
                if(what==1){
                    JSONObject object = (JSONObject) new JSONTokener(RstData).nextValue();
                    if(payBeens.get(pay_lei).getPayModeCode().toLowerCase().equals("alipay")){
                        AlipayBean alipayBean=new AlipayBean();
                        alipayBean.setProcess_no(object.getString("process_no"));
                        alipayBean.setOrderguid(object.getString("orderguid"));
                        alipayBean.setPayModeCode(object.getString("PayModeCode"));
                        alipayBean.setTotal_fee(object.getString("total_fee"));
                        alipayBean.setCreateTime(object.getString("CreateTime"));
                        alipayBean.setExpireTime(object.getString("ExpireTime"));
                        alipayBean.setSpcode(object.getString("spcode"));
                        alipayBean.setOut_trade_no(object.getString("out_trade_no"));
                        alipayBean.setRequestparas(object.getString("requestparas"));
                        alipayBean.setUrlparasstr(object.getString("urlparasstr"));
                        AliPay aliPay=new AliPay(PayActivity.this,alipayBean,PayActivity.this);
                        // The Alipay outcome does not come back here; AliPay reports it through
                        // payCallBack.
                        aliPay.RunPay();
                    }else if(payBeens.get(pay_lei).getPayModeCode().toLowerCase().equals("wexin")){
                        // PayModeCode2 then picks the WeChat flow: "APP" builds a PayReq from the
                        // reply fields for the WeChat app, and "MWEB" opens the returned mweb_url
                        // in WeiXinPay.
                        if(payBeens.get(pay_lei).getPayModeCode2().equals("APP")){
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_APP_ID",false);
                            PayReq request = new PayReq();
                            request.appId = object.getString("appid");
                            request.partnerId =object.getString("MchId");
                            request.prepayId =object.getString("prepayid");;
                            request.packageValue = object.getString("package");
                            request.nonceStr =object.getString("nonceStr");
                            request.timeStamp =object.getString("timeStamp");
                            request.sign =object.getString("paySign");
                            // Only hands the request to WeChat; onResp in this class reads nothing
                            // from the response.
                            msgApi.sendReq(request);
                        }else if(payBeens.get(pay_lei).getPayModeCode2().equals("MWEB")){
                            Intent intent5=new Intent(PayActivity.this,WeiXinPay.class);
                            intent5.putExtra("url",object.getString("mweb_url"));
                            intent5.putExtra("name","微信WEB支付");
                            intent5.putExtra("is",false);
                            // Request code 1 here; onActivityResult queries the order status only
                            // when this code equals PublicData.REQUEST_CODE_1 and the result is
                            // RESULT_CODE_1.
                            startActivityForResult(intent5, 1);
                        }
                    }
                }

                // Tag 2: order status. Every field is read with getString, so a reply missing any
                // of them, even an unused one, ends in the network-error toast instead of a
                // status.
                if(what==2){
                    JSONObject object = (JSONObject) new JSONTokener(RstData).nextValue();
                    String orderguid=object.getString("orderguid");
                    String out_ser_no=object.getString("out_ser_no");
                    String out_trade_name=object.getString("out_trade_name");
                    String total_fee=object.getString("total_fee");
                    String body=object.getString("body");
                    String status=object.getString("status");
                    String uguid=object.getString("uguid");
                    String createtime=object.getString("createtime");
                    String ExpireTime=object.getString("ExpireTime");
                    String spcode=object.getString("spcode");
                    String CLINIC_CODE=object.getString("CLINIC_CODE");
                    String Card_NO=object.getString("Card_NO");
                    String IDCARD=object.getString("IDCARD");
                    String OrderType=object.getString("OrderType");
                    String RefundStatus=object.getString("RefundStatus");
                    String RefundReason=object.getString("RefundReason");
                    // status "0" means unpaid, "1" paid, "2" revoked and "3" paid offline; only
                    // "1" opens a dialog, and the others just show a toast and keep the page open.
                    if(status.equals("0")){
                        Toast.makeText(PayActivity.this,"未支付",Toast.LENGTH_SHORT).show();
                    }else if(status.equals("1")){
                        // For a paid order RefundStatus picks the message: "0" plain success, "1"
                        // pending refund, "2" system error with refund after review; each dialog
                        // closes the page the same way.
                        if(RefundStatus.equals("0")){
                            final MyDialog dialog1 = new MyDialog(PayActivity.this);
                            // Returning false leaves the back key to the dialog's default
                            // handling.
                            dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (dialog1.isShowing()) {
                                        }
                                    }
                                    return false;
                                }
                            });
                            dialog1.setMessage("支付成功！");
                            dialog1.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    dialog1.dismiss();
                                    // The caller gets RESULT_CODE_1 with the original intent
                                    // whatever the refund state, so it must query the order itself
                                    // for the outcome.
                                    Intent intent1=getIntent();
                                    setResult(PublicData.RESULT_CODE_1,intent1);
                                    BaseApplication.getIns().finishActivity();
                                }
                            });
                            dialog1.show();
                        }else if(RefundStatus.equals("1")){//待退款
                            final MyDialog dialog1 = new MyDialog(PayActivity.this);
                            dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (dialog1.isShowing()) {
                                        }
                                    }
                                    return false;
                                }
                            });
                            dialog1.setMessage(RefundReason+",支付失败，系统将自动退款！");
                            dialog1.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    dialog1.dismiss();
                                    Intent intent1=getIntent();
                                    setResult(PublicData.RESULT_CODE_1,intent1);
                                    BaseApplication.getIns().finishActivity();
                                }
                            });
                            dialog1.show();
                        }else if(RefundStatus.equals("2")){
                            final MyDialog dialog1 = new MyDialog(PayActivity.this);
                            dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (dialog1.isShowing()) {
                                        }
                                    }
                                    return false;
                                }
                            });
                            dialog1.setMessage(RefundReason+"，系统异常，如若支付失败待审核后退款！");
                            dialog1.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    dialog1.dismiss();
                                    Intent intent1=getIntent();
                                    setResult(PublicData.RESULT_CODE_1,intent1);
                                    BaseApplication.getIns().finishActivity();
                                }
                            });
                            dialog1.show();
                        }
                    }else if(status.equals("2")){
                        Toast.makeText(PayActivity.this,"已撤销",Toast.LENGTH_SHORT).show();
                    }else if(status.equals("3")){
                        Toast.makeText(PayActivity.this,"线下已支付",Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                // Any JSON or cast failure, including a null result, lands here and is shown as a
                // network error, not as a server error.
                Toast.makeText(PayActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Order matters: the layout must be set before init looks up the views, and init must load
     * hospital_xq before PayType builds its URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        // Registers with BaseApplication so that its finishActivity calls can close this page.
        BaseApplication.getIns().addActivity(this);
        init();
        PayType();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // A tap moves the highlight and the selection together, so the submit always uses the row
        // the user sees as selected.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adpters.setSelectItem(position);
                adpters.notifyDataSetInvalidated();
                pay_lei=position;
            }
        });
        // The greyed drawable and the canSubmit flag are changed together; the handlers restore
        // both.
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSubmit is cleared on the click and set back by the next reply. Until then
                // clicks do nothing, and the button stays greyed.
                if(canSubmit){
                    canSubmit=false;
                    sub.setBackgroundResource(R.drawable.hui);
                    // With an empty list, for example before the tag-0 reply arrives, no request
                    // is made.
                    if(pay_lei==-1||payBeens.isEmpty()){
                        Toast.makeText(PayActivity.this,"请选择支付方式",Toast.LENGTH_SHORT).show();
                    }else{
                        // For an MWEB mode there is no submit call: the server's web pay page gets
                        // the order data in the query string, plus the stored token, and opens in
                        // WeiXinPay.
                        if(payBeens.get(pay_lei).getPayModeCode2().equals("MWEB")){
                            String url=hospital_xq.getBaseUrl()+"/Areas/WeXinPay/WeXin/Pay?orderguid="+recharge.getOrderguid()+"&PayModeCode="+payBeens.get(pay_lei).getPayModeCode()+"&total_fee="+recharge.getTotal_fee()+"&spcode="+hospital_xq.getSPCode()+"&PayModeCode2="+payBeens.get(pay_lei).getPayModeCode2()+"&Content1=&Content2=&Content3=&Content4=&token="+(String) PublicMethod.getObject(PublicData.HEADSTRING,PayActivity.this);
                            Intent intent1=new Intent(PayActivity.this,WeiXinPay.class);
                            intent1.putExtra("url",url);
                            intent1.putExtra("name","微信WEB支付");
                            intent1.putExtra("is",false);
                            startActivityForResult(intent1, 1);
                        }else{
                            // Every other mode is posted to the server first, and the tag-1 reply
                            // starts the SDK payment.
                            SubmitOrderProcessMessage(recharge.getOrderguid(),payBeens.get(pay_lei).getPayModeCode(),payBeens.get(pay_lei).getPayModeCode2(),recharge.getTotal_fee(),hospital_xq.getSPCode());
                        }
                    }
                }
            }
        });
    }
    /**
     * Sizes the grid at 45 dp per mode before it is converted to pixels; for example 3 modes gives
     * 135 dp. Item 0 is highlighted to match the initial pay_lei.
     */
    private void PaySetList(){
        android.widget.LinearLayout.LayoutParams layoutParams=new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,PublicMethod.Dp2Px(PayActivity.this,45*payBeens.size()));
        gridView.setLayoutParams(layoutParams);
        adpters=new PayAdpters(PayActivity.this,payBeens);
        gridView.setAdapter(adpters);
        adpters.setSelectItem(0);
        adpters.notifyDataSetInvalidated();
    }
    /**
     * A result from WeiXinPay only triggers a status query; the page itself shows the outcome
     * through the tag-2 handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==PublicData.REQUEST_CODE_1&&resultCode==PublicData.RESULT_CODE_1){
            GetPayZT();//获取支付状态;
        }
    }
    /**
     * The intent must carry a Serializable "Recharge", and a hospital object must already be
     * stored under PublicData.HOSPITAL_XQ; both are used before any reply arrives.
     */
    private void init(){
        back=(ImageView)findViewById(R.id.pay_back);
        money=(TextView)findViewById(R.id.pay_money);
        gridView=(MyGridView)findViewById(R.id.pay_list);
        sub=(Button)findViewById(R.id.pay_sub);
        hospital_xq=(Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ,PayActivity.this);
        recharge=(Recharge) getIntent().getSerializableExtra("Recharge");
        money.setText(recharge.getTotal_fee());
    }
    /**
     * GET request whose reply comes back as tag 2 and decides which status message is shown.
     */
    private void GetPayZT(){
        DorroRixService dorroRixService=new DorroRixService();
        dorroRixService.methodNameString="api/PayUnit/GetOrderMessage?spcode="+hospital_xq.getSPCode()+"&orderguid="+recharge.getOrderguid();
        dorroRixService.tag=2;
        dorroRixService.url=hospital_xq.getBaseUrl();
        dorroRixService.LinkGetHosService(PayActivity.this,PayActivity.this,PayActivity.this);
    }
    /**
     * GET request for the mode list, filtered to PayModeCode2=APP; the reply comes back as tag 0.
     */
    private void PayType(){
        DorroRixService dorroRixService=new DorroRixService();
        dorroRixService.methodNameString="api/PayUnit/GetPaymentModeList?spcode="+hospital_xq.getSPCode()+"&PayModeCode2=APP";
        dorroRixService.tag=0;
        dorroRixService.url=hospital_xq.getBaseUrl();
        dorroRixService.LinkGetHosService(PayActivity.this,PayActivity.this,PayActivity.this);
    }
    /**
     * POSTs the order and the chosen mode as a form map; Content1 to Content3 go out empty, and
     * the reply comes back as tag 1 with the SDK parameters.
     */
    private void SubmitOrderProcessMessage(String orderguid,String PayModeCode,String PayModeCode2,String total_fee,String spcode){
        HashMap<String,String> map=new HashMap<>();
        map.put("orderguid",orderguid);
        map.put("PayModeCode",PayModeCode);
        map.put("total_fee",total_fee);
        map.put("spcode",spcode);
        map.put("PayModeCode2",PayModeCode2);
        map.put("Content1","");
        map.put("Content2","");
        map.put("Content3","");
        DorroRixService dorroRixService=new DorroRixService();
        dorroRixService.methodNameString = "api/PayUnit/SubmitOrderProcessMessage";
        dorroRixService.map=map;
        dorroRixService.tag=1;
        dorroRixService.url=hospital_xq.getBaseUrl();
        dorroRixService.LinkPostHosService(PayActivity.this,PayActivity.this,PayActivity.this);
    }
    /**
     * Any thread may deliver the reply; wrapping it in a Message with the tag as what moves the
     * parsing and UI work onto handler1.
     */
    @Override
    public void onCallBack(String s, int tag) {
        Message message= Message.obtain();
        message.obj=s;
        message.what=tag;
        handler1.sendMessage(message);
    }
    /**
     * payCallBack never sets what, and a message from Message.obtain starts with what 0, so every
     * Alipay outcome lands in the SDK_PAY_FLAG branch.
     */
    private final int SDK_PAY_FLAG = 0;
    private final int SDK_CHECK_FLAG = 2;
    /**
     * Handles the Alipay outcome; it re-enables submit first so a failed or pending payment can be
     * retried.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            canSubmit=true;
            sub.setBackgroundResource(R.drawable.bt_l);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw Alipay string into a status code and a result text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    final String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        final MyDialog dialog1 = new MyDialog(PayActivity.this);
                        dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (dialog1.isShowing()) {
                                    }
                                }
                                return false;
                            }
                        });
                        dialog1.setMessage("支付成功！");
                        dialog1.setYesOnclickListener("关闭", new MyDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                dialog1.dismiss();
                                Intent intent1=getIntent();
                                setResult(PublicData.RESULT_CODE_1,intent1);
                                BaseApplication.getIns().finishActivity();
                            }
                        });
                        dialog1.show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PayActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Alipay's raw result string is posted to mHandler, so the dialog or toast is shown from that
     * handler's thread.
     */
    @Override
    public void payCallBack(String s) {
        Message message= Message.obtain();
        message.obj=s;
        mHandler.sendMessage(message);
    }

    @Override
    public void onResp(BaseResp resp) {
        resp.getType();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseApplication.getIns().finishActivity();
    }
}
