/*
 * Keeps the push connection settings in one shared instance and builds the 64-byte authentication
 * header from them. Callers chain server, port, appSecret, loginUrl and pullUrl, set the
 * credentials with setId and setPwd, and can call check to confirm the values are present before
 * connecting. getHeaderParamByte combines the client id from MandalaTPush, a time-stamped random
 * token and part of a SHA-1 digest of that token plus the password. getHeaderParam returns the
 * same kind of bytes as hex.
 */
package com.dorrorix.dlibrary.Service.Push.config;

import android.text.TextUtils;

import com.dorrorix.dlibrary.Push.utils.OkLogger;
import com.dorrorix.dlibrary.Service.Push.MandalaTPush;
import com.dorrorix.dlibrary.Service.Push.util.PushUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

public class PushConfig {
    private final String TAG = PushConfig.class.getSimpleName();
    private String serverIP;
    private int port;
    private String appSecret;
    private String loginUrl;
    private String pullMessageUrl;
    private String userId;
    private String pwd;

    private static PushConfig instance;

    public static PushConfig getIns() {
        if (null == instance) {
            instance = new PushConfig();
        }
        return instance;
    }


    /**
     * Returns false at the first missing value: an empty server, secret, login URL, pull URL, user
     * id or password, or a port equal to -1. The secret and password are masked as *** in the log.
     */
    public boolean check() {
        OkLogger.i(TAG, "check()------in");
        OkLogger.i(TAG, "server:" + getServerIP() + " secret:" + (TextUtils.isEmpty(getAppSecret()) ? "" : "***") + " port:" + getPort() + " login:" + getLoginUrl() + " pull:" + getPullMessageUrl() + " userID:" + getId() + " pwd:" + (TextUtils.isEmpty(getPwd()) ? "" : "***"));
        if (TextUtils.isEmpty(getServerIP())) {
            return false;
        }
        if (TextUtils.isEmpty(getAppSecret())) {
            return false;
        }
        if (getPort() == -1) {
            return false;
        }
        if (TextUtils.isEmpty(getLoginUrl())) {
            return false;
        }
        if (TextUtils.isEmpty(getPullMessageUrl())) {
            return false;
        }
        if (TextUtils.isEmpty(getId()) || TextUtils.isEmpty(getPwd())) {
            return false;
        }

        return true;
    }

    public PushConfig server(String serverIP) {
        OkLogger.i(TAG, "server()------serverIP:" + serverIP);
        this.serverIP = serverIP;
        return this;
    }

    public PushConfig port(int port) {
        OkLogger.i(TAG, "port()------port:" + port);
        this.port = port;
        return this;
    }

    public PushConfig appSecret(String appSecret) {
        OkLogger.i(TAG, "appSecret()------appSecret:" + (TextUtils.isEmpty(appSecret) ? "" : "***"));
        this.appSecret = appSecret;
        return this;
    }

    public PushConfig loginUrl(String loginUrl) {
        OkLogger.i(TAG, "loginUrl()------loginUrl:" + loginUrl);
        this.loginUrl = loginUrl;
        return this;
    }

    public PushConfig pullUrl(String pullMessageUrl) {
        OkLogger.i(TAG, "pullUrl()------pullMessageUrl:" + pullMessageUrl);
        this.pullMessageUrl = pullMessageUrl;
        return this;
    }

    /**
     * Only logs and returns the same instance, because the chained setters have already stored the
     * values.
     */
    public PushConfig build() {
        OkLogger.i(TAG, "build()------in");
        return this;
    }

    public String getId() {
        return userId;
    }

    public void setId(String id) {
        this.userId = id;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServerIP() {
        return serverIP;
    }


    public int getPort() {
        return port;
    }


    public String getAppSecret() {
        return appSecret;
    }


    public String getLoginUrl() {
        return loginUrl;
    }


    public String getPullMessageUrl() {
        return pullMessageUrl;
    }

    /**
     * 64字节头参数：4字节clientId + 52字节(userId、UTC时间、随机串) + 8字节SHA1摘要
     */
    public byte[] getHeaderParamByte() {
        byte[] userData;
        byte[] clientId;

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pwd)) {
            // The token is userId, NUL, UTC milliseconds, NUL, and then 64 random hex characters,
            // cut to 52 characters. With userId "u1" and a 13-digit time, the prefix takes 17
            // characters and 35 hex characters remain. A long userId pushes the time and random
            // part past the cut.
            String accessToken = new StringBuffer()
                    .append(userId).append("\0")
                    .append(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis()).append("\0")
                    .append(UUID.randomUUID().toString().replace("-", ""))
                    .append(UUID.randomUUID().toString().replace("-", ""))
                    .substring(0, 52);


            String hashSource = accessToken + pwd;

            try {
                // The SHA-1 hex string is turned back into raw bytes, and only its first 8 bytes
                // are copied into the header.
                byte[] sixteenBits = PushUtil.bytesOfHexString(PushUtil.computeHashSHA1(hashSource));
                // The offsets assume a 4-byte result, since 4 + 52 + 8 = 64.
                clientId = PushUtil.intToBytes(MandalaTPush.MANDALAT_APPCLIENTID);
                userData = new byte[64];

                System.arraycopy(clientId, 0, userData, 0, clientId.length);
                // Copies 52 bytes of the UTF-8 encoding. Non-ASCII characters make the encoding
                // longer than 52 bytes, so its tail is dropped.
                System.arraycopy(accessToken.getBytes("UTF-8"), 0, userData, clientId.length, 52);
                System.arraycopy(sixteenBits, 0, userData, clientId.length + 52, 8);
                return userData;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        // Without both credentials, or when hashing or encoding fails, a zero-filled 64-byte array
        // is returned instead.
        return new byte[64];
    }

    public String getHeaderParam(){
        // Each call builds a new token with a fresh time and random part, so two calls give
        // different strings.
        String headerString=PushUtil.bytesToHexString(getHeaderParamByte());
        return headerString;
    }


}
