// Plain stand-in for the vendor map SDK's route description builder (a renderer no registry
// serves): one description per group the route walks on.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

public class NaviDescriptionBuilder {
    private final FMSearchAnalyser searchAnalyser;
    private final ArrayList<NaviDescription> descriptions = new ArrayList<>();

    public NaviDescriptionBuilder(FMSearchAnalyser searchAnalyser) {
        this.searchAnalyser = searchAnalyser;
    }

    public void prepare(ArrayList<FMNaviResult> results) {
        descriptions.clear();
        for (int i = 0; i < results.size(); i++) {
            ArrayList<FMMapCoord> points = results.get(i).getPointList();
            NaviDescription d = new NaviDescription();
            d.beginGroupId = results.get(i).getGroupId();
            d.endGroupId = i + 1 < results.size() ? results.get(i + 1).getGroupId() : d.beginGroupId;
            d.beginGroupName = searchAnalyser.getGroupName(d.beginGroupId);
            d.endGroupName = searchAnalyser.getGroupName(d.endGroupId);
            for (int j = 1; j < points.size(); j++) {
                d.distance += JniNavi.distance(points.get(j - 1), points.get(j));
            }
            if (points.size() > 1) {
                d.angle = JniNavi.angle(points.get(0), points.get(1));
            }
            d.direction = i + 1 < results.size() ? "乘电梯到" + d.endGroupName : "到达目的地";
            descriptions.add(d);
        }
    }

    public ArrayList<NaviDescription> getDescriptions() {
        return new ArrayList<>(descriptions);
    }
}
