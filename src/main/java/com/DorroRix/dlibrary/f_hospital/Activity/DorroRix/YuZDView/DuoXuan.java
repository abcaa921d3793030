/*
 * Builds one multiple-choice question block: a vertical container with the question text, a plain
 * vertical LinearLayout holding one CheckBox per option, an optional free-text field, and a thin
 * divider. Each CheckBox is also appended to CB in itemList order, so a caller reads the ticked
 * options by index. An option equal to "其它" causes an EditText to be created and stored in
 * editText, which stays null when there is no such option.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.YuZDView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.YuZhenDan;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

import java.util.ArrayList;

/**
 * 多选项
 */
public class DuoXuan {
    /**
     * Never cleared, so calling createLinearLayout twice on one instance collects both lists'
     * boxes here. Indexes then no longer match a single itemList.
     */
    public ArrayList<CheckBox> CB;
    public YuZhenDan YZD;
    public EditText editText;

    public DuoXuan() {
        CB = new ArrayList<CheckBox>();
        editText = null;
    }

    /**
     * A null itemList or a null entry throws NullPointerException in the loop. An empty list
     * leaves the box column empty and editText null.
     */
    public LinearLayout createLinearLayout(Context context, String itemString, ArrayList<String> itemList) {
        LinearLayout myy = new LinearLayout(context);
        LinearLayout.LayoutParams myylp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myylp.setMargins(PublicMethod.Dp2Px(context, 15), PublicMethod.Dp2Px(context, 5), PublicMethod.Dp2Px(context, 15), PublicMethod.Dp2Px(context, 5));
        myy.setOrientation(LinearLayout.VERTICAL);
        myy.setLayoutParams(myylp);

        TextView tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setText(itemString);
        myy.addView(tv);

        LinearLayout rg = new LinearLayout(context);
        LinearLayout.LayoutParams rglp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rg.setOrientation(LinearLayout.VERTICAL);
        rg.setLayoutParams(rglp);
        for (String cbstring : itemList) {
            CheckBox cb = new CheckBox(context);
            LinearLayout.LayoutParams rblp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cb.setLayoutParams(rblp);
            cb.setText(cbstring);
            cb.setTextColor(Color.parseColor("#000000"));
            rg.addView(cb);
            CB.add(cb);
            // The field is only created here, not attached. If "其它" occurs more than once, each
            // match replaces the previous field, and only the last one reaches the screen.
            if (cbstring.equals("其它")) {
                editText = new EditText(context);
                editText.setTextColor(Color.parseColor("#000000"));
                editText.setHint("其它");
                LinearLayout.LayoutParams edlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(edlp);
            }
        }
        // Because the text field is added after the whole column, it always appears below the last
        // checkbox, not beside the "其它" option.
        myy.addView(rg);
        // 只有存在“其它”选项时才有输入框
        if (editText != null) {
            myy.addView(editText);
        }
        // A 0.5dp divider with 5dp vertical margins, closing off the block.
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#ECECEC"));
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicMethod.Dp2Px(context, 0.5f));
        vlp.setMargins(PublicMethod.Dp2Px(context, 0), PublicMethod.Dp2Px(context, 5), PublicMethod.Dp2Px(context, 0), PublicMethod.Dp2Px(context, 5));
        view.setLayoutParams(vlp);
        myy.addView(view);
        return myy;
    }

}
