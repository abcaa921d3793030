/*
 * Runs a background thread that blocks on the UdpClient socket, parses each datagram into a
 * PushMessage, and drops messages with a bad signature or another clientId. It then acts on state
 * and command: it forces a logout or asks UdpClient to pull messages. stop only sets a flag, so a
 * blocked receive ends when a datagram arrives or when UdpClient closes the socket.
 */
package com.dorrorix.dlibrary.Service.Push.protool.client;

import android.text.TextUtils;

import com.dorrorix.dlibrary.Push.utils.OkLogger;
import com.dorrorix.dlibrary.Service.Push.MandalaTPush;
import com.dorrorix.dlibrary.Service.Push.config.PushConfig;
import com.dorrorix.dlibrary.Service.Push.protool.PushMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Arrays;

/**
 * 接收Server推送过来的消息。
 */
public class ReceiveTask {

    private final String TAG = ReceiveTask.class.getSimpleName();

    private UdpClient udpClient;
    /**
     * Both fields are volatile because start, stop and the receiving thread read and write them
     * from different threads.
     */
    private volatile boolean isStop = false;
    private volatile Thread thread = null;

    public ReceiveTask() {
    }

    public void init(UdpClient client) {
        udpClient = client;
    }

    public void start() {
        // Interrupting the old thread is not what ends it. The identity check in its loop makes it
        // exit once its current receive returns.
        if (thread != null) {
            try {
                thread.interrupt();
                thread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    OkLogger.i(TAG, "------task start.");

                    // One 1280-byte buffer is reused for every receive, and each datagram is
                    // copied out by its length before parsing.
                    DatagramPacket packet = new DatagramPacket(new byte[1024 + 256], 1024 + 256);

                    // A task started again replaces this thread, which then ends.
                    while (!isStop && thread == Thread.currentThread()) {
                        OkLogger.i(TAG, "------task cycling.");
                        try {
                            // Closing the socket in disConnect makes this call throw an
                            // IOException, which is logged. The loop then sees isStop and exits.
                            udpClient.getUdpSocket().receive(packet);
                            // Datagrams of 2 bytes or fewer are ignored.
                            if (packet.getLength() > 2) {
                                byte[] recvBuffer = Arrays.copyOfRange(packet.getData(), 0, packet.getLength());
                                PushMessage pushMessage = new PushMessage(recvBuffer);
                                OkLogger.i(TAG, "PushMessage heat beat volidate:" + pushMessage.volidate);
                                OkLogger.i(TAG, "PushMessage heat beat state:" + pushMessage.state);
                                OkLogger.i(TAG, "PushMessage heat beat commond:" + pushMessage.commond);
                                OkLogger.i(TAG, "PushMessage heat beat clientId:" + pushMessage.clientId);
                                // The signature is enforced only when a password is configured,
                                // which matches when PushMessage computes volidate.
                                if (hasSignKey() && !pushMessage.volidate) {
                                    // 签名校验未通过，忽略这条消息
                                    OkLogger.i(TAG, "Signature mismatch,ignore it!");
                                    continue;
                                }
                                // A clientId of zero or less is dropped even before the
                                // comparison.
                                if(pushMessage.clientId <= 0 || pushMessage.clientId != MandalaTPush.MANDALAT_APPCLIENTID){
                                    // 返回的clientId和现在手机端的不一致，忽略这条消息
                                    OkLogger.i(TAG, "It's not mine clientID,ignore it!");
                                    continue;
                                }
                                // These state checks only log, and processing continues.
                                if (pushMessage.state == -1) {
                                    OkLogger.i(TAG, "正常响应包");
                                } else if (pushMessage.state == -2) {
                                    OkLogger.i(TAG, "响应包，客户端错误");
                                } else if (pushMessage.state == -3) {
                                    OkLogger.i(TAG, "响应包，服务端错误");
                                } else if (pushMessage.state == 0) {
                                    OkLogger.i(TAG, "响应包，请求响应");
                                }
                                // state holds the signed byte, so 0xFC arrives as -4, and (byte)
                                // 252 is also -4, so the comparison matches.
                                if (pushMessage.state == (byte) 252) {
                                    // token invalid
                                    OkLogger.i(TAG, "forceLogout------token invalidate");
                                    udpClient.forceLogout(1);
                                    // Returning ends this thread without clearing the thread
                                    // field. The next start replaces it.
                                    return;
                                } else {
                                    // unReadStatus is set only for 72-byte packets, and data is
                                    // set only for longer ones, so command 1 relies on the former
                                    // and command 4 on the latter.
                                    if (pushMessage.commond == 1) {
                                        // 心跳
                                        if (pushMessage.unReadStatus == 1) {//1为需要拉取消息
                                            // 离线通知需要拉取消息
                                            OkLogger.i(TAG, "heart------need get unread messages");
                                            udpClient.pullMessages();
                                        }
                                    } else if (pushMessage.commond == 3) {
                                        // 更换手机
                                        OkLogger.i(TAG, "forceLogout------device updated");
                                        udpClient.forceLogout(2);
                                        // forceLogout has already stopped this task, and the
                                        // return ends the thread at once.
                                        return;
                                    } else if (pushMessage.commond == 4 && !TextUtils.isEmpty(pushMessage.data) && pushMessage.data.trim().length() > 1 && !pushMessage.data.trim().equalsIgnoreCase("null")) {
                                        // 通知接收推送消息 调资源接口获取新的消息
                                        OkLogger.i(TAG, "pushMessage.data------" + pushMessage.data);
                                        OkLogger.i(TAG, "commond------need get unread messages");
                                        udpClient.pullMessages();
                                    }
                                }

                            }
                        } catch (IOException e) {
                            OkLogger.e(TAG, "------task cycling errors");
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The field is cleared only if no newer thread has replaced this one.
                    if (thread == Thread.currentThread())
                        thread = null;
                }
            });

            isStop = false;
            thread.start();
        }
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * The password is treated as absent when it is empty, all blanks, or the text "null", the same
     * test PushMessage applies.
     */
    private boolean hasSignKey() {
        String pwd = PushConfig.getIns().getPwd();
        return !TextUtils.isEmpty(pwd) && pwd.trim().length() > 0 && !pwd.trim().equalsIgnoreCase("null");
    }

    /**
     * This only sets the flag, and a blocked receive keeps the thread alive until a datagram
     * arrives or the socket is closed.
     */
    public void stop() {
        isStop = true;
    }
}
