// Plain stand-in for the vendor map SDK's route analyser cache (a renderer no registry serves).
package com.norbetor.android.analysis.navi;

import java.util.HashMap;

public class FMNaviAnalyserCache {
    private static final FMNaviAnalyserCache INSTANCE = new FMNaviAnalyserCache();
    private final HashMap<String, FMNaviAnalyser> cache = new HashMap<>();

    public static FMNaviAnalyserCache getFMNaviAnalyserCache() {
        return INSTANCE;
    }

    public synchronized FMNaviAnalyser get(String mapId) {
        return cache.get(mapId);
    }

    public synchronized void put(FMNaviAnalyser analyser) {
        cache.put(analyser.getMapId(), analyser);
    }
}
