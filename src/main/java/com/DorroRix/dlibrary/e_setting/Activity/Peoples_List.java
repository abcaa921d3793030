/*
 * Lists the Peoples entries returned by GetRelateUsers and lets the user add one. onCreate binds
 * the views in init, wires the back and add buttons, then calls GetPeople. The reply returns
 * through onCallBack to handler1, which either fills arraylist and binds a Peoples_Adapter or
 * shows the empty image through None(). The add button starts Tian_People for a result, and a
 * RESULT_CODE_1 return calls GetPeople again.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Peoples;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.e_setting.Adapter.Peoples_Adapter;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 联系人列表
 */
@Router("Peoples_List")
public class Peoples_List extends Activity implements ServiceCallBack {

	private ImageView back;
	/**
	 * These views and the adapter are static so that None() and the static SetPeolpes can be
	 * called without an instance. init() rebinds them to the most recently created screen, and
	 * onDestroy() clears them.
	 */
	private static ImageView Dnull;
	private RelativeLayout Tian;
	private static ListView list;
	/**
	 * Shared by every instance and not cleared in onDestroy. handler1 empties and refills it only
	 * when the reply holds at least one entry.
	 */
	private static ArrayList<Peoples> arraylist = new ArrayList<Peoples>();
	private static Peoples_Adapter peoples_adapter;
	private static Context context;
	private static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peoples);
		BaseApplication.getIns().addActivity(this);

		init();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseApplication.getIns().finishActivity();
			}
		});

		Tian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Peoples_List.this, Tian_People.class);
				startActivityForResult(it, PublicData.REQUEST_CODE_1);
			}
		});
		GetPeople();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result pair triggers a reload, and Tian_People sets RESULT_CODE_1
		// after the server accepts a new person. Other results leave the shown list unchanged.
		if (requestCode == PublicData.REQUEST_CODE_1 && resultCode == PublicData.RESULT_CODE_1) {
			GetPeople();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static fields let go of this screen once it is gone, unless a newer one holds them.
		if (activity == this) {
			Dnull = null;
			list = null;
			peoples_adapter = null;
			context = null;
			activity = null;
		}
	}

	/**
	 * Swaps the list for the empty image. It dereferences the static views, so it needs a screen
	 * whose init has run and whose onDestroy has not yet cleared them.
	 */
	public static void None() {
		list.setVisibility(View.GONE);
		Dnull.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the list and binds a fresh adapter over list2, using the static context and activity,
	 * and leaves the static arraylist untouched. It has the same precondition as None().
	 */
	public static void SetPeolpes(ArrayList<Peoples> list2) {
		list.setVisibility(View.VISIBLE);
		Dnull.setVisibility(View.GONE);

		peoples_adapter = new Peoples_Adapter(context, activity, list2);
		list.setAdapter(peoples_adapter);
	}

	private void SetPeolpes() {
		peoples_adapter = new Peoples_Adapter(Peoples_List.this, Peoples_List.this, arraylist);
		list.setAdapter(peoples_adapter);
	}

	private void init() {
		context = Peoples_List.this;
		activity = Peoples_List.this;
		Dnull = (ImageView) findViewById(R.id.peoples_null);
		back = (ImageView) findViewById(R.id.peoples_back);
		list = (ListView) findViewById(R.id.peoples_list);
		Tian = (RelativeLayout) findViewById(R.id.peoples_btn);
	}

	private void GetPeople() {
		DorroRixService ds = new DorroRixService();
		ds.methodNameString = "MobileAPIs/api/AuthApi/GetRelateUsers";
		ds.tag = 0;
		ds.LinkGetWebCenterService(this, this, this);
	}

	/**
	 * Posts the reply to handler1 so that view changes run on the thread that created this
	 * activity.
	 */
	@Override
	public void onCallBack(String json, int tag) {
		Message message = Message.obtain();
		message.obj = json;
		message.what = tag;
		handler1.sendMessage(message);
	}

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String json = (String) msg.obj;
				Log.i(PublicData.TAG,tag + "  " + json);
				// Tag -1 is checked before any parsing, so a failure payload need not be JSON. The
				// list is hidden and a network message shown.
				if (tag == -1) {
					None();
					Toast.makeText(Peoples_List.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					return;
				}
				JSONTokener jsonparser = new JSONTokener(json);
				JSONObject jsonObject = (JSONObject) jsonparser.nextValue();
				if (tag == 0) {
					String isOK = jsonObject.getString("isOK");
					String ErrorMsg = jsonObject.getString("ErrorMsg");
					String RstData = jsonObject.getString("RstData");
					// isOK is compared as text. "false" shows the server's ErrorMsg, and any other
					// value goes on to parse RstData, a string that must hold a JSON array.
					if (isOK.equals("false")) {
						Toast.makeText(Peoples_List.this, ErrorMsg,
								Toast.LENGTH_SHORT).show();
						None();
					} else {
						JSONArray rstArray = new JSONArray(RstData);
						if (rstArray.length() < 1) {
							None();
						} else {
							
							list.setVisibility(View.VISIBLE);
							Dnull.setVisibility(View.GONE);
							
							// The list is cleared before refilling so a reload after adding a
							// person does not repeat earlier entries. Each element must carry
							// uguid, name, idcard and a boolean iscurr; otherwise a getter throws,
							// and the catch hides the list and shows the network message.
							arraylist.clear();
							for (int i = 0; i < rstArray.length(); i++) {
								JSONObject joObject = rstArray
										.getJSONObject(i);
								Peoples people = new Peoples();
								people.setUguid(joObject.getString("uguid"));
								people.setName(joObject.getString("name"));
								people.setIdcard(joObject.getString("idcard"));
								people.setIscurr(joObject.getBoolean("iscurr"));
								arraylist.add(people);
							}
							SetPeolpes();
						}
					}
				}
			} catch (Exception e) {
				None();
				Toast.makeText(Peoples_List.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
