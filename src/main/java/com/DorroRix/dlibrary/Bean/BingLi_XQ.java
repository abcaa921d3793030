/*
 * Holds a detail record as five String fields plus a reference to a BingLi_List entry, all behind
 * plain accessors with no checks, so each is null until set. The nested entry is kept by
 * reference, so changes made through getBingLi_list() appear in the object passed to the setter.
 * Serializing this object serializes the nested entry along with it.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 就诊记录详情
 */
public class BingLi_XQ implements Serializable{
    private String SPNAME;
    private String DEPTNAME;
    private String CONTENT;
    private String BIZDATE;
    private String date_validated;
    private BingLi_List bingLi_list;

    public String getSPNAME() {
        return SPNAME;
    }

    public void setSPNAME(String SPNAME) {
        this.SPNAME = SPNAME;
    }

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public void setDEPTNAME(String DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getBIZDATE() {
        return BIZDATE;
    }

    public void setBIZDATE(String BIZDATE) {
        this.BIZDATE = BIZDATE;
    }

    public String getDate_validated() {
        return date_validated;
    }

    public void setDate_validated(String date_validated) {
        this.date_validated = date_validated;
    }

    public BingLi_List getBingLi_list() {
        return bingLi_list;
    }

    public void setBingLi_list(BingLi_List bingLi_list) {
        this.bingLi_list = bingLi_list;
    }
}
