/*
 * A started, unbound service that opens the push link. A start intent whose CMD_TYPE extra is
 * 170612 first configures PushConfig from PublicData.url: the host, the port, and the login and
 * pull URLs built from string resources. It also stores that intent's id and pwd extras. Every
 * start, with or without that intent, then asks UdpClient to log in with the credentials
 * PushConfig holds.
 */
package com.dorrorix.dlibrary.Service.Push.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dorrorix.dlibrary.Push.utils.OkLogger;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Push.config.PushConfig;
import com.dorrorix.dlibrary.Service.Push.protool.client.UdpClient;

/**
 * 推送服务：登录后由MandalaTPush启动（CMD_TYPE=170612，extras中带id和pwd），
 * 填好PushConfig后通过UdpClient登录并开启长链接。其他方式启动时用已有的id和pwd重新登录。
 */
public class PushService extends Service {

    private final String TAG = PushService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OkLogger.i(TAG, "onStartCommand()------in");
        // A null intent, as on a restart by the system, skips this setup and reuses whatever id
        // and pwd PushConfig already has.
        if (intent != null && intent.getIntExtra("CMD_TYPE", 0) == 170612) {
            // 推送服务器与应用的服务器同址，UDP端口号同其HTTP端口号
            Uri server = Uri.parse(PublicData.url);
            PushConfig.getIns()
                    .server(server.getHost())
                    .port(server.getPort())
                    .loginUrl(PublicData.url + getString(R.string.push_login_url))
                    .pullUrl(PublicData.url + getString(R.string.push_pull_url))
                    .build();
            PushConfig.getIns().setId(intent.getStringExtra("id"));
            PushConfig.getIns().setPwd(intent.getStringExtra("pwd"));
        }
        UdpClient.getIns(getApplicationContext()).login(PushConfig.getIns().getId(), PushConfig.getIns().getPwd(), null);
        return super.onStartCommand(intent, flags, startId);
    }
}
