// Plain stand-in for the vendor map SDK's map file manager (a renderer no registry serves).
package com.norbetor.android.data;

import com.norbetor.android.FMMapSDK;

/**
 * Map files live in the SDK cache directory as {mapId}.json.
 */
public class FMMapDataManager {

    public static String getFMMapFilePath(String mapId) {
        return FMMapSDK.getCacheDirectory() + mapId + ".json";
    }
}
