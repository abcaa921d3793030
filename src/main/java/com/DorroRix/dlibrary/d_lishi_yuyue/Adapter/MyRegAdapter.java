/*
 * Fills a list with a user's registration entries and lets a successful, still-cancellable entry
 * be cancelled in place. getView formats each MyRegBean into a reused row and wires a cancel
 * button to a confirm dialog. Confirming starts a chain of requests: the hospital's app info (tag
 * 0), then a cancel call to that hospital's base URL (tag 1), then a reload of the user's entries
 * (tag 2), which goes to MyRegActivity.Repush. Every response comes back through onCallBack, which
 * posts it to handler1; handler1 parses it and starts the next step by tag. The entry id travels
 * between steps in the id_2 field.
 */
package com.dorrorix.dlibrary.d_lishi_yuyue.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.MyRegBean;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.d_lishi_yuyue.Activity.MyRegActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyRegAdapter extends BaseAdapter implements ServiceCallBack {

    /**
     * Static, so all adapter instances share it; handler1 clears and refills it on each reload
     * (tag 2). The reload never writes to allArrayList.
     */
    private static ArrayList<MyRegBean> allArrayLists = new ArrayList<MyRegBean>();
    /**
     * The caller's list that getCount, getItem and getView read. Positions passed to the click
     * handler index into it.
     */
    private ArrayList<MyRegBean> allArrayList = new ArrayList<MyRegBean>();
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private MyDialog dialog;
    /**
     * Holds the RegCacheID of the entry being cancelled between the confirm click and QuXiaoYY,
     * because the hospital-info request in between only carries the SP code.
     */
    private String id_2;

    public MyRegAdapter(Context context, Activity activity,
                        ArrayList<MyRegBean> allArrayList) {
        this.allArrayList = allArrayList;
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return allArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return allArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the list changes.
        return position;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JianchabaogaoHolderView holderView = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout params come from the item layout alone; the
            // holder is then cached on the tag so the lookups below run once per inflated row.
            convertView = inflater.inflate(R.layout.my_reg_item, null);
            holderView = new JianchabaogaoHolderView();
            holderView.spname = (TextView) convertView.findViewById(R.id.my_reg_item_spname);
            holderView.doname = (TextView) convertView.findViewById(R.id.my_reg_item_doname);
            holderView.deptname = (TextView) convertView.findViewById(R.id.my_reg_item_deptname);
            holderView.time = (TextView) convertView.findViewById(R.id.my_reg_item_time);
            holderView.money = (TextView) convertView.findViewById(R.id.my_reg_item_money);
            holderView.btn = (LinearLayout) convertView.findViewById(R.id.my_reg_item_btn);
            holderView.success = (TextView) convertView.findViewById(R.id.my_reg_item_sucess);
            holderView.times = (TextView) convertView.findViewById(R.id.my_reg_item_times);
            holderView.no = (TextView) convertView.findViewById(R.id.my_reg_item_nob);
            convertView.setTag(holderView);
        } else {
            holderView = (JianchabaogaoHolderView) convertView.getTag();
        }

        String noon = "";
        // Noon type codes "1" to "4" map to fixed labels by exact string match. Any other value,
        // such as "5" or "", is shown unchanged.
        if (allArrayList.get(position).getSC_NoonType().equals("1")) {
            noon = "上午";
        } else if (allArrayList.get(position).getSC_NoonType().equals("2")) {
            noon = "下午";
        } else if (allArrayList.get(position).getSC_NoonType().equals("3")) {
            noon = "晚上";
        } else if (allArrayList.get(position).getSC_NoonType().equals("4")) {
            noon = "全天";
        } else {
            noon = allArrayList.get(position).getSC_NoonType();
        }

        // Shown as date, noon label and period name, separated by two spaces each.
        holderView.time.setText(allArrayList.get(position).getSC_Date() + "  " + noon + "  " + allArrayList.get(position).getPeriodName());
        holderView.spname.setText(allArrayList.get(position).getSPName());
        holderView.doname.setText(allArrayList.get(position).getDoctName());
        holderView.deptname.setText(allArrayList.get(position).getDeptName());
        holderView.no.setText(allArrayList.get(position).getCLINIC_CODE());
        // Only the exact string "0.0" shows the placeholder. "0" or "0.00" would be displayed as
        // they are.
        if (allArrayList.get(position).getSC_Price().equals("0.0")) {
            holderView.money.setText("-.--");
        } else {
            holderView.money.setText(allArrayList.get(position).getSC_Price());
        }
        holderView.times.setText(allArrayList.get(position).getRegCacheTime());
        String RegState = allArrayList.get(position).getRegState();
        String RegState_1;
        // IsToday must be the exact string "true" to pick the first action word. Anything else,
        // including "True", picks the second. The chosen word is built into the status text below.
        if (allArrayList.get(position).getIsToday().equals("true")) {
            RegState_1 = "挂号";
        } else {
            RegState_1 = "预约";
        }
        // 0:未挂号；1:成功；2:已锁号；3:失败；4:已取消
        if (RegState.equals("0")) {
            holderView.success.setTextColor(PublicMethod.GetColor(context, R.color.Choice_False));
            holderView.success.setText("未" + RegState_1);
        } else if (RegState.equals("1")) {
            holderView.success.setTextColor(PublicMethod.GetColor(context, R.color.Choice_True));
            holderView.success.setText(RegState_1+"成功");
        } else if (RegState.equals("2")) {
            holderView.success.setTextColor(PublicMethod.GetColor(context, R.color.Choice_False));
            holderView.success.setText("已锁号");
        } else if (RegState.equals("3")) {
            holderView.success.setTextColor(PublicMethod.GetColor(context, R.color.Choice_False));
            holderView.success.setText(RegState_1+"失败");
        } else if (RegState.equals("4")) {
            holderView.success.setTextColor(PublicMethod.GetColor(context, R.color.Line_Color));
            holderView.success.setText("已取消");
        }

        // the cancel button is shown only for successful entries that can still be cancelled
        String isCanCancel = allArrayList.get(position).getIsCanCancel();
        if (RegState.equals("1")) {
            // With state "1", only an IsCanCancel of exactly "0" hides the button; any other value
            // shows it.
            if (isCanCancel.equals("0")) {
                holderView.btn.setVisibility(View.GONE);
            } else {
                holderView.btn.setVisibility(View.VISIBLE);
            }
        } else {
            holderView.btn.setVisibility(View.GONE);
        }

            // Set on every bind, so a reused row's old listener is replaced and the captured
            // position is always the row now shown.
            holderView.btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is made on each click and kept in the field, so the key, yes and no
                // handlers all act on the one currently open.
                dialog = new MyDialog(context);
                dialog.setTitle("提示");
                dialog.setMessage("是否确认取消预约！");
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // The parameter here shadows the field, hence the qualified reference.
                        // Returning false lets the dialog's own back-key handling run as well.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && MyRegAdapter.this.dialog.isShowing()) {
                            MyRegAdapter.this.dialog.dismiss();
                        }
                        return false;
                    }
                });
                dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {

                    @Override
                    public void onNoClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {

                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                        // The id is stored before the first request because the answer to
                        // GetHosData only returns hospital data. QuXiaoYY reads id_2 when that
                        // answer arrives.
                        id_2 = allArrayList.get(position).getRegCacheID();
                        GetHosData(allArrayList.get(position).getSPCODE());
                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Sends HospCode and RegCacheID as a POST to the hospital's own BaseUrl taken from the tag 0
     * response. Tag 1 routes the reply to the cancel-result branch of handler1.
     */
    private void QuXiaoYY(Hospital_XQ msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("HospCode", msg.getSPCode());
        map.put("RegCacheID", id_2);
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "api/BizHospNew/CancelAppoint";
        dorroRixService.map = map;
        dorroRixService.tag = 1;
        dorroRixService.url = msg.getBaseUrl();
        dorroRixService.LinkPostHosService(this, context, activity);
    }

    /**
     * GET to the web center with the SP code in the query string. Tag 0 makes handler1 build a
     * Hospital_XQ from the reply and go on to QuXiaoYY.
     */
    private void GetHosData(String SPCODE) {
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "MobileAPIs/api/SPHosp/SPAppInfo?SPCode=" + SPCODE;
        dorroRixService.tag = 0;
        dorroRixService.LinkGetWebCenterService(this, context, activity);
    }

    /**
     * Reloads the user's entries after a successful cancel. Tag 2 makes handler1 rebuild
     * allArrayLists and hand it to the activity.
     */
    private void GetMyRegCache() {
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "api/LifeTime/GetMyRegCache";
        dorroRixService.tag = 2;
        dorroRixService.LinkGetWebCenterService(this, context, activity);
    }

    /**
     * Wraps the result and tag in a Message so parsing, toasts and the next request run on
     * handler1's thread, not on the thread that called back.
     */
    @Override
    public void onCallBack(String result, int tag) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }

    /**
     * Built without a Looper argument, so it handles messages on the Looper of the thread that
     * constructs the adapter.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String result = (String) msg.obj;
                Log.i(PublicData.TAG, String.valueOf(tag));
                // A tag of -1 is treated as a failure; result is shown as the error text and no
                // JSON parsing is tried.
                if (tag == -1) {
                    Toast.makeText(activity, "异常：" + result, Toast.LENGTH_SHORT).show();
                } else {
                    // Every other reply must be a JSON object with isOK, ErrorMsg and RstData. A
                    // missing key throws JSONException, which ends in the generic toast below.
                    JSONTokener jtg = new JSONTokener(result);
                    JSONObject jsonObject = (JSONObject) jtg.nextValue();
                    String isOK = jsonObject.getString("isOK");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    String RstData = jsonObject.getString("RstData");
                    // getString turns a boolean false into "false", so both forms are caught here.
                    // Any other value counts as success.
                    if (isOK.equals("false")) {
                        Toast.makeText(context, ErrorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // RstData is itself JSON text and is parsed again. Of the fields copied,
                        // QuXiaoYY uses only BaseUrl and SPCode, but any missing field still
                        // aborts the chain.
                        if (tag == 0) {
                            Hospital_XQ msg1 = new Hospital_XQ();
                            JSONTokener jtHos = new JSONTokener(RstData);
                            JSONObject jsonObjectHos = (JSONObject) jtHos.nextValue();
                            msg1.setBaseUrl(jsonObjectHos.getString("BaseUrl"));
                            msg1.setSPAppMenuVer(jsonObjectHos.getString("SPAppMenuVer"));
                            msg1.setSPCode(jsonObjectHos.getString("SPCode"));
                            msg1.setSPNavPkgVer(jsonObjectHos.getString("SPNavPkgVer"));
                            msg1.setDataFilePath(jsonObjectHos.getString("DataFilePath"));
                            msg1.setDeptInfoFilePath(jsonObjectHos.getString("DeptInfoFilePath"));
                            msg1.setDeptInfoVer(jsonObjectHos.getString("DeptInfoVer"));
                            msg1.setDocInfoFilePath(jsonObjectHos.getString("DocInfoFilePath"));
                            msg1.setDocInfoVer(jsonObjectHos.getString("DocInfoVer"));
                            msg1.setMapFilePath(jsonObjectHos.getString("MapFilePath"));
                            msg1.setResType(jsonObjectHos.getString("ResType"));
                            msg1.setSP_PayType(jsonObjectHos.getString("SP_PayType"));
                            QuXiaoYY(msg1);
                        }

                        if (tag == 1) {
                            JSONTokener jtNowDataPlabB = new JSONTokener(RstData);
                            JSONObject jsonObject2 = (JSONObject) jtNowDataPlabB.nextValue();
                            // getBoolean accepts either a JSON boolean or the strings
                            // "true"/"false". A missing IsSuccess or message throws and shows the
                            // generic toast.
                            Boolean IsSuccess = jsonObject2.getBoolean("IsSuccess");
                            String message = jsonObject2.getString("message");
                            if (IsSuccess) {
                                Toast.makeText(context, "取消预约成功！", Toast.LENGTH_SHORT).show();
                                // The list is reloaded only after a reported success. A failure
                                // just shows the server's message and leaves the list as it is.
                                GetMyRegCache();
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (tag == 2) {
                            // RstData must be a JSON array. An empty array yields an empty list
                            // that is still pushed to the activity. The outer jsonObject variable
                            // is reused for each element.
                            JSONArray ja = new JSONArray(RstData);
                            // Cleared before parsing, so if an element lacks a field the loop
                            // stops with only the earlier entries in the list and Repush is not
                            // called.
                            allArrayLists.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                jsonObject = ja.getJSONObject(i);
                                MyRegBean myRegBean = new MyRegBean();
                                myRegBean.setRegCacheID(jsonObject.getString("RegCacheID"));
                                myRegBean.setRegCacheTime(jsonObject.getString("RegCacheTime"));
                                myRegBean.setIDCard(jsonObject.getString("IDCard"));
                                myRegBean.setRName(jsonObject.getString("RName"));
                                myRegBean.setTelePhone(jsonObject.getString("TelePhone"));
                                myRegBean.setRegType(jsonObject.getString("RegType"));
                                myRegBean.setRegContentType(jsonObject.getString("RegContentType"));
                                myRegBean.setRegContent(jsonObject.getString("RegContent"));
                                myRegBean.setDeptCode(jsonObject.getString("DeptCode"));
                                myRegBean.setDeptName(jsonObject.getString("DeptName"));
                                myRegBean.setDoctCode(jsonObject.getString("DoctCode"));
                                myRegBean.setDoctName(jsonObject.getString("DoctName"));
                                myRegBean.setScheduleID(jsonObject.getString("ScheduleID"));
                                myRegBean.setSubPeriodID(jsonObject.getString("SubPeriodID"));
                                myRegBean.setSC_Date(jsonObject.getString("SC_Date"));
                                myRegBean.setSC_NoonType(jsonObject.getString("SC_NoonType"));
                                myRegBean.setPeriodName(jsonObject.getString("PeriodName"));
                                myRegBean.setSC_Price(jsonObject.getString("SC_Price"));
                                myRegBean.setRegState(jsonObject.getString("RegState"));
                                myRegBean.setCLINIC_CODE(jsonObject.getString("CLINIC_CODE"));
                                myRegBean.setREG_DATE(jsonObject.getString("REG_DATE"));
                                myRegBean.setIsToday(jsonObject.getString("IsToday"));
                                myRegBean.setSPName((jsonObject.getString("SPName")));
                                myRegBean.setSPCODE(jsonObject.getString("SPCODE"));
                                myRegBean.setOUT_SER_NO(jsonObject.getString("OUT_SER_NO"));
                                myRegBean.setMESSAGE(jsonObject.getString("MESSAGE"));
                                myRegBean.setUGUID(jsonObject.getString("UGUID"));
                                myRegBean.setIsCanCancel(jsonObject.getString("IsCanCancel"));
                                allArrayLists.add(myRegBean);
                            }
                            // Hands the rebuilt shared list to the activity's static method.
                            MyRegActivity.Repush(allArrayLists);
                        }
                    }
                }
            } catch (JSONException e) {
                // Any JSON error at any tag ends the chain at that step with this one generic
                // message.
                Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Caches the row's views on the row's tag so a reused row skips the findViewById lookups.
     */
    public class JianchabaogaoHolderView {
        TextView spname;
        TextView doname;
        TextView deptname;
        TextView time;
        TextView money;
        LinearLayout btn;
        TextView success;
        TextView times;
        TextView no;
    }
}
