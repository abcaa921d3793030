/*
 * Sends a heartbeat to the server on a java.util.Timer, once immediately and then every 70
 * seconds, through the socket and address held by UdpClient. init must supply the client before
 * start; otherwise, start creates a timer but schedules nothing. stop cancels the timer and sets
 * the flag UdpClient checks before stopping the task again.
 */
package com.dorrorix.dlibrary.Service.Push.protool.client;

import com.dorrorix.dlibrary.Push.utils.OkLogger;
import com.dorrorix.dlibrary.Service.Push.protool.HeartBeatMsg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时发送心跳消息
 */
public class HeartBeatTask {

    private final String TAG = HeartBeatTask.class.getSimpleName();

    private UdpClient udpClient;
    private Timer timer = null;
    private boolean isStop = false;
    /**
     * The period is in milliseconds, so 70 * 1000 = 70,000 ms.
     */
    private static long HEAR_BEAT_PERIOD = 70 * 1000;

    public HeartBeatTask() {
    }

    public void init(UdpClient client) {
        udpClient = client;
    }

    /**
     * Calling start again replaces any running timer, because a cancelled Timer cannot be
     * scheduled again.
     */
    public void start() {

        // 立即执行一次，之后每隔HEAR_BEAT_PERIOD毫秒执行一次
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();

        // This return leaves isStop unchanged.
        if (udpClient == null) {
            return;
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                OkLogger.i(TAG, "------task start.");

                // A fresh message is built each round, so a change to the configured id or header
                // parameters takes effect on the next beat.
                byte[] binData = new HeartBeatMsg().toBinary();
                DatagramPacket packet = udpClient.getEmptyPacket(binData);
                // The socket is re-read every run because UdpClient.disConnect closes it and sets
                // it to null, and a new connect replaces it.
                if (null != udpClient.getUdpSocket() && !udpClient.getUdpSocket().isClosed() && null != packet) {
                    try {
                        udpClient.getUdpSocket().send(packet);
                        OkLogger.i(TAG, "------send heartBeatMsg.");
                    } catch (IOException e) {
                        OkLogger.e("HeartBeatTask", "------errors happened while sending heartBeatMsg!");
                        e.printStackTrace();
                    }
                } else {
                    OkLogger.e(TAG, "------udpSocket init false!");
                }
            }
        }, 0, HEAR_BEAT_PERIOD);
        // This is set only after scheduling succeeds.
        isStop = false;
    }

    public void stop() {
        if (timer != null) {
            isStop = true;
            timer.cancel();// 一旦调用schedual()进行安排后，是不可能重新启动它的，只能从头来再设置一次。
            timer = null;
        }
    }

    public boolean isStop() {
        return isStop;
    }
}
