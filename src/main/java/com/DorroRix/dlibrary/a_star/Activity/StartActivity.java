/*
 * Splash screen that counts down six seconds and then opens LogRegActivity; the skip label, a back
 * press and a restart all lead there at once. It also holds a notice and version check. GetAppVer
 * asks DorroRixService for the notice endpoint with tag 0, the service answers through onCallBack,
 * and onCallBack hands the result to Myhandler as a Message. Myhandler parses the response,
 * compares the installed version with the server's max and min versions, and then shows an update
 * or notice dialog or calls TiaoGuo, which opens LogRegActivity after a two-second wait on a
 * worker thread.
 */
package com.dorrorix.dlibrary.a_star.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.b_login.Activity.LogRegActivity;
import com.github.mzule.activityrouter.annotation.Router;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 启动页，倒计时结束后跳转登录
 */
@Router("StartActivity")
public class StartActivity extends Activity implements ServiceCallBack {

    private TextView close;
    private TimeCountDown timeCountDown;
    private long time;
    private MyDialog dialog;

    //版本检查结果
    static String tishi = "";
    /**
     * True when the installed version is below maxver, which enables the minver check.
     */
    static boolean boollogin;
    /**
     * Server version strings in major.minor.patch form; the comparison indexes three dot-separated
     * parts.
     */
    static String maxver = "0.0.0";
    static String minver = "0.0.0";
    /**
     * Page opened by the update dialog's confirm button; when empty, that button goes to login
     * instead.
     */
    public static String url = "";
    static String Broadcast = "";         //公告信息
    String BroadValidTime;                 //公告有效时间

    private String TAGS = "StartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.start);
        BaseApplication.getIns().addActivity(this);
        // 6000 ms in total with 1000 ms ticks drives the countdown label and the automatic jump to
        // login when it ends.
        timeCountDown = new TimeCountDown(6000, 1000);
        timeCountDown.start();

        close = (TextView) this.findViewById(R.id.star_close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel first so onFinish cannot start a second LogRegActivity after this one.
                timeCountDown.cancel();

                Intent i = new Intent(StartActivity.this, LogRegActivity.class);
                startActivity(i);
                BaseApplication.getIns().finishActivity();
            }
        });
    }

    //联网，获取GetAppVer接口
    private void GetAppVer() {

        // Tag 0 selects the notice/version branch in Myhandler. HeadBool is static, so setting it
        // false is shared by every DorroRixService instance.
        DorroRixService s= new DorroRixService();
        s.methodNameString = "MobileAPIs/api/AuthApi/GetNotice";
        s.tag = 0;
        DorroRixService.HeadBool = false;
        s.LinkGetWebCenterService(this, this, this);
    }

    //接口数据回调
    public Handler Myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                int tag = msg.what;
                String result = (String) msg.obj;

                Log.i(PublicData.TAG, tag + "; " + result);
                // Tag -1 is treated as a server timeout: a toast, then the delayed jump to login,
                // without parsing the result.
                if (tag == -1) {
                    Toast.makeText(StartActivity.this, "连接服务器超时", Toast.LENGTH_SHORT).show();
                    TiaoGuo();
                    return;
                }
                //获取所有返回数据
                JSONTokener jsonTokener = new JSONTokener(result);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

                String isOk = jsonObject.getString("isOK");
                String ErrorMsg = jsonObject.getString("ErrorMsg");
                String RstData = jsonObject.getString("RstData");
                // Proceeds only when isOK is not the string false and RstData is non-empty;
                // otherwise it shows a network-error toast and calls TiaoGuo. Only tag 0 has a
                // branch, so other tags with good data do nothing.
                if (!isOk.equals("false") && !RstData.equals("") && RstData != null) {
                    if (tag == 0) {
                        JSONTokener jsonTokener1 = new JSONTokener(RstData);
                        JSONObject jsonObject1 = (JSONObject) jsonTokener1.nextValue();

                        //取出数据
                        Broadcast = jsonObject1.getString("Broadcast");       //公告信息
                        BroadValidTime = jsonObject1.getString("BroadValidTime");      //公告有效时间

                        //android客户端返回消息
                        String str = jsonObject1.getString("android");
                        JSONTokener jsonTokener2 = new JSONTokener(str);
                        JSONObject jsonObject2 = (JSONObject) jsonTokener2.nextValue();

                        minver = jsonObject2.getString("minver");
                        maxver = jsonObject2.getString("maxver");
                        url = jsonObject2.getString("url");
                        String desc = jsonObject2.getString("desc");


                        //通过包管理器获得指定包名包含的android的版本信息
                        PackageManager manager = StartActivity.this.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(StartActivity.this.getPackageName(), 0);
                        String versionName = info.versionName;
                        // Parts are indexed 0 to 2, so a version with fewer than three parts, or a
                        // non-numeric part where parseInt runs, throws and ends in the catch.
                        String[] str1 = versionName.split("\\.");
                        String[] str2 = minver.split("\\.");
                        String[] str3 = maxver.split("\\.");

                        // Walks major, then minor, then patch against maxver, deciding at the
                        // first part whose text differs. If the installed part is numerically
                        // higher there, no prompt is set; otherwise tishi gets the update message
                        // and boollogin becomes true. Example: with installed 1.2.3 and maxver
                        // 1.3.0, the majors match and minor 2 is not above 3, so the prompt is
                        // set. If versionName equals maxver, nothing is assigned here and the
                        // static values stay as they were.
                        if (!versionName.equals(maxver)) {

                            if (str1[0].equals(str3[0])) {

                                if (str1[1].equals(str3[1])) {

                                    if (Integer.parseInt(str1[2]) > Integer.parseInt(str3[2])) {
                                        boollogin = false;
                                    } else {
                                        tishi = "发现新最新版本，请更新！";
                                        boollogin = true;
                                    }

                                } else if (Integer.parseInt(str1[1]) > Integer.parseInt(str3[1])) {
                                    boollogin = false;
                                } else {
                                    tishi = "发现新最新版本，请更新！";
                                    boollogin = true;
                                }
                            } else if (Integer.parseInt(str1[0]) > Integer.parseInt(str3[0])) {
                                boollogin = false;
                            } else {
                                tishi = "发现新最新版本，请更新！";
                                boollogin = true;
                            }
                        }

                        // Only when an update is flagged, the same walk checks minver, and an
                        // installed version below it replaces tishi with the must-update message.
                        // Example: with installed 1.2.3 and minver 1.2.5, major and minor match
                        // and 3 < 5, so the stronger message is set.
                        if (boollogin) {
                            if (str1[0].equals(str2[0])) {

                                if (str1[1].equals(str2[1])) {

                                    if (Integer.parseInt(str1[2]) < Integer.parseInt(str2[2])) {
                                        tishi = "请立即更新，否则当前版本有部分功能无法使用！";
                                    }

                                } else if (Integer.parseInt(str1[1]) < Integer.parseInt(str2[1])) {
                                    tishi = "请立即更新，否则当前版本有部分功能无法使用！";
                                }
                            } else if (Integer.parseInt(str1[0]) < Integer.parseInt(str2[0])) {
                                tishi = "请立即更新，否则当前版本有部分功能无法使用！";
                            }
                        }


                        /*获取当前时间*/
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        Date date2 = sDateFormat.parse(BroadValidTime);

                        //公告或更新提示对话框
                        dialog = new MyDialog(StartActivity.this);
                        // Cancel and back both dismiss the dialog and go to login through TiaoGuo.
                        dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                dialog.dismiss();
                                TiaoGuo();
                            }
                        });
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && StartActivity.this.dialog.isShowing()) {
                                    StartActivity.this.dialog.dismiss();
                                    TiaoGuo();
                                }
                                return false;
                            }
                        });

                        // An update prompt takes priority over the notice. The notice shows only
                        // while the current time is before BroadValidTime; otherwise login follows
                        // directly.
                        if (!tishi.equals("")) {
                            dialog.setMessage(tishi);
                            dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    dialog.dismiss();
                                    // With a url, confirm opens it with ACTION_VIEW and no login
                                    // jump follows; without one, it goes to login.
                                    if (!url.equals("")) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(url);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    } else {
                                        TiaoGuo();
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            if (date.getTime() < date2.getTime()) {
                                dialog.setMessage(Broadcast);
                                dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        dialog.dismiss();
                                        TiaoGuo();
                                    }
                                });
                                dialog.show();

                            } else {
                                TiaoGuo();
                            }

                        }

                    }

                } else {
                    Toast.makeText(StartActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    TiaoGuo();
                }
            } catch (Exception e) {
                Toast.makeText(StartActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                TiaoGuo();
            }

        }
    };

    @Override
    public void onCallBack(String result, int what) {
        Message message = Message.obtain();
        message.obj = result;// 接口返回的全部数据
        message.what = what;// 申请的标识
        Myhandler.sendMessage(message);
    }

    /**
     * Sleeps two seconds on a new thread so the caller's thread is not blocked, then opens
     * LogRegActivity and calls BaseApplication's finishActivity. An interrupt only cuts the wait
     * short.
     */
    public void TiaoGuo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(StartActivity.this, LogRegActivity.class);
                startActivity(i);
                BaseApplication.getIns().finishActivity();
            }
        }).start();
    }

    class TimeCountDown extends CountDownTimer {
        /**
         * millisInFuture:总计时长 countDownInterval倒计时:分割单位
         */
        public TimeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            Intent i = new Intent(StartActivity.this, LogRegActivity.class);
            startActivity(i);
            BaseApplication.getIns().finishActivity();
        }

        // 计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 5999 ms left shows 5s跳过.
            time = millisUntilFinished / 1000;
            close.setText(time + "s跳过");
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit as the skip label: stop the timer, open login, then let the default back
        // handling run.
        timeCountDown.cancel();
        Intent i = new Intent(StartActivity.this, LogRegActivity.class);
        startActivity(i);
        BaseApplication.getIns().finishActivity();
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        // Returning to this screen after it was stopped skips straight to login, cancelling the
        // timer first.
        timeCountDown.cancel();
        Intent i = new Intent(StartActivity.this, LogRegActivity.class);
        startActivity(i);
        BaseApplication.getIns().finishActivity();
        super.onRestart();
    }

    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
