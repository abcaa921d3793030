// Plain stand-in for the vendor map SDK's location marker layer (a renderer no registry serves).
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLocationMarker;

public class FMLocationLayer extends FMLayer<FMLocationMarker> {

    public void addMarker(FMLocationMarker marker) {
        markers.add(marker);
    }

    public void removeAll() {
        markers.clear();
    }
}
