/*
 * Keeps PushService running in response to broadcasts. Push-related actions are ignored. The alarm
 * action starts the service if it is stopped, or re-arms a five-minute alarm for the same action
 * if it is running. Any other action starts the service only when it is stopped. The alarm loop
 * therefore continues only while each alarm finds the service running. When an alarm finds it
 * stopped, the service is started and no new alarm is set from here. PushUtil.isPushServiceRunning
 * is the one check that chooses between starting the service and rescheduling.
 */
package com.dorrorix.dlibrary.c_main.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dorrorix.dlibrary.Service.Push.service.PushService;
import com.dorrorix.dlibrary.Bean.NotifyMessage;
import com.dorrorix.dlibrary.Push.utils.OkLogger;
import com.dorrorix.dlibrary.Service.Push.util.PushUtil;

import java.util.Calendar;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {
    /**
     * Log tag for every message this receiver writes, taken from the class's simple name.
     */
    private final String TAG= MessageReceiver.class.getSimpleName();

    /**
     * 交由app处理的消息
     */
    public static final String MANDALAT_ACTION_TRANSMIT_MSG = "cn.com.mandalat.action.transmitMessage";

    /**
     * 定时启动push service的action字符串
     */
    public static final String MANDALAT_ACTION_ALARM_SERVICE = "cn.com.mandalat.action.alarmThePushService";

    private static final String PUSH_ACTION1="cn.com.mandalat.push.intent.PushService";
    private static final String PUSH_ACTION2 ="cn.com.mandalat.push.intent.PushLogin";
    private static final String PUSH_ACTION3="cn.com.mandalat.action.receivedMessage";
    /**
     * Holds the same string as MANDALAT_ACTION_TRANSMIT_MSG, so messages handed over to the app
     * fall into the ignored group of cases below.
     */
    private static final String PUSH_ACTION4="cn.com.mandalat.action.transmitMessage";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent==null)
            return;
        String action = intent.getAction();
        OkLogger.i(TAG,"onReceive------action:"+action);
        switch (action){
            case PUSH_ACTION1:
            case PUSH_ACTION2:
            case PUSH_ACTION3:
            case PUSH_ACTION4:
                //推送相关的action不做处理
                break;
            // A running service re-arms the alarm instead; a stopped one is started with the
            // "start from alarm" action, and no further alarm is scheduled in that call.
            case MANDALAT_ACTION_ALARM_SERVICE:
                //重启push service
                if (context!=null) {
                    if (!PushUtil.isPushServiceRunning(context, PushService.class)) {
                        Intent pushService = new Intent();
                        pushService.setClass(context, PushService.class);
                        pushService.setAction("start from alarm");
                        context.startService(pushService);
                        OkLogger.i(TAG,"start push service");
                    } else {
                        scheduleAlrm(context);
                    }
                }
                break;
            // Every action not matched above ends here. This branch never reschedules the alarm
            // and starts the service only when the running check reports it stopped.
            default:
                if (intent != null) {
                    OkLogger.i(TAG,"system action:" + intent.getAction());
                    if ((context != null) && (!PushUtil.isPushServiceRunning(context, PushService.class))) {
                        Intent pushService = new Intent();
                        pushService.setClass(context, PushService.class);
                        pushService.setAction("start from receiver");
                        context.startService(pushService);
                        OkLogger.i(TAG,"start push service");
                    }
                }
                break;
        }
    }

    /**
     * 五分钟后再次发送定时启动push service的广播
     * @param context
     */
    private void scheduleAlrm(Context context) {
        OkLogger.i(TAG,"scheduleAlrm()------in");
        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if(alarmManager!=null) {
            // Calendar serves only as a millisecond adder: it loads the time since boot and adds
            // five minutes. For example, 1,000,000 ms becomes 1,300,000 ms, which matches the
            // ELAPSED_REALTIME_WAKEUP clock used below.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(SystemClock.elapsedRealtime());
            calendar.add(Calendar.MINUTE, 5);

            Intent intent = new Intent(MANDALAT_ACTION_ALARM_SERVICE);

            // The fixed request code 1 and the identical action give an equal PendingIntent on
            // each call. AlarmManager.set replaces an alarm already set for an equal
            // PendingIntent, so repeated calls keep a single pending alarm instead of stacking
            // several.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    private void receiptMessage(List<NotifyMessage> alMsg) {
        OkLogger.i(TAG,"receiptMessage()------in");
    }

    private void getUnreadMessage(Context context){
        OkLogger.i(TAG,"getUnreadMessage()------in");
    }
}
