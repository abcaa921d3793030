/*
 * Owns the UDP push connection. login posts credentials over HTTP and then calls connect. connect
 * resolves the server, opens a socket, and starts ReceiveTask and HeartBeatTask, which both read
 * the socket and address from here. forceLogout stops the tasks, sends a goodbye datagram, closes
 * the socket, and broadcasts a logout intent. pullMessages fetches missed messages over HTTP from
 * a stored per-id timestamp and broadcasts the body.
 */
package com.dorrorix.dlibrary.Service.Push.protool.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dorrorix.dlibrary.Push.OkGo;
import com.dorrorix.dlibrary.Push.callback.StringCallback;
import com.dorrorix.dlibrary.Push.utils.OkLogger;
import com.dorrorix.dlibrary.Service.Push.MandalaTPush;
import com.dorrorix.dlibrary.Service.Push.config.PushConfig;
import com.dorrorix.dlibrary.Service.Push.util.LocalPreference;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * udp长链接
 */

public class UdpClient {

    private final String TAG = UdpClient.class.getSimpleName();

    /**
     * The first getIns(context) call creates the shared instance. Later contexts are ignored, and
     * getIns() returns null until then.
     */
    private static UdpClient instance;



    // 接收来自server的信息
    private final ReceiveTask receiveTask = new ReceiveTask();
    // 定时向server发送心跳包，请求拉取消息
    private final HeartBeatTask heartBeatTask = new HeartBeatTask();
    private Context context;

    private DatagramSocket udpSocket = null;
    private String serverIP = "";
    /**
     * The default port is used only until connect supplies one.
     */
    private int port = 32700;
    private InetAddress ServerInetAddress = null;

    public UdpClient(Context context) {
        this.context = context;
    }

    public static UdpClient getIns(Context context) {
        if (null == instance) {
            instance = new UdpClient(context);
        }
        return instance;
    }

    public static UdpClient getIns() {
        return instance;
    }


    /**
     * outType is 1 for the token-invalid state and 2 for the device-changed command, as
     * ReceiveTask calls it, and it is passed on in the broadcast.
     */
    public void forceLogout(final int outType) {
        OkLogger.i(TAG, "forceLogout()------in");

        try {
            // 关闭心跳 和接收服务器消息
            stopTask();

            // 通知服务器下线
            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    // 退出服务
                    byte[] binData = new byte[7];
                    // This has the same layout as the heartbeat header, but byte 2 is 2 instead of
                    // 1.
                    binData[0] = 1;
                    binData[1] = 0;
                    binData[2] = 2;
                    byte[] param = PushConfig.getIns().getHeaderParamByte();
                    byte[] sendData = new byte[binData.length + param.length];
                    System.arraycopy(binData, 0, sendData, 0, binData.length);
                    System.arraycopy(param, 0, sendData, binData.length, param.length);

                    // 通知服务器下线
                    DatagramPacket packet = getEmptyPacket(sendData);
                    // The tasks are stopped but the socket is still open here, because disConnect
                    // runs only afterwards in onPostExecute.
                    if (null != getUdpSocket() && !getUdpSocket().isClosed() && null != packet) {
                        try {
                            getUdpSocket().send(packet);
                            OkLogger.i(TAG, "------send server goodbye.");
                        } catch (IOException e) {
                            OkLogger.e(TAG, "------errors happened while sending server goodbye!");
                            e.printStackTrace();
                        }
                    } else {
                        OkLogger.e(TAG, "------udpSocket init false!");
                    }
                    return "server goodbye";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // Closing the socket here unblocks the receive thread, which already has its
                    // stop flag set.
                    disConnect();

                    // 发广播事件，通知页面显示
                    Intent intent = new Intent();
                    intent.putExtra("outType", outType);

                    // 更换手机,或者oauth_token过期，微服务认证未通过强制下线
                    intent.setAction("cn.com.mandalat.intranet.receiver.action.logout_forced");
                    if (null != context) {
                        OkLogger.i(TAG, "------send forceLogout broadcast");
                        context.sendBroadcast(intent);
                    }
                }
            }.execute(new String[]{new String()});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通信
    public boolean connect(String serverIP, int port) {

        // Reconnecting tears down the old socket and tasks first.
        if (isConnected()) {
            disConnect();
        }

        try {
            // If resolution fails, the method returns false with the socket not created and
            // serverIP and port unchanged.
            ServerInetAddress = InetAddress.getByName(serverIP);
            this.serverIP = serverIP;
            this.port = port;

            // The socket must exist before the tasks start, because both read it through
            // getUdpSocket.
            udpSocket = new DatagramSocket();
            receiveTask.init(this);
            receiveTask.start();

            heartBeatTask.init(this);
            heartBeatTask.start();
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e(TAG, "SocketException init false!");
            return false;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e(TAG, "MandalaTPush init false!");
            return false;
        }

        return true;
    }

    public void disConnect() {
        try {
            // Clearing the address first makes getEmptyPacket return null, so no heartbeat or
            // goodbye can be built after this point.
            ServerInetAddress = null;
            if (null != udpSocket) {
                // On an already-closed socket this returns early, leaving the field set and the
                // tasks untouched.
                if (udpSocket.isClosed()) {
                    return;
                }
                if (!receiveTask.isStop()) {
                    receiveTask.stop();
                }
                if (!heartBeatTask.isStop()) {
                    heartBeatTask.stop();
                }
                // Closing the socket ends a blocked receive in ReceiveTask with an exception.
                udpSocket.close();
                udpSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This stops both tasks but keeps the socket open, which lets forceLogout still send its
     * goodbye.
     */
    public void stopTask() {
        try {
            if (!receiveTask.isStop()) {
                receiveTask.stop();
            }
            if (!heartBeatTask.isStop()) {
                heartBeatTask.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return null != udpSocket && !udpSocket.isClosed();
    }

    public DatagramSocket getUdpSocket() {
        return udpSocket;
    }

    /**
     * This returns null for a null buffer or when the server address is not resolved. Callers
     * treat null as "do not send".
     */
    public DatagramPacket getEmptyPacket(byte[] buf) {
        if (buf == null) {
            return null;
        }

        if (null != ServerInetAddress && port > 0) {
            return new DatagramPacket(buf, buf.length, ServerInetAddress, port);
        }

        android.util.Log.e("UdpDataPacket", "getEmptyPacket --- ServerInetAddress or port config fail!");

        return null;
    }


    //拉取消息
    public void pullMessages() {
        OkLogger.i(TAG, "pullMessages()------in");
        // The stored time is kept per configured id, and 0 means no pull has been recorded yet.
        long timeMillis = LocalPreference.get(context, "PullMessageTime_" + PushConfig.getIns().getId(), 0);
        OkLogger.i(TAG, "pullMessages()------timeMillis:" + timeMillis);
        if (timeMillis == 0) {
            // 首次拉取：取最近7天的消息
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // 7 * 24 * 3600 * 1000 = 604,800,000 ms fits in an int. The UTC calendar gives the
            // same epoch milliseconds as any zone.
            timeMillis = c.getTimeInMillis() - 7 * 24 * 3600 * 1000;
            // The start time is stored at once, so repeated pulls keep using it until one
            // succeeds.
            LocalPreference.put(context, "PullMessageTime_" + PushConfig.getIns().getId(), timeMillis);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Timestamp", timeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 下次从本次拉取的时间起拉取
        final long pullMessageMillis = System.currentTimeMillis();
        // The request time is taken before sending, so messages arriving during the request fall
        // after the next start time.
        OkGo.post(PushConfig.getIns().getPullMessageUrl())
                .tag(this)
                .headers("LinePhoneToken", PushConfig.getIns().getHeaderParam())
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        OkLogger.i(TAG, "pullMessages()------onSuccess()------in");
                        if (response.isSuccessful()) {
                            if (!TextUtils.isEmpty(body) && body.trim().length() > 3) {
                                // The timestamp advances only when the body is longer than 3
                                // trimmed characters. A failed or near-empty reply leaves it, so
                                // the next pull retries from the same time.
                                LocalPreference.put(context, "PullMessageTime_" + PushConfig.getIns().getId(), pullMessageMillis);
                                Intent broadcastIntent = new Intent("cn.com.mandalat.action.receivedMessage");
                                broadcastIntent.putExtra("cn.com.mandalat.final.data", body);
                                context.sendBroadcast(broadcastIntent);
                            }
                        }
                    }
                });
    }


    /**
     * This is called only after a successful login reply with a non-empty body.
     */
    public interface LoginCallback {
        void _onSuccess();
    }

    /**
     * 短连接登录后再开启长链接
     */
    public void login(String id, String pwd, final LoginCallback callback) {
        OkLogger.i(TAG, "login()------in");

        // This returns without any callback or connect when either credential is empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)) {
            OkLogger.e(TAG, "");
            return;
        }

        String url = PushConfig.getIns().getLoginUrl();
        // The device info object is extended with the credentials and app client id.
        JSONObject parameters = MandalaTPush.getIns().getDeviceInfo();
        try {
            parameters.put("Id", id);
            parameters.put("Pwd", pwd);
            parameters.put("AppClientId", MandalaTPush.MANDALAT_APPCLIENTID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.post(url)
                .tag(this)
                .headers("LinePhoneToken", PushConfig.getIns().getHeaderParam())
                .upJson(parameters)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.e(TAG, "Login 返回：" + e.getMessage());
                        // The long connection is opened even when the login request fails.
                        connect(PushConfig.getIns().getServerIP(), PushConfig.getIns().getPort());//短链接登录后重新开启长链接
                    }

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // A successful response with an empty body neither connects nor calls the
                        // callback.
                        if (response.isSuccessful()) {
                            if (!TextUtils.isEmpty(body)) {
                                Log.w(TAG, "Login 返回：" + body);
                                try {
                                    // The connect result is not checked, so the callback and the
                                    // broadcast follow even when connect returns false.
                                    connect(PushConfig.getIns().getServerIP(), PushConfig.getIns().getPort());//短链接登录后重新开启长链接
                                    if (callback != null) {
                                        callback._onSuccess();
                                    }

                                    if (null != context) {
                                        Intent intent = new Intent();
                                        intent.setAction("cn.com.mandalat.push.intent.PushLogin");
                                        context.sendBroadcast(intent);
                                    }
                                    Log.e(TAG, "消息服务登录成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.e(TAG, "消息服务登录失败");
                        }
                    }
                });
    }

}
