// Plain stand-in for the vendor map SDK's search analyser (a renderer no registry serves): finds
// the named places of the JSON map file by keyword.
package com.norbetor.android.analysis.search;

import com.norbetor.android.data.FMMapData;
import com.norbetor.android.exception.FMObjectException;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class FMSearchAnalyser {

    /** One place found: its id in the file (as FMModel.getFID), name and group. */
    public static class Result {
        public int fid;
        public String name;
        public int groupId;
    }

    private final FMMapData data;

    private FMSearchAnalyser(FMMapData data) {
        this.data = data;
    }

    public static FMSearchAnalyser getFMSearchAnalyserByPath(String mapPath)
            throws FileNotFoundException, FMObjectException {
        return new FMSearchAnalyser(FMMapData.load(mapPath));
    }

    /** Places whose name contains the keyword, in file order; an empty keyword finds all. */
    public ArrayList<Result> queryByKeyword(String keyword) {
        ArrayList<Result> results = new ArrayList<>();
        for (FMMapData.Place p : data.places) {
            if (p.name.contains(keyword.trim())) {
                Result r = new Result();
                r.fid = p.fid;
                r.name = p.name;
                r.groupId = p.group;
                results.add(r);
            }
        }
        return results;
    }

    public String getGroupName(int groupId) {
        return data.getGroupName(groupId);
    }
}
