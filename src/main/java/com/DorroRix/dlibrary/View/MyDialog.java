/*
 * Builds the dialog from my_dialog without a window title and keeps its four views, hiding the no
 * button until a listener for it is set. Each text setter writes straight to its view. Each button
 * forwards its click to the callback given with its label.
 */
package com.dorrorix.dlibrary.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;

/**
 * 提示对话框: a title, a message, a yes button and an optional no button. The no button shows only
 * once setNoOnclickListener is called. The listeners dismiss the dialog themselves.
 */
public class MyDialog extends Dialog {

    private TextView title;
    private TextView message;
    private Button yes;
    private Button no;

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_dialog);
        title = (TextView) findViewById(R.id.my_dialog_title);
        message = (TextView) findViewById(R.id.my_dialog_message);
        yes = (Button) findViewById(R.id.my_dialog_yes);
        no = (Button) findViewById(R.id.my_dialog_no);
        // Hidden by default, so a dialog with one button needs no extra call.
        no.setVisibility(View.GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /**
     * Sets the label and replaces any earlier yes listener; clicking does not close the dialog by
     * itself.
     */
    public void setYesOnclickListener(String label, final onYesOnclickListener listener) {
        yes.setText(label);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYesClick();
            }
        });
    }

    public void setNoOnclickListener(String label, final onNoOnclickListener listener) {
        no.setText(label);
        // Setting a no listener is what makes the second button appear.
        no.setVisibility(View.VISIBLE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
