/*
 * Builds the heartbeat datagram, which is a seven-byte header followed by the configured header
 * parameter bytes, and builds nothing when no id is configured.
 */
package com.dorrorix.dlibrary.Service.Push.protool;

import android.text.TextUtils;

import com.dorrorix.dlibrary.Service.Push.config.PushConfig;

/**
 * 心跳
 */
public class HeartBeatMsg extends AbsMsg {

    @Override
    public byte[] toBinary() {
        // A null result makes UdpClient.getEmptyPacket return null, so HeartBeatTask skips that
        // round instead of sending.
        if(TextUtils.isEmpty(PushConfig.getIns().getId())){
            return null;
        }
        // Only bytes 0 to 2 are set and bytes 3 to 6 stay zero, so the result is always 7 +
        // param.length bytes long.
        byte[] binData = new byte[7];
        binData[0] = 1;
        binData[1] = 0;
        binData[2] = 1;
        byte[] param = PushConfig.getIns().getHeaderParamByte();
        byte[] sendData = new byte[binData.length + param.length];
        System.arraycopy(binData, 0, sendData, 0, binData.length);
        System.arraycopy(param, 0, sendData, binData.length, param.length);
        return sendData;
    }

    @Override
    public HeartBeatMsg ToEntity() {
        return this;
    }
}
