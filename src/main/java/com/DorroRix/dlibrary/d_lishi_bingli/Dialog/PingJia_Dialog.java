/*
 * Builds and shows a centred rating dialog with three rows of five tappable star images, each row
 * setting one score from 1 to 5. In entry mode the button checks that all three scores are set,
 * then passes the typed text, the scores and the record's ASSESSID to the OnPingJiaSelected
 * callback and dismisses. In read-only mode the PingJiaList's stored scores and text are drawn and
 * the stars don't respond to taps. Views and scores live in static fields, so init must run on
 * each new layout before the button listener and star rows are built, and only the latest dialog's
 * views are held.
 */
package com.dorrorix.dlibrary.d_lishi_bingli.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.Bean.PingJiaList;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.d_lishi_bingli.Interface.OnPingJiaSelected;

import java.util.HashMap;

public class PingJia_Dialog {

    /**
     * View references that init sets from the latest inflated layout; showSheet and the click
     * listeners reach them through these statics.
     */
    private static TextView topTextView;
    private static LinearLayout pingjia_Ed;
    private static EditText pingjia_Eds;
    private static LinearLayout pingjia_te;
    private static TextView pingjia_tes;
    private static Button btn;
    private static LinearLayout zhiliang_linear;
    private static LinearLayout taidu_linear;
    private static LinearLayout huanjing_linear;
    /**
     * Chosen score per row, where -1 means not yet chosen; a star tap sets it to that star's tag
     * 1..5, and the submit button won't proceed while any of the three is -1.
     */
    private static int zhiliang = -1;
    private static int taidu = -1;
    private static int huanjing = -1;
    /**
     * Maps star number 1..5 to its ImageView, one map per row; each showSheet puts new views under
     * the same five keys, replacing the previous dialog's entries, so ChangeImgList recolours the
     * current dialog's stars.
     */
    private static HashMap<Integer,ImageView> zhiliangHashMap = new HashMap<>();
    private static HashMap<Integer,ImageView> taiduHashMap = new HashMap<>();
    private static HashMap<Integer,ImageView> huanjingHashMap = new HashMap<>();
    /**
     * Returns a dialog that is already shown; ispingjia true shows an existing rating read-only,
     * false lets the user enter a new one.
     */
    public static Dialog showSheet(final Context ctx, final OnPingJiaSelected on, final Activity ac, final PingJiaList list, boolean ispingjia) {
        final Dialog dlg = new Dialog(ctx, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.pingjia_dialog, null);
        dlg.setCanceledOnTouchOutside(true);

        // scores from a previously shown dialog must not count for this one
        zhiliang = -1;
        taidu = -1;
        huanjing = -1;

        // Must run before the button listener and star rows below, which dereference the static
        // views it assigns.
        init(layout);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in row order, so with zhiliang=4 and taidu=-1 the user sees only the
                // taidu toast and nothing is sent; the comment text may be empty.
                if(zhiliang==-1){
                    Toast.makeText(ctx,"请对服务质量作出评价！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(taidu==-1){
                    Toast.makeText(ctx,"请对服务态度作出评价！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(huanjing==-1){
                    Toast.makeText(ctx,"请对医院环境作出评价！",Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = pingjia_Eds.getText().toString();
                // list must be non-null in both modes, since its ASSESSID is sent along with the
                // scores.
                on.onClick(content,zhiliang,taidu,huanjing,list.getASSESSID());
                dlg.dismiss();
            }
        });
        // Builds five 20dp-square stars with a 10dp right margin, tagged 1..5; the taidu and
        // huanjing loops below repeat this, each writing its own score field and map.
        for(int index=1;index<6;index++){
            ImageView imageView = new ImageView(ctx);
            imageView.setImageResource(R.mipmap.xinghui);
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(
                    PublicMethod.Dp2Px(ctx,20),PublicMethod.Dp2Px(ctx,20));
            params.rightMargin = PublicMethod.Dp2Px(ctx,10);
            imageView.setLayoutParams(params);
            zhiliangHashMap.put(index,imageView);
            zhiliang_linear.addView(imageView);
            imageView.setTag(index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Integer tag unboxes to the star number, e.g. tapping the third star sets
                    // zhiliang to 3 and lights stars 1-3.
                    int i = (int)v.getTag();
                    zhiliang=i;
                    ChangeImgList(i,zhiliangHashMap,true);
                }
            });
        }
        for(int index=1;index<6;index++){
            ImageView imageView = new ImageView(ctx);
            imageView.setImageResource(R.mipmap.xinghui);
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(
                    PublicMethod.Dp2Px(ctx,20),PublicMethod.Dp2Px(ctx,20));
            params.rightMargin = PublicMethod.Dp2Px(ctx,10);
            imageView.setLayoutParams(params);
            taiduHashMap.put(index,imageView);
            taidu_linear.addView(imageView);
            imageView.setTag(index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int)v.getTag();
                    taidu=i;
                    ChangeImgList(i,taiduHashMap,true);
                }
            });
        }
        for(int index=1;index<6;index++){
            ImageView imageView = new ImageView(ctx);
            imageView.setImageResource(R.mipmap.xinghui);
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(
                    PublicMethod.Dp2Px(ctx,20),PublicMethod.Dp2Px(ctx,20));
            params.rightMargin = PublicMethod.Dp2Px(ctx,10);
            imageView.setLayoutParams(params);
            huanjingHashMap.put(index,imageView);
            huanjing_linear.addView(imageView);
            imageView.setTag(index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int)v.getTag();
                    huanjing=i;
                    ChangeImgList(i,huanjingHashMap,true);
                }
            });
        }
        // Read-only mode hides the title, edit box and button, shows the stored text, and draws
        // the stored scores with taps turned off so they can't be changed.
        if(ispingjia){
            topTextView.setVisibility(View.GONE);
            pingjia_Ed.setVisibility(View.GONE);
            pingjia_te.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);

            if(!list.getASSCONTENT().equals(""))
            pingjia_tes.setText(list.getASSCONTENT());
            // Scores arrive as strings; Integer.parseInt throws NumberFormatException on a
            // non-numeric value, and this method does not catch it.
            ChangeImgList(Integer.parseInt(list.getSERSCORE()),zhiliangHashMap,false);
            ChangeImgList(Integer.parseInt(list.getDOCSCORE()),taiduHashMap,false);
            ChangeImgList(Integer.parseInt(list.getHOSSCORE()),huanjingHashMap,false);
        }else{
            topTextView.setVisibility(View.VISIBLE);
            pingjia_Ed.setVisibility(View.VISIBLE);
            pingjia_te.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
        }

        // Stretches the layout to the full screen width in pixels and centres the window with no
        // offset; the attributes are applied before the content is set and the dialog shown.
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layout.setMinimumWidth(dm.widthPixels);
        WindowManager.LayoutParams wl = dlg.getWindow()
                .getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.gravity = Gravity.CENTER;

        dlg.onWindowAttributesChanged(wl);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    /**
     * Recolours one row to show score i: stars with key <= i get xinghuang and the rest xinghui,
     * e.g. i=2 gives stars 1-2 xinghuang and 3-5 xinghui, while i of 0 or less leaves all five
     * xinghui. isClick sets whether the stars accept taps.
     */
    private static void ChangeImgList(int i, HashMap<Integer, ImageView> hashMap, Boolean isClick) {
        for (Integer index:hashMap.keySet()) {
            ImageView img =hashMap.get(index);
            if(isClick){
                img.setClickable(true);
            }else{
                img.setClickable(false);
            }
            if(index<=i){
                img.setImageResource(R.mipmap.xinghuang);
            }else{
                img.setImageResource(R.mipmap.xinghui);
            }
        }
    }

    /**
     * Looks up the views by id in the freshly inflated layout and stores them in the static
     * fields, overwriting any from an earlier dialog.
     */
    private static void init(LinearLayout ll) {
        topTextView = (TextView) ll.findViewById(R.id.pingjia_dia_pingjiatf);
        zhiliang_linear=(LinearLayout) ll.findViewById(R.id.pingjia_zhiliang);
        taidu_linear=(LinearLayout) ll.findViewById(R.id.pingjia_taidu);
        huanjing_linear=(LinearLayout) ll.findViewById(R.id.pingjia_huanjing);
        pingjia_Ed = (LinearLayout) ll.findViewById(R.id.pingjia_yijian_Eid);
        pingjia_Eds = (EditText) ll.findViewById(R.id.pingjia_yijian_Eids);
        pingjia_te = (LinearLayout) ll.findViewById(R.id.pingjia_neirong);
        pingjia_tes = (TextView) ll.findViewById(R.id.pingjia_neirongs);
        btn = (Button) ll.findViewById(R.id.pingjia_dia_btn);
    }
}
