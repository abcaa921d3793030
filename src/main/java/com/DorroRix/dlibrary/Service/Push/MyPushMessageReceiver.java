package com.dorrorix.dlibrary.Service.Push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dorrorix.dlibrary.Service.Public.PublicData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks from the Baidu push SDK. Only onBind and onNotificationClicked change app state; the
 * others just log.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = "MyPushMessageReceiver";
 
    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
     * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id。errorCode非0时为null
     * @param userId    应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        // Only a successful bind stores the channel id. On failure the SDK passes null ids, and
        // PublicData keeps its earlier value.
        if (errorCode == 0) {
            // 绑定成功
            PublicData.channelId=channelId;
            Log.i(TAG, responseString);
        }
    }
 
    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
			// Malformed custom content is caught and only printed, so it never ends the callback
			// early.
			try {
				customJson = new JSONObject(customContentString);

            if (!customJson.isNull("mykey")) {
                customJson.getString("mykey");
            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }
 
    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
 
        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);

            if (!customJson.isNull("mykey")) {
                customJson.getString("mykey");
            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
 
        // The description goes into Utils.logStringCache and the title into Utils.logStringTitle.
        // PushActivity shows the description and parses it as JSON.
        updateContent(context, description,title, customContentString);
    }

    
    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
			+ "\" description=\"" + description + "\" customContent="
			+ customContentString;
		Log.d(TAG, notifyString);
		
		// 自定义内容的json串
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson;
			try {
				customJson = new JSONObject(customContentString);
			
			if (!customJson.isNull("mykey")) {
				customJson.getString("mykey");
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
 
    /**
     * setTags() 的回调函数。
     *
     * @param context           上下文
     * @param errorCode         错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags        设置成功的tag
     * @param failTags          设置失败的tag
     * @param requestId         分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags,String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }
 
    /**
     * delTags() 的回调函数。
     *
     * @param context           上下文
     * @param errorCode         错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags        成功删除的tag
     * @param failTags          删除失败的tag
     * @param requestId         分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags,String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }
 
    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }
 
    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
    }
 
    /**
     * 保存通知内容和标题，并打开PushActivity显示
     */
    private void updateContent(Context context, String logStringCache_final,String logStringTitle_final,String customContentString) {
        Log.d(TAG, "updateContent");
        
        // The content reaches PushActivity through static fields, not intent extras. They must be
        // set before startActivity, and each new click overwrites them.
        Utils.logStringCache=logStringCache_final;
        Utils.logStringTitle=logStringTitle_final;
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), PushActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
}
