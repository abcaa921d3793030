/*
 * Turns keyword search hits into map models, keeping the analyser's order. Each hit's group id and
 * fid are looked up in that floor's model layer.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * 地图搜索
 */
public class AnalysisUtils {

    /**
     * 按关键字查询地图上的模型
     */
    public static ArrayList<FMModel> queryModelByKeyword(FMMap map, FMSearchAnalyser analyser, String keyword) {
        ArrayList<FMModel> models = new ArrayList<>();
        for (FMSearchAnalyser.Result result : analyser.queryByKeyword(keyword)) {
            FMModel model = map.getFMLayerProxy().getFMModelLayer(result.groupId).getFMModel(result.fid);
            // Hits whose fid has no model on that floor are dropped, so the result can be shorter
            // than the hit list.
            if (model != null) {
                models.add(model);
            }
        }
        return models;
    }
}
