// Plain stand-in for the vendor map SDK's model layer (a renderer no registry serves): the named
// places of one group.
package com.norbetor.android.map.layer;

import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.marker.FMModel;

public class FMModelLayer extends FMLayer<FMModel> {

    public FMModelLayer(int groupId) {
    }

    public void addModel(FMModel model) {
        markers.add(model);
    }

    public FMModel getFMModel(int fid) {
        for (FMModel m : markers) {
            if (m.getFID() == fid) return m;
        }
        return null;
    }

    /** Nothing is drawn, so no node is ever clicked. */
    public void setOnFMNodeListener(OnFMNodeListener listener) {
    }
}
