/*
 * Byte and text helpers for the push code: SHA-1 hashing to hex, conversion between hex and bytes,
 * big-endian int packing, and a check on whether a service class is running.
 */
package com.dorrorix.dlibrary.Service.Push.util;

import android.app.ActivityManager;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 推送用的工具方法。整数按大端序（高位在前）转换。
 */
public class PushUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 服务是否在运行
     */
    public static boolean isPushServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is on the full class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * UTF-8字符串的SHA1摘要，返回40位十六进制字符串
     */
    public static String computeHashSHA1(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        return bytesToHexString(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] bytesOfHexString(String hex) {
        // Each byte takes two hex digits, and an odd final digit is dropped, so "abc" gives one
        // byte, 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) | Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }

    /**
     * 字节数组转十六进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The 0x0F mask removes sign extension. Byte -1 shifted right is still -1, and masking
            // leaves 15, which gives "ff".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * int转4字节，高位在前
     */
    public static byte[] intToBytes(int value) {
        // For example, 258 becomes {0, 0, 1, 2}, highest byte first.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * 从offset开始的4字节转int，高位在前
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        // Masking each byte with 0xFF stops bytes above 127 from becoming negative ints before the
        // shift. {0, 0, 1, 2} reads back as 258.
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }
}
