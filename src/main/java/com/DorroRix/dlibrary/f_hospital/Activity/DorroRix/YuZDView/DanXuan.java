/*
 * Builds one single-choice question block for a form: a vertical container with the question text,
 * a RadioGroup holding one RadioButton per option, and a thin divider below. Each button is also
 * appended to RB, so a caller can read which option is checked by index, in the same order as
 * itemList. When an option reads exactly "其它", an EditText for free input is created and kept in
 * editText; otherwise editText stays null.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.YuZDView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.YuZhenDan;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

import java.util.ArrayList;

/**
 * 单选项
 */
public class DanXuan {
    /**
     * Grows with every createLinearLayout call and is never cleared, so reusing one instance for a
     * second question puts both questions' buttons in one list.
     */
    public ArrayList<RadioButton> RB;
    public YuZhenDan YZD;
    public EditText editText;

    public DanXuan() {
        RB = new ArrayList<RadioButton>();
        editText = null;
    }

    /**
     * The loop throws NullPointerException if itemList or any entry in it is null. An empty list
     * gives a group with no buttons and leaves editText null.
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

        RadioGroup rg = new RadioGroup(context);
        LinearLayout.LayoutParams rglp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rg.setOrientation(RadioGroup.VERTICAL);
        rg.setLayoutParams(rglp);
        for (String rbstring : itemList) {
            RadioButton rb = new RadioButton(context);
            LinearLayout.LayoutParams rblp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rb.setLayoutParams(rblp);
            rb.setText(rbstring);
            rb.setTextColor(Color.parseColor("#000000"));
            rg.addView(rb);
            RB.add(rb);

            // The field is added inside the RadioGroup right after its button, so it sits directly
            // under that option. With several "其它" entries, each one gets a field on screen, but
            // editText keeps only the last.
            if (rbstring.equals("其它")) {
                editText = new EditText(context);
                editText.setTextColor(Color.parseColor("#000000"));
                editText.setHint("其它");
                LinearLayout.LayoutParams edlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(edlp);
                rg.addView(editText);
            }
        }
        myy.addView(rg);

        // A 0.5dp-high full-width line with 5dp above and below, separating this question from the
        // next block in the parent.
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#ECECEC"));
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicMethod.Dp2Px(context, 0.5f));
        vlp.setMargins(PublicMethod.Dp2Px(context, 0), PublicMethod.Dp2Px(context, 5), PublicMethod.Dp2Px(context, 0), PublicMethod.Dp2Px(context, 5));
        view.setLayoutParams(vlp);
        myy.addView(view);
        return myy;
    }

}
