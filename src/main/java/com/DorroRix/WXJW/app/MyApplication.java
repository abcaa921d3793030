/*
 * Starts the app: after the base class records the instance, it copies the hospital code and
 * single-hospital flag from resources into BaseApplication's static fields, derives the server
 * URLs, registers the WeChat app, initialises the indoor map SDK and starts the push service.
 */
package com.DorroRix.WXJW.app;

import com.DorroRix.WXJW.R;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Push.MandalaTPush;
import com.norbetor.android.FMMapSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用类：读取配置（医院编码、单医院标识、服务器地址），注册微信，初始化室内地图SDK
 */
public class MyApplication extends BaseApplication {

    //微信AppID，与登录界面所用相同
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public IWXAPI mWxApi;

    @Override
    public void onCreate() {
        // Must run first: BaseApplication.onCreate stores this instance, which getIns() returns to
        // activities and services.
        super.onCreate();
        spcode = getString(R.string.spcode);
        single = getResources().getBoolean(R.bool.single_hospital);
        // server_url must end with "/": a root R yields R + "SC_CenterWeb/" for the API and R +
        // "SC_BizWeb/" for the second service.
        pointAt(getString(R.string.server_url));

        mWxApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        mWxApi.registerApp(APP_ID);

        // The map SDK keeps its files in a subfolder of the app cache directory.
        FMMapSDK.init(this, getCacheDir() + "/norbetor/");

        MandalaTPush.getIns().init(this);
    }

    /**
     * 设置服务器地址
     *
     * @param serverRoot 服务器根地址，以"/"结尾
     */
    public static void pointAt(String serverRoot) {
        // Image downloads reuse the API base, giving R +
        // "SC_CenterWeb/MobileAPIs/api/ManageApi/DownloadFile?filepath=", which ends ready for a
        // file path.
        PublicData.url = serverRoot + "SC_CenterWeb/";
        PublicData.ImgUrl = PublicData.url + "MobileAPIs/api/ManageApi/DownloadFile?filepath=";
        PublicData.GgUrl = serverRoot + "SC_BizWeb/";
    }
}
