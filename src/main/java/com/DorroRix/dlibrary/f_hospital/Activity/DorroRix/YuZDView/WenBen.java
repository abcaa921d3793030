/*
 * Builds a free-text question block: a vertical container holding the question text, an EditText
 * for the answer, and a thin divider. The caller keeps the returned layout for display and reads
 * the answer later through editText.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.YuZDView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.YuZhenDan;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

/**
 * 文本框
 */
public class WenBen {
    public YuZhenDan YZD;
    /**
     * Null until createLinearLayout runs. Each call replaces it, so it refers only to the most
     * recently built block.
     */
    public EditText editText;

    public LinearLayout createLinearLayout(Context context, String itemString) {

        LinearLayout myy = new LinearLayout(context);
        LinearLayout.LayoutParams myylp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myylp.setMargins(PublicMethod.Dp2Px(context, 15), PublicMethod.Dp2Px(context, 5), PublicMethod.Dp2Px(context, 15), PublicMethod.Dp2Px(context, 5));
        myy.setOrientation(LinearLayout.VERTICAL);
        myy.setLayoutParams(myylp);
        // Lets the container itself take focus, in touch mode too, so focus can rest on the block
        // rather than going to the EditText inside it.
        myy.setFocusable(true);//可否获得焦点
        myy.setFocusableInTouchMode(true);//可否获得焦点

        TextView tv = new TextView(context);//默认自适应高度
        LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The zero left and 15dp right margins add to the container's own 15dp side margins, so
        // the title wraps further from the right edge than the input does.
        lp12.setMargins(PublicMethod.Dp2Px(context, 0), PublicMethod.Dp2Px(context, 5), PublicMethod.Dp2Px(context, 15), PublicMethod.Dp2Px(context, 5));
        tv.setLayoutParams(lp12);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setText(itemString);
        myy.addView(tv);

        editText = new EditText(context);
        editText.setTextColor(Color.parseColor("#000000"));
        editText.setHint("请输入要填写的内容");
        // Added without explicit layout params, so the vertical LinearLayout gives it its
        // defaults: full width, wrap-content height.
        myy.addView(editText);

        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#ECECEC"));
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicMethod.Dp2Px(context, 0.5f));
        vlp.setMargins(PublicMethod.Dp2Px(context, 0), PublicMethod.Dp2Px(context, 5), PublicMethod.Dp2Px(context, 0), PublicMethod.Dp2Px(context, 5));
        view.setLayoutParams(vlp);
        myy.addView(view);
        return myy;
    }

}
