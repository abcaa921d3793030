// Plain stand-in for the vendor map SDK's map click listener (a renderer no registry serves).
package com.norbetor.android.map.event;

public interface OnFMMapClickListener {
    void onMapClick(float x, float y);
}
