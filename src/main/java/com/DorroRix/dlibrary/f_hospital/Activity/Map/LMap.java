/*
 * Lets the user pick a start point and an end point, each with a floor, and then opens the route
 * screen with them. On creation, init compares the stored map package version with the hospital
 * record. It then either parses the local zip through MacthMap or downloads the zip through
 * Getditubao. The service reply arrives in onCallBack and is passed to handler1, which on success
 * saves the version and parses the map. Points come from the ChooseMapDept list or from a scanned
 * code, and onActivityResult tells them apart by request code, while mapReady gates the button
 * that opens MyMap_M.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Map.C_Caches;
import com.dorrorix.dlibrary.Bean.Map.C_Floor;
import com.dorrorix.dlibrary.Bean.Map.C_IniNavigate;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.SaoErWeiMa.app.CaptureActivity;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements ServiceCallBack so the download service can report back to this activity through
 * onCallBack.
 */
public class LMap extends Activity implements ServiceCallBack {

    private ImageView back, qidianI, zhongdianI;
    private EditText qidianT, zhongdianT;
    private Button btn;
    private Hospital_XQ hospital_xq;
    private int StarNum, EndNum;//出发地与目的地的楼层
    private String StarId, EndId;//出发地与目的地的点位ID
    /**
     * Stays false until MacthMap parses the map zip without an exception, and the navigate button
     * refuses to go on while it is false.
     */
    private boolean mapReady = false;
    /**
     * Kept from getIntent in init so that MacthMap can later read the code extra from it.
     */
    private Intent intent;
    private String nowdi;//启动地图时传入的当前点
    /**
     * Takes results posted by onCallBack, so the toast, the version save and the map parse all run
     * on the thread that created this handler. A what of -1 shows a network toast, a what of 0
     * means the download finished, and any other code is only logged.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String r = (String) msg.obj;
                Log.i(PublicData.TAG, tag + "  " + r);
                if (tag == -1) {
                    Toast.makeText(LMap.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (tag == 0) {
                    new DorroRixService().isDownLoadFileBoolean = false;
                    // Saving the version here is what lets the next init skip the download while
                    // the stored version still matches the hospital record.
                    PublicMethod.saveObject(PublicData.MAP, hospital_xq.getSPNavPkgVer(), LMap.this);
                    MacthMap();
                }
            } catch (Exception e) {
                Toast.makeText(LMap.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymap);
        // Registered with the application, so the back arrow and the cancel choice in DialogFY
        // close it through BaseApplication.finishActivity.
        BaseApplication.getIns().addActivity(this);
        // init has to run before the listeners are set, because it binds the views they attach to,
        // and it may start parsing or downloading at once.
        init();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // Tapping a text field opens the department list, with request 1 for the start and 2 for
        // the end. The code icons below open the scanner with requests 3 and 4.
        qidianT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LMap.this, ChooseMapDept.class);
                startActivityForResult(intent, PublicData.REQUEST_CODE_1);
            }
        });
        zhongdianT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LMap.this, ChooseMapDept.class);
                startActivityForResult(intent, PublicData.REQUEST_CODE_2);
            }
        });
        qidianI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LMap.this, CaptureActivity.class);
                startActivityForResult(intent, PublicData.REQUEST_CODE_3);
            }
        });
        zhongdianI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LMap.this, CaptureActivity.class);
                startActivityForResult(intent, PublicData.REQUEST_CODE_4);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks mapReady first and then that both fields hold text, and only after both
                // checks pass are the floor and point values handed to MyMap_M.
                if (mapReady) {
                    if (!qidianT.getText().toString().equals("") && !zhongdianT.getText().toString().equals("")) {
                        Intent intent = new Intent(LMap.this, MyMap_M.class);
                        intent.putExtra("StarNum", StarNum);
                        intent.putExtra("StarId", StarId);
                        intent.putExtra("EndNum", EndNum);
                        intent.putExtra("EndId", EndId);
                        startActivity(intent);

                    } else {
                        Toast.makeText(LMap.this, "地点不能为空！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LMap.this, "正在下载地图包，请稍后...", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_CODE_0 is ignored for every request and leaves start and end as they
        // are; any other result code is taken to carry data.
        if (resultCode == PublicData.RESULT_CODE_0) {

        } else if (requestCode == PublicData.REQUEST_CODE_1) {
            // The floor arrives as text and is parsed to an int, and the field then shows it in
            // the form "X (3层)".
            String louceng = data.getStringExtra("louceng");
            StarId = data.getStringExtra("didian");
            StarNum = Integer.valueOf(louceng).intValue();
            qidianT.setText(StarId + " " + "(" + StarNum + "层" + ")");
        } else if (requestCode == PublicData.REQUEST_CODE_2) {
            String louceng = data.getStringExtra("louceng");
            EndId = data.getStringExtra("didian");
            EndNum = Integer.valueOf(louceng).intValue();
            zhongdianT.setText(EndId + " " + "(" + EndNum + "层" + ")");
        } else if (requestCode == PublicData.REQUEST_CODE_3) {
            // The scan text is wrapped in braces so it parses as a JSON object, and its
            // BeepThunderboltBee value is itself JSON text holding Floor and Position. A parse
            // error, a missing key or a non-numeric floor ends in the error toast, and the start
            // field text is left unchanged.
            String scan = "{" + data.getStringExtra("SCAN_RESULT") + "}";
            JSONTokener scanTokener = new JSONTokener(scan);
            try {
                JSONObject scanJson = (JSONObject) scanTokener.nextValue();
                String place = scanJson.getString("BeepThunderboltBee");
                JSONTokener placeTokener = new JSONTokener(place);
                JSONObject placeJson = (JSONObject) placeTokener.nextValue();
                String louceng = placeJson.getString("Floor");
                StarId = placeJson.getString("Position");
                StarNum = Integer.valueOf(louceng).intValue();
                qidianT.setText(StarId + " " + "(" + StarNum + "层" + ")");
            } catch (Exception e) {
                Toast.makeText(LMap.this, "地点有误！", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PublicData.REQUEST_CODE_4) {
            // Parses the scan the same way as request 3, but the result becomes the end point.
            String scan = "{" + data.getStringExtra("SCAN_RESULT") + "}";
            JSONTokener scanTokener = new JSONTokener(scan);
            try {
                JSONObject scanJson = (JSONObject) scanTokener.nextValue();
                String place = scanJson.getString("BeepThunderboltBee");
                JSONTokener placeTokener = new JSONTokener(place);
                JSONObject placeJson = (JSONObject) placeTokener.nextValue();
                String louceng = placeJson.getString("Floor");
                EndId = placeJson.getString("Position");
                EndNum = Integer.valueOf(louceng).intValue();
                zhongdianT.setText(EndId + " " + "(" + EndNum + "层" + ")");
            } catch (Exception e) {
                Toast.makeText(LMap.this, "地点有误！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks whether to download again after the map zip failed to parse. Back only dismisses the
     * dialog, cancel also closes the activity, and confirm starts a new download through
     * Getditubao.
     */
    private void DialogFY() {
        final MyDialog dialog = new MyDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("地图解压失败，是否重新下载！");
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Returning false leaves the key event to the dialog's default handling.
                return false;
            }
        });

        dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                dialog.dismiss();
                BaseApplication.getIns().finishActivity();
            }
        });

        dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                Getditubao();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Parses the local zip for the current hospital code and then may preset the end point from
     * the dizhi extra. A value of "1" looks up the department location for the code extra, while
     * "2" and "3" search every floor for a point with a fixed ID.
     */
    private void MacthMap() {
        try {
            // Set before parsing and cleared if parsing throws, so it stays true only when parsing
            // succeeds.
            mapReady = true;
            C_IniNavigate.InXml(PublicMethod.readZipFile(PublicMethod.MandalaPath() + hospital_xq.getSPCode() + "/DorroRix.zip"), this);
        } catch (Exception e) {
            mapReady = false;
            DialogFY();
            e.printStackTrace();
        }
        // The loops below do not stop at a match, so when several points share the ID, the last
        // one found sets the end point.
        if (nowdi != null) {
            if (nowdi.equals("1")) {
                String code = intent.getStringExtra("code");
                String dep = PublicMethod.GetDEPTLocations(code, this);
                // An empty result means the code has no location, and the end point is then left
                // as it is.
                if (!dep.equals("")) {
                    // dep has the form floor_name. For example, "3_X" shows as "X (3层)" and
                    // becomes the destination.
                    String s[] = dep.split("_");
                    EndId = s[1];
                    EndNum = Integer.valueOf(s[0]).intValue();
                    zhongdianT.setText(EndId + " (" + EndNum + "层)");
                }
            } else if (nowdi.equals("2")) {
                for (int j = 0; j < C_Caches.Floors.size(); j++) {
                    C_Floor fl = C_Caches.Floors.get(j);
                    for (int i = 0; i < fl.Floor_All_Points.size(); i++) {
                        if (fl.Floor_All_Points.get(i).C_PointID.equals("药房")) {
                            EndId = fl.Floor_All_Points.get(i).C_PointID;
                            EndNum = fl.Floor_All_Points.get(i).C_FloorNum;
                            zhongdianT.setText(EndId + " (" + EndNum + "层)");
                        }
                    }
                }
            } else if (nowdi.equals("3")) {
                for (int j = 0; j < C_Caches.Floors.size(); j++) {
                    C_Floor fl = C_Caches.Floors.get(j);
                    for (int i = 0; i < fl.Floor_All_Points.size(); i++) {
                        if (fl.Floor_All_Points.get(i).C_PointID.equals("收费挂号")) {
                            EndId = fl.Floor_All_Points.get(i).C_PointID;
                            EndNum = fl.Floor_All_Points.get(i).C_FloorNum;
                            zhongdianT.setText(EndId + " (" + EndNum + "层)");
                        }
                    }
                }
            }
        }
    }

    private void init() {
        // 先取得控件，加载地图时会写入终点
        back = (ImageView) findViewById(R.id.mymap_back);
        qidianT = (EditText) findViewById(R.id.mymap_qidian);
        qidianI = (ImageView) findViewById(R.id.mymap_qidian_erwei);
        zhongdianT = (EditText) findViewById(R.id.mymap_zhongdian);
        zhongdianI = (ImageView) findViewById(R.id.mymap_zhongdian_erwei);
        btn = (Button) findViewById(R.id.mymap_btn);

        // Both the hospital record and the stored map version come from saved objects, and every
        // branch below reads hospital_xq, so it must not be null.
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        String s = (String) PublicMethod.getObject(PublicData.MAP, this);
        intent = getIntent();
        // dizhi decides how MacthMap presets the end point, and a null value skips the preset.
        nowdi = (String) intent.getSerializableExtra("dizhi");
        // Example: a stored "v2" against a hospital "v3" skips the file check and downloads. A
        // stored "v3" against "v3", or nothing stored, downloads only when the zip file is
        // missing.
        if (s == null || s.equals("") || hospital_xq.getSPNavPkgVer().equals(s)) {
            String mapPath = PublicMethod.MandalaPath() + hospital_xq.getSPCode() + "/DorroRix.zip";
            if (!new File(mapPath).exists()) {
                Getditubao();
            } else {
                MacthMap();
            }
        } else {
            Getditubao();
        }

    }

    private void Getditubao() {
        Toast.makeText(this, "正在下载地图，请稍后...", Toast.LENGTH_LONG).show();
        // The version is recorded only once the download has finished (tag 0), so an unfinished
        // download is started again on the next launch.
        DorroRixService service = new DorroRixService();
        // Sets the service's download flag, which handler1 clears again once the download
        // finishes.
        service.isDownLoadFileBoolean = true;
        String uri = "MobileAPIs/api/SPHosp/SPNavPkg?SPCode="
                + hospital_xq.getSPCode() + "&NavPkgVer="
                + hospital_xq.getSPNavPkgVer();
        service.methodNameString = uri;
        // handler1 treats a what of 0 as the finished download, matching this tag.
        service.tag = 0;
        // The activity is passed as the context and as the callback, so the reply arrives in
        // onCallBack.
        service.LinkGetWebCenterService(this, this, this);
    }

    @Override
    public void onCallBack(String r, int code) {
        Message m = Message.obtain();
        m.obj = r;
        m.what = code;
        handler1.sendMessage(m);
    }
}
