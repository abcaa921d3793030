package com.dorrorix.dlibrary.Service.Servier;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class MsgHandler extends Handler {

    private WeakReference<Activity> activity;

    public MsgHandler(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a String; ChuShi sends only the no-network text.
        String str = (String) msg.obj;
        showInfo(str);
        super.handleMessage(msg);

    }

    // 信息提示
    public void showInfo(String BriefMsgString) {
        // Uses the application context so the toast does not depend on the activity window; a
        // screen already freed shows none.
        Activity a = activity.get();
        if (a != null)
            Toast.makeText(a.getApplicationContext(), BriefMsgString, Toast.LENGTH_SHORT).show();
    }
}
