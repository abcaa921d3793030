/*
 * Holds one entry as eight String fields behind plain accessors that store and return values
 * unchanged, so each field is null until set.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 医院功能菜单项
 */
public class Hospital_GN implements Serializable {

    private String MDID;
    private String MDNAME;
    private String MDCODE;
    private String MDIMAGE;
    private String MDTYPE;
    /**
     * Kept exactly as set; the bean neither joins it with any base address nor checks its form.
     */
    private String URLADDRESS;
    private String REMARK;
    /**
     * STATUS and MDTYPE are free text with no allowed values defined here, so callers compare the
     * strings themselves and must allow for null.
     */
    private String STATUS;

    public String getMDID() {
        return MDID;
    }

    public void setMDID(String MDID) {
        this.MDID = MDID;
    }

    public String getMDNAME() {
        return MDNAME;
    }

    public void setMDNAME(String MDNAME) {
        this.MDNAME = MDNAME;
    }

    public String getMDCODE() {
        return MDCODE;
    }

    public void setMDCODE(String MDCODE) {
        this.MDCODE = MDCODE;
    }

    public String getMDIMAGE() {
        return MDIMAGE;
    }

    public void setMDIMAGE(String MDIMAGE) {
        this.MDIMAGE = MDIMAGE;
    }

    public String getMDTYPE() {
        return MDTYPE;
    }

    public void setMDTYPE(String MDTYPE) {
        this.MDTYPE = MDTYPE;
    }

    public String getURLADDRESS() {
        return URLADDRESS;
    }

    public void setURLADDRESS(String URLADDRESS) {
        this.URLADDRESS = URLADDRESS;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
