/*
 * Sets up process-wide SDK state from an Application. init reads the app key from the manifest
 * meta-data and checks it against a 32-character pattern, then fixes the cache directory, builds
 * the asset resource manager, gives FMDevice the default display metrics and stores the SHA-1
 * fingerprint of the app's first signing certificate. All of this lives in static fields that the
 * getters return, so they give null until init has run, and a later init call overwrites them. Key
 * and signature problems are only logged, and init still returns true.
 */
package com.norbetor.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norbetor.android.utils.FMLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类为FMMapSDK的管理类。
 * <p>负责初始化FMMapSDK运行所需要的环境配置；提供访问sdcard卡所需的权限列表。<br>
 * <p> 包名为：com.norbetor.android.<Strong>FMMapSDK</Strong>
 *
 */
public class FMMapSDK {
    /**
     * 权限请求码。
     */
    public static final int SDK_PERMISSION_RESULT_CODE = 100;
    /**
     * sdk 默认主题。
     */
    public static final String DEFAULT_THEME = "2001";
    /**
     * SDK所需的权限。
     */
    public static final String[] SDK_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Ends with File.separator once init has run, because init appends one when the given path
     * lacks it.
     */
    private static String cacheDirectory;
    /**
     * Holds the value of the manifest meta-data entry com.norbetor.mapapi.appkey, or null when
     * that entry is absent.
     */
    private static String sdkKey;
    private static String packageName;
    /**
     * Holds uppercase hex pairs joined by colons, or an empty string when the certificate could
     * not be read.
     */
    private static String sha1Value;
    private static FMResourceManager resourceManager;

    static {
        // Runs once when the class is first initialised, so touching any member of FMMapSDK loads
        // the native FMKernel library. System.loadLibrary throws UnsatisfiedLinkError if the
        // library cannot be found.
        System.loadLibrary("FMKernel");
    }

    /**
     * 构造函数。
     */
    FMMapSDK() {
    }

    /**
     * 初始化接口。
     * @param application
     */
    public static boolean init(Application application) {
        // The default cache path is the external storage root plus norbetor/, for example
        // /storage/emulated/0/norbetor/. getSdcardPath throws a NullPointerException before any
        // state is set when storage is not mounted.
        return init(application, getSdcardPath() + "norbetor" + File.separator);
    }

    /**
     * 初始化接口。
     * @param application
     * @param path 文件缓存路径
     */
    public static boolean init(Application application, String path) {
        String pckName = application.getPackageName();
        // The package name is stored first, so it is set even when the meta-data lookup below
        // fails.
        FMMapSDK.packageName = pckName;
        try {
            PackageManager pm = application.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
            sdkKey = info.metaData.getString("com.norbetor.mapapi.appkey");
            if (null == sdkKey) {
                FMLog.le("FMMapSDK#init", "\u60a8\u672a\u914d\u7f6ekey\uff0c\u8bf7\u67e5\u770bAndroidManifest.xml\u6587\u4ef6\u68c0\u67e5key\u3002");
            }
            Pattern p = Pattern.compile("^[a-zA-z\\d]{32}$");
            String key = getSDKKey();
            // The format check runs only when a key exists. A mismatch is logged, but the key is
            // kept in sdkKey.
            if (null != key) {
                Matcher m = p.matcher(key);
                if (!m.matches()) {
                    FMLog.le("FMMapSDK#init", "\u60a8\u914d\u7f6e\u7684key\u503c\u4e0d\u6b63\u786e\uff0c\u8bf7\u8bbf\u95ee\u8702\u9e1f\u4e91\u63a7\u5236\u53f0\u68c0\u67e5\u6b64\u5e94\u7528\u4e0b\u7684key\u503c\u3002");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            FMLog.le("FMMapSDK#init", e.getMessage());
        }
        // Appends a separator only when it is missing: /data/cache becomes /data/cache/, while
        // /data/cache/ is kept as it is.
        FMMapSDK.cacheDirectory = path.endsWith(File.separator) ? path
                : path + File.separator;
        Context mContext = application.getApplicationContext();
        // Replaces any manager left by an earlier init call, so getFMResourceManager returns null
        // only before the first init.
        resourceManager = new FMResourceManager(mContext);

        //获取屏幕尺寸
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics are a snapshot of the default display taken at init time.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        FMDevice.sDisplayMetrics = outMetrics;
        // An empty result means computeSha1 caught an exception. init logs it but carries on and
        // still returns true.
        sha1Value = computeSha1(mContext);
        if (null == sha1Value || "".equals(sha1Value)) {
            FMLog.le("FMMapSDK#init", "\u8bf7\u914d\u7f6e\u5e94\u7528\u7684keystore\u3002");
        }
        return true;
    }

    /**
     * 获取缓存路径。
     * @return
     */
    public static String getCacheDirectory() {
        return cacheDirectory;
    }

    /**
     * 获取sdk的key值。 <br>
     *
     * @return
     */
    public static String getSDKKey() {
        return sdkKey;
    }

    /**
     * 得到应用程序包名。
     *
     * @return
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 获取资源管理器 [路径方式]。
     *
     * @return {@link FMResourceManager}
     */
    public static FMResourceManager getFMResourceManager() {
        return resourceManager;
    }

    /**
     * 获取应用的sha1值。
     *
     * @return
     */
    public static String getSha1Value() {
        return sha1Value;
    }

    /**
     * 计算应用签名证书的sha1值。
     *
     * @param context
     * @return
     */
    private static String computeSha1(Context context) {
        String sha1 = "";
        try {
            // GET_SIGNATURES fills packageInfo.signatures. Only the first entry is used, so any
            // further signers do not change the fingerprint.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] sign = packageInfo.signatures;               //取第一个签名

            byte[] cert = sign[0].toByteArray();

            InputStream input = new ByteArrayInputStream(cert); //将其拷贝入流中

            if (input == null) {
                return "";
            }
            CertificateFactory cf = CertificateFactory.getInstance("X509");//指定为X509
            // Parses the raw signature bytes as an X.509 certificate. The digest is then taken
            // over the form returned by getEncoded.
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());                           //证书编码数据的SHA1摘要
            sha1 = toHexString(publicKey);                              //字节码转16进制

            input.close();
        } catch (Exception e) {
            // Any failure, from a missing package to a certificate that cannot be parsed, is
            // logged and leaves sha1 as the empty string.
            FMLog.le("SHA1", e.getMessage());
        }
        return sha1;
    }


    /**
     * 字节码转16进制。
     *
     * @param bytes
     * @return
     */
    private static String toHexString(byte[] bytes) {
        // A capacity of 2 per byte covers only the hex digits, so the builder grows for the
        // colons. A 20-byte SHA-1 digest gives 40 digits plus 19 colons, which is 59 characters.
        StringBuilder ret = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // The 0x0f mask removes sign extension. Byte 0xF0 is -16, -16 >> 4 is -1, and -1 &
            // 0x0f is 15, which is written as F.
            int b = 0x0f & (bytes[i] >> 4);
            // Values 10 to 15 map to uppercase A to F, so the bytes {0x3A, 0xF0} come out as
            // 3A:F0.
            char s = (char) ((b > 9 ? 'A' + (b - 10) : '0' + b));
            ret.append(s);
            b = 0x0f & bytes[i];
            s = (char) ((b > 9 ? 'A' + (b - 10) : '0' + b));
            ret.append(s);
            // No colon is added after the last byte.
            if (i < bytes.length - 1) {
                ret.append(':');
            }
        }
        return ret.toString();
    }

    /**
     * 判断sdcard是否可用。
     *
     * @return
     */
    private static boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDCard根目录。
     *
     * @return 返回SDCard根目录
     */
    private static String getSdcardPath() {
        if (!isSdcardMounted()) {
            FMLog.le("FMMapSDK#getSDcardPath",
                    "no disk to save the resource of SDK...");
            // A NullPointerException is thrown here, and init(Application) passes it straight on
            // to its caller.
            throw new NullPointerException(
                    "no disk to save the resource of SDK...");
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 获取地图SDK的版本号。
     *
     * @return 返回版本号
     */
    public static String getVersion() {
        return "2.0.0";
    }
}
