/*
 * Shows a post-registration screen that greets the stored user by name and closes itself with
 * RESULT_CODE_1 after a three-second countdown. init wires the views and starts the timer, then
 * onCreate fills in the name. Pressing back stops the timer and returns the same result, so the
 * caller sees one outcome whichever path ends the screen.
 */
package com.dorrorix.dlibrary.b_login.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

public class RegSuccessActivity extends Activity {

    private TextView name;
    private TextView time;

    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regsuccess);
        BaseApplication.getIns().addActivity(this);
        init();
        // This runs after init because name is only assigned there; if no User is stored, the name
        // view keeps its layout text.
        User user = (User) PublicMethod.getObject(PublicData.USER, this);
        if (user != null){
            name.setText(user.getName());
        }
    }

    public void init(){
        name = (TextView) findViewById(R.id.regsuccess_name);
        time = (TextView) findViewById(R.id.regsuccess_time);

        timeCount = new TimeCount(3000,1000);
        timeCount.start();
    }

    @Override
    public void onBackPressed() {
        // Cancelling first stops onFinish from firing later and calling finishActivity a second
        // time.
        timeCount.cancel();
        Intent intent = new Intent();
        setResult(PublicData.RESULT_CODE_1,intent);
        BaseApplication.getIns().finishActivity();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2999 ms left shows "2s".
            time.setText(millisUntilFinished/1000+"s");
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent();
            setResult(PublicData.RESULT_CODE_1, intent);
            BaseApplication.getIns().finishActivity();
        }

    }
}
