/*
 * Holds one report entry as nine String fields behind plain accessors, with no parsing or
 * validation, so every field is null until set.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 医院报告
 */
public class HospReport implements Serializable {
    private String BizCode;
    /**
     * Kept as text and never parsed, so ordering by this value with String.compareTo goes
     * character by character.
     */
    private String ReportTime;
    private String ReportShowName;
    private String ReportType;
    /**
     * The four SearchKey fields are independent slots, not an array. Code that uses them reads
     * each getter separately, and any of them may be null.
     */
    private String SearchKey1;
    private String SearchKey2;
    private String SearchKey3;
    private String SearchKey4;
    private String ReportDB;

    public String getBizCode() {
        return BizCode;
    }

    public void setBizCode(String bizCode) {
        // Setters here assign without this. because each parameter differs from its field in
        // letter case. Renaming a parameter to match its field exactly would make that assignment
        // do nothing.
        BizCode = bizCode;
    }

    public String getReportTime() {
        return ReportTime;
    }

    public void setReportTime(String reportTime) {
        ReportTime = reportTime;
    }

    public String getReportShowName() {
        return ReportShowName;
    }

    public void setReportShowName(String reportShowName) {
        ReportShowName = reportShowName;
    }

    public String getReportType() {
        return ReportType;
    }

    public void setReportType(String reportType) {
        ReportType = reportType;
    }

    public String getSearchKey1() {
        return SearchKey1;
    }

    public void setSearchKey1(String searchKey1) {
        SearchKey1 = searchKey1;
    }

    public String getSearchKey2() {
        return SearchKey2;
    }

    public void setSearchKey2(String searchKey2) {
        SearchKey2 = searchKey2;
    }

    public String getSearchKey3() {
        return SearchKey3;
    }

    public void setSearchKey3(String searchKey3) {
        SearchKey3 = searchKey3;
    }

    public String getSearchKey4() {
        return SearchKey4;
    }

    public void setSearchKey4(String searchKey4) {
        SearchKey4 = searchKey4;
    }

    public String getReportDB() {
        return ReportDB;
    }

    public void setReportDB(String reportDB) {
        ReportDB = reportDB;
    }
}
