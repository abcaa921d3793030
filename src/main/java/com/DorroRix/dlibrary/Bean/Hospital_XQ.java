/*
 * Holds one configuration record of thirteen String fields plus a String-to-String HashMap, all
 * behind plain accessors with no checks or defaults. The map is null until setConfiglist is
 * called. After that, the getter returns that same map instance, so lookups and edits through it
 * affect this object directly.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 医院详情配置
 */
public class Hospital_XQ implements Serializable{
    private String SPName;
    private String SPCode;
    private String BaseUrl;
    private String ResType;
    private String DataFilePath;
    private String MapFilePath;
    /**
     * The four *Ver fields are Strings that the bean never compares. String.compareTo works
     * character by character, so "10" orders before "9".
     */
    private String DeptInfoVer;
    private String DocInfoVer;
    private String DeptInfoFilePath;
    private String DocInfoFilePath;
    private String SP_PayType;
    private String SPNavPkgVer;
    private String SPAppMenuVer;
    /**
     * HashMap is Serializable, so this map travels with the object when it is serialized. It
     * permits a null key and null values, and get returns null both for a missing key and for a
     * key mapped to null.
     */
    private HashMap<String, String> configlist;

    public String getSPName() {
        return SPName;
    }

    public void setSPName(String SPName) {
        this.SPName = SPName;
    }

    public String getSPCode() {
        return SPCode;
    }

    public void setSPCode(String SPCode) {
        this.SPCode = SPCode;
    }

    public String getSPNavPkgVer() {
        return SPNavPkgVer;
    }

    public void setSPNavPkgVer(String SPNavPkgVer) {
        this.SPNavPkgVer = SPNavPkgVer;
    }

    public String getSPAppMenuVer() {
        return SPAppMenuVer;
    }

    public void setSPAppMenuVer(String SPAppMenuVer) {
        this.SPAppMenuVer = SPAppMenuVer;
    }

    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        // Setters such as this one assign without this. because the parameter differs from the
        // field only in letter case.
        BaseUrl = baseUrl;
    }

    public String getDataFilePath() {
        return DataFilePath;
    }

    public void setDataFilePath(String dataFilePath) {
        DataFilePath = dataFilePath;
    }

    public String getMapFilePath() {
        return MapFilePath;
    }

    public void setMapFilePath(String mapFilePath) {
        MapFilePath = mapFilePath;
    }

    public String getDeptInfoVer() {
        return DeptInfoVer;
    }

    public void setDeptInfoVer(String deptInfoVer) {
        DeptInfoVer = deptInfoVer;
    }

    public String getDocInfoVer() {
        return DocInfoVer;
    }

    public void setDocInfoVer(String docInfoVer) {
        DocInfoVer = docInfoVer;
    }

    public String getDeptInfoFilePath() {
        return DeptInfoFilePath;
    }

    public void setDeptInfoFilePath(String deptInfoFilePath) {
        DeptInfoFilePath = deptInfoFilePath;
    }

    public String getDocInfoFilePath() {
        return DocInfoFilePath;
    }

    public void setDocInfoFilePath(String docInfoFilePath) {
        DocInfoFilePath = docInfoFilePath;
    }

    public String getSP_PayType() {
        return SP_PayType;
    }

    public void setSP_PayType(String SP_PayType) {
        this.SP_PayType = SP_PayType;
    }

    public String getResType() {
        return ResType;
    }

    public void setResType(String resType) {
        ResType = resType;
    }

    public HashMap<String, String> getConfiglist() {
        return configlist;
    }

    public void setConfiglist(HashMap<String, String> configlist) {
        this.configlist = configlist;
    }
}
