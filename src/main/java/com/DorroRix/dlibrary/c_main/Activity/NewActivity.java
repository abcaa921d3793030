/*
 * Shows a list of message texts fetched from the web center, with an image placeholder for errors
 * and empty results. onCreate must call initView first: it binds back, nulls and the list view and
 * creates ListViewSlideAdapter over the field list. GetNews then sends a tag 0 request, and
 * onCallBack posts the reply to handler1. The handler appends each item's Content string to that
 * same list and notifies the adapter.
 */
package com.dorrorix.dlibrary.c_main.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.c_main.Adapter.ListViewSlideAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewActivity extends Activity implements ServiceCallBack {
    private ImageView back;
    /**
     * Shown on a -1 reply, on isOK false, on an empty array and on any exception; hidden only when
     * at least one item arrives.
     */
    private ImageView nulls;//没有数据
    private ListView listView;
    /**
     * Backing list shared with listViewSlideAdapter; only the handler adds to it, on the main
     * thread.
     */
    private List<String> list = new ArrayList<>();
    private ListViewSlideAdapter listViewSlideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getIns().addActivity(this);
        setContentView(R.layout.news);
        // Must run before the listener is set, because back is null until initView binds it.
        initView();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        GetNews();
    }

    private void GetNews() {
        DorroRixService dorroRixService = new DorroRixService();
        // Every query parameter, including spcode, is sent empty.
        dorroRixService.methodNameString = "MobileAPIs/Api/Message/GetMessageList?spcode=&Key1=&Key2=&Key3=";
        dorroRixService.tag = 0;
        dorroRixService.LinkGetWebCenterService(this, this, this);
    }

    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int what = msg.what;
                String s = (String) msg.obj;
                Log.i(PublicData.TAG, what + "; " + s);
                // -1 is handled as a network failure.
                if (what == -1) {
                    nulls.setVisibility(View.VISIBLE);
                    Toast.makeText(NewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (what == 0) {
                    JSONTokener jsonTokener = new JSONTokener(s);
                    JSONObject json = (JSONObject) jsonTokener.nextValue();
                    String isOK = json.getString("isOK");
                    String ErrorMsg = json.getString("ErrorMsg");
                    String RstData = json.getString("RstData");
                    // Only the exact lowercase text false counts as a refusal; the server's
                    // ErrorMsg is shown as is.
                    if (isOK.equals("false")) {
                        nulls.setVisibility(View.VISIBLE);
                        Toast.makeText(NewActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray array = new JSONArray(RstData);
                    // A non-empty array hides the placeholder and fills the list.
                    if (array.length() > 0) {
                        nulls.setVisibility(View.GONE);
                        for (int i = 0; i < array.length(); i++) {
                            // Each element must carry a Content key; getString throws otherwise
                            // and the catch block shows the placeholder.
                            list.add(array.getJSONObject(i).getString("Content"));
                        }
                        // The adapter holds a reference to list, so notifying it is enough and no
                        // new adapter is needed.
                        listViewSlideAdapter.notifyDataSetChanged();

                    } else {
                        nulls.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                // Parse errors and a non-object reply, whose cast throws, end here with the
                // placeholder and the network toast.
                nulls.setVisibility(View.VISIBLE);
                Toast.makeText(NewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

            }
        }
    };

    @Override
    public void onCallBack(String result, int tag) {
        // The tag becomes msg.what, and sendMessage moves the work onto handler1's main-thread
        // Looper.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.news_back);
        nulls = (ImageView) findViewById(R.id.news_null);
        listView = (ListView) findViewById(R.id.news_list);
        // Built once over list; later additions reach the screen only through
        // notifyDataSetChanged.
        listViewSlideAdapter = new ListViewSlideAdapter(NewActivity.this, list);
        listView.setAdapter(listViewSlideAdapter);
    }
}
