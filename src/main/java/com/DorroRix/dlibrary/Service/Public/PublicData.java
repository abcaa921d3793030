/*
 * Holds app-wide static settings: server base addresses, names of local .dat files for stored
 * data, a log tag, a shared-preferences name, and integer request and result codes. None of the
 * fields is final, so any class can reassign one at runtime and every later reader sees the new
 * value.
 */
package com.dorrorix.dlibrary.Service.Public;

public class PublicData {
    /**
     * ImgUrl begins with this same base address, so a host change has to be made in both.
     */
    public  static  String url="https://api.example:5443/SC_CenterWeb/";
    public  static  String ImgUrl="https://api.example:5443/SC_CenterWeb/MobileAPIs/api/ManageApi/DownloadFile?filepath=";      // 图片url
    public  static  String GgUrl="http://203.0.113.10:8098/SC_BizWeb/";
    public  static String USER="User.dat";                               //储存用用户登录信息的文件
    public  static String HEADSTRING="HeadString.dat";
    public  static String IS="Is.dat";                                   //是否为第一次登陆
    public  static String NOWCITY="NowCity.dat";
    public  static String YuZhen="YuZhen.dat";
    public  static String YIZHU="YiZhu.dat";
    public  static String HOSPITAL="Hospital.dat";
    public  static String HOSPITALS="HOSPITALS.dat";
    public  static String LOCATIONDEPT="Location_Dept.dat";
    public  static String MUB="MUB.dat";
    /**
     * TAG and SPNAME are plain string keys, not file names like the .dat entries around them.
     */
    public  static String TAG="DORRORIX";
    public  static String SPNAME ="SPNAME";
    public  static String HOSPITAL_XQ ="Hospital_XQ.dat";
    public  static String MAP = "MAP.dat";
    public  static String MAKE_OPPOINTMENT ="Make_Oppointment.dat";
    public  static String ZHUYUAN="ZHUYUAN.dat";//住院数据
    public  static String channelId="";//个推clientid
    /**
     * Request and result codes reuse the same small integers (1 and 2 occur in both), so a value
     * alone does not show which set it came from.
     */
    public static int REQUEST_CODE_1=1;
    public static int REQUEST_CODE_2=2;
    public static int REQUEST_CODE_3=3;
    public static int REQUEST_CODE_4=4;
    public static int RESULT_CODE_0=0;
    public static int RESULT_CODE_1=1;
    public static int RESULT_CODE_2=2;

}
