/*
 * Shows the pharmacy queue for the stored appointment in a pull-to-refresh list. onCreate reads
 * the hospital and appointment objects in init and then requests the queue with tag 0; each pull
 * to refresh repeats that request. The reply reaches onCallBack, is passed to handler1 and parsed
 * into YN_ArrayList, which is shown through a fresh MyAdapter, while the NULL layout takes the
 * list's place when there is nothing to show.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.Bean.YaoNo;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.Pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class YaoPai extends Activity implements ServiceCallBack {

    private ImageView back;
    private LinearLayout NULL;
    private PullToRefreshLayout ptrl;
    private ListView listView;

    private boolean isFirstIn = true;
    private Hospital_XQ hospital_xq;
    private Make_Oppointment make_oppointment;
    /**
     * Backing list handed to each MyAdapter; cleared and refilled on every tag 0 reply that gets
     * past the failure checks.
     */
    private ArrayList<YaoNo> YN_ArrayList = new ArrayList<YaoNo>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaopai);

        BaseApplication.getIns().addActivity(YaoPai.this);
        // init must precede GetYaoNo, which reads hospital_xq and make_oppointment.
        init();
        GetYaoNo();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getIns().finishActivity();
            }
        });
    }

    private void init() {
        back = (ImageView) findViewById(R.id.yaopai_back);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        NULL = (LinearLayout) findViewById(R.id.yaopai_null);

        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, YaoPai.this);
        make_oppointment = (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, YaoPai.this);

        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more finishes at once with code 0; no further data is requested.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The refresh indicator is closed right after the request starts, without waiting
                // for the reply, which arrives later through handler1.
                GetYaoNo();
                pullToRefreshLayout.refreshFinish(0);
            }
        });
    }

    private void initListView() {
        MyAdapter adapter = new MyAdapter(YaoPai.this, YN_ArrayList);
        listView.setAdapter(adapter);
    }

    private void GetYaoNo() {
        DorroRixService service = new DorroRixService();
        // GET request keyed by hospital SPCode, clinic code, card number and department code, with
        // sortCode left empty; the values are concatenated into the query string without encoding.
        service.methodNameString = "api/BizHospNew/DrugQueue?HospCode=" + hospital_xq.getSPCode() +
                "&bizcode=" + make_oppointment.getCLINIC_CODE() + "&cardno=" + make_oppointment.getCARDNO() +
                "&deptno=" + make_oppointment.getDEPT_CODE() + "&sortCode=";
        service.tag = 0;
        service.url = hospital_xq.getBaseUrl();
        service.LinkGetHosService(YaoPai.this, this, this);
    }

    @Override
    public void onCallBack(String data, int tag) {
        Message message = Message.obtain();
        message.obj = data;
        message.what = tag;
        handler1.sendMessage(message);
    }

    Handler handler1 = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
            String data = (String) msg.obj;
            Log.i(PublicData.TAG, tag + "  " + data);

            try {
                // Tag -1 only shows a toast and leaves the current list and its visibility
                // unchanged.
                if (tag == -1) {
                    Toast.makeText(YaoPai.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONTokener jsonTokener = new JSONTokener(data);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String isOK = jsonObject.getString("isOK");
                String RstData = jsonObject.getString("RstData");
                String ErrorMsg = jsonObject.getString("ErrorMsg");

                // A failure, an empty RstData, an empty array and any parse exception all hide the
                // list and show the NULL placeholder. The refresh layout stays, so a pull can retry.
                if (isOK.equals("false")) { // 失败
                    Toast.makeText(YaoPai.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    NULL.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }

                if (RstData.equals("") || RstData.equals("null")) {
                    Toast.makeText(YaoPai.this, "暂时没有数据", Toast.LENGTH_SHORT).show();
                    NULL.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }

                if (tag == 0) {
                    // The list is cleared before the length check, so an empty array leaves it
                    // empty; the failure and empty-RstData returns above skip this and keep the
                    // earlier items in memory, only hidden.
                    YN_ArrayList.clear();
                    JSONArray jsonArray = new JSONArray(RstData);
                    if (jsonArray.length() < 1) {
                        Toast.makeText(YaoPai.this, "暂时没有数据", Toast.LENGTH_SHORT).show();
                        NULL.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        return;
                    }
                    // A missing field in any entry throws into the catch, leaving the list partly
                    // filled but hidden.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i); // 根据位置拿到对应的位置
                        YaoNo status = new YaoNo();
                        status.setMyNumCode(jsonObject1.getString("MyNumCode"));
                        status.setLeftCount(jsonObject1.getString("LeftCount"));
                        status.setExInfo(jsonObject1.getString("ExInfo"));
                        status.setCanGet(jsonObject1.getString("CanGet"));
                        YN_ArrayList.add(status);
                    }
                    NULL.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter is set on each reply rather than notifying the old one, so the
                    // ListView rebinds to the refilled list.
                    initListView();
                }
            } catch (Exception e) {
                NULL.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Toast.makeText(YaoPai.this, "网络异常", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    };
}
