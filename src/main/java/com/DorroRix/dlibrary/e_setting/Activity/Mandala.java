/*
 * Shows this package's version name, read from the package manager, after a fixed label. The back
 * arrow closes the screen through BaseApplication's finishActivity.
 */
package com.dorrorix.dlibrary.e_setting.Activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;

/**
 * 关于我们
 */
public class Mandala extends Activity {

    private ImageView back;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beep);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.mandata_back);
        version = (TextView) findViewById(R.id.mandata_version);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });


        // If getPackageInfo throws, the catch shows the label followed by "V" alone. A versionName
        // of "1.2" displays as the label followed by "V1.2".
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            version.setText("当前版本：V" + versionName);
        }catch (Exception e){
            version.setText("当前版本：V");
        }
    }
}
