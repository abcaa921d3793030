/*
 * Shows the bitmap that PublicMethod.GetErCodeBitmap builds from the "Uguid" string extra of the
 * launching intent, which Setting_User supplies. The screen registers itself with
 * BaseApplication's addActivity, and the back arrow closes it through finishActivity.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

/**
 * 生成二维码
 */
public class ErWeiMa extends Activity {

    private ImageView back, erCodeImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erweicode);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.erwei_back);
        erCodeImg = (ImageView) findViewById(R.id.erweima_Img);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });

        // Any exception while building or setting the bitmap prints its trace and calls
        // finishActivity, so the screen is closed rather than left open without an image.
        try {
            Bitmap bit = PublicMethod.GetErCodeBitmap(getIntent().getStringExtra("Uguid"));
            erCodeImg.setImageBitmap(bit);
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.getIns().finishActivity();
        }
    }
}
