package com.dorrorix.dlibrary.Push.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 返回字符串的回调，在主线程中执行
 */
public abstract class StringCallback {

    /** 收到服务器响应（任何状态码），body为响应内容 */
    public abstract void onSuccess(String body, Call call, Response response);

    /** 请求失败或读取响应失败 */
    public void onError(Call call, Response response, Exception e) {
    }
}
