/*
 * Holds one entry as eight independent String fields behind plain getters and setters. Nothing is
 * parsed, validated or defaulted, so each field is null until set and stores any text as given,
 * including empty text. Implementing Serializable lets instances go through Java serialization,
 * since every field is a String.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 病历列表项
 */
public class BingLi_List implements Serializable {
    private String UHID;
    private String DATESPAN;
    private String SPNAME;
    private String UNAME;
    private String BIZDATE;
    private String Type;
    private String date_validated;
    private String deptname;

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getUHID() {
        return UHID;
    }

    public void setUHID(String UHID) {
        this.UHID = UHID;
    }

    public String getDATESPAN() {
        return DATESPAN;
    }

    public void setDATESPAN(String DATESPAN) {
        this.DATESPAN = DATESPAN;
    }

    public String getSPNAME() {
        return SPNAME;
    }

    public void setSPNAME(String SPNAME) {
        this.SPNAME = SPNAME;
    }

    public String getUNAME() {
        return UNAME;
    }

    public void setUNAME(String UNAME) {
        this.UNAME = UNAME;
    }

    public String getBIZDATE() {
        return BIZDATE;
    }

    public void setBIZDATE(String BIZDATE) {
        this.BIZDATE = BIZDATE;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        // The field is capitalised and the parameter is not, so this unqualified assignment
        // reaches the field. Renaming the parameter to Type would make the line assign the
        // parameter to itself.
        Type = type;
    }

    public String getDate_validated() {
        return date_validated;
    }

    public void setDate_validated(String date_validated) {
        this.date_validated = date_validated;
    }
}
