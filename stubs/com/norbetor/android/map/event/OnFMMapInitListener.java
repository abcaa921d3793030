// Plain stand-in for the vendor map SDK's map load listener (a renderer no registry serves).
package com.norbetor.android.map.event;

import com.norbetor.android.map.FMMapUpgradeInfo;

public interface OnFMMapInitListener {
    void onMapInitSuccess(String path);

    void onMapInitFailure(String path, int errorCode);

    boolean onUpgrade(FMMapUpgradeInfo upgradeInfo);
}
