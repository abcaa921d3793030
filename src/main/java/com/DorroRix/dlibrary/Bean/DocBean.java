/*
 * Holds one entry of eleven String fields behind plain accessors. Nothing is parsed or checked, so
 * each field is null until set and keeps whatever text is passed.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 科室医生
 */
public class DocBean implements Serializable {

    private String DOCT_CODE;
    private String DOCT_NAME;
    private String DEPT_CODE;
    private String DEPT_NAME;
    private String REGLEVL_CODE;
    private String REG_LEVEL_NAME;
    private String PhotoAddr;      // 照片URL
    /**
     * IsPre and IsCanAppoint are Strings, not booleans. The bean defines no true or false values,
     * so callers compare the text themselves, and null is distinct from every stored value.
     */
    private String IsPre;
    private String SPECIALITY;
    private String IsCanAppoint;
    private String Message;

    public String getDOCT_CODE() {
        return DOCT_CODE;
    }

    public void setDOCT_CODE(String DOCT_CODE) {
        this.DOCT_CODE = DOCT_CODE;
    }

    public String getDOCT_NAME() {
        return DOCT_NAME;
    }

    public void setDOCT_NAME(String DOCT_NAME) {
        this.DOCT_NAME = DOCT_NAME;
    }

    public String getDEPT_CODE() {
        return DEPT_CODE;
    }

    public void setDEPT_CODE(String DEPT_CODE) {
        this.DEPT_CODE = DEPT_CODE;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }

    public void setDEPT_NAME(String DEPT_NAME) {
        this.DEPT_NAME = DEPT_NAME;
    }

    public String getREGLEVL_CODE() {
        return REGLEVL_CODE;
    }

    public void setREGLEVL_CODE(String REGLEVL_CODE) {
        this.REGLEVL_CODE = REGLEVL_CODE;
    }

    public String getREG_LEVEL_NAME() {
        return REG_LEVEL_NAME;
    }

    public void setREG_LEVEL_NAME(String REG_LEVEL_NAME) {
        this.REG_LEVEL_NAME = REG_LEVEL_NAME;
    }

    public String getPhotoAddr() {
        return PhotoAddr;
    }

    public void setPhotoAddr(String photoAddr) {
        // The setters for PhotoAddr, IsPre, IsCanAppoint and Message assign without this. because
        // each parameter differs from its field in letter case. Giving a parameter its field's
        // exact name would turn the line into a self-assignment.
        PhotoAddr = photoAddr;
    }

    public String getIsPre() {
        return IsPre;
    }

    public void setIsPre(String isPre) {
        IsPre = isPre;
    }

    public String getSPECIALITY() {
        return SPECIALITY;
    }

    public void setSPECIALITY(String SPECIALITY) {
        this.SPECIALITY = SPECIALITY;
    }

    public String getIsCanAppoint() {
        return IsCanAppoint;
    }

    public void setIsCanAppoint(String isCanAppoint) {
        IsCanAppoint = isCanAppoint;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
