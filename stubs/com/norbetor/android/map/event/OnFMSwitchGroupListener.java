// Plain stand-in for the vendor map SDK's floor switch listener (a renderer no registry serves).
package com.norbetor.android.map.event;

public interface OnFMSwitchGroupListener {
    void beforeGroupChanged();

    void afterGroupChanged();
}
