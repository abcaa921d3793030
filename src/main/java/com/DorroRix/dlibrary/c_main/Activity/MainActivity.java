/*
 * Home screen that sends four asynchronous requests when created, for banner images, recommended
 * hospitals and news, then fills a banner pager, a hospital grid and a horizontal news list from
 * the replies, and opens other screens from a set of tiles. Each request is built on a new service
 * object with a numeric tag, and the reply comes back through onCallBack. onCallBack forwards it
 * as a Message to handler1, so parsing and view updates run on the thread that created the
 * handler. The tag picks the parsing branch: 0 banners, 2 hospital list, 3 hospital detail, 4
 * news, and -1 a network error. Parsed lists are kept in fields that adapters and click listeners
 * read by position, while scrolling fades in the top bar and the back key needs two presses to
 * leave.
 */
package com.dorrorix.dlibrary.c_main.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Cycle;
import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.NewsBean;
import com.dorrorix.dlibrary.Bean.NowCity;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.Service.WebActivity.WebActivity;
import com.dorrorix.dlibrary.View.CycleView.CycleViewPager;
import com.dorrorix.dlibrary.View.CycleView.ImageCycleViewListener;
import com.dorrorix.dlibrary.View.CycleView.ViewFactory;
import com.dorrorix.dlibrary.View.HorizontalListView;
import com.dorrorix.dlibrary.View.MyGridView;
import com.dorrorix.dlibrary.View.ScrollView.MyScrollView;
import com.dorrorix.dlibrary.View.ScrollView.OnScrollChangedCallback;
import com.dorrorix.dlibrary.c_main.Adapter.MainNewsAdapter;
import com.dorrorix.dlibrary.c_main.Adapter.MainTuiJianAdapter;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.LiShi_BL_Activity;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.LiShi_BL_Activitys;
import com.dorrorix.dlibrary.d_lishi_yuyue.Activity.MyRegActivity;
import com.dorrorix.dlibrary.e_setting.Activity.Peoples_List;
import com.dorrorix.dlibrary.e_setting.Activity.Setting_Install;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.ChooseD;
import com.github.mzule.activityrouter.annotation.Router;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 主页Activity
 *
 */

@Router("MianActivity")
public class MainActivity extends Activity implements ServiceCallBack, OnScrollChangedCallback {
    /**
     * Pager fragment found in init and filled in initialize; its cycle flag also decides whether a
     * banner click opens a page.
     */
    private CycleViewPager cycleViewPager;
    private MyScrollView scroll;
    private String TAGS = "MainActivity";
    /**
     * Image views handed to the pager; initialize appends the wrap-around copies here along with
     * one view per banner.
     */
    private List<ImageView> imgs = new ArrayList<>();
    /**
     * Banners parsed from the tag-0 reply; only entries whose Key is TopImage are kept here.
     */
    private List<Cycle> cycles = new ArrayList<>();
    /**
     * Background of the top bar; onScroll drives its alpha, which init sets to 0 so the bar starts
     * transparent.
     */
    private Drawable drawable;
    private RelativeLayout Main_Top;
    private LinearLayout Main_YuYue, Main_Reg, Main_Bl, Main_PJ, Main_People, Main_News, Main_Set, Main_Most;
    /**
     * Scroll distance over which the top bar goes from transparent to opaque; because it equals
     * END_ALPHA, the alpha ends up equal to the clamped scroll offset.
     */
    private int fadingHeight = 255;
    private static final int START_ALPHA = 0;
    private static final int END_ALPHA = 255;
    private MyGridView TuiJian_Hosp;
    private HorizontalListView news;
    private MainTuiJianAdapter mainTuiJianAdapter;
    /**
     * Recommended hospitals from the tag-2 reply; the grid adapter is built over this list, so a
     * clicked grid position indexes straight into it.
     */
    private ArrayList<Hospital> TuiJian_hospitals = new ArrayList<>();
    private LinearLayout City_Liear;
    private TextView City_Name, Mostnews;
    private ImageView Top_sousuo;
    private LinearLayout Sousuo_Liear;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always take the toast branch.
     */
    private long exitTime = 0;
    /**
     * News items from the tag-4 reply, shown through the adapter that SetH builds.
     */
    private ArrayList<NewsBean> newsBeen = new ArrayList<>();
    //设置推荐医院的Code
    private String[] code = new String[]{"WXEY"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymain);
        // Registers this activity with the application object, whose exitApp the back-key handler
        // later calls.
        BaseApplication.getIns().addActivity(this);
        // init must run first, since it looks up every view that the requests and listeners below
        // use; calling them earlier would hit null fields.
        init();
        //获取广告、新闻、医院信息
        GetHosImg();
        // The requests run asynchronously, so their replies can reach handler1 in any order; each
        // branch only touches its own list and view.
        GetGg();
        GetHosps();

        // A grid click stores the chosen hospital and then requests its detail; only the tag-3
        // branch starts HospitalActivity, so the screen opens only when that detail request
        // succeeds.
        TuiJian_Hosp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes TuiJian_hospitals because the grid adapter was built on that
                // same list, so both stay aligned as long as the adapter is replaced whenever the
                // list is refilled.
                PublicMethod.saveObject(PublicData.HOSPITAL, TuiJian_hospitals.get(position), MainActivity.this);
                GetHosData(TuiJian_hospitals.get(position).getSPCode());
            }
        });

        //预约
        Main_YuYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChooseD.class);
                startActivity(intent);
            }
        });
        //报到
        Main_Reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyRegActivity.class);
                startActivity(intent);
            }
        });
        //历史病例
        Main_Bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LiShi_BL_Activity.class);
                startActivity(intent);
            }
        });
        Main_PJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LiShi_BL_Activitys.class);
                startActivity(intent);
            }
        });
        Main_People.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Peoples_List.class);
                startActivity(intent);
            }
        });
        Main_News.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NewActivity.class);
                startActivity(intent);
            }
        });
        Main_Set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Setting_Install.class);
                startActivity(intent);
            }
        });
        Main_Most.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this,"正在建设中",Toast.LENGTH_SHORT).show();
            }
        });
        City_Liear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Top_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon and the search bar below both open the same screen.
                Intent intent = new Intent(MainActivity.this, SouSuo.class);
                startActivity(intent);
            }
        });
        Sousuo_Liear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SouSuo.class);
                startActivity(intent);
            }
        });
        Mostnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,MostActivity.class);
                startActivity(intent);
            }
        });
    }

    //设置新闻
    private void SetH() {
        // A new adapter is created on every successful news reply, replacing the previous one
        // instead of notifying it of changes.
        MainNewsAdapter newsAdapter = new MainNewsAdapter(this, newsBeen);
        news.setAdapter(newsAdapter);
    }

    //设置推荐医院
    private void SetTuiJianAdapter() {
        // Same approach as SetH: each successful tag-2 reply sets a fresh adapter over the reused
        // list.
        mainTuiJianAdapter = new MainTuiJianAdapter(this, TuiJian_hospitals);
        TuiJian_Hosp.setAdapter(mainTuiJianAdapter);
    }

    //获取新闻
    private void GetGg() {
        DorroRixService dorroRixService = new DorroRixService();
        // The hospital code comes from BaseApplication.spcode; unlike the other requests this one
        // goes through LinkGetGGService, and tag 4 routes its reply to the news branch.
        dorroRixService.methodNameString = "api/News/GetHotNews" + "?HospCode=" + BaseApplication.spcode;
        dorroRixService.tag = 4;
        dorroRixService.LinkGetGGService(this, MainActivity.this, this);
    }

    //获取所有广告图片信息
    private void GetHosImg() {
        DorroRixService dorroRixService = new DorroRixService();
        // Tag 0 routes the reply to the banner branch; the path ends with a bare ? and no
        // parameters.
        dorroRixService.methodNameString = "MobileAPIs/api/SPHosp/GetImageConfig?";
        dorroRixService.tag = 0;
        dorroRixService.LinkGetWebCenterService(this, MainActivity.this, this);
    }

    //获取医院列表信息
    private void GetHosps() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("API/SPHosp/GetSPMessageListForCodeList?");
        // Each code becomes an indexed parameter; for codes A and B the path ends in
        // ?spcodelist[0]=A&spcodelist[1]=B, and with the single configured code it carries only
        // spcodelist[0].
        for (int i = 0; i < code.length; i++) {
            buffer.append("spcodelist[" + i + "]=" + code[i]);
            // The & goes only between entries, never after the last one, so the query never ends
            // in a dangling separator.
            if (i != code.length - 1) {
                buffer.append("&");
            }
        }
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = buffer.toString();
        // Tag 2 sends the reply to the hospital-list branch, which replaces TuiJian_hospitals.
        dorroRixService.tag = 2;
        dorroRixService.LinkGetWebCenterService(this, MainActivity.this, this);
    }

    private void GetMyCityHosps() {
        DorroRixService dorroRixService = new DorroRixService();
        // Shares tag 2 with GetHosps, so its reply would replace the recommended list through the
        // same branch; the city and paging values are fixed in the path.
        dorroRixService.methodNameString = "MobileAPIs/api/SPHosp/MyCityHosps?cityname=无锡市&nxtpg=1&pagenum=50";
        dorroRixService.tag = 2;
        dorroRixService.LinkGetWebCenterService(this, MainActivity.this, this);
    }

    //获取某个医院基础信息，参数1：医院Code
    private void GetHosData(String spcodes) {
        DorroRixService dorroRixService = new DorroRixService();
        // Tag 3 sends the reply to the detail branch, which opens HospitalActivity on success.
        dorroRixService.methodNameString = "MobileAPIs/api/SPHosp/SPAppInfo?SPCode=" + spcodes;
        dorroRixService.tag = 3;
        dorroRixService.LinkGetWebCenterService(this, MainActivity.this, this);
    }

    /**
     * 异步调用
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int mag = msg.what;
                String mess = (String) msg.obj;
                Log.i(PublicData.TAG, mag + "; " + mess);
                // Tag -1 only shows a toast; none of the later tag checks match it, so nothing
                // else changes.
                if (mag == -1) {
                    Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if (mag == 0) {
                    JSONTokener jsonTokener = new JSONTokener(mess);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    String IsOK = jsonObject.getString("isOK");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    String RstData = jsonObject.getString("RstData");
                    // On a failed banner reply the loader is still configured and initialize still
                    // runs with whatever cycles already holds; when it is empty, initialize
                    // returns without building a banner.
                    if (IsOK.equals("false")) {
                        Toast.makeText(MainActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        configImageLoader();//初始化配置
                        initialize();//传入数据，初始化界面
                        return;
                    }

                    // Cleared before parsing so a reply replaces earlier banners rather than
                    // appending to them.
                    cycles.clear();
                    JSONArray jsonArray = new JSONArray(RstData);
                    Cycle cycle;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        cycle = new Cycle();
                        cycle.setId(object.getString("Key"));
                        cycle.setUrl(object.getString("ImageUrl"));
                        cycle.setType(object.getString("Action"));
                        cycle.setContent(object.getString("Content"));
                        // All four fields are read before the Key filter, so an entry of any kind
                        // that lacks one of them throws, skips the remaining steps and ends in the
                        // catch, leaving no banner built.
                        if (cycle.getId().equals("TopImage")) {
                            cycles.add(cycle);
                        }
                    }
                    // configImageLoader runs before initialize on both the success and failure
                    // paths, so the loader is set up before the banner views are created.
                    configImageLoader();//初始化配置
                    initialize();//传入数据，初始化界面
                }
                if (mag == 2) {
                    JSONTokener jsonTokener = new JSONTokener(mess);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    String isok = jsonObject.getString("isOK");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    String RstData = jsonObject.getString("RstData");
                    if (isok.equals("false")) {
                        Toast.makeText(MainActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The same list object is cleared and refilled, then saved under
                    // PublicData.HOSPITALS before a new adapter is set over it.
                    TuiJian_hospitals.clear();
                    JSONArray jsonArray = new JSONArray(RstData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Hospital hospital = new Hospital();
                        hospital.setSPID(object.getString("SPID"));
                        hospital.setSPName(object.getString("SPName"));
                        hospital.setSPCode(object.getString("SPCode"));
                        hospital.setSPState(object.getString("SPState"));
                        hospital.setSPEDGE(object.getString("SPEDGE"));
                        hospital.setACCNUMBER(object.getString("ACCNUMBER"));
                        hospital.setSPECIALFEATURES(object.getString("SPECIALFEATURES"));
                        hospital.setMANUALSORTING(object.getString("MANUALSORTING"));
                        hospital.setPROVINCE(object.getString("PROVINCE"));
                        hospital.setCITY(object.getString("CITY"));
                        hospital.setMAPCOORDINATE(object.getString("MAPCOORDINATE"));
                        hospital.setINFOURL(object.getString("INFOURL"));
                        hospital.setKEYWORDS(object.getString("KEYWORDS"));
                        hospital.setIMAGEADDR(object.getString("IMAGEADDR"));
                        hospital.setIMAGEURL(object.getString("IMAGEURL"));
                        hospital.setLOGOADDR(object.getString("LOGOADDR"));
                        TuiJian_hospitals.add(hospital);
                    }
                    PublicMethod.saveObject(PublicData.HOSPITALS, TuiJian_hospitals, MainActivity.this);
                    SetTuiJianAdapter();
                }
                // Here RstData is a single object rather than an array, so it is tokenized again
                // before its fields are read.
                if (mag == 3) {
                    JSONTokener jsonTokener = new JSONTokener(mess);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    String isok = jsonObject.getString("isOK");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    String RstData = jsonObject.getString("RstData");
                    if (isok.equals("false")) {
                        Toast.makeText(MainActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Hospital_XQ hospital_xq = new Hospital_XQ();
                    JSONTokener jsonTokeners = new JSONTokener(RstData);
                    JSONObject RstDatas = (JSONObject) jsonTokeners.nextValue();
                    hospital_xq.setBaseUrl(RstDatas.getString("BaseUrl"));
                    hospital_xq.setSPAppMenuVer(RstDatas.getString("SPAppMenuVer"));
                    hospital_xq.setSPCode(RstDatas.getString("SPCode"));
                    hospital_xq.setSPNavPkgVer(RstDatas.getString("SPNavPkgVer"));
                    hospital_xq.setDataFilePath(RstDatas.getString("DataFilePath"));
                    hospital_xq.setDeptInfoFilePath(RstDatas.getString("DeptInfoFilePath"));
                    hospital_xq.setDeptInfoVer(RstDatas.getString("DeptInfoVer"));
                    hospital_xq.setDocInfoFilePath(RstDatas.getString("DocInfoFilePath"));
                    hospital_xq.setDocInfoVer(RstDatas.getString("DocInfoVer"));
                    hospital_xq.setMapFilePath(RstDatas.getString("MapFilePath"));
                    hospital_xq.setResType(RstDatas.getString("ResType"));
                    hospital_xq.setSP_PayType(RstDatas.getString("SP_PayType"));

                    // configlist is an array of objects with k and v keys, flattened into a map; a
                    // repeated k keeps the last v seen.
                    String configlist = RstDatas.getString("configlist");
                    HashMap<String, String> map = new HashMap<>();
                    JSONArray jsonArrayconfig = new JSONArray(configlist);
                    for (int i = 0; i < jsonArrayconfig.length(); i++) {
                        JSONObject object = jsonArrayconfig.getJSONObject(i);
                        map.put(object.getString("k"), object.getString("v"));
                    }
                    hospital_xq.setConfiglist(map);
                    // The detail is stored before HospitalActivity starts, alongside the Hospital
                    // that the grid click stored under PublicData.HOSPITAL.
                    PublicMethod.saveObject(PublicData.HOSPITAL_XQ, hospital_xq, MainActivity.this);

                    Intent intent = new Intent(MainActivity.this, HospitalActivity.class);
                    startActivity(intent);
                }
                if (mag == 4) {
                    JSONTokener jsonTokener = new JSONTokener(mess);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    String IsOK = jsonObject.getString("isOK");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    String RstData = jsonObject.getString("RstData");
                    if (IsOK.equals("false")) {
                        Toast.makeText(MainActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Cleared before refilling so each successful reply replaces the previous news
                    // instead of adding to it.
                    newsBeen.clear();
                    JSONArray jsonArray = new JSONArray(RstData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        NewsBean newsBean = new NewsBean();
                        newsBean.setN_url(object.getString("N_url"));
                        newsBean.setN_imageurl(object.getString("N_imageurl"));
                        newsBean.setN_ID(object.getString("N_ID"));
                        newsBean.setN_Date(object.getString("N_Date"));
                        newsBean.setN_AuthID(object.getString("N_AuthID"));
                        newsBean.setN_AuthName(object.getString("N_AuthName"));
                        newsBean.setN_CoverImg(object.getString("N_CoverImg"));
                        newsBean.setN_Title(object.getString("N_Title"));
                        newsBean.setN_SubTitle(object.getString("N_SubTitle"));
                        newsBean.setN_Html(object.getString("N_Html"));
                        newsBean.setNC_ID(object.getString("NC_ID"));
                        newsBean.setN_State(object.getString("N_State"));
                        newsBean.setN_ViewCount(object.getString("N_ViewCount"));
                        newsBeen.add(newsBean);
                    }
                    SetH();
                }

            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCallBack(String BackMsg, int mag) {
        // Message.obtain takes a pooled message; what carries the request tag and obj the raw
        // reply text, which handleMessage casts back to String.
        Message message = Message.obtain();
        message.obj = BackMsg;
        message.what = mag;
        // Posting to handler1 moves the parsing onto the thread whose looper the handler was
        // created with, where views may be changed.
        handler1.sendMessage(message);
    }

    /**
     * 传入新的数据
     */
    @SuppressLint("NewApi")
    private void initialize() {
        // The list is padded for wrap-around: the last image goes first and the first image goes
        // last. With three cycles A, B, C it holds C, A, B, C, A, which is size + 2 views. With no
        // cycles no banner is built.
        if (cycles.isEmpty())
            return;
        imgs.add(ViewFactory.getImageView(this, cycles.get(cycles.size() - 1).getUrl()));
        for (int i = 0; i < cycles.size(); i++) {
            imgs.add(ViewFactory.getImageView(this, cycles.get(i).getUrl()));
        }
        imgs.add(ViewFactory.getImageView(this, cycles.get(0).getUrl()));

        // With a single banner the scrollable, cycle and wheel flags are all off; with two or more
        // they are all on and 3000 is passed to setTime.
        if (cycles.size() < 2) {
            cycleViewPager.setScrollable(false);
            cycleViewPager.setCycle(false);
            cycleViewPager.setWheel(false);
        } else {
            cycleViewPager.setScrollable(true);
            cycleViewPager.setCycle(true);
            cycleViewPager.setWheel(true);
            cycleViewPager.setTime(3000);
        }

        //设置图片数据
        cycleViewPager.setData(imgs, cycles,
                mAdCycleViewListener);
        // Called after setData, so it acts on the pager once its images are set.
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * 广告点击事件回调
     */
    private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
        @Override
        public void onImageClick(Cycle info, int position, View imageView) {
            // The page opens only in cycle mode, which initialize turns on only for two or more
            // banners, so a single banner does not react to clicks; the banner's Content value is
            // passed as the url.
            if (cycleViewPager.isCycle()) {
                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                intent.putExtra("url", info.getContent());
                intent.putExtra("name", "新闻");
                intent.putExtra("is", false);
                startActivity(intent);
            }
        }
    };

    /**
     * 配置ImageLoder
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3; LIFO serves the most recently
        // requested image first, disk cache files are named by an MD5 hash, and only one size of
        // each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Sets up the process-wide ImageLoader instance with the options built above as its
        // defaults.
        ImageLoader.getInstance().init(config);
    }

    private void init() {
        // The banner pager is a fragment in the layout, so it comes from the fragment manager
        // rather than findViewById.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.Mian_ViewPager);
        scroll = (MyScrollView) findViewById(R.id.Main_Scroll);
        Top_sousuo = (ImageView) findViewById(R.id.Main_Top_Sousuo);
        Sousuo_Liear = (LinearLayout) findViewById(R.id.Main_Sousuo);
        Main_Top = (RelativeLayout) findViewById(R.id.Main_Top);
        City_Liear = (LinearLayout) findViewById(R.id.Main_City);
        City_Name = (TextView) findViewById(R.id.Main_City_Name);

        // Registers this activity to receive scroll offsets through onScroll, which drives the
        // top-bar fade.
        scroll.setOnScrollChangedCallback(this);
        scroll.smoothScrollTo(0, 20);
        scroll.setFocusable(true);
        // The drawable is built from a color resource; alpha 0 keeps the top bar transparent until
        // the page is scrolled.
        drawable = ContextCompat.getDrawable(this, R.color.Main_Top_Color);
        drawable.setAlpha(0);
        Main_Top.setBackground(drawable);

        Main_YuYue = (LinearLayout) findViewById(R.id.Main_YuYue);
        Main_Reg = (LinearLayout) findViewById(R.id.Main_Reg);
        Main_Bl = (LinearLayout) findViewById(R.id.Main_BL);
        Main_PJ = (LinearLayout) findViewById(R.id.Main_PingJia);
        Main_People = (LinearLayout) findViewById(R.id.Main_JiuZhen);
        Main_News = (LinearLayout) findViewById(R.id.Main_News);
        Main_Set = (LinearLayout) findViewById(R.id.Main_Set);
        Main_Most = (LinearLayout) findViewById(R.id.Main_Most);

        TuiJian_Hosp = (MyGridView) findViewById(R.id.Main_Hospital_TuiJian);
        news = (HorizontalListView) findViewById(R.id.Main_Hospital_News);
        Mostnews= (TextView) findViewById(R.id.mostnews);

        // The stored city is read back and its name shown; a null name or the literal text "null"
        // falls back to the fixed default city text.
        NowCity city = (NowCity) PublicMethod.getObject(PublicData.NOWCITY, this);
        if (city.getName() == null || city.getName().equals("null")) {
            City_Name.setText("无锡市");
        } else {
            City_Name.setText(city.getName());
        }

    }

    @Override
    public void onScroll(int l, int t) {
        // t is clamped to the range 0 to fadingHeight before use, so overscroll past either end
        // cannot push alpha out of 0..255.
        if (t > fadingHeight) {
            t = fadingHeight;
        } else if (t < 0) {
            t = 0;
        }
        // Multiplying before dividing keeps integer precision: t = 100 gives 255 * 100 / 255 =
        // 100, t = 400 is clamped to 255 and gives fully opaque 255, and a negative t gives 0.
        int alpha = START_ALPHA + (END_ALPHA - START_ALPHA) * t / fadingHeight;
        drawable.setAlpha(alpha);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press, or any press more than 2000 ms after the last toast, shows the toast
        // and records the time; a second press within 2000 ms calls exitApp. Returning true
        // consumes the key, so the default back handling never runs for either press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                BaseApplication.getIns().exitApp(MainActivity.this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The statistics service is called on each resume here and on each pause below, so every
        // visit to this screen is paired with its end.
        StatService.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
}
