/*
 * Shows one lab record's details fetched from the hospital's own server. init binds the views and
 * reads the "bg" and "bl" extras plus the stored Hospital_XQ, and GetData builds the request from
 * all three. onCallBack passes the reply to handler1, which parses RstData and branches on the
 * first character of Record_Lis_Guid_String. For "0" it parses List_Nodes and has biaoges draw a
 * four-column HTML table in the WebView. For "1" it hides the WebView and shows the NodeText
 * string in a TextView instead. Failed requests and parse errors both end in the same
 * network-error toast.
 */
package com.dorrorix.dlibrary.d_lishi_bingli.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.BingLi_List;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.JianCha;
import com.dorrorix.dlibrary.Bean.JianCha_List;
import com.dorrorix.dlibrary.Bean.JianCha_item;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BG_XQ_Activity extends Activity implements ServiceCallBack {

    /**
     * Hospital settings loaded from storage under PublicData.HOSPITAL_XQ; they supply the server
     * base URL and the SPCode sent as HospCode.
     */
    private Hospital_XQ hosp_xq;

    private ListView listView;
    /**
     * Patient record from the "bl" extra; its UHID is URL-encoded into the request.
     */
    private BingLi_List bingLi_list;
    /**
     * Lab record from the "bg" extra; it supplies the header labels and the record GUID.
     */
    private JianCha jianCha;
    private ImageView back;
    private WebView webView;
    private JianCha_List jianCha_list;
    /**
     * A single reused list: it is cleared and refilled on each "0" reply and then handed to
     * jianCha_list, so both refer to the same instance.
     */
    private ArrayList<JianCha_item> jianCha_items;
    private TextView name;
    private TextView time;
    /**
     * Plain-text view used instead of the WebView when the guid string starts with "1".
     */
    private TextView content;

    /**
     * Both collections start non-null, so the fields hold valid objects before any reply has
     * arrived.
     */
    public BG_XQ_Activity() {
        this.jianCha_list = new JianCha_List();
        this.jianCha_items = new ArrayList<JianCha_item>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_xq);
        BaseApplication.getIns().addActivity(this);
        init();
        GetData();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getIns().finishActivity();
            }
        });
    }

    private void GetData() {
        DorroRixService service = new DorroRixService();
        // UHID and record GUID are both URL-encoded, and the hospital code is appended as stored.
        // hosp_xq must already have been loaded by init, because this line and the url assignment
        // below dereference it.
        service.methodNameString = "api/UHID/GetNavRecord_Lis_Details?UHID=" + PublicMethod.URLEnCoder(bingLi_list.getUHID())
                + "&record_guid=" + PublicMethod.URLEnCoder(jianCha.getRecord_Guid()) + "&HospCode=" + hosp_xq.getSPCode();
        service.tag = 0;
        service.url = hosp_xq.getBaseUrl();
        // Unlike the web center request, this one goes to the hospital's base URL set just above.
        service.LinkGetHosService(this,this,this);
    }

    @Override
    public void onCallBack(String result, int tag) {
        // The raw text travels in obj and the tag in what, so parsing and view changes run in
        // handler1 on the looper it was created on, which for a system-built activity is the main
        // thread.
        Message message = Message.obtain();
        message.obj = result;
        message.what = tag;
        handler1.sendMessage(message);
    }
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int i = msg.what;
                String result = (String) msg.obj;
                Log.i(PublicData.TAG, i + "  " + result);
                JSONObject jsomain = (JSONObject) new JSONTokener(result)
                        .nextValue();
                // RstData is read before the tag is checked. A tag -1 reply that lacks it
                // therefore throws into the catch and shows the same toast as the -1 branch.
                String jsonReturn = jsomain.getString("RstData");
                if (i == -1) {
                    Toast.makeText(BG_XQ_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (i == 0) {
                        // RstData holds the detail object as text, so it is tokenized a second
                        // time.
                        JSONObject object = (JSONObject) new JSONTokener(jsonReturn)
                                .nextValue();
                        jianCha_list = new JianCha_List();
                        jianCha_list.setRecord_Lis_Guid_String(object.getString("Record_Lis_Guid_String"));
                        jianCha_list.setLis_Name(object.getString("Lis_Name"));
                        jianCha_list.setLis_Time(object.getString("Lis_Time"));
                        String nodeStr = object.getString("List_Nodes");
                        // The first character decides which view is shown. An empty guid string
                        // makes substring throw, which leads to the catch and the toast. A first
                        // character other than "0" or "1" changes neither view.
                        String s = object.getString("Record_Lis_Guid_String").substring(0,1);
                        // The two branches swap visibility, so afterwards exactly one of the
                        // WebView and the content TextView is visible.
                        if(s.equals("0")){
                            webView.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);
                            jianCha_items.clear();
                            JSONArray nodes = new JSONArray(nodeStr);
                            for (int j = 0; j < nodes.length(); j++) {
                                JSONObject jobj = nodes.getJSONObject(j);
                                JianCha_item jianCha_item = new JianCha_item();
                                jianCha_item.setLis_Node_Name(jobj.getString("Lis_Node_Name"));
                                jianCha_item.setLis_Node_Code(jobj.getString("Lis_Node_Code"));
                                jianCha_item.setLis_Node_Value(jobj.getString("Lis_Node_Value"));
                                jianCha_item.setLis_Node_Normal_Value(jobj.getString("Lis_Node_Normal_Value"));
                                // Every node must carry all five keys, because a missing key makes
                                // getString throw and abandons the whole reply.
                                jianCha_item.setLis_Node_Summary(jobj.getString("Lis_Node_Summary"));
                                jianCha_items.add(jianCha_item);
                            }
                            jianCha_list.setLis_NodeBeans(jianCha_items);
                            // biaoges re-reads the first character from jianCha_list, which was
                            // set from the same field, so here it always takes its "0" table
                            // branch.
                            biaoges();
                        }else if(s.equals("1")){
                            webView.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            // NodeText is required in this branch; List_Nodes has been read but is
                            // not turned into items.
                            content.setText(object.getString("NodeText"));
                        }

                    }
                }
            } catch (Exception e) {
                Toast.makeText(BG_XQ_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }

    };
    private void biaoges() throws JSONException {
        String str = jianCha_list.getRecord_Lis_Guid_String();
        // The leading character again selects the column layout. A guid string such as "0…" yields
        // the four-column table with a red conclusion column.
        str = (String) str.subSequence(0,1);
        if(str.equals("0")) {
            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
                    "<title></title>" +
                    "<style type=\"text/css\">" +
                    " .table1 {width: 98%;border-collapse: collapse;margin-left: 1%;align :center;valign：middle} " +
                    ".table1 thead td{width: 100%;word-break:break-all" +
                    "text-align: center;} " +
                    ".table1 tbody td{border: 1px solid #999999;word-break:break-all;text-align: center;height: 35px;max-width: 100px;}</style></head>");
            sb.append("<body>" +
                    "<table class=\"table1\">");
            sb.append("<tbody><tr style=\" background-color: rgb(216, 234, 254); \" >");
            sb.append("<td>名称</td>");
            sb.append("<td>值</td>");
            sb.append("<td>范围</td>");
            sb.append("<td>结论</td>");
            sb.append("</tr>");
            ArrayList<JianCha_item> jianCha_items = jianCha_list.getLis_NodeBeans();
            for (int i = 0; i < jianCha_items.size(); i++) {
                sb.append("<tr>");
                // Every cell goes through htmlText, so text from the server is shown literally
                // rather than read as markup.
                sb.append("<td>" + htmlText(jianCha_items.get(i).getLis_Node_Name()) + "</td>");
                sb.append("<td>" + htmlText(jianCha_items.get(i).getLis_Node_Value()) + "</td>");
                sb.append("<td>" + htmlText(jianCha_items.get(i).getLis_Node_Normal_Value()) + "</td>");
                sb.append("<td style=\"color:red\">" + htmlText(jianCha_items.get(i).getLis_Node_Summary()) + "</td>");
                sb.append("</tr>");
            }
            sb.append("</table></body></html>");

            // Loaded from a string with no base URL and declared as utf-8, matching the charset in
            // the meta tag.
            webView.loadDataWithBaseURL(null, sb.toString(), "text/html",
                    "utf-8", null);
        }else if(str.equals("1")){
            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
                    "<title></title>" +
                    "<style type=\"text/css\">" +
                    " .table1 {width: 98%;border-collapse: collapse;margin-left: 1%;align :center;valign：middle} " +
                    ".table1 thead td{width: 100%;word-break:break-all" +
                    "text-align: center;} " +
                    ".table1 tbody td{border: 1px solid #999999;word-break:break-all;text-align: center;height: 35px;max-width: 100px;}</style></head>");
            sb.append("<body>" +
                    "<table class=\"table1\">");
            sb.append("<tbody><tr style=\" background-color: rgb(216, 234, 254); \" >");
            sb.append("<td>名称</td>");
            sb.append("<td>结论</td>");
            sb.append("</tr>");
            ArrayList<JianCha_item> jianCha_items = jianCha_list.getLis_NodeBeans();
            for (int i = 0; i < jianCha_items.size(); i++) {
                sb.append("<tr>");
                sb.append("<td>" + htmlText(jianCha_items.get(i).getLis_Node_Name()) + "</td>");
                sb.append("<td>" + htmlText(jianCha_items.get(i).getLis_Node_Value()) + "</td>");
                sb.append("</tr>");
            }
            sb.append("</table></body></html>");

            webView.loadDataWithBaseURL(null, sb.toString(), "text/html",
                    "utf-8", null);
        }
    }
    /**
     * String.valueOf turns a null field into the text "null" before escaping, so a missing value
     * still fills its cell. For example, "a&b" is rendered from "a&amp;b".
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    /**
     * The content view must be bound here, because the handler toggles its visibility. A missing
     * "bg" extra fails at name.setText before any request is sent.
     */
    private void init() {
        listView = (ListView) findViewById(R.id.bg_xq_list);
        back = (ImageView) findViewById(R.id.bg_xq_back);
        name = (TextView) findViewById(R.id.bg_xq_text);
        time = (TextView) findViewById(R.id.bg_xq_time);
        webView = (WebView)findViewById(R.id.bg_xq_web);
        content = (TextView) findViewById(R.id.bg_xq_content);

        Intent intent = getIntent();
        jianCha = (JianCha) intent.getSerializableExtra("bg");
        bingLi_list = (BingLi_List) intent.getSerializableExtra("bl");
        // Must return a stored Hospital_XQ, because GetData reads its SPCode and base URL without
        // a null check.
        hosp_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        name.setText(jianCha.getLis_Name());
        time.setText(jianCha.getRecordDateTime());
    }
}
