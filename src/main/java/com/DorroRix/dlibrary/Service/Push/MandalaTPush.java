/*
 * Holds a process-wide application context and uses it to start the push service and to describe
 * the device. init must run first: it stores the context that login needs to start PushService and
 * that getDeviceInfo checks. init also passes that context to UdpClient.getIns. login forwards the
 * caller's extras to PushService in an Intent, and getDeviceInfo packs build properties into a
 * JSON object.
 */
package com.dorrorix.dlibrary.Service.Push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dorrorix.dlibrary.Push.utils.OkLogger;
import com.dorrorix.dlibrary.Service.Push.protool.client.UdpClient;
import com.dorrorix.dlibrary.Service.Push.service.PushService;

import org.json.JSONObject;

public class MandalaTPush {

    /**
     * Written as the first four header bytes in PushConfig.getHeaderParamByte.
     */
    public static final int MANDALAT_APPCLIENTID = 18;

    public final static String MANDALAT_ACTION_RECEIVED_MSG = "cn.com.mandalat.action.receivedMessage";
    public final static String MANDALAT_ACTION_PUSH_LOGIN = "cn.com.mandalat.push.intent.PushLogin";
    public final static String MANDALAT_ACTION_STARTPUSH = "cn.com.mandalat.push.intent.PushService";

    public static final String MANDALAT_DATA = "cn.com.mandalat.final.data";
    private static Context context;
    private static MandalaTPush instance;

    private MandalaTPush() {
    }

    public static MandalaTPush getIns() {
        if (null == instance) {
            instance = new MandalaTPush();
        }
        return instance;
    }

    public void init(Context context) {
        MandalaTPush.context = context;
        UdpClient.getIns(context);
    }

    public void login(Bundle extras) {
        OkLogger.i("MandalaTPush", "login()------in");

        // Null extras make the call a no-op, so PushService is not started.
        if (extras == null) {
            return;
        }

        // Uses the static context saved by init, which is still null if login is called before
        // init.
        Intent intent = new Intent(MandalaTPush.context, PushService.class);
        intent.setAction("start after login");
        intent.putExtra("CMD_TYPE", 170612);
        intent.putExtras(extras);
        MandalaTPush.context.startService(intent);
    }

    public JSONObject getDeviceInfo() {
        OkLogger.i("MandalaTPush", "getDeviceID()------in");
        JSONObject obj = new JSONObject();

        // Before init the object comes back empty.
        if (context != null) {
            try {
                String deviceToken = Build.ID;
                String model = Build.MODEL;
                // For example, SDK 23 on a release build yields "Android|23|REL".
                String osTmp = "Android|" + Build.VERSION.SDK_INT + "|" + Build.VERSION.CODENAME;
                String osVer = "Android|" + Build.VERSION.RELEASE;

                obj.put("DeviceToken", deviceToken);
                obj.put("Model", model);
                obj.put("OS", osTmp);
                obj.put("OSVer", osVer);
                obj.put("Ver", "1.0");
                obj.put("Build",1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;

    }

}
