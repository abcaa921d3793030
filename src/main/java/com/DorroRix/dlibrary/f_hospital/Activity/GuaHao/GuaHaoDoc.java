/*
 * Lists the doctors of one hospital department who can be booked today, in a grid. onCreate reads
 * the department from the "dept" intent extra and the hospital from PublicMethod storage, then
 * requests the list with tag 0. The service result comes back through onCallBack, which posts it
 * to handler1. handler1 parses the JSON into docBeans and binds a DocAdapter, or shows the empty
 * placeholder and a toast. Tapping a doctor opens GuaHaoING with that DocBean under "doc".
 */
package com.dorrorix.dlibrary.f_hospital.Activity.GuaHao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DeptBean;
import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.dorrorix.dlibrary.View.MyGridView;
import com.dorrorix.dlibrary.f_hospital.Adapter.DocAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GuaHaoDoc extends Activity implements ServiceCallBack {

    private ImageView back, Dnull;
    private TextView name;
    private MyGridView gridView;
    private DeptBean deptBean;
    private DocAdapter docAdapter;
    /**
     * Written only by handler1 and read by position in the grid click listener, so the click
     * mapping stays correct only while the adapter shows this same list in the same order.
     */
    private ArrayList<DocBean> docBeans = new ArrayList<DocBean>();
    private Hospital_XQ hospital_xq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dept);
        BaseApplication.getIns().addActivity(this);
        // Must run before LoadHotDoc, which reads hospital_xq and deptBean. A missing "dept" extra
        // makes name.setText throw, and a null stored hospital makes the request build throw.
        init();

        LoadHotDoc();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent suiti = new Intent(GuaHaoDoc.this, GuaHaoING.class);
                Bundle suibag = new Bundle();
                // The DocBean itself is passed as a Serializable extra.
                suibag.putSerializable("doc", docBeans.get(position));
                suiti.putExtras(suibag);
                startActivity(suiti);
            }
        });
    }

    private void BandHotDoc() {
        // A fresh adapter is made on each successful load, over the shared docBeans list.
        docAdapter = new DocAdapter(this, this, docBeans, hospital_xq);
        gridView.setAdapter(docAdapter);
    }

    private void LoadHotDoc() {
        DorroRixService ds = new DorroRixService();
        // The codes are appended as-is. For example, SPCode "H01" and DEPT_CODE "0203" give
        // "api/BizHospNew/GetDoctorsToday?HospCode=H01&deptcode=0203" against the hospital's base
        // URL.
        ds.methodNameString = "api/BizHospNew/GetDoctorsToday?HospCode="+hospital_xq.getSPCode()+"&deptcode=" + deptBean.getDEPT_CODE();
        // Returned unchanged as msg.what, and selects the doctor-list branch in handler1.
        ds.tag = 0;
        ds.url = hospital_xq.getBaseUrl();
        ds.LinkGetHosService(this, this, this);
    }

    private void init() {
        back = (ImageView) findViewById(R.id.dept_back);
        name = (TextView) findViewById(R.id.dept_name);
        Dnull = (ImageView) findViewById(R.id.dept_null);
        gridView = (MyGridView) findViewById(R.id.dept_list);
        deptBean = (DeptBean) getIntent().getSerializableExtra("dept");
        name.setText(deptBean.getDEPT_NAME());
        hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);

    }

    /**
     * A Handler built without a Looper binds to the thread running this field initializer, the one
     * creating the activity. So the view changes in handleMessage run there, whatever thread calls
     * onCallBack.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String toString = (String) msg.obj;
                Log.i(PublicData.TAG, msg.what + "  " + toString);
                // -1 is handled as a transport failure, and msg.obj is not parsed.
                if (tag == -1) {
                    Dnull.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    Toast.makeText(GuaHaoDoc.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The cast throws if the body is not a JSON object, and getString throws if
                    // isOK, ErrorMsg or RstData is missing. Both cases land in the catch below.
                    JSONObject jsonObj = (JSONObject) new JSONTokener(toString).nextValue();
                    String isOK = jsonObj.getString("isOK");
                    String ErrorMsg = jsonObj.getString("ErrorMsg");
                    String RstData = jsonObj.getString("RstData");
                    // Only the exact text "false" stops here. Any other isOK value falls through
                    // to parsing RstData.
                    if (isOK.equals("false")) {
                        Dnull.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        Toast.makeText(GuaHaoDoc.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tag == 0) {
                        JSONArray data = new JSONArray(RstData);
                        // docBeans is not cleared on this path, so doctors from an earlier load
                        // stay in the list while the grid is hidden.
                        if (data.length() < 1) {
                            Dnull.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                            return;
                        }
                        docBeans.clear();
                        Dnull.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            DocBean docBean = new DocBean();
                            // Every key is required. One missing key aborts the loop into the
                            // catch, leaving docBeans partly filled but the grid hidden.
                            docBean.setDOCT_CODE(json.getString("DOCT_CODE"));
                            docBean.setDOCT_NAME(json.getString("DOCT_NAME"));
                            docBean.setDEPT_CODE(json.getString("DEPT_CODE"));
                            docBean.setDEPT_NAME(json.getString("DEPT_NAME"));
                            docBean.setREGLEVL_CODE(json.getString("REGLEVL_CODE"));
                            docBean.setREG_LEVEL_NAME(json.getString("REG_LEVEL_NAME"));
                            docBean.setPhotoAddr(json.getString("PhotoAddr"));
                            docBean.setIsPre(json.getString("IsPre"));
                            docBean.setSPECIALITY(json.getString("SPECIALITY"));
                            docBean.setIsCanAppoint(json.getString("IsCanAppoint"));
                            docBean.setMessage(json.getString("Message"));
                            docBeans.add(docBean);
                        }
                        BandHotDoc();
                    }
                }
            } catch (Exception ex) {
                // Any parse or cast failure shows the same placeholder and message as a network
                // error.
                Dnull.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                Toast.makeText(GuaHaoDoc.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCallBack(String resultCode, int tag) {
        // Carries the raw response string and the request tag into handler1, which does all the
        // parsing and view updates.
        Message msg = Message.obtain();
        msg.obj = resultCode;
        msg.what = tag;
        handler1.sendMessage(msg);
    }
}
