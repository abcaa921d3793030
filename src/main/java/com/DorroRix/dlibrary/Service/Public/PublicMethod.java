/*
 * Static helpers shared by the library's screens. Objects are stored with Java serialization in
 * the app's private files: getObject and saveObject use the same file names, GetDEPTLocations
 * reads its department list through getObject, and GetBaiDuMap writes the current city through
 * saveObject. Other helpers draw QR and Code 128 bitmaps, read the XML and images of navigation
 * zip packages, look up points in cached map floors and format dates. The class keeps no mutable
 * state of its own.
 */
package com.dorrorix.dlibrary.Service.Public;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Map.C_Caches;
import com.dorrorix.dlibrary.Bean.Map.C_Floor;
import com.dorrorix.dlibrary.Bean.Map.C_Point;
import com.dorrorix.dlibrary.Bean.Map.Location_Dept;
import com.dorrorix.dlibrary.Bean.NowCity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 公共方法
 */
public class PublicMethod {

    /**
     * 取颜色值
     */
    public static int GetColor(Context context, int res) {
        return ContextCompat.getColor(context, res);
    }

    /**
     * dp 转 px
     */
    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For 3 dp at density 1.5, the
        // product is 4.5; adding 0.5 gives 5.0, which becomes 5, where a plain cast would give 4.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 读取保存的对象，没有时返回null
     */
    public static Object getObject(String file, Context context) {
        // Checking for the file first lets a missing file return null quietly, without going
        // through the exception path.
        if (!new File(context.getFilesDir(), file).exists())
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(file));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存对象（覆盖）
     */
    public static void saveObject(String file, Object object, Context context) {
        try {
            // MODE_PRIVATE rewrites the whole file in getFilesDir, the same folder getObject
            // checks. Failures are only printed.
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(file, Context.MODE_PRIVATE));
            out.writeObject(object);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URL参数编码
     */
    public static String URLEnCoder(String s) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Mandala文件夹路径，以"/"结尾
     */
    public static String MandalaPath() {
        Context context = BaseApplication.getIns();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files folder is used instead. The Mandala folder itself is not created here.
        if (dir == null)
            dir = context.getFilesDir();
        return new File(dir, "Mandala").getPath() + File.separator;
    }

    /**
     * 读取本地图片
     */
    public static Bitmap getDiskBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 生成二维码
     */
    public static Bitmap GetErCodeBitmap(String code) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text be encoded. MARGIN 1 keeps a one-module quiet zone instead of
        // ZXing's wider default. The image is 400 by 400 pixels.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        return ToBitmap(new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400, hints));
    }

    /**
     * 生成条形码
     */
    public static Bitmap CreateOneDCode(String code) throws WriterException {
        return ToBitmap(new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 200));
    }

    private static Bitmap ToBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The fill is row-major: pixel (x, y) sits at y * width + x, so in a 400-wide matrix (3,
        // 2) lands at index 803. Set modules become black and the rest white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 读取导航包中的导航XML
     */
    public static String readZipFile(String zipPath) throws Exception {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Only the first entry ending in .xml, in the zip's own entry order, is returned.
                // The finally block closes the zip even on that early return.
                if (entry.getName().endsWith(".xml")) {
                    return new String(ReadAll(zipFile.getInputStream(entry)), "UTF-8");
                }
            }
        } finally {
            zipFile.close();
        }
        throw new FileNotFoundException("xml in " + zipPath);
    }

    /**
     * 读取导航包中的图片
     */
    public static Bitmap readZipFile(String zipPath, String name) throws Exception {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Matches the name at the zip root or after any folder: "img/a.png" matches a.png,
                // but "imga.png" does not, because of the slash.
                if (entry.getName().equals(name) || entry.getName().endsWith("/" + name)) {
                    InputStream in = zipFile.getInputStream(entry);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    return bitmap;
                }
            }
        } finally {
            zipFile.close();
        }
        throw new FileNotFoundException(name + " in " + zipPath);
    }

    /**
     * Reads the stream in 8 KB chunks until read returns -1, then closes it; the whole entry is
     * held in memory.
     */
    private static byte[] ReadAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 在已加载的楼层中查找点
     */
    public static C_Point findC_Point(int floor, String id) {
        // Only the first cached floor with a matching number is searched. Null comes back when no
        // floor matches.
        for (C_Floor f : C_Caches.Floors) {
            if (f.C_FloorNum == floor) {
                return (C_Point) f.Floor_Path_Route_Table.get(id);
            }
        }
        return null;
    }

    /**
     * 科室位置，格式"楼层_名称"，没有时返回""
     */
    public static String GetDEPTLocations(String deptCode, Context context) {
        // Returns "" when the saved list is absent, deptCode is null, or no entry with that code
        // has a location.
        ArrayList<Location_Dept> list = (ArrayList<Location_Dept>) getObject(PublicData.LOCATIONDEPT, context);
        if (list != null) {
            for (Location_Dept dept : list) {
                if (deptCode != null && deptCode.equals(dept.getDeptCode()) && dept.getLoaction() != null)
                    return dept.getLoaction();
            }
        }
        return "";
    }

    /**
     * 日期格式：日补零，月不补零（与住院费用的日期比较一致）
     */
    private static final String DATE_FORMAT = "yyyy-M-dd";

    /**
     * Month 3 and day 5 print as "3-05": the month is not padded, but the day is padded to two
     * digits.
     */
    public static String DateToString(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
    }

    public static Date StringToDate(String s) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 日期（yyyy-MM-dd）是星期几
     */
    public static String WeekfromDate(String date) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            // Calendar numbers Sunday as 1, so subtracting 1 maps Sunday to index 0 and Saturday
            // to 6. Text that cannot be parsed gives an empty string.
            return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 定位当前城市，保存到NOWCITY（未取得城市时名称为null）
     */
    public static void GetBaiDuMap(Activity activity) {
        // Only the application context is kept, since the worker thread may outlive the Activity.
        final Context context = activity.getApplicationContext();
        Location location = null;
        // Either fine or coarse permission is enough. With neither, location stays null and only
        // the default city is saved.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Across all enabled providers, the fix with the latest timestamp wins.
                if (last != null && (location == null || last.getTime() > location.getTime()))
                    location = last;
            }
        }
        //城市未知时（含地址解析完成前）首页用默认城市
        saveObject(PublicData.NOWCITY, new NowCity(), context);
        // Without a fix or a Geocoder backend, the default NowCity saved above stays in place.
        if (location == null || !Geocoder.isPresent())
            return;
        final Location found = location;
        //地址解析会访问网络，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts with an empty NowCity, so a failed lookup, or an address without a
                // locality, still overwrites the file with a city whose name is null.
                NowCity city = new NowCity();
                try {
                    List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(found.getLatitude(), found.getLongitude(), 1);
                    if (list != null && !list.isEmpty())
                        city.setName(list.get(0).getLocality());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveObject(PublicData.NOWCITY, city, context);
            }
        }).start();
    }
}
