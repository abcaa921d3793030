// Plain stand-in for the vendor map SDK's image marker layer (a renderer no registry serves).
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMImageMarker;

public class FMImageLayer extends FMLayer<FMImageMarker> {

    public FMImageLayer(int groupId) {
    }

    public void addMarker(FMImageMarker marker) {
        markers.add(marker);
    }

    public void removeAll() {
        markers.clear();
    }
}
