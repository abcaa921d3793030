/*
 * Drives a hospital home screen: it loads the hospital's app configuration, then its profile,
 * cover image, department locations and function menu, and shows the user's current registration.
 * Each request goes through DorroRixService with a numeric tag, and the reply comes back through
 * onCallBack into one Handler that branches on that tag. The replies are chained: tag 6 sets
 * hosp_xq and then requests tags 1 and 5, tag 1 sets hosp and requests tag 0 (and tag 3 if the
 * cover image is not cached), and tag 0 fills the menu lists that the tile click handlers check.
 * Registrations (tag 2), the can-book check (tag 4) and the patient code (tag 7) are fetched only
 * on user action. Parsed objects are also saved through PublicMethod.saveObject so other screens
 * can read them.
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
import com.dorrorix.dlibrary.f_hospital.Activity.Map.LMap;
import com.dorrorix.dlibrary.f_hospital.Activity.Today.TodayBL;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.ChooseD;
import com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan.InHosp;
import com.dorrorix.dlibrary.f_hospital.Adapter.HospFunAdapter;
import com.dorrorix.dlibrary.f_hospital.Dialog.Dialog_no_list;
import com.dorrorix.dlibrary.f_hospital.Dialog.Hosp_Content_Dialog;
import com.dorrorix.dlibrary.f_hospital.Dialog.TM_normals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives every service reply through onCallBack, so a single instance handles the results of all
 * eight request types.
 */
public class HospitalD extends Activity implements ServiceCallBack{

    private ImageView back;
    private ImageView ma;
    private ImageView chongzhi;
    private LinearLayout hosp_maoshu;
    private RelativeLayout hosp_img;
    private LinearLayout daomap;
    private TextView spname;
    private TextView spcontent;
    private MyGridView gridView;
    private Button getspcode;
    private Button getspcodes;
    private RelativeLayout yuyue;
    /**
     * Hidden in init and not shown again anywhere in this class.
     */
    private RelativeLayout r;

    /**
     * Static so that the static getdata(boolean, Make_Oppointment) can update the department label
     * without an activity reference.
     */
    private static TextView spdept;

    /**
     * Hospital profile from the tag 1 reply; null until that reply arrives. The tag 3 branch and
     * the description dialog both read it.
     */
    private Hospital hosp;
    private LinearLayout dorrorix;
    private LinearLayout daohang;
    private LinearLayout todaynews;

   // 今日精选用
    private String TodaySpname;
    //二维码
    private String MyQrCode;

    private User user;

    //过滤完成的
    private ArrayList<Hospital_GN> allArrayList=new ArrayList<>();
    //未过滤
    private ArrayList<Hospital_GN> noblist=new ArrayList<>();
    //挂号列表
    private ArrayList<Make_Oppointment> Make_allList=new ArrayList<>();

    /**
     * Currently selected registration. Null means none is selected. The appointment-linked tile,
     * the today tile and the k_mzjf grid item all refuse to open while it is null.
     */
    private static Make_Oppointment make_oppointment;
    /**
     * Server path of the large cover image, set by tag 1. Tag 3 reads it again to rebuild the same
     * cache file name.
     */
    private String igImg;
    /**
     * Public static department-location list. It is refilled in place by each tag 5 reply and also
     * persisted under PublicData.LOCATIONDEPT.
     */
    public static ArrayList<Location_Dept> location_Depts=new ArrayList<>();
    /**
     * App configuration from the tag 6 reply. Every request except tags 6 and 3 builds its URL or
     * query from this, so it must be set before those calls.
     */
    private Hospital_XQ hosp_xq;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and all UI
     * updates from replies run there. The message's what field holds the request tag and obj holds
     * the raw JSON text.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

            // The cast to String is inside the try. For tag 3 the JSON text is only logged,
            // because the file on disk is what gets used.
            String json= (String) msg.obj;
                int idex=msg.what;

                Log.i(PublicData.TAG,idex+"  "+json);
                // Tag -1 reports a network failure. No other branch matches -1, so only the toast
                // is shown.
                if(idex==-1) {
                    Toast.makeText(HospitalD.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
                //功能卡片
                if(idex==0){
                    // Both lists are cleared before parsing, so a repeated menu reply replaces the
                    // menu instead of appending to it.
                    allArrayList.clear();
                    noblist.clear();
                    // Any missing key makes getString throw a JSONException, which the outer catch
                    // turns into the network-error toast.
                    JSONObject jsonObject= (JSONObject) new JSONTokener(json).nextValue();


                    String isOK=jsonObject.getString("isOK");
                    String ErrorMsg=jsonObject.getString("ErrorMsg");
                    if(isOK.equals("false")){
                        Toast.makeText(HospitalD.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                    //返回的级连数据
                    String RstData=jsonObject.getString("RstData");
                    JSONArray jsonArray=new JSONArray(RstData);
                    // Each menu entry goes into noblist, and only those that are not one of four
                    // fixed codes also go into allArrayList. The grid shows allArrayList.
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jb=jsonArray.getJSONObject(i);
                        Hospital_GN hosp=new Hospital_GN();
                        hosp.setMDNAME(jb.getString("MDNAME"));
                        hosp.setMDIMAGE(jb.getString("MDIMAGE"));
                        hosp.setMDTYPE(jb.getString("MDTYPE"));
                        hosp.setMDCODE(jb.getString("MDCODE"));
                        hosp.setURLADDRESS(jb.getString("URLADDRESS"));
                        // noblist keeps the four excluded codes because the appointment, DorroRix,
                        // inpatient and today tiles scan it to decide whether the hospital offers
                        // that function.
                        noblist.add(hosp);
                        //去除这四个功能
                        if(hosp.getMDCODE().equals("k_yndz")||hosp.getMDCODE().equals("k_jrjz")
                                ||hosp.getMDCODE().equals("k_yygh")||hosp.getMDCODE().equals("k_zyxx")){

                        }else {
                            allArrayList.add(hosp);
                        }
                    }
                    // Rebinds the grid with a new adapter built on the freshly filled
                    // allArrayList.
                    getdata();
                }
                //获取卫生机构信息
                if(idex==1) {
                    JSONObject jsonObject= (JSONObject) new JSONTokener(json).nextValue();

                    String isOK=jsonObject.getString("isOK");
                    String ErrorMsg=jsonObject.getString("ErrorMsg");

                    //返回的级连数据
                    String RstData=jsonObject.getString("RstData");

                    // Unlike the menu reply, RstData here is a single JSON object, not an array.
                    JSONObject rs= (JSONObject) new JSONTokener(RstData).nextValue();

                    Hospital hospital=new Hospital();
                    hospital.setSPID(rs.getString("SPID"));
                    hospital.setSPName(rs.getString("SPName"));
                    hospital.setSPCode(rs.getString("SPCode"));
                    hospital.setSPState(rs.getString("SPState"));
                    hospital.setSPEDGE(rs.getString("SPEDGE"));
                    hospital.setACCNUMBER(rs.getString("ACCNUMBER"));
                    hospital.setSPECIALFEATURES(rs.getString("SPECIALFEATURES"));
                    hospital.setMANUALSORTING(rs.getString("MANUALSORTING"));
                    hospital.setPROVINCE(rs.getString("PROVINCE"));
                    hospital.setCITY(rs.getString("CITY"));
                    hospital.setMAPCOORDINATE(rs.getString("MAPCOORDINATE"));
                    hospital.setINFOURL(rs.getString("INFOURL"));
                    hospital.setKEYWORDS(rs.getString("KEYWORDS"));
                    hospital.setIMAGEADDR(rs.getString("IMAGEADDR"));
                    hospital.setIMAGEURL(rs.getString("IMAGEURL"));
                    hospital.setLOGOADDR(rs.getString("LOGOADDR"));
                    // Persisted under PublicData.HOSPITAL for other screens before the UI is
                    // updated.
                    PublicMethod.saveObject(PublicData.HOSPITAL,hospital,HospitalD.this);

                    // Must be set before the cover-image download starts, because the tag 3 branch
                    // uses hosp.getSPCode() to rebuild the cache path.
                    hosp=hospital;
                    TodaySpname = rs.getString("SPName");
                    String SPEDG=rs.getString("SPEDGE");
                    String INFOURLs=rs.getString("INFOURL");
                    String SPADDRESS=rs.getString("SPADDRESS");
                    igImg=rs.getString("BIGIMAGEADDR");
                    //判断是否已经下载
                    String imgname=igImg.replace("\\","%5C");
                    String[] split=imgname.split("%5C");
                    String img=split[split.length-1];
                    String imgs=img+".dat";

                    // Cached images are kept per hospital in a folder named after the SPCode,
                    // under PublicMethod.MandalaPath().
                    String path= PublicMethod.MandalaPath()+hosp.getSPCode()+"/";

                    File file=new File(path+imgs);
                    // Downloads only on a cache miss. A hit decodes the bitmap from disk at once
                    // and no tag 3 reply follows.
                    if(!file.exists()){
                        DownLoadImgs(path,imgs,igImg);
                    }else{
                        Bitmap bm=PublicMethod.getDiskBitmap(path+imgs);
                        BitmapDrawable bd= new BitmapDrawable(getResources(), bm);
                        hosp_img.setBackground(bd);
                    }

                    // Shows the name followed by the SPEDGE value in brackets, and INFOURL as the
                    // intro text.
                    spname.setText(TodaySpname+" 【"+SPEDG+"】");
                    spcontent.setText(INFOURLs);

                    // The menu is requested only after the profile has been handled, which keeps
                    // tag 0 after tag 1.
                    GNBiao();
                }
                //挂号列表
                if(idex==2) {
                    // Tag 2: the user's registrations. The empty checks drop the selection and
                    // return before Make_allList is cleared.
                    JSONObject jsonObject= (JSONObject) new JSONTokener(json).nextValue();
                    String isOK=jsonObject.getString("isOK");
                    String ErrorMsg=jsonObject.getString("ErrorMsg");

                    //返回的级连数据
                    String RstData=jsonObject.getString("RstData");

                    if(isOK.equals("false")||RstData.equals("")||RstData==null){
                        Toast.makeText(HospitalD.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                        spdept.setText("无");
                        make_oppointment=null;
                        return;
                    }

                    JSONArray jsonArray=new JSONArray(RstData);
                    if(jsonArray.length()==0){
                        Toast.makeText(HospitalD.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                        spdept.setText("无");
                        make_oppointment=null;
                        return;
                    }

                    // When there is at least one registration, the old list is replaced instead of
                    // appended to.
                    Make_allList.clear();

                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject rs = jsonArray.getJSONObject(i);

                        Make_Oppointment oppointment=new Make_Oppointment();
                        oppointment.setCLINIC_CODE(rs.getString("CLINIC_CODE"));
                        oppointment.setCARDNO(rs.getString("CARDNO"));
                        oppointment.setDEPT_CODE(rs.getString("DEPT_CODE"));
                        oppointment.setDEPT_NAME(rs.getString("DEPT_NAME"));
                        oppointment.setFeeRemark(rs.getString("FeeRemark"));
                        oppointment.setIDENNO(rs.getString("IDENNO"));
                        oppointment.setNAME(rs.getString("NAME"));
                        oppointment.setNOON_CODE(rs.getString("NOON_CODE"));
                        oppointment.setOWN_COST(rs.getString("OWN_COST"));
                        oppointment.setPAY_COST(rs.getString("PAY_COST"));
                        oppointment.setPUB_COST(rs.getString("PUB_COST"));
                        oppointment.setREGLEVL_NAME(rs.getString("REGLEVL_NAME"));
                        oppointment.setYNREGCHRG(rs.getString("YNREGCHRG"));
                        oppointment.setREG_DATE(rs.getString("REG_DATE"));
                        oppointment.setDOCT_CODE(rs.getString("DOCT_CODE"));
                        oppointment.setDOCT_NAME(rs.getString("DOCT_NAME"));
                        oppointment.setREGLEVL_CODE(rs.getString("REGLEVL_CODE"));
                        oppointment.setIsneedpre(rs.getString("isneedpre"));
                        oppointment.setDEPT_POSITION(rs.getString("DEPT_POSITION"));
                        oppointment.setQ_NUM(rs.getString("Q_NUM"));

                        Make_allList.add(oppointment);
                    }


                    // With exactly one registration it is selected and persisted at once. With
                    // more, the choice is left to the sheet, and make_oppointment stays as it was
                    // until a selection is made.
                    if(Make_allList.size()==1){

                        PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT,Make_allList.get(0),HospitalD.this);
                        spdept.setText(Make_allList.get(0).getDEPT_NAME());

                        make_oppointment=Make_allList.get(0);
                    }else if(Make_allList.size()>1){
                        // Receives the full list and the current selection. The static
                        // getdata(boolean, Make_Oppointment) can set the label and selection
                        // without an instance.
                        Dialog_no_list.showSheet(HospitalD.this,HospitalD.this,Make_allList,make_oppointment).show();
                    }
                }
                //下载图片
                if(idex==3){
                    // Rebuilds the same cache file name and path as the tag 1 branch, using igImg
                    // and hosp set there, then shows the image that the download wrote to disk.
                    String imgname=igImg.replace("\\","%5C");
                    String[] split=imgname.split("%5C");
                    String img=split[split.length-1];
                    String imgs=img+".dat";

                    String path= PublicMethod.MandalaPath()+hosp.getSPCode()+"/";

                        Bitmap bm=PublicMethod.getDiskBitmap(path+imgs);
                        BitmapDrawable bd= new BitmapDrawable(getResources(), bm);
                        hosp_img.setBackground(bd);

                }

                //是否可以预约
                if(idex==4){
                    // Tag 4 is the reply to IsYuYue. RstData is a JSON object holding IsCanAppoint
                    // and Message.
                    JSONObject jsonObject= (JSONObject) new JSONTokener(json).nextValue();
                    String RstData=jsonObject.getString("RstData");


                    JSONObject j= (JSONObject) new JSONTokener(RstData).nextValue();

                    IsReg isReg=new IsReg();
                    isReg.setIs(j.getString("IsCanAppoint"));
                    isReg.setMessage(j.getString("Message"));

                    // The result is persisted under PublicData.IS whether or not booking is
                    // allowed.
                    PublicMethod.saveObject(PublicData.IS,isReg,HospitalD.this);

                    // "0" blocks booking and shows the server's message. Any other value opens
                    // ChooseD.
                    if(isReg.getIs().equals("0")) {
                        Toast.makeText(HospitalD.this, isReg.getMessage(), Toast.LENGTH_SHORT).show();

                    }else{

                        Intent intent=new Intent(HospitalD.this,ChooseD.class);
                        intent.putExtra("spname","spname");
                        startActivity(intent);
                    }
                }
                // Tag 5 carries department locations. RstData is an array, and each entry holds a
                // DeptCode, DeptName, Loaction, SrcBuilding and Desc.
                if(idex==5){
                    JSONObject jsonObject= (JSONObject) new JSONTokener(json).nextValue();
                    String RstData=jsonObject.getString("RstData");


                    JSONArray array=new JSONArray(RstData);
                    // The shared static list is cleared in place, so any holder of the same list
                    // reference sees the new contents.
                    location_Depts.clear();

                    for(int i=0;i<array.length();i++) {
                        JSONObject object=array.getJSONObject(i);

                        Location_Dept location_dept=new Location_Dept();
                        // The floor is the text before the first underscore. "3_East" gives "3",
                        // and a value without an underscore is used whole.
                        String[] split = object.getString("Loaction").split("_");
                        location_dept.setDeptCode(object.getString("DeptCode"));
                        location_dept.setDeptName(object.getString("DeptName"));
                        location_dept.setLoaction(object.getString("Loaction"));
                        location_dept.setSrcBuilding(object.getString("SrcBuilding"));
                        location_dept.setDesc(object.getString("Desc"));
                        location_dept.setFloor(split[0]);

                        location_Depts.add(location_dept);
                    }
                    // The whole list is persisted after parsing, under PublicData.LOCATIONDEPT.
                    PublicMethod.saveObject(PublicData.LOCATIONDEPT,location_Depts,HospitalD.this);

                }
                // Tag 6 is the first reply after onCreate. It returns early on isOK "false", which
                // leaves hosp_xq null and stops the whole chain.
                if(idex==6){
                    //返回的级连数据
                    JSONObject jsonObject= (JSONObject) new JSONTokener(json).nextValue();
                    String isOK=jsonObject.getString("isOK");
                    String ErrorMsg=jsonObject.getString("ErrorMsg");
                    String RstData=jsonObject.getString("RstData");

                    if(isOK.equals("false")) {
                        Toast.makeText(HospitalD.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Every field except SPName is copied from the reply.
                    Hospital_XQ hospital_xq=new Hospital_XQ();
                    JSONObject rs= (JSONObject) new JSONTokener(RstData).nextValue();
                    hospital_xq.setSPName("示例医院");
                    hospital_xq.setBaseUrl(rs.getString("BaseUrl"));
                    hospital_xq.setSPAppMenuVer(rs.getString("SPAppMenuVer"));
                    hospital_xq.setSPCode(rs.getString("SPCode"));
                    hospital_xq.setSPNavPkgVer(rs.getString("SPNavPkgVer"));
                    hospital_xq.setDataFilePath(rs.getString("DataFilePath"));
                    hospital_xq.setDeptInfoFilePath(rs.getString("DeptInfoFilePath"));
                    hospital_xq.setDeptInfoVer(rs.getString("DeptInfoVer"));
                    hospital_xq.setDocInfoFilePath(rs.getString("DocInfoFilePath"));
                    hospital_xq.setDocInfoVer(rs.getString("DocInfoVer"));
                    hospital_xq.setMapFilePath(rs.getString("MapFilePath"));
                    hospital_xq.setResType(rs.getString("ResType"));
                    hospital_xq.setSP_PayType(rs.getString("SP_PayType"));
                    //配置列表
                    String configlist=rs.getString("configlist");
                    HashMap<String,String> config=new HashMap<>();
                    // configlist is an array of {k, v} pairs flattened into a map. If a key
                    // repeats, the later pair overwrites the earlier one.
                    JSONArray array=new JSONArray(configlist);
                    for(int i=0;i<array.length();i++){
                        JSONObject object=array.getJSONObject(i);
                        config.put(object.getString("k"),object.getString("v"));
                    }
                    hospital_xq.setConfiglist(config);
                    // Assigned before GetHosData and GetLoadLocation are called, because both read
                    // the SPCode and base URL from hosp_xq.
                    hosp_xq=hospital_xq;
                    PublicMethod.saveObject(PublicData.HOSPITAL_XQ,hospital_xq,HospitalD.this);

                    //刷新数据
                    GetHosData();

                    // Location data comes from the hospital's own base URL, whereas the profile
                    // request goes to the central service.
                    GetLoadLocation();
                }
                // Tag 7: the patient code. MyQrCode is also kept for the DorroRixActivity intent.
                if(idex==7){
                    JSONObject jsonObject= (JSONObject) new JSONTokener(json).nextValue();
                    String isOK=jsonObject.getString("isOK");
                    String ErrorMsg=jsonObject.getString("ErrorMsg");

                    if(isOK.equals("false")){
                        Toast.makeText(HospitalD.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String RstData=jsonObject.getString("RstData");

                    JSONObject rs= (JSONObject) new JSONTokener(RstData).nextValue();

                    // The same code string feeds both the QR bitmap and the 1D barcode bitmap.
                    MyQrCode=rs.getString("MyQrCode");
                    try {
                        //二维码
                        Bitmap ercode=PublicMethod.GetErCodeBitmap(MyQrCode);
                        //条形码
                        Bitmap bar=PublicMethod.CreateOneDCode(MyQrCode);

                        TM_normals.showSheet(HospitalD.this,HospitalD.this,ercode,bar,MyQrCode).show();

                    } catch (Exception e) {
                        // A failure while generating the bitmaps is caught here, so it shows no
                        // toast and no sheet.
                        e.printStackTrace();
                    }

                }
            }catch (Exception e){
                // Any exception in any branch, including a JSONException from a missing key, ends
                // in the same network-error toast.
                Toast.makeText(HospitalD.this, "网络异常", Toast.LENGTH_SHORT).show();

            }
        }
    };



    @Override
    protected void onRestart() {


        super.onRestart();
        // Re-reads the stored user, because another screen may have switched the active person
        // while this activity was stopped.
        User u= (User) PublicMethod.getObject(PublicData.USER,HospitalD.this);

        // A changed user name invalidates the selected registration. Both the stored and in-memory
        // selection are reset, and the registrations are fetched again for the new person.
        if(user.getName().equals(u.getName())){

        }else{
            Make_Oppointment make=new Make_Oppointment();
            PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT,make,HospitalD.this);
            make_oppointment=null;
            spdept.setText("无");
            user=u;
            getspcode.setText(u.getName()+"，请获取就诊号");
            // Returns without a request if the tag 6 reply has not yet set hosp_xq.
            GetHosInfoS();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getIns().addActivity(this);
        setContentView(R.layout.hospital);

        // Stored in a static field, so it stays assigned after this activity is finished.
        context=this;

        // Views must be bound here before any reply arrives, because the handler writes to them
        // directly.
        init();

        // Buttons that read hosp_xq do nothing until this reply has arrived.
        GetHosDatad();

        // Finishing goes through the BaseApplication activity list, to which this activity was
        // added above.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseApplication.getIns().finishActivity();

            }
        });

        // Requests the patient code, and the tag 7 reply shows it as QR and barcode images.
        ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetQrCode();
            }
        });

        // Both buttons run the same registration lookup, and the reply is handled by tag 2.
        getspcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // Opens the BaiDuMap activity with no extras.
                Intent intent=new Intent(HospitalD.this,BaiDuMap.class);
                startActivity(intent);

            }
        });

        hosp_maoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // hosp is null until the tag 1 reply has arrived.
                Hosp_Content_Dialog.showSheet(HospitalD.this,HospitalD.this,hosp).show();

            }
        });

        // Unreachable to the user in practice, because init hides this icon.
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HospitalD.this, "此功能暂未开放", Toast.LENGTH_SHORT).show();
            }
        });

        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The tile opens only if the unfiltered menu contains k_yygh. Otherwise it
                    // shows the not-available dialog.
                    boolean is=false;
                    for(int i=0;i<noblist.size();i++){
                        if(noblist.get(i).getMDCODE().equals("k_yygh")){
                            is=true;
                        }
                    }
                   // IsYuYue needs a non-null hosp_xq, and it is reached only after noblist has
                   // been filled. noblist is filled by tag 0, which is requested only after tag 6
                   // has set hosp_xq.
                   if(is){
                       IsYuYue();
                   }else{
                       DialogFY();
                   }
            }
        });

        dorrorix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires k_yndz in the menu and also a selected registration.
                boolean is=false;
                for(int i=0;i<noblist.size();i++){
                    if(noblist.get(i).getMDCODE().equals("k_yndz")){
                        is=true;
                    }
                }

                if(is){
                    if(make_oppointment!=null) {
                        Intent intent = new Intent(HospitalD.this, DorroRixActivity.class);
                        intent.putExtra("MyQrCode", MyQrCode);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("noblist", noblist);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Toast.makeText(HospitalD.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    DialogFY();
                }
            }
        });

        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires k_zyxx in the menu, but no registration.
                boolean is=false;
                for(int i=0;i<noblist.size();i++){
                    if(noblist.get(i).getMDCODE().equals("k_zyxx")){
                        is=true;
                    }
                }

                if(is){
                    Intent intent=new Intent(HospitalD.this,InHosp.class);
                    startActivity(intent);
                }else{
                    DialogFY();
                }
            }
        });

        todaynews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires k_jrjz in the menu and a selected registration. The hospital name from
                // the tag 1 reply is passed on as the "spname" extra.
                boolean is=false;
                for(int i=0;i<noblist.size();i++){
                    if(noblist.get(i).getMDCODE().equals("k_jrjz")){
                        is=true;
                    }
                }

                if(is){
                    if(make_oppointment!=null) {
                        Intent intent = new Intent(HospitalD.this, TodayBL.class);
                        intent.putExtra("spname", TodaySpname);
                        startActivity(intent);
                    }else{
                        Toast.makeText(HospitalD.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    DialogFY();
                }
            }
        });

        // position indexes allArrayList, the same list handed to HospFunAdapter, so grid cells and
        // entries line up.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Known codes are checked first. Only unknown codes fall back to MDTYPE, where
                // "外接" opens its URLADDRESS in WebActivity.
                String code=allArrayList.get(position).getMDCODE();

                if(code.equals("k_yyls")){
                    Intent intent=new Intent(HospitalD.this,MyRegActivity.class);
                    startActivity(intent);
                }  else if(code.equals("k_sz")){
                    Intent intent=new Intent(HospitalD.this, Setting_Install.class);
                    startActivity(intent);
                }else if(code.equals("k_switch")){
                    Intent intent=new Intent(HospitalD.this, Peoples_List.class);
                    startActivity(intent);
                }  else if(code.equals("k_yndh")){
                    Intent intent=new Intent(HospitalD.this,LMap.class);
                    startActivity(intent);
                }else if(code.equals("k_ycz")){
                    Toast.makeText(HospitalD.this, "此功能暂未开放", Toast.LENGTH_SHORT).show();
                }else if(code.equals("k_mzjf")){

                    // k_mzjf needs a selected registration, like the DorroRix and today tiles.
                    if(make_oppointment!=null) {

                        Intent intent = new Intent(HospitalD.this, JFActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(HospitalD.this, "没有查询到您的有效挂号信息，如果您已经预约，请先取号；如果没有预约，请先挂号。确认完成后，请点击下方“获取就诊号”按钮", Toast.LENGTH_SHORT).show();
                    }
                }else if(code.equals("k_history_biz")){
                    Intent intent=new Intent(HospitalD.this,BingLi.class);
                    startActivity(intent);
                }else if(code.equals("k_clinicreg_biz")){
                    Intent intent=new Intent(HospitalD.this, HuaHaoActivity.class);
                    startActivity(intent);
                }else if(allArrayList.get(position).getMDTYPE().equals("外接")) {
                        Intent intent = new Intent(HospitalD.this, WebActivity.class);
                        intent.putExtra("url", allArrayList.get(position).getURLADDRESS());
                        intent.putExtra("name", allArrayList.get(position).getMDNAME());
                        intent.putExtra("is", true);
                        startActivity(intent);

                }else if(allArrayList.get(position).getMDTYPE().equals("内联")){

                }

            }
        });
    }

    /**
     * Builds a new adapter each time, passing hosp_xq so the adapter can use the app
     * configuration.
     */
    private void getdata(){

        HospFunAdapter hospFunAdapter=new HospFunAdapter(HospitalD.this,hosp_xq,allArrayList);
        gridView.setAdapter(hospFunAdapter);
    }

    /**
     * Sets the department label and the selected registration from outside an instance. The
     * boolean argument is not read.
     */
    public static void getdata(boolean is,Make_Oppointment make){
        spdept.setText(make.getDEPT_NAME());
        make_oppointment=make;
    }

    private static Context context;
    //是否未开通的弹出框
    private void DialogFY(){

        // Shows a one-button notice that the function is not available.
        final MyDialog dialog=new MyDialog(this) ;
        dialog.setTitle("提示");
        dialog.setMessage("此功能暂未开放！");
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Dismisses on back but returns false, so the key event is not consumed and
                // default dialog handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        dialog.setYesOnclickListener("确定",new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    //获取地图位置
    private void GetLoadLocation(){
        // Tag 5 request. It goes to the hospital's own base URL, so it needs hosp_xq, and it is
        // called only from the tag 6 branch.
        DorroRixService service=new DorroRixService();
        service.methodNameString="api/BizHospNew/LoadLocation";
        service.tag=5;
        service.url=hosp_xq.getBaseUrl();
        service.LinkGetHosService(HospitalD.this,HospitalD.this,HospitalD.this);
    }

    //获取是否可以预约
    private void IsYuYue(){
        // Tag 4 request for whether the user may book at this hospital.
        DorroRixService service=new DorroRixService();
        service.methodNameString="api/BizHospNew/GetUserIsCanAppoint?HospCode="+hosp_xq.getSPCode();
        service.tag=4;
        service.url=hosp_xq.getBaseUrl();
        service.LinkGetHosService(this,this,this);
    }

    //下载图片
    private void DownLoadImgs(String path,String imgname,String picpath){
        // Tag 3 request through the download transport. The service writes the file to path plus
        // imgname, and the reply then only signals that the file is ready.
        DorroRixService service=new DorroRixService();
        service.methodNameString="MobileAPIs/api/ManageApi/DownloadFile?filepath="+PublicMethod.URLEnCoder(picpath);
        service.tag=3;
        service.path=path;
        service.imgname=imgname;
        service.LinkGetWebCenterDownLoad(this,this,this);
    }

    //获取挂号信息列表
    private void GetHosInfoS(){
        // Guarded because the registration buttons can be pressed before the tag 6 reply arrives.
        if (hosp_xq==null) return;
        DorroRixService service=new DorroRixService();
        service.methodNameString="api/BizHospNew/LoadHisRegisterList?HospCode="+hosp_xq.getSPCode();
        service.tag=2;
        service.url=hosp_xq.getBaseUrl();
        service.LinkGetHosService(this,this,this);
    }

    //获取机构信息
    private void GetHosData(){
        // Tag 1 request, sent to the central service, with no base URL set.
        DorroRixService service=new DorroRixService();
        service.methodNameString="MobileAPIs/api/SPHosp/GetSPMessageForCode?spcode="+hosp_xq.getSPCode();
        service.tag=1;
        service.LinkGetWebCenterService(this,this,this);
    }
    //获取导航功能表
    private void GNBiao(){
        // Tag 0 request. The menu model path comes from the app configuration and is URL-encoded
        // into the query.
        DorroRixService service=new DorroRixService();
        service.methodNameString="MobileAPIs/api/ManageApi/GetSPAppMenu?modelfilepath="+PublicMethod.URLEnCoder(hosp_xq.getDataFilePath());
        service.tag=0;
        service.LinkGetWebCenterService(this,this,this);
    }

    //获取机构应用配置信息
    private void GetHosDatad(){
        // Tag 6 request, the root of the loading chain. It is keyed by the application-wide
        // BaseApplication.spcode, because no hospital data exists yet.
        DorroRixService service=new DorroRixService();
        service.methodNameString="MobileAPIs/api/SPHosp/SPAppInfo?SPCode="+ BaseApplication.spcode;
        service.tag=6;
        service.LinkGetWebCenterService(this,this,this);
    }
    //获取二维码信息
    private void GetQrCode(){
        // Guarded on hosp_xq like GetHosInfoS, because the code icon is active from the start.
        if (hosp_xq==null) return;
        DorroRixService service=new DorroRixService();
        service.methodNameString="api/BizHospNew/LoadMyQrCodeMessage?HospCode="+hosp_xq.getSPCode();
        service.tag=7;
        service.url=hosp_xq.getBaseUrl();
        service.LinkGetHosService(this,this,this);
    }

    /**
     * Binds the views and reads the stored user, whose name labels the lookup button.
     */
    private void init(){
        back= (ImageView) findViewById(R.id.hosp_back);
        ma= (ImageView) findViewById(R.id.hosp_ma);
        chongzhi= (ImageView) findViewById(R.id.hosp_chongzhi);

        hosp_img= (RelativeLayout) findViewById(R.id.hosp_bg);

        spname= (TextView) findViewById(R.id.hosp_name);
        spcontent= (TextView) findViewById(R.id.hosp_jianjie);
        hosp_maoshu= (LinearLayout) findViewById(R.id.hosp_maoshu);
        daomap= (LinearLayout) findViewById(R.id.hosp_wake);
        spdept= (TextView) findViewById(R.id.hosp_dept);
        getspcode= (Button) findViewById(R.id.hosp_btn);
        getspcodes= (Button) findViewById(R.id.hosp_btn1);
        gridView= (MyGridView) findViewById(R.id.hosp_grid);

        dorrorix= (LinearLayout) findViewById(R.id.hosp_dorrorix);
        daohang= (LinearLayout) findViewById(R.id.hosp_daohang);
        todaynews= (LinearLayout) findViewById(R.id.hosp_news);

        yuyue= (RelativeLayout) findViewById(R.id.hosp_yuyues);
        r= (RelativeLayout) findViewById(R.id.hosp_R);

        r.setVisibility(View.GONE);

        // Assumes a user has already been stored under PublicData.USER, and onRestart later
        // compares against this cached value.
        user= (User) PublicMethod.getObject(PublicData.USER,HospitalD.this);

        getspcode.setText(user.getName()+"，请获取就诊号");

        chongzhi.setVisibility(View.GONE);

        // Replaces any stored registration with an empty one, so other screens do not see a
        // selection left over from an earlier session.
        Make_Oppointment make=new Make_Oppointment();
        PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT,make,HospitalD.this);
        make_oppointment=null;
    }

    /**
     * May be called off the main thread, so the reply is only wrapped in a Message and posted to
     * the handler.
     */
    @Override
    public void onCallBack(String json, int index) {

        Message message=Message.obtain();
        message.obj=json;
        message.what=index;
        handler.sendMessage(message);

    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles back on key down and returns true, so the default back action (finishing the
        // activity) never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit the app. A first press at 10000 sets exitTime. A
            // second press at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later) only
            // shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(HospitalD.this, "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                BaseApplication.getIns().exitApp(HospitalD.this);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // StatService is notified on resume, paired with the call in onPause.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Paired with the StatService.onResume call so each visit to the screen is counted as one
        // session.
        StatService.onPause(this);
        super.onPause();
    }
}
