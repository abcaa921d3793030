/*
 * Base type for outgoing push-protocol messages. Subclasses produce the exact bytes to send over
 * UDP through toBinary and return an entity view through ToEntity. The nested classes hold the
 * protocol's client-type and command codes.
 */
package com.dorrorix.dlibrary.Service.Push.protool;

public abstract class AbsMsg {
    public static final int MIN_REQUEST_PACKET_LENGTH = 6;
    public static final int MAX_REQUEST_PACKET_LENGTH = 1024;

    public byte tokenLen;

    /** 系列号 */
    public short sn = 0;

    /** 客户端类型 */
    public byte clientType = ClientTypes.Android;

    /** 指令 */
    public short command = Command.Beat;

    /** 吐出最终用于发送的字节 */
    public abstract byte[] toBinary();

    protected byte[] binData = null;

    public abstract Object ToEntity();

    /** 协议定义的合法的clientType */
    static class ClientTypes {

        public static final byte iOS = 12;

        /** Android客户端 */
        public static final byte Android = 11;

        public static final byte PC = 21;

        public static final byte Web = 22;
    }

    /** 协议中者用于定义合法的命令字 */
    static class Command {

        /**
         * The value 1 matches the byte HeartBeatMsg writes at index 2, which is also the command
         * value ReceiveTask treats as a heartbeat reply.
         */
        public static byte Beat = 1;


    }
}
