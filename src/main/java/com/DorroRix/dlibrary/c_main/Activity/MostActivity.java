/*
 * Fetches the first page of up to 20 news items for the hospital code in BaseApplication.spcode
 * and opens a tapped item's link in WebActivity. newsBeen is the shared state: handler1 clears and
 * refills it, SetNews wraps it in a fresh MostNewsAdapter, and the click listener indexes it by
 * row position. Rows and entries stay aligned because the refill and SetNews run back to back on
 * the handler's thread.
 */
package com.dorrorix.dlibrary.c_main.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.NewsBean;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.Service.WebActivity.WebActivity;
import com.dorrorix.dlibrary.c_main.Adapter.MostNewsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists news for the current hospital. Results from DorroRixService come back through onCallBack
 * and are parsed in handler1.
 */
public class MostActivity extends Activity implements ServiceCallBack{
    private ListView list;
    private ImageView back;
    /**
     * Parsed news items in server order; list row N is entry N here.
     */
    private ArrayList<NewsBean> newsBeen = new ArrayList<NewsBean>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.most_news);
        // Registers with BaseApplication, whose finishActivity the back arrow calls instead of
        // this activity's own finish().
        BaseApplication.getIns().addActivity(this);
        back =(ImageView)findViewById(R.id.most_news_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        list = (ListView)findViewById(R.id.most_news_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes newsBeen directly, which holds because the adapter set in
                // SetNews is built over this same list.
                NewsBean newsBean =newsBeen.get(position);
                Intent intent = new Intent(MostActivity.this, WebActivity.class);
                // "url" carries the item's N_url, "name" a fixed title for the web page, and "is"
                // is passed as false.
                intent.putExtra("url",newsBean.getN_url());
                intent.putExtra("name","新闻");
                intent.putExtra("is",false);
                startActivity(intent);
            }
        });
        // The request is sent once per creation; nothing else in this class asks again.
        GetGg();//更新消息
    }

    private void SetNews(){
        MostNewsAdapter mostNewsAdapter = new MostNewsAdapter(MostActivity.this,newsBeen);
        list.setAdapter(mostNewsAdapter);
    }
    private void GetGg(){
        DorroRixService dorroRixService = new DorroRixService();
        // Page 1 with 20 items per page. spcode is concatenated as is, so a null code would appear
        // in the URL as the text null.
        dorroRixService.methodNameString = "Api/News/GetNews?HospCode="+BaseApplication.spcode+"&pageindex=1&pagecount=20";
        // Tag 0 is the value the handler's what == 0 branch parses.
        dorroRixService.tag=0;
        dorroRixService.LinkGetGGService(this,this,this);
    }
/**
 * Created during construction on the main thread, so it binds to that thread's Looper and all
 * parsing and view work runs there, whatever thread calls onCallBack.
 */
Handler handler1 = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            int what = msg.what;
            String s = (String)msg.obj;
            Log.i(PublicData.TAG,what+"; "+s);
            // -1 is handled as a network failure and stops before any parsing.
            if (what==-1){
                Toast.makeText(MostActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }
            if(what==0) {
                JSONTokener jsonTokener = new JSONTokener(s);
                JSONObject json = (JSONObject) jsonTokener.nextValue();
                // getString throws if a key is missing, which lands in the catch block below with
                // the same network toast.
                String isOK = json.getString("isOK");
                String ErrorMsg = json.getString("ErrorMsg");
                String RstData = json.getString("RstData");
                // Only the exact lowercase text false stops here; true or any other value goes on
                // to parse RstData.
                if(isOK.equals("false")){
                    Toast.makeText(MostActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Old items are dropped before parsing. Every field below is read with getString,
                // so one missing key throws and SetNews is skipped.
                newsBeen.clear();
                JSONArray jsonArray = new JSONArray(RstData);
                for(int i= 0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    NewsBean newsBean = new NewsBean();
                    newsBean.setN_url(object.getString("N_url"));
                    newsBean.setN_imageurl(object.getString("N_imageurl"));
                    newsBean.setN_ID(object.getString("N_ID"));
                    newsBean.setN_Date(object.getString("N_Date"));
                    newsBean.setN_AuthID(object.getString("N_AuthID"));
                    newsBean.setN_AuthName(object.getString("N_AuthName"));
                    newsBean.setN_CoverImg(object.getString("N_CoverImg"));
                    newsBean.setN_Title(object.getString("N_Title"));
                    newsBean.setN_SubTitle(object.getString("N_SubTitle"));
                    newsBean.setN_Html(object.getString("N_Html"));
                    newsBean.setNC_ID(object.getString("NC_ID"));
                    newsBean.setN_State(object.getString("N_State"));
                    newsBean.setN_ViewCount(object.getString("N_ViewCount"));
                    newsBeen.add(newsBean);


                }
                // A new adapter is built on each successful reply, over the same newsBeen list.
                SetNews();



            }
        }catch (Exception ex){
            // JSON errors and a non-object reply, whose cast throws, both end here with the same
            // toast as a -1 reply.
            Toast.makeText(MostActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
};
    @Override
    public void onCallBack(String result, int tag) {
        // The tag becomes msg.what, so the handler can branch on it once the message reaches the
        // main thread.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler1.sendMessage(msg);
    }


}
