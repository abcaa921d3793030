/*
 * Shows a hospital's home screen and routes the user to its features. onCreate loads the stored
 * user and hospital records, then starts requests for the feature menu, the hospital profile and
 * the department locations. Each reply arrives through onCallBack, which posts it to handler1 as a
 * Message whose what is the request tag; one branch per tag parses the JSON and updates views or
 * shared state. The menu reply starts the registration lookup, and its result sets the static
 * make_oppointment, without which several actions refuse to open. Each feature button first checks
 * whether the menu reply listed its code.
 */
package com.dorrorix.dlibrary.f_hospital.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.Bean.Hospital_GN;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.IsReg;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.Map.Location_Dept;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Money.ReChargeActivity;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.Service.WebActivity.WebActivity;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.View.MyGridView;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BingLi;
import com.dorrorix.dlibrary.d_lishi_yuyue.Activity.MyRegActivity;
import com.dorrorix.dlibrary.e_setting.Activity.Peoples_List;
import com.dorrorix.dlibrary.e_setting.Activity.Setting_Install;
import com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.DorroRixActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.JFActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.GuaHao.HuaHaoActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.MyMap;
import com.dorrorix.dlibrary.f_hospital.Activity.Today.TodayBL;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.ChooseD;
import com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan.InHosp;
import com.dorrorix.dlibrary.f_hospital.Adapter.HospFunAdapter;
import com.dorrorix.dlibrary.f_hospital.Dialog.Dialog_no_list;
import com.dorrorix.dlibrary.f_hospital.Dialog.Hosp_Content_Dialog;
import com.dorrorix.dlibrary.f_hospital.Dialog.TM_normals;
import com.github.mzule.activityrouter.annotation.Router;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Route name used by the router to open this screen. Results of every DorroRixService request
 * started here come back through onCallBack.
 */
@Router("HospitalActivity")
public class HospitalActivity extends Activity implements ServiceCallBack {
    private LinearLayout hosp_maoshu;
    private ImageView back;
    private RelativeLayout yuyue;
    private TextView spname,spcontent;
    /**
     * Static so the static getdata(boolean, Make_Oppointment) can write the selected department
     * name. init reassigns it, so it holds the view of the most recently created instance.
     */
    private static TextView spdept;
    private ImageView chongzhi,ma;
    private LinearLayout daomap;
    /**
     * Hospital detail record read from storage in init. It supplies the base URL for the
     * hospital-side requests, the hospital code for the appointment and QR requests, and the menu
     * file path for GNBiao.
     */
    private Hospital_XQ hosp_xq;
    /**
     * Hospital record read from storage in init. Its SPCode keys the registration and profile
     * requests and names the image cache folder, and its SPName is saved under SPNAME.
     */
    private Hospital hosp;
    private RelativeLayout r,hosp_img;
    private Button getspcode,getspcodes;
    private User user;
    private LinearLayout dorrorix,daohang,todaynews;
    private MyGridView gridView;
    /**
     * Grid entries: every menu entry except the four codes that have their own buttons. Grid
     * clicks index this list by position, so it must stay the list handed to HospFunAdapter.
     */
    private ArrayList<Hospital_GN> allArrayList=new ArrayList<Hospital_GN>();
    /**
     * Every entry from the menu reply, unfiltered. The dedicated buttons scan it for their code to
     * decide whether the feature is offered, and it is passed whole to the screen the k_yndz
     * button opens.
     */
    private ArrayList<Hospital_GN> noblist=new ArrayList<Hospital_GN>();

    /**
     * Registrations parsed from the latest tag 2 reply, cleared before each refill. A single entry
     * is selected directly; several go to a chooser dialog.
     */
    private ArrayList<Make_Oppointment> Make_allList=new ArrayList<Make_Oppointment>();
    /**
     * Static and shared with getdata(boolean, ...). null means no registration is selected, and
     * the dorrorix, todaynews and k_mzjf actions refuse to open while it is null.
     */
    private static Make_Oppointment make_oppointment;

    /**
     * Department locations from the tag 5 reply, refilled on each reply and also saved under
     * LOCATIONDEPT.
     */
    public static ArrayList<Location_Dept> location_Depts=new ArrayList<Location_Dept>();

    /**
     * Server path of the top image from the profile reply. The tag 3 branch reads it again to
     * rebuild the cache file name, and a download is only started from the tag 1 branch after this
     * is set.
     */
    private String igImg;
    /**
     * Code string from the last successful tag 6 reply. It is drawn as a 2D and a 1D code and
     * passed to the k_yndz screen, and stays null until a QR reply succeeds.
     */
    private String MyQrCode;



    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    private static Context context;


    /**
     * Hospital name from the profile reply, shown in the header and passed to TodayBL; null until
     * that reply is handled.
     */
    private String TodaySpname;

    /**
     * On return to this screen, compares the stored user with the loaded one by name. If another
     * person was picked meanwhile, the stored selection becomes an empty registration, the
     * department label resets to 无, and the registration list and QR code are fetched again for
     * the new user. The QR reply opens its dialog, so a user switch shows it at once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        User storedUser = (User) PublicMethod.getObject(PublicData.USER, this);
        if (!user.getName().equals(storedUser.getName())){

            Make_Oppointment oppointment = new Make_Oppointment();
            PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT,oppointment,this);
            make_oppointment=null;
            spdept .setText("无");

            user = storedUser;
            getspcode.setText(storedUser.getName() + "，请获取就诊号");
            GetHosInfoS();

            GetQrCode();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getIns().addActivity(this);
        setContentView(R.layout.hospital);
        context=this;
        // init must run first: it binds the views and loads hosp and hosp_xq, which every request
        // below reads for codes and URLs.
        init(); // 初始化控件
        // These three requests run together and their replies may arrive in any order. The
        // registration lookup is not started here but after the menu reply (tag 0) has been
        // parsed.
        GNBiao();
        GetHosData();
        //获取科室列表
        GetLoadLocation();



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        //获取就诊号码
        getspcode .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both code buttons re-run the registration lookup. Its reply selects a
                // registration, opens a chooser, or clears the selection.
                GetHosInfoS();

            }
        });
        getspcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetHosInfoS();

            }
        });
        daomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalActivity.this,BaiDuMap.class);
                startActivity(intent);
            }
        });
        hosp_maoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Hosp_Content_Dialog.showSheet(HospitalActivity.this,HospitalActivity.this,hosp).show();
            }
        });
        //到账充值
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MUB records whether a registration is selected, as 1 or 0, before the recharge
                // screen opens. The k_ycz grid entry writes it the same way.
                if (make_oppointment!=null){
                    PublicMethod.saveObject(PublicData.MUB,"1",HospitalActivity.this);
                }else {
                    PublicMethod.saveObject(PublicData.MUB,"0",HospitalActivity.this);
                }
                Intent intent = new Intent(HospitalActivity.this,ReChargeActivity.class);
                startActivity(intent);
            }
        });
        //获取上面的二维码
        ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only requests the QR data; the dialog is opened from the tag 6 reply.
                GetQrCode();
            }
        });

        //预约入口
        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag ends true if any menu entry carries k_yygh. When there is no match,
                // including before the menu reply while noblist is empty, the not-open dialog
                // appears. Otherwise the permission check runs, and its reply decides whether
                // ChooseD opens.
                boolean YUYUE_Y =false;

                for (int i = 0; i <noblist.size() ; i++) {
                    if (noblist.get(i).getMDCODE().equals("k_yygh")){
                        YUYUE_Y = true;
                    }
                }
                if (YUYUE_Y) {
                    IsYuYue();
                }else {
                    DialogFY();
                }
            }
        });
        dorrorix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the k_yndz menu entry and a selected registration. Without the entry
                // the not-open dialog shows; without a selection the registration hint toast
                // shows.
                boolean DZ_Y =false;

                for (int i = 0; i <noblist.size() ; i++) {
                    if (noblist.get(i).getMDCODE().equals("k_yndz")){// k_yndz

                        DZ_Y = true;
                    }
                }
                if (DZ_Y){
                    if (make_oppointment!=null){

                        Intent intent = new Intent(HospitalActivity.this,DorroRixActivity.class);
                        // MyQrCode is still null here unless a QR reply has succeeded.
                        intent.putExtra("MyQrCode",MyQrCode);

                        Bundle b = new Bundle();
                        b.putSerializable("noblist",noblist);
                        intent.putExtras(b);

                        startActivity(intent);
                    }else {
                        Toast.makeText(HospitalActivity.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；" +
                                "如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮",Toast.LENGTH_SHORT).show();

                    }
                }else {

                    DialogFY();
                }

            }
        });
        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inpatient information checks only for the k_zyxx menu entry and needs no
                // selected registration.
                boolean ZYXX_Y = false;

                for (int i = 0; i <noblist.size() ; i++) {
                    if (noblist.get(i).getMDCODE().equals("k_zyxx")){
                        ZYXX_Y =true;
                    }
                }
                if (ZYXX_Y){
                    Intent intent =new Intent(HospitalActivity.this, InHosp.class);
                    startActivity(intent);
                }else {
                    DialogFY();
                }
            }
        });
        todaynews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Today's records need the k_jrjz entry and a selected registration, and receive
                // the hospital name from the profile reply.
                boolean JR_Y = false;

                for (int i = 0; i <noblist.size() ; i++) {
                    if (noblist.get(i).getMDCODE().equals("k_jrjz")){
                        JR_Y =true;
                    }
                }
                if (JR_Y){
                    if (make_oppointment!=null){
                        Intent intent = new Intent(HospitalActivity.this,TodayBL.class);
                        intent.putExtra("spname",TodaySpname);
                        startActivity(intent);
                    }else {
                        Toast.makeText(HospitalActivity.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；" +
                                "如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮",Toast.LENGTH_SHORT).show();

                    }
                }else {
                    DialogFY();
                }
            }
        });
        //GridView
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes allArrayList, the filtered list the adapter shows. Fixed codes
                // are matched first. Any other entry falls to its MDTYPE: 外接 opens the web page at
                // URLADDRESS titled MDNAME, while 内联 or any other type does nothing.
                String MDCODE = allArrayList.get(position).getMDCODE();
                if (MDCODE.equals("k_yyls")){
                    Intent intent = new Intent(HospitalActivity.this, MyRegActivity.class);
                    startActivity(intent);
                }else if (MDCODE.equals("k_sz")){

                    Intent intent = new Intent(HospitalActivity.this, Setting_Install.class);
                    startActivity(intent);

                }else if (MDCODE.equals("k_switch")){
                    Intent intent = new Intent(HospitalActivity.this, Peoples_List.class);
                    startActivity(intent);
                }else if (MDCODE.equals("k_yndh")){
                    Intent intent = new Intent(HospitalActivity.this,MyMap.class);
                    startActivity(intent);
                }else if (MDCODE.equals("k_ycz")){
                    if (make_oppointment!=null){
                        PublicMethod.saveObject(PublicData.MUB,"1",HospitalActivity.this);
                    }else {
                        PublicMethod.saveObject(PublicData.MUB,"0",HospitalActivity.this);
                    }

                    Intent intent = new Intent(HospitalActivity.this,ReChargeActivity.class);
                    startActivity(intent);
                }
                else if (MDCODE.equals("k_mzjf")){
                    // Outpatient payment opens only when a registration is selected.
                    if (make_oppointment!=null){
                        Intent intent = new Intent(HospitalActivity.this,JFActivity.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(HospitalActivity.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；" +
                                "如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮",Toast.LENGTH_SHORT).show();
                    }
                }
                else if (MDCODE.equals("k_history_biz")){
                    Intent intent = new Intent(HospitalActivity.this,BingLi.class);
                    startActivity(intent);
                }
                else if (MDCODE.equals("k_clinicreg_biz")){
                    Intent intent = new Intent(HospitalActivity.this, HuaHaoActivity.class);
                    startActivity(intent);
                }
                else if (allArrayList.get(position).getMDTYPE().equals("外接")){
                    Intent intent = new Intent(HospitalActivity.this, WebActivity.class);
                    intent.putExtra("url",allArrayList.get(position).getURLADDRESS());
                    intent.putExtra("name",allArrayList.get(position).getMDNAME());
                    intent.putExtra("is",true);
                    startActivity(intent);
                }else if (allArrayList.get(position).getMDTYPE().equals("内联")){


                }

            }
        });
    }
    private void getdata(){
        // Builds a new adapter over allArrayList and hosp_xq each time a menu reply is parsed.
        HospFunAdapter hospFunAdapter = new HospFunAdapter(this,hosp_xq,allArrayList);
        gridView.setAdapter(hospFunAdapter);
    }

    /**
     * Static so code without a reference to this screen can set the selection: it updates the
     * department label and the shared registration. oppointment must be non-null because its
     * department name is read first. Unlike the tag 2 branch, this does not save the registration
     * under MAKE_OPPOINTMENT.
     */
    public static void getdata(boolean b, Make_Oppointment oppointment){
        spdept.setText(oppointment.getDEPT_NAME());
        make_oppointment=oppointment;
    }

    private void DialogFY(){
        // Notice shown whenever a feature's menu code is absent. Back dismisses it but still
        // returns the key as unhandled; the confirm button only dismisses it.
        final MyDialog dialog = new MyDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("此功能暂未开放！");

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {

            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //获取科室列表
    private void GetLoadLocation(){
        // Tag 5: department location list, sent to hosp_xq's base URL.
        DorroRixService d = new DorroRixService();
        d.methodNameString="api/BizHospNew/LoadLocation";
        d.tag=5;
        d.url=hosp_xq.getBaseUrl();
        d.LinkGetHosService(this,this,this);
    }
    //是否可以预约
    private void IsYuYue(){
        // Tag 4: asks whether the current user may book at this hospital, keyed by hosp_xq's code.
        DorroRixService d = new DorroRixService();
        d.methodNameString="api/BizHospNew/GetUserIsCanAppoint?HospCode="+hosp_xq.getSPCode();
        d.tag=4;
        d.url=hosp_xq.getBaseUrl();
        d.LinkGetHosService(this,this,this);
    }
    //下载顶部图片
    private void DownLoadImgs(String path,String sp,String imgpath){
        // Tag 3: downloads the image at imgpath, URL-encoded into the query, with the folder and
        // file name passed along. The tag 3 branch rebuilds that same path and name from igImg to
        // read the bitmap, so both places must derive them the same way.
        DorroRixService d = new DorroRixService();
        d.methodNameString="MobileAPIs/api/ManageApi/DownloadFile?filepath="+PublicMethod.URLEnCoder(imgpath);
        d.tag=3;
        d.path=path;
        d.imgname=sp;
        d.LinkGetWebCenterDownLoad(this,this,this);
    }
    //获取挂号信息
    private void GetHosInfoS(){
        // Tag 2: registration list for hosp's code, sent to hosp_xq's base URL. It is started
        // after each menu reply, from both code buttons, and from onRestart on a user switch.
        DorroRixService d = new DorroRixService();
        d.methodNameString="api/BizHospNew/LoadHisRegisterList?HospCode="+ hosp.getSPCode();
        d.tag=2;
        d.url=hosp_xq.getBaseUrl();

        d.LinkGetHosService(this,this,this);
    }
    //获取医院资料
    private void GetHosData(){
        // Tag 1: hospital profile through the web-centre call; no url is set on the service object
        // here.
        DorroRixService d = new DorroRixService();
        d.methodNameString="MobileAPIs/api/SPHosp/GetSPMessageForCode?spcode="+ hosp.getSPCode();
        d.tag=1;
        d.LinkGetWebCenterService(this,this,this);
    }
    //获取二维码
    private void GetQrCode(){

        // Tag 6: QR data for the current user; a successful reply opens the code dialog.
        DorroRixService d = new DorroRixService();
        d.methodNameString="api/BizHospNew/LoadMyQrCodeMessage?HospCode="+hosp_xq.getSPCode();
        d.tag=6;
        d.url=hosp_xq.getBaseUrl();
        d.LinkGetHosService(this,this,this);
    }
    //获取功能表
    private void GNBiao(){
        // Tag 0: feature menu, located by hosp_xq's URL-encoded data file path.
        DorroRixService d = new DorroRixService();
        d.methodNameString="MobileAPIs/api/ManageApi/GetSPAppMenu?modelfilepath="+ PublicMethod.URLEnCoder(hosp_xq.getDataFilePath());
        d.tag=0;
        d.LinkGetWebCenterService(this,this,this);
    }
    private void init(){
        back=(ImageView)findViewById(R.id.hosp_back);
        ma=(ImageView)findViewById(R.id.hosp_ma );
        chongzhi =(ImageView)findViewById(R.id.hosp_chongzhi);
        hosp_img=(RelativeLayout)findViewById(R.id.hosp_bg);
        spname=(TextView)findViewById(R.id.hosp_name);
        spcontent=(TextView)findViewById(R.id.hosp_jianjie);
        hosp_maoshu=(LinearLayout)findViewById(R.id.hosp_maoshu);
        daomap =(LinearLayout)findViewById(R.id.hosp_wake);
        spdept=(TextView)findViewById(R.id.hosp_dept);
        getspcode=(Button)findViewById(R.id.hosp_btn);
        getspcodes=(Button)findViewById(R.id.hosp_btn1);
        gridView=(MyGridView)findViewById(R.id.hosp_grid);
        dorrorix=(LinearLayout)findViewById(R.id.hosp_dorrorix);
        daohang=(LinearLayout)findViewById(R.id.hosp_daohang);
        todaynews=(LinearLayout)findViewById(R.id.hosp_news);
        yuyue=(RelativeLayout)findViewById(R.id.hosp_yuyues);
        r=(RelativeLayout)findViewById(R.id.hosp_R);
        r.setVisibility(View.VISIBLE);
        // The stored user is read without a null check; its name labels the button and is compared
        // in onRestart.
        user=(User) PublicMethod.getObject(PublicData.USER, this);
        getspcode.setText(user.getName() + "，请获取就诊号");
        hosp_xq =(Hospital_XQ)PublicMethod.getObject(PublicData.HOSPITAL_XQ,this);
        hosp=(Hospital)PublicMethod.getObject(PublicData.HOSPITAL,this);
        PublicMethod.saveObject(PublicData.SPNAME,hosp.getSPName(),this);
        chongzhi.setVisibility(View.GONE);

        // Each visit starts with no selected registration. An empty Make_Oppointment replaces the
        // stored one and the static is cleared, so gated actions wait for the tag 2 reply or a
        // choice.
        Make_Oppointment oppointment = new Make_Oppointment();
        PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT,oppointment,this);
        make_oppointment=null;
    }

    @Override
    public void onCallBack(String result, int type) {
        // Posts the reply to handler1, carrying the string in obj and the request tag in what;
        // handler1 treats -1 as a network error.
        Message message = Message.obtain();
        message.obj=result;
        message.what=type;
        handler1.sendMessage(message);
    }
    /**
     * Created by a field initializer while the activity is built on the main thread, so it uses
     * the main looper and every branch may touch views. Any exception ends the branch and shows
     * the network-error toast, for example a missing key in getString or a reply that is not a
     * JSON object.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                String s = (String) msg.obj;
                int type = msg.what;
                Log.i(PublicData.TAG, type+"  "+s);

                if (type==-1){
                    Toast.makeText(HospitalActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                }

                //获取功能表
                if (type==0){
                    // Both lists are cleared first. An isOK false reply therefore leaves them
                    // empty, hides every gated feature, and skips the registration lookup.
                    allArrayList.clear();
                    noblist.clear();
                    JSONObject object = (JSONObject) new JSONTokener(s).nextValue();
                    String isok = object.getString("isOK");
                    String erro = object.getString("ErrorMsg");
                    if(isok.equals("false")){
                        Toast.makeText(HospitalActivity.this,erro,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String rstda = object.getString("RstData");
                    JSONArray array = new JSONArray(rstda);
                    for (int i = 0; i <array.length() ; i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        Hospital_GN hospital_gn = new Hospital_GN();
                        hospital_gn.setMDNAME(object1.getString("MDNAME"));
                        hospital_gn.setMDIMAGE(object1.getString("MDIMAGE"));
                        hospital_gn.setMDTYPE(object1.getString("MDTYPE"));
                        hospital_gn.setMDCODE(object1.getString("MDCODE"));
                        hospital_gn.setURLADDRESS(object1.getString("URLADDRESS"));
                        noblist.add(hospital_gn);
                        // The four codes with dedicated buttons stay only in noblist. For example,
                        // a reply with k_yygh, k_sz and k_ycz gives noblist three entries and the
                        // grid two.
                        if (!hospital_gn.getMDCODE().equals("k_yndz")&&!hospital_gn.getMDCODE().equals("k_jrjz")
                                &&!hospital_gn.getMDCODE().equals("k_yygh")&&!hospital_gn.getMDCODE().equals("k_zyxx")){
                            allArrayList.add(hospital_gn);
                        }


                    }
                    getdata();
                    // The registration lookup starts only once the menu lists are filled.
                    GetHosInfoS();
                }
                //获取医院资料
                if (type==1){
                    JSONObject object = (JSONObject) new JSONTokener(s).nextValue();
                    String isok = object.getString("isOK");
                    String erro = object.getString("ErrorMsg");
                    String rstda = object.getString("RstData");

                    JSONObject object1 = (JSONObject) new JSONTokener(rstda).nextValue();
                    // spname
                    TodaySpname = object1.getString("SPName");
                    String edge = object1.getString("SPEDGE");
                    //content
                     String content = object1.getString("INFOURL");
                    String addr = object1.getString("SPADDRESS");
                    igImg = object1.getString("BIGIMAGEADDR");

                    // The cache name comes from the last path segment: backslashes become %5C, the
                    // string is split on it, and .dat is appended, so a\b\top.png gives
                    // top.png.dat. A cached file is shown at once; otherwise it is downloaded
                    // first and shown from the tag 3 reply.
                    String newImg=igImg.replace("\\","%5C");
                    String[] split = newImg.split("%5C");
                    String imgname=split[split.length-1]+".dat";
                    String path= PublicMethod.MandalaPath()+hosp.getSPCode()+"/";
                    File file = new File(path+imgname);
                    if (!file.exists()){
                        DownLoadImgs(path,imgname,igImg);
                    }else {
                        Bitmap bitmap = PublicMethod.getDiskBitmap(path+imgname);
                        BitmapDrawable bd=new BitmapDrawable(HospitalActivity.this.getResources(),bitmap);
                        hosp_img.setBackground(bd);
                    }
                    // The header shows the name followed by the SPEDGE value in brackets.
                    spname.setText(TodaySpname+" 【"+edge+"】");
                    spcontent.setText(content);


                }
                if (type==2){
                    JSONObject object = (JSONObject) new JSONTokener(s).nextValue();
                    String isok = object.getString("isOK");
                    String erro = object.getString("ErrorMsg");
                    String rstda = object.getString("RstData");
                    // isOK "false" or an empty RstData means no registration: show the hint,
                    // reset the department label to "无" and drop the earlier selection.
                    if (isok.equals("false")||rstda.equals("")||rstda==null){
                        Toast.makeText(HospitalActivity.this
                                ,"没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮"
                                ,Toast.LENGTH_SHORT).show();
                        spdept.setText("无");
                        make_oppointment=null;
                        return;
                    }
                    // A present but empty array is treated the same as no data.
                    JSONArray array = new JSONArray(rstda);
                    if (array.length()==0){
                        Toast.makeText(HospitalActivity.this
                                ,"没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮"
                                ,Toast.LENGTH_SHORT).show();

                        spdept.setText("无");
                        make_oppointment=null;
                        return;
                    }
                    Make_allList.clear();
                    for (int i = 0; i <array.length() ; i++) {
                        JSONObject mk = array.getJSONObject(i);
                        Make_Oppointment oppointment = new Make_Oppointment();
                        // Each of these keys must be present, or getString throws and the branch
                        // ends. DEPT_POSITION and Q_NUM are optional.
                        oppointment.setCLINIC_CODE(mk.getString("CLINIC_CODE"));
                        oppointment.setCARDNO(mk.getString("CARDNO"));
                        oppointment.setDEPT_CODE(mk.getString("DEPT_CODE"));
                        oppointment.setDEPT_NAME(mk.getString("DEPT_NAME"));
                        oppointment.setFeeRemark(mk.getString("FeeRemark"));
                        oppointment.setIDENNO(mk.getString("IDENNO"));
                        oppointment.setNAME(mk.getString("NAME"));
                        oppointment.setNOON_CODE(mk.getString("NOON_CODE"));
                        oppointment.setOWN_COST(mk.getString("OWN_COST"));
                        oppointment.setPAY_COST(mk.getString("PAY_COST"));
                        oppointment.setPUB_COST(mk.getString("PUB_COST"));
                        oppointment.setREGLEVL_NAME(mk.getString("REGLEVL_NAME"));
                        oppointment.setYNREGCHRG(mk.getString("YNREGCHRG"));
                        oppointment.setREG_DATE(mk.getString("REG_DATE"));
                        oppointment.setDOCT_CODE(mk.getString("DOCT_CODE"));
                        oppointment.setDOCT_NAME(mk.getString("DOCT_NAME"));
                        oppointment.setREGLEVL_CODE(mk.getString("REGLEVL_CODE"));
                        oppointment.setIsneedpre(mk.getString("isneedpre"));
                        if(mk.has("DEPT_POSITION")){
                            oppointment.setDEPT_POSITION(mk.getString("DEPT_POSITION"));
                        }
                        if(mk.has("Q_NUM")){
                            oppointment.setQ_NUM(mk.getString("Q_NUM"));
                        }
                        Make_allList.add(oppointment);

                    }
                    // One registration is saved and selected directly. With several,
                    // Dialog_no_list receives the list and the current selection, and
                    // make_oppointment keeps its value here.
                    if (Make_allList.size()==1){
                        PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT,Make_allList.get(0),HospitalActivity.this);
                        spdept.setText(Make_allList.get(0).getDEPT_NAME());
                        make_oppointment=Make_allList.get(0);
                    }else if (Make_allList.size()>1){
                        Dialog_no_list.showSheet(HospitalActivity.this,HospitalActivity.this,Make_allList,make_oppointment).show();
                    }
                }

                if (type==3){
                    // Rebuilds the same cache path and name as the tag 1 branch and loads the
                    // bitmap from disk; the reply string itself is not read.
                    String newImg=igImg.replace("\\","%5C");
                    String[] split = newImg.split("%5C");
                    String imgname=split[split.length-1]+".dat";
                    String path= PublicMethod.MandalaPath()+hosp.getSPCode()+"/";
                      Bitmap bitmap = PublicMethod.getDiskBitmap(path+imgname);
                    BitmapDrawable bd=new BitmapDrawable(HospitalActivity.this.getResources(),bitmap);
                    hosp_img.setBackground(bd);

                }
                //是否可以预约
                if (type==4){
                    JSONObject object = (JSONObject) new JSONTokener(s).nextValue();

                    String Data = object.getString("RstData");

                     // RstData must hold an object with IsCanAppoint and Message.
                     JSONObject o = (JSONObject) new JSONTokener(Data).nextValue();

                    IsReg reg = new IsReg();
                    reg.setIs(o.getString("IsCanAppoint"));
                    reg.setMessage(o.getString("Message"));

                    // The result is saved under IS before the decision. A value of 0 shows the
                    // server message; any other value opens ChooseD.
                    PublicMethod.saveObject(PublicData.IS,reg,HospitalActivity.this);

                    if (reg.getIs().equals("0")){
                        Toast.makeText(HospitalActivity.this,reg.getMessage(),Toast.LENGTH_SHORT).show();
                    }else {

                        Intent intent = new Intent(HospitalActivity.this,ChooseD.class);
                        intent.putExtra("spname","spname");
                        startActivity(intent);
                    }

                }
                //获取科室列表
                if (type==5){

                    JSONObject object = (JSONObject) new JSONTokener(s).nextValue();
                    String Data = object.getString("RstData");
                    JSONArray array = new JSONArray(Data);
                    // Cleared only after RstData has parsed as an array, so a malformed reply
                    // leaves the previous list in place.
                    location_Depts.clear();
                    for (int i = 0; i <array.length() ; i++) {
                        JSONObject o = array.getJSONObject(i);
                        Location_Dept locationDept = new Location_Dept();
                        // The floor is the text before the first underscore of Loaction; for
                        // example, 3_B12 gives 3, and a value without an underscore is used whole.
                        String floor=o.getString("Loaction").split("_")[0];

                        locationDept.setDeptCode(o.getString("DeptCode"));
                        locationDept.setDeptName(o.getString("DeptName"));
                        locationDept.setLoaction(o.getString("Loaction"));
                        locationDept.setSrcBuilding(o.getString("SrcBuilding"));
                        locationDept.setDesc(o.getString("Desc"));
                        locationDept.setFloor(floor);

                        location_Depts.add(locationDept);
                    }

                    PublicMethod.saveObject(PublicData.LOCATIONDEPT,location_Depts,HospitalActivity.this);
                }
                if (type==6){
                    JSONObject object = (JSONObject) new JSONTokener(s).nextValue();
                    String isok = object.getString("isOK");
                    String erro = object.getString("ErrorMsg");
                    if(isok.equals("false")){
                        Toast.makeText(HospitalActivity.this,erro,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String rstda = object.getString("RstData");
                    JSONObject object1 = (JSONObject) new JSONTokener(rstda).nextValue();

                    MyQrCode = object1.getString("MyQrCode");


                    // Failures while drawing the codes are caught here and only printed, so they
                    // do not trigger the network toast; MyQrCode is already updated by then.
                    try {
                        Bitmap ercode = PublicMethod.GetErCodeBitmap(MyQrCode);
                        Bitmap bar = PublicMethod.CreateOneDCode(MyQrCode);

                        TM_normals.showSheet(HospitalActivity.this,HospitalActivity.this,ercode,bar,MyQrCode).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }catch (Exception e){
                Toast.makeText(HospitalActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onResume() {
        // Reports page statistics on each resume and pause.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

}
