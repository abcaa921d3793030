// Plain stand-in for the Baidu push SDK's background service (com.baidu.android.pushservice.PushService),
// which no registry serves. The app only names it as a class; it does no work.
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
