/*
 * Wraps a dialog with no title that holds only a ProgressBar and cannot be closed by a touch
 * outside it. Its show, dismiss and cancel each check first that the given activity is not
 * finishing.
 */
package com.dorrorix.dlibrary.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的转圈对话框. show runs on the UI thread; dismiss and cancel may come from a worker thread,
 * so they are posted to the activity's UI thread.
 */
public class MyProgressDialog {

    private Dialog dialog;
    private Activity activity;

    public MyProgressDialog(Context context, Activity activity) {
        this.activity = activity;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(new ProgressBar(context));
    }

    public void show() {
        // A finishing activity gets no dialog.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both checks run inside the posted runnable, at the moment it runs on the UI
                // thread, not when it was posted.
                if (dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void cancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing() && !activity.isFinishing()) {
                    dialog.cancel();
                }
            }
        });
    }
}
