// Plain stand-in for the vendor map SDK's view mode (a renderer no registry serves).
package com.norbetor.android.map;

public enum FMViewMode {
    FMVIEW_MODE_2D,
    FMVIEW_MODE_3D
}
