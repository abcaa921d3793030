/*
 * Parses one received datagram into plain fields by fixed byte offsets. When a password is
 * configured, it checks an 8-byte signature over a 52-byte text block. The trailing byte or bytes
 * become either an unread flag or a text payload. ReceiveTask builds one instance per datagram and
 * filters and dispatches on these fields.
 */
package com.dorrorix.dlibrary.Service.Push.protool;

import android.text.TextUtils;

import com.dorrorix.dlibrary.Service.Push.config.PushConfig;
import com.dorrorix.dlibrary.Service.Push.util.PushUtil;

public class PushMessage {
    public int ver;
    public int state;
    public int commond;
    public int sn;// 功能待定
    public int clientId;// 手机上的ID
    public byte unReadStatus;// 离线通知有未读消息标记
    public boolean volidate;
    public String data;

    public PushMessage() {
    }

    /**
     * Layout: byte 0 is ver, byte 1 is state, byte 2 is commond, bytes 3 to 6 are sn, bytes 7 to
     * 10 are clientId, bytes 11 to 62 are signed text, and bytes 63 to 70 are the signature. The
     * bytes are signed, so 0xFC becomes -4. A buffer shorter than 71 bytes throws inside the
     * copies, and the exception is caught below, so the fields set before the failing copy keep
     * their values and volidate stays false.
     */
    public PushMessage(byte[] recvBuffer) {
        try { // 将接收到消息转换为PushMessage实例
            this.ver = recvBuffer[0];
            this.state = recvBuffer[1];
            this.commond = recvBuffer[2];

            byte[] temp = new byte[4];
            System.arraycopy(recvBuffer, 3, temp, 0, 4);
            this.sn = PushUtil.bytesToInt(temp, 0);

            temp = new byte[4];
            System.arraycopy(recvBuffer, 7, temp, 0, 4);
            this.clientId = PushUtil.bytesToInt(temp, 0);

            temp = new byte[52];
            System.arraycopy(recvBuffer, 11, temp, 0, 52);
            byte[] tempData = temp;
            // This local text is used only to compute the signature, and the data field is not set
            // from it.
            String data = new String(tempData, "UTF-8");

            temp = new byte[8];
            System.arraycopy(recvBuffer, 63, temp, 0, 8);
            // The check compares the first 8 bytes of the SHA-1 of text + password, decoded from
            // hex, against bytes 63 to 70. Without a usable password the check is skipped and
            // volidate stays false.
            if (!TextUtils.isEmpty(PushConfig.getIns().getPwd()) && PushConfig.getIns().getPwd().trim().length() > 0 && !PushConfig.getIns().getPwd().trim().equalsIgnoreCase("null")) {
                byte[] sign = PushUtil.bytesOfHexString(PushUtil.computeHashSHA1(data + PushConfig.getIns().getPwd()));
                boolean validate = true;
                for (int i = 0; i < temp.length; i++) {
                    validate = validate && temp[i] == sign[i];
                }
                this.volidate = validate;
            }
            // A 72-byte packet carries the unread flag at byte 71. A longer packet carries the
            // payload from byte 71 onward instead, so unReadStatus stays 0.
            if (recvBuffer.length == 72) {
                this.unReadStatus = recvBuffer[71];
            } else if (recvBuffer.length > 72) {
                temp = new byte[recvBuffer.length - 71];
                System.arraycopy(recvBuffer, 71, temp, 0, recvBuffer.length - 71);
                this.data = new String(temp, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
