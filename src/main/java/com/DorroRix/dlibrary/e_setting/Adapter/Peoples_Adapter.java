/*
 * Lists the people linked to the current account in swipeable rows. Each non-current row has a
 * delete action and a switch action, and each asks for confirmation in a dialog before it sends a
 * request through DorroRixService with this adapter as the callback. Every response reaches
 * onCallBack, which posts it to a Handler that branches on the request tag. A successful delete
 * (tag 0) triggers a list fetch (tag 1), whose result goes to Peoples_List. A successful switch
 * (tag 2) replaces the static request header and the stored user, then finishes the activity.
 */
package com.dorrorix.dlibrary.e_setting.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Peoples;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyDialog;
import com.dorrorix.dlibrary.View.SwipeListLayout;
import com.dorrorix.dlibrary.e_setting.Activity.Peoples_List;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Peoples_Adapter extends BaseAdapter implements ServiceCallBack {

    /**
     * Holds the caller's list reference rather than a copy, so rows always reflect whatever that
     * list contains at the time the adapter is redrawn.
     */
    private ArrayList<Peoples> list;
    private Context context;
    private LayoutInflater inflater;
    private Activity activity;

    public Peoples_Adapter(Context context, Activity activity, ArrayList<Peoples> list) {
        this.activity = activity;
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        Peoples people = list.get(position);
        if (convertView == null) {
            // With a null parent, the layout_* attributes on the root of peoples_item are not
            // applied.
            convertView = inflater.inflate(R.layout.peoples_item, null);
            holder = new HolderView();
            holder.name = (TextView) convertView.findViewById(R.id.peoples_item_name);
            holder.idcard = (TextView) convertView.findViewById(R.id.peoples_item_Idcard);
            holder.now = (TextView) convertView.findViewById(R.id.peoples_item_now);
            holder.deleteView = (TextView) convertView.findViewById(R.id.peoples_item_delete);
            holder.img = (ImageView) convertView.findViewById(R.id.peoples_item_seclect);
            holder.linear = (SwipeListLayout) convertView.findViewById(R.id.peoples_item_top);
            // Stores the holder on the row so a recycled convertView skips every findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        holder.name.setText(people.getName());
        holder.idcard.setText(people.getIdcard());
        // The server marks the current user with iscurr.
        if (people.isIscurr()) {
            holder.now.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);
        } else {
            holder.now.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
        }
        // The person is kept in the view's tag and reread on confirm, because a recycled row is
        // re-tagged on each bind and the tag always names the person currently shown.
        holder.deleteView.setTag(people);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MyDialog myDialog = new MyDialog(context);
                myDialog.setMessage("是否确认删除该选项？");
                myDialog.setTitle("提示");
                myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        myDialog.dismiss();
                        Peoples peoples = (Peoples) holder.deleteView.getTag();
                        //删除用户
                        DeletePeople(peoples.getUguid());
                    }
                });
                myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        myDialog.dismiss();
                    }
                });
                myDialog.show();
            }
        });
        holder.img.setTag(people);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MyDialog myDialog = new MyDialog(context);
                myDialog.setMessage("是否确认切换当前用户？");
                myDialog.setTitle("提示");
                myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Closes the dialog on Back but returns false, so the key is not consumed
                        // and the dialog's own Back handling still runs.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        return false;

                    }
                });
                myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        myDialog.dismiss();
                        Peoples people = (Peoples) holder.img.getTag();
                        ChangePeople(people.getUguid());
                    }
                });
                myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        myDialog.dismiss();
                    }
                });
                myDialog.show();
            }
        });
        return convertView;
    }

    /**
     * Posts the chosen u_guid with tag 2; the handler's tag 2 branch reads the new header and user
     * from the reply.
     */
    public void ChangePeople(String uguid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_guid", uguid);
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "MobileAPIs/api/AuthApi/ChangeLoginUser";
        dorroRixService.map = map;
        dorroRixService.tag = 2;
        dorroRixService.LinkPostWebCenterService(Peoples_Adapter.this, context, activity);
    }


    /**
     * Fetches the related people with a GET under tag 1; it is called only after a delete
     * succeeds.
     */
    private void GetPeople() {
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "MobileAPIs/api/AuthApi/GetRelateUsers";
        dorroRixService.tag = 1;
        dorroRixService.LinkGetWebCenterService(Peoples_Adapter.this, context, activity);
    }

    public void DeletePeople(String uguid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_guid", uguid);
        DorroRixService dorroRixService = new DorroRixService();
        dorroRixService.methodNameString = "MobileAPIs/api/AuthApi/DeleteRelateUser";
        dorroRixService.map = map;
        dorroRixService.tag = 0;
        dorroRixService.LinkPostWebCenterService(Peoples_Adapter.this, context, activity);
    }

    @Override
    public void onCallBack(String msg, int tag) {
        Message message = Message.obtain();
        message.obj = msg;
        message.what = tag;
        handler.sendMessage(message);
    }

    /**
     * Created with no Looper argument, this Handler runs handleMessage on the looper of the thread
     * that builds the adapter, and it dispatches on msg.what, which holds the request tag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                final int tag = msg.what;
                String response = (String) msg.obj;
                Log.i(com.dorrorix.dlibrary.Service.Public.PublicData.TAG, tag + "  " + response);
                // Tag -1 is reserved for a failed request, so there is no JSON to parse.
                if (tag == -1) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tag == 0) {
                    // A reply that is not a JSON object fails the cast, and a missing key makes
                    // getString throw; both fall to the catch below and show the same network
                    // toast.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
                    String isOk = jsonObject.getString("isOK");
                    String errorMsg = jsonObject.getString("ErrorMsg");
                    String rstDate = jsonObject.getString("RstData");
                    // The comparison is textual: getString turns a JSON boolean false into
                    // "false", so it matches either a boolean or a string value.
                    if (isOk.equals("false")) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Refreshes the rows after a delete by starting the tag 1 fetch.
                    GetPeople();
                }
                if (tag == 1) {
                    JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
                    String isOk = jsonObject.getString("isOK");
                    String errorMsg = jsonObject.getString("ErrorMsg");
                    String rstDate = jsonObject.getString("RstData");
                    // This local list shadows the adapter's field; the fresh data goes to
                    // Peoples_List, and this adapter's own list is left untouched.
                    ArrayList<Peoples> list = new ArrayList<>();
                    // RstData must hold a JSON array in string form. An empty array, such as "[]",
                    // takes the None branch instead of passing an empty list.
                    JSONArray jsonArray = new JSONArray(rstDate);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Peoples peoples = new Peoples();
                            peoples.setUguid(jsonObject1.getString("uguid"));
                            peoples.setName(jsonObject1.getString("name"));
                            peoples.setIdcard(jsonObject1.getString("idcard"));
                            peoples.setIscurr(jsonObject1.getBoolean("iscurr"));
                            list.add(peoples);
                        }
                        Peoples_List.SetPeolpes(list);
                    } else {
                        Peoples_List.None();
                    }
                }
                // The switch reply uses a different shape from the other two (Info, Rst,
                // OtherInfo), and OtherInfo itself holds a JSON object as a string.
                if (tag == 2) {
                    JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
                    String is = jsonObject.getString("isOK");
                    String info = jsonObject.getString("Info");
                    String rst = jsonObject.getString("Rst");
                    String otherinfo = jsonObject.getString("OtherInfo");
                    if (is.equals("true")) {
                        // The new header token is set on the static field for requests in this
                        // process and also persisted, so it is still there after a restart.
                        DorroRixService.Head = rst;
                        PublicMethod.saveObject(com.dorrorix.dlibrary.Service.Public.PublicData.HEADSTRING, rst, context);
                        JSONObject jsonObject1 = (JSONObject) new JSONTokener(otherinfo).nextValue();
                        User user = new User();
                        user.setName(jsonObject1.getString("name"));
                        user.setIdcard(jsonObject1.getString("idcard"));
                        user.setFace(jsonObject1.getString("face"));
                        user.setIphone(jsonObject1.getString("telephone"));
                        user.setUsercode(jsonObject1.getString("usercode"));
                        user.setStatus(jsonObject1.getString("status"));
                        user.setUguid(jsonObject1.getString("uguid"));
                        PublicMethod.saveObject(com.dorrorix.dlibrary.Service.Public.PublicData.USER, user, context);
                        // The user object is saved before the activity closes, so whichever screen
                        // resumes reads the switched user.
                        BaseApplication.getIns().finishActivity(activity);
                    } else {
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Caches one row's child views; it is stored in the row's tag so that getView can reuse it.
     */
    public class HolderView {
        SwipeListLayout linear;
        TextView name;
        TextView idcard;
        TextView now;
        TextView deleteView;
        ImageView img;
    }
}
