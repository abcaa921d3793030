/*
 * Shows the user agreement and reports the user's choice back to the activity that opened it. Both
 * choice buttons put a "TF" extra of "true" or "false" on the launching intent and return it with
 * RESULT_CODE_2. The back image closes the screen without setting any result.
 */
package com.dorrorix.dlibrary.b_login.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;

public class UserAgreementActivity extends Activity {

    private ImageView back;
    private TextView agree_true;
    private TextView agree_false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useragreement);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.Agreement_back);
        agree_true = (TextView) findViewById(R.id.MandalaUserAgreement_true);
        agree_false = (TextView) findViewById(R.id.MandalaUserAgreement_false);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no setResult here, so the caller receives Activity's default
                // RESULT_CANCELED rather than RESULT_CODE_2.
                BaseApplication.getIns().finishActivity();
            }
        });
        agree_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the intent that started this screen, so any extras it arrived with are
                // sent back alongside "TF".
                Intent intent=getIntent();
                intent.putExtra("TF","true");
                setResult(PublicData.RESULT_CODE_2,intent);
                BaseApplication.getIns().finishActivity();
            }
        });
        agree_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=getIntent();
                // The flag is the string "false", not a boolean, so the caller has to read it with
                // getStringExtra.
                intent.putExtra("TF","false");
                setResult(PublicData.RESULT_CODE_2,intent);
                BaseApplication.getIns().finishActivity();

            }
        });
    }
}
