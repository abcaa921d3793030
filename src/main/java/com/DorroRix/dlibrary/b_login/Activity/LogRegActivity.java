/*
 * Drives a combined login and registration screen whose two forms sit as pages in one pager,
 * switched with setCurrentItem from the tab labels and from callbacks. Every server call builds a
 * DorroRixService with a numeric tag and this activity as the callback; onCallBack posts the raw
 * response and tag to handler1, which parses the JSON per tag (-1 timeout, 0 login, 1 register, 2
 * phone check, 10 notice and version). Getting an SMS code is a chain: the phone check runs first,
 * and only an unregistered number sends the code request and starts TimeCount, whose flag time_
 * blocks repeats. A successful login stores the token and User, logs into push and leaves for
 * another activity.
 */
package com.dorrorix.dlibrary.b_login.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Push.MandalaTPush;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.BaseViewPager;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.c_main.Activity.MainActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalD;
import com.github.mzule.activityrouter.annotation.Router;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registers this activity with ActivityRouter under the name "LogRegActivity", so it can be opened
 * by route as well as by class.
 */
@Router(value = "LogRegActivity")
public class LogRegActivity extends Activity implements View.OnClickListener,ServiceCallBack {

	private String TAGS = "LogRegActivity";
	private TextView login;//登入button
	private TextView register;//注册button
	private int offset = 0;//动画图片偏移量
	private int bmpW;//动画图片宽度
	/**
	 * Set only by MyOnPageChangeListener.onPageSelected: 0 is the login page, 1 the registration
	 * page.
	 */
	private int currIndex = 0;//当前页卡编号
	private int one;								//单个水平动画位移
	private int two;								//两个水平动画位移
	private ImageView choose;				//选项卡一标识图片
	private ImageView choose1;			//选项卡二标识图片
	private BaseViewPager viewPager;				//页卡内容
	private ArrayList<View> pageview;		//Tab页面列表
	private EditText name_edit;			//用户名EditText
	private EditText pwd_edit;			//密码EditText
	private EditText reg_iphone;		//注册手机号
	private EditText reg_pwd1;			//注册密码1
	private EditText reg_pwd2;			//注册密码2
	private EditText reg_username;	//注册真实姓名
	private EditText reg_idcard;		//注册身份证号码
	private EditText reg_code;			//注册的验证码
	private TextView reg_getcode;		//开始倒计时按钮 验证码获取
	private Button reg_set;					//注册按钮
	private ImageView weixinlogin;	//微信登录
	private Context context;				//上下文
	private TimeCount timeD;				//短信时间
	private TextView Mandalat_Agree;//mandala用户协议
	private ImageView reg_agree_choose;		//协议勾选图标
	/**
	 * Kept in step with reg_set's clickability by both the agreement icon and the agreement
	 * screen's result, so a false value disables the register button as well as the check in
	 * onClick.
	 */
	private boolean reg_or = true;		//判断协议是否勾选
	/**
	 * Cleared in the tag 2 branch of handler1 when a code is requested and set back only by
	 * TimeCount.onFinish, so at most one code request runs per 59-second countdown.
	 */
	private boolean time_ = true;			//判断验证码是否发送。true没有发送，可以点击
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; a second press within
	 * 2000 ms of it exits the app.
	 */
	private long exitTime = 0;				//连续点击退出
	
	private Button login_btn;			// 登录button
	private ImageView delete;			// 清空用户名
	private ImageView eye;				// 密码可见切换
	/**
	 * Reset to false on every login press, so the password is masked again before the request goes
	 * out.
	 */
	private boolean isOpenEye = false;	// 密码是否开启标识
	private TextView wjmm;				//忘记密码跳转
	

	/**
	 * Passed to requestPermissions; onRequestPermissionsResult does not look at it.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * Requested as one batch, so the two location permissions are asked for only when one of the
	 * storage permissions is missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION"
	};

	/**
	 * Created in init with the app id; the login_weixin branch of onClick uses it to check for the
	 * client and send the auth request.
	 */
	IWXAPI mWxApi;//微信登录对象

	/**
	 * Checks only the two storage permissions; if either is denied, the whole PERMISSIONS_STORAGE
	 * array, location included, is requested under REQUEST_EXTERNAL_STORAGE.
	 */
	private void verifyStoragmissions(Activity activity) {
		//检测是否有读写的权限
		int permission = ActivityCompat.checkSelfPermission(activity,
				"android.permission.WRITE_EXTERNAL_STORAGE");
		int read = ActivityCompat.checkSelfPermission(activity,
				"android.permission.READ_EXTERNAL_STORAGE");
		if (permission != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED) {
			// 没有读写的权限，去申请，会弹出对话框
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
		}
	}

	/**
	 * Runs GetBaiDuMap again for any request code and any grant result, so location lookup is
	 * retried whether or not permission was granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//定位权限取得后重新定位城市
		PublicMethod.GetBaiDuMap(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logreg);
		// The permission request is made before init, so the dialog may already be showing while
		// the views are bound.
		verifyStoragmissions(LogRegActivity.this);
		// Adds this activity to the application's activity list, which finishActivity and exitApp
		// work on.
		BaseApplication.getIns().addActivity(this);
		init();									//初始化

		setpage();							//tab页面标识交换

		// Sends the tag 10 request; the reply arrives later through handler1 and may show the
		// update or broadcast dialog.
		GetAppVer();						//获取公告

		PublicMethod.GetBaiDuMap(this);

		//得到保存用户数据的SharedPreferences对象
		userdataPreferences = getSharedPreferences("userdataPreferences", Context.MODE_PRIVATE);
		// Prefills the username with the phone number that the tag 0 branch stores after a
		// successful login; with nothing stored it stays empty.
		String iPhone = userdataPreferences.getString("iPhone", "");//iPhone=保存的字段名 "" =默认值
		name_edit.setText(iPhone);//把取到值赋给用户名输入框
		// When the caller passes a phone number, it is put on the registration form and the
		// register tab branch of onClick is reused to switch pages, which needs init to have bound
		// register first.
		if (getIntent().getStringExtra("iphone") != null) {//微信登录的新号码：打开注册页并填入号码
			reg_iphone.setText(getIntent().getStringExtra("iphone"));
			onClick(register);
		}
		
	}

	@Override
	public void onClick(View v) {

		// One dispatcher for every clickable view on both pages, chosen by view id.
		int id = v.getId();
		if (id == R.id.login_button) {
			login.setTextColor(PublicMethod.GetColor(this, R.color.Text_Title_Color));
			register.setTextColor(PublicMethod.GetColor(this, R.color.Text_Explain_Color));
			viewPager.setCurrentItem(0);
			choose.setVisibility(View.VISIBLE);
			choose1.setVisibility(View.INVISIBLE);
		} else if (id == R.id.register_button) {
			login.setTextColor(PublicMethod.GetColor(this, R.color.Text_Explain_Color));
			register.setTextColor(PublicMethod.GetColor(this, R.color.Text_Title_Color));
			viewPager.setCurrentItem(1);
			choose.setVisibility(View.INVISIBLE);
			choose1.setVisibility(View.VISIBLE);
		} else if (id == R.id.login_buttons) {
			// Pressing login always masks the password and resets the eye state before validating.
			eye.setImageResource(R.mipmap.eyes_h);
			pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			isOpenEye = false;
			// Only the trimmed username is checked here; the empty-password check happens inside
			// GetData.
			if (!name_edit.getText().toString().trim().equals("")) {
				GetData();
			} else {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.login_delete) {
			name_edit.setText("");				
		} else if (id == R.id.login_eye) {
			if (isOpenEye) {
				eye.setImageResource(R.mipmap.eyes_h);
				pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isOpenEye = false;
			} else {
				eye.setImageResource(R.mipmap.eyes_g);
				pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置密码可见
				isOpenEye = true;
			}
		} else if (id == R.id.login_wjmm) {
			Intent wjmm = new Intent(this,ForgetPwdActivity.class);
			startActivity(wjmm);
		} else if (id == R.id.register_GetCode) {
			// The code button needs exactly 11 characters; for example "1380000000" (10 digits)
			// only shows the error toast. The rule that the number starts with 1 is checked only
			// in Validate.
			String iPhone = reg_iphone.getText().toString().trim();
			if(!TextUtils.isEmpty(iPhone)){
				if(iPhone.length() == 11){
					// Starts the tag 2 phone check; the SMS code is requested only from that
					// reply.
					PhoneDate(iPhone);
				}else{
					Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this,"请输入您的电话号码",Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.register_set) {
			// Registration runs only with the agreement accepted and every check in Validate
			// passing.
			if (reg_or) {
				if(Validate()){
					Register();//注册
				}
			} else {
				Toast.makeText(this,"请先阅读协议!",Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.register_Agree) {
			// Toggles acceptance: flips reg_or, swaps the icon and enables or disables the
			// register button together.
			if(reg_or){
				reg_agree_choose.setImageResource(R.mipmap.login_xh);
				reg_or = false;
				reg_set.setClickable(false);
			} else {
				reg_agree_choose.setImageResource(R.mipmap.login_xl);
				reg_or = true;
				reg_set.setClickable(true);
			}
		} else if (id == R.id.MandalaUserAgreement) {
			Intent intent = new Intent(this, UserAgreementActivity.class);
			// The agreement screen reports acceptance back through onActivityResult under
			// REQUEST_CODE_2.
			startActivityForResult(intent, PublicData.REQUEST_CODE_2);
		} else if (id == R.id.login_weixin) {
			//检查是否安装了微信客户端
			if (!mWxApi.isWXAppInstalled()) {
				Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			}
			// Scope snsapi_userinfo asks for user profile access and the state string is echoed
			// back with the result; nothing in this class receives that result.
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "diandi_wx_login";
			mWxApi.sendReq(req);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RegSuccessActivity, started after registration with REQUEST_CODE_1, sends the user back
		// to the login page when it returns RESULT_CODE_1.
		if (requestCode == PublicData.REQUEST_CODE_1 && resultCode == PublicData.RESULT_CODE_1) {
			login.setTextColor(PublicMethod.GetColor(this, R.color.Text_Title_Color));
			register.setTextColor(PublicMethod.GetColor(this, R.color.Text_Explain_Color));
			viewPager.setCurrentItem(0);
		}

		if (requestCode == PublicData.REQUEST_CODE_2 && resultCode == PublicData.RESULT_CODE_2) {
			// Expects the agreement screen to return a "TF" extra; "true" accepts, and any other
			// value unchecks and disables registration.
			String answer = data.getStringExtra("TF");
			if (answer.equals("true")) {
				reg_agree_choose.setImageResource(R.mipmap.login_xl);
				reg_or = true;
				reg_set.setClickable(true);
			} else {
				reg_agree_choose.setImageResource(R.mipmap.login_xh);
				reg_or = false;
				reg_set.setClickable(false);
			}
		}

	}

	/**************************************   最新版本对话框   ***********************************/

	private void GetAppVer() {
		// Fetches the notice and version data that the tag 10 branch of handler1 parses.
		DorroRixService daZhenService = new DorroRixService();
		daZhenService.methodNameString = "MobileAPIs/api/AuthApi/GetNotice";
		daZhenService.tag = 10;
		// HeadBool is static, so setting it to false here stays in effect for later
		// DorroRixService requests until something else sets it.
		DorroRixService.HeadBool = false;
		daZhenService.LinkGetWebCenterService(this, this, this);
		
	}
	/**
	 * These are static, so values from the latest notice reply carry over to later instances of
	 * this activity; url is also public to other classes.
	 */
	static String minver = "0.0.0";
	static String maxver = "0.0.0";
	static String Broadcast = "";
	static String tishi = "";
	public static String url = "";
	/**
	 * Broadcast expiry in "yyyy-MM-dd HH:mm:ss"; the broadcast dialog is shown only while the
	 * current time is earlier than this.
	 */
	String BroadValidTime;
	/**
	 * A new dialog is built for each notice reply and dismissed by its own buttons or back key.
	 */
	private MyDialog dialog;


	/**************************************   登录界面   **************************************/


	/**
	 * @Title: GetData
	 * @Description: 登录信息 userIphone,userpwd
	 */
	private void GetData() {

		// The password is tested without trimming, so a password of only spaces passes this check
		// and is sent.
		if (pwd_edit.getText().toString().equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TelePhone", name_edit.getText().toString());
			map.put("Password", pwd_edit.getText().toString());
			map.put("PhoneType", "ANDROID");
			// PhoneCard carries the push channel id from PublicData; ClientCode and ClientSecret
			// are sent as fixed values.
			map.put("PhoneCard", PublicData.channelId);
			map.put("ClientCode", "0");
			map.put("ClientSecret", "YOUR_CLIENT_SECRET");
			map.put("rememberme", "");

			DorroRixService daZhenService = new DorroRixService();
			daZhenService.methodNameString = "MobileAPIs/api/AuthApi/LogOnPhone";
			daZhenService.map = map;
			// Tag 0 sends the reply to the login branch of handler1.
			daZhenService.tag = 0;
			daZhenService.LinkPostWebCenterService(this, this, this);

		}

	}

	/**
	 * Opened in onCreate before any request is sent, so the login branch of handler1 can always
	 * write to it.
	 */
	private SharedPreferences userdataPreferences;


	/**************************************  注册界面  *****************************************/

	/**
	 * @Title: Register @Description: 注册信息 userIphone,userpwd,userName,userIdCard,yzCode
	 */
	private void Register() {

		// Only the password is trimmed; phone, name, ID and code are sent exactly as typed, after
		// Validate has checked their trimmed forms.
		String pwd1 = reg_pwd1.getText().toString().trim();
		String iPhone = reg_iphone.getText().toString();
		String userName = reg_username.getText().toString();
		String userIdCard = reg_idcard.getText().toString();
		String yzCode = reg_code.getText().toString();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", "");
		map.put("password", pwd1);
		map.put("eMail", "");
		map.put("mobilePhone", iPhone);
		map.put("registerIP", "");
		map.put("realname", userName);
		map.put("idcard", userIdCard);
		map.put("PhoneCard", "");
		map.put("PhoneType", "ANDROID");
		map.put("userName", "");
		map.put("VerifyCode", yzCode);
		map.put("VerifyType", "netease");

		DorroRixService daZhenService = new DorroRixService();
		daZhenService.methodNameString = "MobileAPIs/api/AuthApi/UserRegister";
		daZhenService.map = map;
		// Tag 1 sends the reply to the registration branch of handler1.
		daZhenService.tag = 1;
		daZhenService.LinkPostWebCenterService(this, this, this);

	}

	/**
	 * @Title: PhoneDate
	 * @Description: 验证手机号是否已注册
	 */
	private void PhoneDate(String userIphone) {
		DorroRixService daZhenService = new DorroRixService();
		// The phone number is URL-encoded into the query string of a GET request.
		daZhenService.methodNameString = "api/AuthApi/CheckPhone?telephone="+PublicMethod.URLEnCoder(userIphone);
		// The tag 2 reply decides whether GetYZ runs and the countdown starts.
		daZhenService.tag = 2;
		daZhenService.LinkGetWebCenterService(this, this, this);

	}


	/**************************************获取验证码  ***********************************************/

	private void GetYZ() {

		// Called only from the tag 2 branch; it reads the phone field again rather than receiving
		// the checked number.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telephone", reg_iphone.getText().toString());//手机号
		DorroRixService daZhenService = new DorroRixService();
		daZhenService.methodNameString = "MobileAPIs/api/AuthApi/RequestSmsCode";
		daZhenService.map = map;
		daZhenService.tag = 3;
		daZhenService.LinkPostWebCenterService(this, this, this);

	}

	/*********************************  返回 ***************************************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// For example, with exitTime 0 a press at 10000 ms shows the hint and stores 10000; a
			// press at 11500 ms is 1500 ms later and exits the app.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getIns().exitApp(this);
			}
			// Returning true consumes the back key, so this activity is never finished by the
			// default back handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**************************************   回调   ***********************************************/

	Handler handler1 = new Handler() {

		// Created with the no-argument Handler constructor during activity construction, so
		// messages are handled on the main thread, where toasts and view updates are allowed.
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Any parse error, missing JSON key, wrong value type, bad date or non-numeric version
			// part ends in the catch and shows only the generic network error toast.
			try {

				int tag = msg.what;
				String strResult = (String) msg.obj;
				Log.i(PublicData.TAG, tag + "; " + strResult);

				// The tag checks are separate ifs, but each message carries one tag, so at most
				// one branch runs.
				if (tag == -1) {
					Toast.makeText(LogRegActivity.this, "连接服务器超时", Toast.LENGTH_SHORT).show();
				}

				/**************** 登录回调 *******************/

				if (tag == 0) {

					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject json = (JSONObject) jsonParser.nextValue();

					// Login replies use isOK, Info, Rst and OtherInfo; all four must be present
					// even on failure, otherwise getString throws and the catch replaces Info with
					// the generic toast.
					String IsOK = json.getString("isOK");
					String Info = json.getString("Info");
					String RstData = json.getString("Rst");
					String OtherInfo = json.getString("OtherInfo");

					if (IsOK.equals("true")) {

						// Rst is the login token: it is kept in the static DorroRixService.Head
						// for later requests and also saved under HEADSTRING.
						DorroRixService.Head = RstData;
						PublicMethod.saveObject(PublicData.HEADSTRING, RstData, context);

						// commit writes synchronously; only the phone is kept for prefill, and any
						// stored "PassWord" entry is removed.
						SharedPreferences.Editor editor = userdataPreferences.edit();
						editor.putString("iPhone", name_edit.getText().toString());
						editor.remove("PassWord");//不保存密码，并清除旧版本保存的密码
						editor.commit();

						// OtherInfo is a JSON object encoded as a string, so it is parsed a second
						// time.
						JSONTokener Userjp = new JSONTokener(OtherInfo);
						JSONObject UserData = (JSONObject) Userjp.nextValue();
						User user = new User();
						user.setName(UserData.getString("name"));
						user.setIdcard(UserData.getString("idcard"));
						user.setFace(UserData.getString("face"));
						user.setIphone(UserData.getString("telephone"));
						user.setUsercode(UserData.getString("usercode"));
						user.setStatus(UserData.getString("status"));
						user.setUguid(UserData.getString("uguid"));
						PublicMethod.saveObject(PublicData.USER, user, context);
						// 登录推送服务：用户uguid，密码为登录令牌
						Bundle push = new Bundle();
						push.putString("id", user.getUguid());
						push.putString("pwd", RstData);
						MandalaTPush.getIns().login(push);

						// GetB chooses the destination: HospitalD when it returns true, otherwise
						// MainActivity.
						if (BaseApplication.getIns().GetB()) {
							Intent intent = new Intent(LogRegActivity.this,HospitalD.class);
							startActivity(intent);
						} else {
							Intent intenttome = new Intent(LogRegActivity.this,MainActivity.class);
							startActivity(intenttome);
						}
						BaseApplication.getIns().finishActivity();
						
					} else {
						Toast.makeText(LogRegActivity.this, Info, Toast.LENGTH_SHORT).show();
					}
				}

				/**************** 注册回调 ******************/
				if (tag == 1) {

					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject json = (JSONObject) jsonParser.nextValue();

					// Registration and the later replies use isOK, RstData and ErrorMsg, unlike
					// the login reply.
					String IsOK = json.getString("isOK");
					String RstData = json.getString("RstData");
					String ErrorMsg = json.getString("ErrorMsg");

					if (IsOK.equals("true")) {

						JSONTokener jp = new JSONTokener(RstData);
						JSONObject rst = (JSONObject) jp.nextValue();

						User user = new User();
						user.setName(rst.getString("name"));
						user.setIdcard(rst.getString("idcard"));
						user.setFace(rst.getString("face"));
						user.setIphone(rst.getString("telephone"));
						user.setUsercode(rst.getString("usercode"));
						user.setStatus(rst.getString("status"));
						user.setUguid(rst.getString("uguid"));
						// Only the User is saved; no token is stored, so the user still has to log
						// in.
						PublicMethod.saveObject(PublicData.USER, user, context);
						Toast.makeText(LogRegActivity.this, "注册成功,请登录", Toast.LENGTH_SHORT).show();
						// Its result comes back as REQUEST_CODE_1, but the tab switch below
						// already moves the pager to the login page.
						startActivityForResult(new Intent(LogRegActivity.this, RegSuccessActivity.class), PublicData.REQUEST_CODE_1);

						login.setTextColor(PublicMethod.GetColor(LogRegActivity.this, R.color.Text_Title_Color));
						register.setTextColor(PublicMethod.GetColor(LogRegActivity.this, R.color.Text_Explain_Color));
						viewPager.setCurrentItem(0);
						choose.setVisibility(View.VISIBLE);
						choose1.setVisibility(View.INVISIBLE);

					} else {
						Toast.makeText(LogRegActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
					}
				}

				/**************** 手机号是否注册 ******************/
				if (tag == 2) {

					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject json = (JSONObject) jsonParser.nextValue();

					String IsOK = json.getString("isOK");
					String ErrorMsg = json.getString("ErrorMsg");
					String RstData = json.getString("RstData");

					// isOK "false" shows the server message prefixed with "1"; otherwise RstData
					// "0" means the number is already registered and any other value allows a code
					// request.
					if (IsOK.equals("false")) {
						Toast.makeText(LogRegActivity.this, "1" + ErrorMsg,Toast.LENGTH_SHORT).show();
					} else {

						if (RstData.equals("0")) {
							Toast.makeText(LogRegActivity.this, "此手机号码已注册！",
									Toast.LENGTH_SHORT).show();
						} else {
							// The time_ guard keeps a second reply that arrives during the
							// countdown from sending another code.
							if (time_) {
								GetYZ();// 获取短信验证码
								time_ = false;
								// Counts down 59 seconds in 1-second ticks, showing the remaining
								// seconds on the code button.
								timeD = new TimeCount(59 * 1000, 1000);
								timeD.start();
							}
						}
					}
				}

				/**************** 最新版本 ******************/
				if (tag == 10) {

					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject json = (JSONObject) jsonParser.nextValue();

					String IsOK = json.getString("isOK");
					// ErrorMsg and desc are read only so a reply missing either key is treated as
					// an error.
					json.getString("ErrorMsg");
					String RstData = json.getString("RstData");

					if (IsOK.equals("false")) {
						Toast.makeText(LogRegActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					} else if (RstData.equals("") || RstData == null) {
						Toast.makeText(LogRegActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					} else {

						JSONTokener noticeParser = new JSONTokener(RstData);
						JSONObject aa = (JSONObject) noticeParser.nextValue();

						Broadcast = aa.getString("Broadcast");
						BroadValidTime = aa.getString("BroadValidTime");

						// androidwx_prjt is a JSON string nested inside RstData, holding minver,
						// maxver and the download url.
						JSONTokener jp = new JSONTokener(aa.getString("androidwx_prjt"));
						JSONObject aa1 = (JSONObject) jp.nextValue();

						minver = aa1.getString("minver");
						maxver = aa1.getString("maxver");
						url = aa1.getString("url");
						aa1.getString("desc");

						// Versions must have at least three dot-separated numeric parts. Example:
						// installed "1.2.3", maxver "1.3.0", minver "1.2.5": the majors match,
						// minor 2 is not above 3, so the update message is set and boollogin
						// becomes true; then against minver, major and minor match and patch 3 <
						// 5, so the urgent message replaces it.
						String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						String xvb[] = versionName.split("\\.");
						String min[] = minver.split("\\.");
						String max[] = maxver.split("\\.");

						// When the installed version equals maxver, boollogin and tishi are left
						// as they were.
						if (versionName.equals(maxver)) {

						} else {
							// Compares part by part from the major number and decides at the first
							// part that differs; a newer installed version clears boollogin.
							if (xvb[0].equals(max[0])) {
								if (xvb[1].equals(max[1])) {
									if (Integer.parseInt(xvb[2]) > Integer.parseInt(max[2])) {
										boollogin = false;
									} else {
										tishi = "发现新最新版本，请更新！";
										boollogin = true;
									}
								} else {
									if (Integer.parseInt(xvb[1]) > Integer.parseInt(max[1])) {
										boollogin = false;
									} else {
										tishi = "发现新最新版本，请更新！";
										boollogin = true;
									}
								}
							} else {
								if (Integer.parseInt(xvb[0]) > Integer.parseInt(max[0])) {
									boollogin = false;
								} else {
									tishi = "发现新最新版本，请更新！";
									boollogin = true;
								}
							}
						}
						// The minimum-version check runs only once an update is known to be
						// available, and only makes the message stronger.
						if (boollogin) {
							if (xvb[0].equals(min[0])) {
								if (xvb[1].equals(min[1])) {
									if (Integer.parseInt(xvb[2]) < Integer.parseInt(min[2])) {
										tishi = "请立即更新，否则当前版本有部分功能无法使用！";
									}
								} else {
									if (Integer.parseInt(xvb[1]) < Integer.parseInt(min[1])) {
										tishi = "请立即更新，否则当前版本有部分功能无法使用！";
									}
								}
							} else {
								if (Integer.parseInt(xvb[0]) < Integer.parseInt(min[0])) {
									tishi = "请立即更新，否则当前版本有部分功能无法使用！";
								}
							}
						}

						// A BroadValidTime that does not match this pattern makes parse throw, so
						// no dialog is shown.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date now1 = new Date();
						Date dt11 = df.parse(BroadValidTime);

						dialog = new MyDialog(LogRegActivity.this);
						dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
							@Override
							public void onNoClick() {
								dialog.dismiss();
							}
						});
						// Back closes the dialog; returning false lets the key be processed
						// further.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK && dialog.isShowing())
									dialog.dismiss();
								return false;
							}
						});

						// An update message takes priority over the broadcast; confirming opens
						// url through ACTION_VIEW when it is not empty.
						if (!tishi.equals("")) {
							dialog.setMessage(tishi);
							dialog.setYesOnclickListener("确定",new MyDialog.onYesOnclickListener() {
								@Override
								public void onYesClick() {
									dialog.dismiss();
									if (!url.equals("")) {
										Intent it = new Intent();
										it.setAction(Intent.ACTION_VIEW);
										it.setData(Uri.parse(url));
										startActivity(it);

									}
								}
							});
							dialog.show();
						} else {
							// With no update message, the broadcast is shown only before its
							// expiry time.
							if (now1.getTime() < dt11.getTime()) {
								dialog.setMessage(Broadcast);
								dialog.setYesOnclickListener("确定",new MyDialog.onYesOnclickListener() {
									@Override
									public void onYesClick() {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						}
					}
				}

			} catch (Exception e) {

				Toast.makeText(LogRegActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

			}
		}

	};
	/**
	 * Static flag set by the tag 10 branch: true when the installed version is older than maxver,
	 * which enables the minvers check.
	 */
	static boolean boollogin;

	/**
	 * @Title: Validate
	 * @Description: 验证注册内容是否规范
	 */
	private boolean Validate() {

		// Accepts 15 digits, 18 digits, or 17 digits followed by a digit, X or x.
		Pattern p = Pattern
				.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$");

		// Skips 6 digits and captures the next 8 as year, month and day; a month above 12 or a day
		// above 31 fails the date check.
		Pattern p1 = Pattern
				.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
		boolean idDateValid = true;
		boolean phone = false;

		String reg_IdCard = reg_idcard.getText().toString().trim();
		boolean idFormatValid = p.matcher(reg_IdCard).matches();

		Matcher m1 = p1.matcher(reg_IdCard);
		if (m1.find()) {
			String year1 = m1.group(1);
			String m2 = m1.group(2);
			String d2 = m1.group(3);
			if (Integer.parseInt(m2) > 12 || Integer.parseInt(d2) > 31) {
				idDateValid = false;
			}
		} else {
			idDateValid = false;
		}

		// The phone only has to be non-empty and start with "1" here; its length is checked
		// further down.
		if (!reg_iphone.getText().toString().trim().equals("")) {
			if (reg_iphone.getText().toString().substring(0, 1).equals("1")) {
				phone = true;
			}
		}

		// Passwords must be 6 to 20 letters, digits or underscores after trimming.
		boolean res=Pattern.compile("^[a-zA-Z0-9_]{6,20}$").matcher(reg_pwd1.getText().toString().trim()).matches();
		// Checks run in a fixed order and only the first failure is reported; for example, an
		// empty phone hides every later error. Only when all pass does the method return true.
		if (reg_iphone.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!phone) {
			Toast.makeText(LogRegActivity.this, "请输入有效手机号码", Toast.LENGTH_SHORT)
					.show();
		} else if (reg_iphone.getText().toString().trim().length() != 11) {
			Toast.makeText(LogRegActivity.this, "手机号必须十一位", Toast.LENGTH_SHORT).show();
		} else if (reg_pwd1.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!res) {
			Toast.makeText(LogRegActivity.this, "密码需要由6-20字符，数字字母和下划线组成", Toast.LENGTH_SHORT).show();
		} else if (!reg_pwd1.getText().toString().trim()
				.equals(reg_pwd2.getText().toString().trim())) {
			Toast.makeText(LogRegActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT)
					.show();
		} else if (reg_username.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "请输入您的真实姓名",
					Toast.LENGTH_SHORT).show();
		} else if (reg_idcard.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "身份证号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (idDateValid == false) {
			Toast.makeText(LogRegActivity.this, "请输入有效身份证号", Toast.LENGTH_SHORT)
					.show();
		} else if (!idFormatValid) {
			Toast.makeText(LogRegActivity.this, "请输入有效身份证号", Toast.LENGTH_SHORT)
					.show();
		} else if (reg_idcard.getText().toString().trim().length() != 18
				&& reg_idcard.getText().toString().trim().length() != 15) {
			Toast.makeText(LogRegActivity.this, "身份证号十八位或十五位",
					Toast.LENGTH_SHORT).show();
		} else if (reg_code.getText().toString().trim().equals("")) {
			Toast.makeText(LogRegActivity.this, "请输入验证码", Toast.LENGTH_SHORT)
					.show();
		} else {
			return true;
		}
		return false;

	}

	@Override
	protected void onResume() {
		// Paired with StatService.onPause below so the analytics library can record time spent on
		// this page.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCallBack(String result, int tag) {

		// Moves the reply into handler1 with the tag in what and the response string in obj, so
		// all parsing and UI work happen in handleMessage.
		Message msg = Message.obtain();
		msg.obj = result;
		msg.what = tag;
		handler1.sendMessage(msg);
	}

	/************************************初始化信息***************************************/

	private void init() {

		// context is used later by saveObject in handler1 and by TimeCount for colours.
		context = this;

		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		login = (TextView) findViewById(R.id.login_button);
		register = (TextView) findViewById(R.id.register_button);
		choose = (ImageView) findViewById(R.id.choose_line);
		choose1 = (ImageView) findViewById(R.id.choose_line1);
		viewPager = (BaseViewPager) findViewById(R.id.viewPager);

		// Both pages are inflated without a parent; the pager adapter attaches them when the pager
		// asks for a page.
		LayoutInflater inflater = getLayoutInflater();
		View view1 = inflater.inflate(R.layout.login, null);
		View view2 = inflater.inflate(R.layout.register, null);

		pageview = new ArrayList<View>();
		pageview.add(view1);
		pageview.add(view2);

		login.setOnClickListener(this);
		register.setOnClickListener(this);

		// Form views are looked up in the inflated pages, not in the activity, because the pages
		// are not attached yet.
		name_edit = (EditText) view1.findViewById(R.id.login_name);
		pwd_edit = (EditText) view1.findViewById(R.id.login_password);
		login_btn = (Button) view1.findViewById(R.id.login_buttons);
		delete = (ImageView) view1.findViewById(R.id.login_delete);
		eye = (ImageView) view1.findViewById(R.id.login_eye);
		wjmm = (TextView) view1.findViewById(R.id.login_wjmm);
		weixinlogin = (ImageView) view1.findViewById(R.id.login_weixin);
		login_btn.setOnClickListener(this);
		delete.setOnClickListener(this);
		eye.setOnClickListener(this);
		wjmm.setOnClickListener(this);
		weixinlogin.setOnClickListener(this);

		reg_iphone = (EditText) view2.findViewById(R.id.register_iPhone);
		reg_pwd1 = (EditText) view2.findViewById(R.id.register_password1);
		reg_pwd2 = (EditText) view2.findViewById(R.id.register_password2);
		reg_username = (EditText) view2.findViewById(R.id.register_username);
		reg_idcard = (EditText) view2.findViewById(R.id.register_IdCard);
		reg_code = (EditText) view2.findViewById(R.id.register_code);
		reg_getcode = (TextView) view2.findViewById(R.id.register_GetCode);
		reg_set = (Button) view2.findViewById(R.id.register_set);
		reg_agree_choose = (ImageView) view2.findViewById(R.id.register_Agree);
		Mandalat_Agree = (TextView) view2.findViewById(R.id.MandalaUserAgreement);
		reg_getcode.setOnClickListener(this);
		reg_set.setOnClickListener(this);
		reg_agree_choose.setOnClickListener(this);
		Mandalat_Agree.setOnClickListener(this);

	}

	/* 下面是ViewPager页面切换监听，记录当前页卡编号 */

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public MyOnPageChangeListener() {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currIndex = position;
		}
	}

	/**
	 * @Title: setpage @Description: 切换页面
	 */
	private void setpage() {
		// 设置适配器
		PagerAdapter PagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageview.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

		};

		viewPager.setScrollable(false);
		viewPager.setAdapter(PagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 计算标识图片的偏移量，利用矩阵设置初始位置
		bmpW = 85;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the indicator in a third of the screen; for a 1080-pixel-wide screen, (360 - 85)
		// / 2 = 137 in integer arithmetic, so one = 137 * 2 + 40 = 314 and two = 628.
		offset = ((dm.widthPixels / 3) - bmpW) / 2;
		one = offset * 2 + 40;
		two = one * 2;
		Matrix matrix = new Matrix();
		// Moves the first indicator right by offset pixels through its image matrix.
		matrix.postTranslate(offset, 0);
		choose.setImageMatrix(matrix);

	}

	/**
	 * @ClassName: TimeCount
	 * @Description: 验证码时间
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Allows a new code request and restores the button text and theme colour.
			time_ = true;
			reg_getcode.setText("获取验证码");
			reg_getcode.setTextColor(PublicMethod.GetColor(context, R.color.MyTheme_Color));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds come from integer division, for example 58400 ms left shows "58s重新获取".
			reg_getcode.setText(millisUntilFinished / 1000 + "s重新获取");
			reg_getcode.setTextColor(PublicMethod.GetColor(context, R.color.Choice_False));
		}
	}

}
