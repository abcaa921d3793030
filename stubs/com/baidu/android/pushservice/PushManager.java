// Plain stand-in for the Baidu push SDK's entry point (com.baidu.android.pushservice.PushManager),
// which no registry serves. There is no push server: startWork binds at once by broadcasting to the
// app's own receiver the bind answer the service would deliver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String channelId = String.valueOf((apiKey + "_" + device).hashCode() & 0x7fffffffL);
        Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, device);
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }
}
