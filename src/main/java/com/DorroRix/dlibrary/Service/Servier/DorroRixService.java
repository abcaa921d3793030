/*
 * Runs HTTP requests on a background thread and hands the response text, or a saved file, to a
 * ServiceCallBack. A caller sets the public fields first: url, methodNameString, tag, map, and for
 * downloads path, imgname and isDownLoadFileBoolean. It then calls one of the Link… or WX…
 * methods, which store the callback, context and activity, run ChuShi to show a progress dialog
 * and check connectivity, and start a new thread on one of the Runnable fields. Each Runnable logs
 * map and calls a worker that builds the URL, opens it through Service and, on status 200, returns
 * the body or writes it to disk. The workers read the instance fields from their own thread, while
 * the static Head header value is shared by all instances.
 */
package com.dorrorix.dlibrary.Service.Servier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.View.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求类
 */
public class DorroRixService {

    //网络请求url
    public String url;
    //返回结果回调
    private ServiceCallBack callBack;
    //返回状态tag
    public int tag;
    //链接头部
    public static String Head = "";
    //是否有链接头
    public static boolean HeadBool = true;

    /**
     * Built anew in ChuShi for each request; its only job in this class is to show the "network
     * not connected" text as a toast.
     */
    private Handler handler;
    /**
     * Obtained from handler in ChuShi; its obj field carries the text that MsgHandler shows.
     */
    private Message msg;
    public Context context;
    public Activity currentActivity;
    /**
     * Replaced on every request; each worker dismisses it in its finally block, so the dialog
     * closes whether the request succeeds or throws.
     */
    public MyProgressDialog myProgressDialog;

    /**
     * Target directory and file name, read only by DownLoadGetWebCenterRunnable when its thread
     * runs, so they must be set before LinkGetWebCenterDownLoad is called.
     */
    public String path;
    public String imgname;
    /**
     * Appended to a base address (PublicData.url, PublicData.GgUrl or the url field), except in
     * WXServiceGet, where it is the whole address.
     */
    public String methodNameString;
    /**
     * Read only by CallServiceGetWebCenter.
     */
    public Boolean isDownLoadFileBoolean = false;
    /**
     * Request parameters: getByte turns them into the POST body and WriteLog prints them. Both
     * POST workers clear the map when they finish, so the next request does not resend them.
     */
    public Map<String, String> map = new HashMap<>();
    /**
     * 线程获取树
     */
    Runnable serviceGetWebCenterRunnable = new Runnable() {
        // Runs on the thread started by LinkGetWebCenterService: logs the parameters, then
        // performs the GET.
        @Override
        public void run() {
            //打印日志
            WriteLog();
            CallServiceGetWebCenter();
        }
    };

    /**
     * 线程获取XML
     */
    Runnable xmlRunnable = new Runnable() {
        @Override
        public void run() {
            //打印日志
            WriteLog();
            CallXMLGetWebCenter();
        }
    };

    /**
     * 线程Post树
     */
    Runnable servicePostWebCenterRunnable = new Runnable() {
        @Override
        public void run() {
            //打印日志
            WriteLog();
            CallServicePostWebCenter();
        }
    };

    /**
     * 线程Post HOS接口
     */
    Runnable servicePostRunnable = new Runnable() {
        @Override
        public void run() {
            //打印日志
            WriteLog();
            CallServiceHosPost();
        }
    };

    /**
     * 线程Get HOS接口
     */
    Runnable serviceGetRunnable = new Runnable() {
        @Override
        public void run() {
            //打印日志
            WriteLog();
            CallServiceHosGet();
        }
    };

    /**
     * 下载文件
     */
    Runnable DownLoadGetWebCenterRunnable = new Runnable() {
        @Override
        public void run() {
            //打印日志
            WriteLog();
            // Passes the current values of the path and imgname fields at the moment the thread
            // runs, not at the moment the Runnable was created.
            DownLoadImg(path, imgname);
        }
    };

    /**
     * 下载广告信息
     */
    Runnable DownLoadGetGGRunnable = new Runnable() {
        @Override
        public void run() {
            //打印日志
            WriteLog();
            CallServiceGetGg();
        }
    };

    /**
     * 统一调用接口
     */
    Runnable WXGetServiceRunnable = new Runnable() {
        @Override
        public void run() {
            //打印日志
            WriteLog();
            WXServiceGet();
        }
    };


    /**
     * 初始化
     */
    private void ChuShi() {
        // MsgHandler calls the no-argument Handler constructor, which binds to the current
        // thread's Looper, so ChuShi must run on a thread that has one, such as the UI thread.
        handler = new MsgHandler(currentActivity);
        msg = handler.obtainMessage();
        // Closes any dialog left by an earlier request on this instance before a new one is
        // created and shown.
        if (myProgressDialog != null)
            myProgressDialog.cancel();
        myProgressDialog = new MyProgressDialog(context, currentActivity);
        myProgressDialog.show();
        //判断网络是否联通
        if (!isNetworkAvailable(context)) {
            if (myProgressDialog != null && myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
            msg.obj = "网络未连接";
            handler.sendMessage(msg);
            return;
        }
    }

    /**
     * 調用
     *
     * @param absurl     地址
     * @param methodName 方法
     */
    private HttpURLConnection Service(String absurl, String methodName) {
        HttpURLConnection conn = null;
        try {
            // URL does not encode its input, so spaces are replaced by hand. For example, "a b"
            // becomes "a%20b"; other characters are left as given.
            absurl = absurl.replaceAll(" ", "%20");
            URL url = new URL(absurl);
            conn = (HttpURLConnection) url.openConnection();
            //链接头为空时从缓存读取
            if (Head == null || Head.equals(""))
                try {
                    Head = (String) PublicMethod.getObject(PublicData.HEADSTRING, context);
                } catch (Exception e) {
                    Head = "";
                }
            // The token travels in a request header named "Bear" on every GET and POST.
            conn.setRequestProperty("Bear", Head);
            conn.setRequestMethod(methodName);
            // 30-second connect and read limits; when one is exceeded, the network call throws,
            // and that surfaces either here or in the worker's catch block.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Only POST sends a body, built by getByte. Redirects are not followed. Writing to the
            // output stream sends the request, and the worker's getResponseCode then reads the
            // reply.
            if (methodName.equals("POST")) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(false);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(getByte());
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            myProgressDialog.dismiss();
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * 统一调用接口
     *
     * @param callBack
     * @param context
     * @param activity
     */
    public void WXGetService(final ServiceCallBack callBack, Context context, Activity activity) {
        // Every public entry point keeps this order: store the fields, because ChuShi reads
        // context and currentActivity; run ChuShi on the calling thread; then start the worker
        // thread.
        this.callBack = callBack;
        this.context = context;
        currentActivity = activity;
        ChuShi();
        // Each call starts a fresh Thread; nothing is pooled or queued.
        new Thread(WXGetServiceRunnable).start();
    }

    /**
     * 下载广告信息
     *
     * @param callBack
     * @param context
     * @param activity
     */
    public void LinkGetGGService(final ServiceCallBack callBack, Context context, Activity activity) {
        this.callBack = callBack;
        this.context = context;
        currentActivity = activity;
        ChuShi();
        // The thread runs CallServiceGetGg, which prefixes methodNameString with PublicData.GgUrl.
        new Thread(DownLoadGetGGRunnable).start();
    }

    /**
     * 按语义查询
     *
     * @param callBack
     * @param context
     * @param activity
     */
    public void LinkGetWebCenterService(final ServiceCallBack callBack, Context context, Activity activity) {
        this.callBack = callBack;
        this.context = context;
        currentActivity = activity;
        ChuShi();

        new Thread(serviceGetWebCenterRunnable).start();
    }

    /**
     * Downloads the file named by methodNameString to GN.xml in the current hospital's directory;
     * success is reported with an empty result string.
     */
    public void LinkGetXML(final ServiceCallBack callBack, Context context, Activity activity) {
        this.callBack = callBack;
        this.context = context;
        currentActivity = activity;
        ChuShi();
        new Thread(xmlRunnable).start();
    }

    /**
     * 按语义查询
     *
     * @param callBack
     * @param context
     * @param activity
     */
    public void LinkPostWebCenterService(final ServiceCallBack callBack, Context context, Activity activity) {
        this.callBack = callBack;
        this.context = context;
        currentActivity = activity;
        ChuShi();

        new Thread(servicePostWebCenterRunnable).start();
    }


    /**
     * Get HIS接口
     *
     * @param callBack
     * @param context
     * @param activity
     */
    public void LinkGetHosService(final ServiceCallBack callBack, Context context, Activity activity) {
        this.callBack = callBack;
        this.context = context;
        currentActivity = activity;
        ChuShi();

        // The thread runs CallServiceHosGet, which prefixes methodNameString with the instance url
        // field rather than PublicData.url.
        new Thread(serviceGetRunnable).start();
    }

    /**
     * HIS接口
     *
     * @param callBack
     * @param context
     * @param activity
     */
    public void LinkPostHosService(final ServiceCallBack callBack, Context context, Activity activity) {
        this.callBack = callBack;
        this.context = context;
        currentActivity = activity;
        ChuShi();

        new Thread(servicePostRunnable).start();
    }


    /**
     * 下载文件
     *
     * @param callBack
     * @param context
     * @param activity
     */
    public void LinkGetWebCenterDownLoad(final ServiceCallBack callBack, Context context, Activity activity) {
        this.callBack = callBack;
        this.context = context;
        currentActivity = activity;
        ChuShi();

        new Thread(DownLoadGetWebCenterRunnable).start();
    }


    /**
     * 统一调用
     */
    private void WXServiceGet() {
        // Unlike the other workers, no base address is added: methodNameString must already be a
        // complete URL.
        String linkUrl = "";
        try {
            linkUrl = methodNameString;
            HttpURLConnection conn = Service(linkUrl, "GET");
            int code = conn.getResponseCode();
            Log.i(PublicData.TAG, tag + " " + code + " " + linkUrl);
            // A status other than 200 produces no callback at all; only the finally block runs and
            // dismisses the dialog.
            if (code == 200) {
                InputStream in = conn.getInputStream();
                String json = streamToString(in);
                if (callBack != null)
                    callBack.onCallBack(json, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures carry tag -1 instead of the request's tag, so a callback can tell an error
            // from a normal result by the tag alone.
            callBack.onCallBack("Error:" + e.getMessage(), -1);
        } finally {
            myProgressDialog.dismiss();
        }
    }

    /**
     * 获取广告接口
     */
    private void CallServiceGetGg() {
        String linkUrl = "";
        try {
            linkUrl = PublicData.GgUrl + methodNameString;
            HttpURLConnection conn = Service(linkUrl, "GET");
            int code = conn.getResponseCode();
            Log.i(PublicData.TAG, tag + " " + code + " " + linkUrl);
            if (code == 200) {
                InputStream in = conn.getInputStream();
                String json = streamToString(in);
                if (callBack != null)
                    callBack.onCallBack(json, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onCallBack("Error:" + e.getMessage(), -1);
        } finally {
            myProgressDialog.dismiss();
        }
    }

    /**
     * 下载GN.xml
     */
    private void CallXMLGetWebCenter() {//拼接接口链接
        String linkUrl = "";
        try {
            linkUrl = PublicData.url + methodNameString;
            HttpURLConnection conn = Service(linkUrl, "GET");
            int code = conn.getResponseCode();
            Log.i(PublicData.TAG, tag + " " + code + " " + linkUrl);
            if (code == 200) {
                // The target directory is MandalaPath() plus the SPCode of the Hospital object
                // cached under PublicData.HOSPITAL. mkdirs creates any missing parent directories.
                Hospital hospital = (Hospital) PublicMethod.getObject(PublicData.HOSPITAL, context);
                String path = PublicMethod.MandalaPath() + hospital.getSPCode();
                File file = new File(path);
                if (!file.exists())
                    file.mkdirs();


                try (InputStream inputStream = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(new File(path + "/" + "GN.xml"))) {
                    // Copies in 8 KB chunks until read returns -1. An existing GN.xml is
                    // overwritten, and try-with-resources closes both streams even if the copy
                    // throws.
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    while ((count = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                }
                // The data is already on disk, so success is signalled with an empty string and
                // the request tag.
                if (callBack != null)
                    callBack.onCallBack("", tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onCallBack("Error:" + e.getMessage(), -1);
        } finally {
            myProgressDialog.dismiss();
        }
    }

    /**
     * 获取树
     */
    private void CallServiceGetWebCenter() {
        String linkUrl = "";
        try {
            linkUrl = PublicData.url + methodNameString;
            HttpURLConnection conn = Service(linkUrl, "GET");
            int code = conn.getResponseCode();
            Log.i(PublicData.TAG, tag + " " + code + " " + linkUrl);
            if (code == 200) {
                // isDownLoadFileBoolean chooses between saving the body as DorroRix.zip and
                // returning it as text.
                if (isDownLoadFileBoolean) {
                    // Takes SPCode from the Hospital_XQ object cached under
                    // PublicData.HOSPITAL_XQ, unlike CallXMLGetWebCenter, which uses Hospital.
                    Hospital_XQ hospital = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, context);
                    String path = PublicMethod.MandalaPath() + hospital.getSPCode();
                    File file = new File(path);
                    if (!file.exists())
                        file.mkdirs();


                    try (InputStream inputStream = conn.getInputStream();
                         FileOutputStream fos = new FileOutputStream(new File(path + "/" + "DorroRix.zip"))) {
                        byte[] buffer = new byte[8192];
                        int count = 0;
                        while ((count = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                    }
                    if (callBack != null)
                        callBack.onCallBack("", tag);
                } else {
                    // Non-download mode: the whole body is decoded by streamToString and passed to
                    // the callback.
                    String json = streamToString(conn.getInputStream());
                    if (callBack != null)
                        callBack.onCallBack(json, tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onCallBack("Error:" + e.getMessage(), -1);
        } finally {
            myProgressDialog.dismiss();
        }
    }

    /**
     * 按语义查询
     */
    private void CallServicePostWebCenter() {//拼接接口链接
        String linkUrl = "";
        try {

            linkUrl = PublicData.url + methodNameString;
            // The POST body is written inside Service from the current contents of map.
            HttpURLConnection conn = Service(linkUrl, "POST");
            int code = conn.getResponseCode();
            Log.i(PublicData.TAG, tag + " " + code + " " + linkUrl);
            if (code == 200) {
                InputStream in = conn.getInputStream();
                String json = streamToString(in);
                if (callBack != null)
                    callBack.onCallBack(json, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onCallBack("Error:" + e.getMessage(), -1);
        } finally {
            // Cleared on success and on failure alike, so parameters from this call never leak
            // into the next one.
            map.clear();
            myProgressDialog.dismiss();
        }
    }

    /**
     * 获取HOSGet
     */
    private void CallServiceHosGet() {//拼接接口链接
        String linkUrl = "";
        try {

            // Uses the instance url field as the base, so the caller must set url as well as
            // methodNameString.
            linkUrl = url + methodNameString;
            HttpURLConnection conn = Service(linkUrl, "GET");
            int code = conn.getResponseCode();
            Log.i(PublicData.TAG, tag + " " + code + " " + linkUrl);
            if (code == 200) {
                InputStream in = conn.getInputStream();
                String json = streamToString(in);
                if (callBack != null)
                    callBack.onCallBack(json, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onCallBack("Error:" + e.getMessage(), -1);
        } finally {
            myProgressDialog.dismiss();
        }
    }

    /**
     * 获取HOSPost
     */
    private void CallServiceHosPost() {//拼接接口链接
        String linkUrl = "";
        try {

            linkUrl = url + methodNameString;
            HttpURLConnection conn = Service(linkUrl, "POST");
            int code = conn.getResponseCode();
            Log.i(PublicData.TAG, tag + " " + code + " " + linkUrl);
            if (code == 200) {
                InputStream in = conn.getInputStream();
                String json = streamToString(in);
                if (callBack != null)
                    callBack.onCallBack(json, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onCallBack("Error:" + e.getMessage(), -1);
        } finally {
            map.clear();
            myProgressDialog.dismiss();
        }
    }

    /**
     * 下载图片
     *
     * @param filepath
     * @param name
     */
    private void DownLoadImg(String filepath, String name) {//拼接接口链接
        String linkUrl = "";
        try {

            // The address comes from PublicData.url plus methodNameString; filepath and name only
            // choose where the bytes are saved.
            linkUrl = PublicData.url + methodNameString;
            HttpURLConnection conn = Service(linkUrl, "GET");
            int code = conn.getResponseCode();
            Log.i(PublicData.TAG, tag + " " + code + " " + linkUrl);
            if (code == 200) {
                File file = new File(filepath);
                if (!file.exists())
                    file.mkdirs();
                try (InputStream inputStream = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(new File(filepath + "/" + name))) {
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    while ((count = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                }
                if (callBack != null)
                    callBack.onCallBack("ok", tag);
            }
        } catch (Exception e) {
            // This worker logs only the exception message and, unlike the others, reports failure
            // as "false" with tag -1; success is reported as "ok".
            Log.i(PublicData.TAG, e.getMessage());
            if (callBack != null)
                callBack.onCallBack("false", -1);
        } finally {
            myProgressDialog.dismiss();
        }
    }


    /**
     * 整理参数
     *
     * @return
     * @throws Exception
     */
    public byte[] getByte() throws Exception {
        // Joins the entries as key=value pairs separated by "&". Values are encoded as UTF-8 form
        // data, keys are not. For example, {a:"x y", b:"1"} gives "a=x+y&b=1", in HashMap
        // iteration order. An empty map gives an empty body.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : map.keySet()) {
            // The counter puts "&" only between pairs, never before the first one.
            if (i > 0)
                sb.append("&");
            sb.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key), "UTF-8")));
            i++;
        }
        // Converted to bytes with the platform default charset.
        return sb.toString().getBytes();
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 21 on, every network known to the system is checked, and the first one in state
        // CONNECTED returns true. Older versions use the deprecated getAllNetworkInfo list
        // instead. The method returns false when no network is connected.
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            if (connectivityManager != null) {
                //noinspection deprecation
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            Log.d("Network", "NETWORKNAME: " + networkInfo.getTypeName());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 字节流 转 String
     *
     * @param in
     * @return
     */
    public String streamToString(InputStream in) {
        // Reads until end of stream, closes both streams and decodes the bytes with the platform
        // default charset. On an exception it prints the trace and returns null, so a worker can
        // pass null to its callback.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            byte[] result = out.toByteArray();//网页的二进制数据
            String outputStr = new String(result);
            return outputStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打印日志
     */
    private void WriteLog() {
        // Prints every parameter at info level before each request runs; the map is empty for GET
        // requests unless the caller filled it.
        if (map != null) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Log.i(PublicData.TAG, "Key = " + entry.getKey() + ", Value = "
                        + entry.getValue());
            }
        }
    }

}
