/*
 * Keeps the application instance in a static field set in onCreate, together with the hospital
 * code and single-hospital flag that the app class fills in. It also holds a list of open
 * activities used as a stack and one lazily created Volley request queue. Activities add
 * themselves, and finishActivity pops from the end of the list.
 */
package com.dorrorix.dlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * 应用基类：保存应用实例与打开的界面栈
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getIns() returns null before that.
     */
    private static BaseApplication ins;
    //单医院版本标识，由应用类设置
    protected static boolean single;
    //本应用的医院编码，由应用类设置
    public static String spcode;

    /**
     * The order in which activities are added is the stack order; finishActivity() works from the
     * end.
     */
    private ArrayList<Activity> activities = new ArrayList<>();
    //图片请求共用的请求队列
    private RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
    }

    public static BaseApplication getIns() {
        return ins;
    }

    /**
     * 是否为单医院版本
     */
    public static boolean GetB() {
        return single;
    }

    /**
     * 共用的请求队列，首次使用时启动，随应用存在
     */
    public RequestQueue getQueue() {
        // Created on the first call, then reused for the life of the app.
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        return queue;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭当前界面：最后加入且尚未销毁的界面（正在关闭的界面再次关闭无影响）
     */
    public void finishActivity() {
        // Example: with [A, B] where B is already destroyed, B is removed and skipped, then A is
        // removed and finished. Each entry checked is removed, and an empty list does nothing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.remove(i);
            if (!activity.isDestroyed()) {
                activity.finish();
                return;
            }
        }
    }

    public void finishActivity(Activity activity) {
        // Removes only the first matching entry; the activity is finished even if it was never
        // added.
        activities.remove(activity);
        activity.finish();
    }

    /**
     * 关闭所有界面，退出程序
     */
    public void exitApp(Context context) {
        // Finishes each screen, then empties the list; the application object itself stays.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
