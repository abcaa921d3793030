/*
 * Holds nineteen text values for one record behind plain getters and setters; nothing is parsed,
 * checked or combined, so a new instance has every field null until set. It is Serializable with
 * no declared serialVersionUID, which ties stored forms to the exact set of fields. Its DEPTCODE,
 * DEPTNAME, DOCTCODE and DOCTNAME differ only in case from MyRegBean's DeptCode, DeptName,
 * DoctCode and DoctName, so their getters have different names.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/* 评价的实体类 */
public class PingJiaList implements Serializable {

    private String ASSESSID;

    public String getASSESSID() {
        return ASSESSID;
    }

    public void setASSESSID(String value) {
        this.ASSESSID = value;
    }

    private String UGUID;

    public String getUGUID() {
        return UGUID;
    }

    public void setUGUID(String value) {
        this.UGUID = value;
    }

    private String BIZCODE;

    public String getBIZCODE() {
        return BIZCODE;
    }

    public void setBIZCODE(String value) {
        this.BIZCODE = value;
    }

    /**
     * BIZDATE and CREATETIME are plain text in whatever format the setter received, so ordering
     * records by them only works if every value uses one format.
     */
    private String BIZDATE;

    public String getBIZDATE() {
        return BIZDATE;
    }

    public void setBIZDATE(String value) {
        this.BIZDATE = value;
    }

    private String ASSCONTENT;

    public String getASSCONTENT() {
        return ASSCONTENT;
    }

    public void setASSCONTENT(String value) {
        this.ASSCONTENT = value;
    }

    private String ASSTIME;

    public String getASSTIME() {
        return ASSTIME;
    }

    public void setASSTIME(String value) {
        this.ASSTIME = value;
    }

    /**
     * DOCSCORE, SERSCORE and HOSSCORE are Strings, so arithmetic on them needs parsing first.
     * Adding "4" and "5" that way gives 9, while concatenating the strings would give "45".
     */
    private String DOCSCORE;

    public String getDOCSCORE() {
        return DOCSCORE;
    }

    public void setDOCSCORE(String value) {
        this.DOCSCORE = value;
    }

    private String STATUS;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String value) {
        this.STATUS = value;
    }

    private String CREATETIME;

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String value) {
        this.CREATETIME = value;
    }

    private String SPCODE;

    public String getSPCODE() {
        return SPCODE;
    }

    public void setSPCODE(String value) {
        this.SPCODE = value;
    }

    private String SERSCORE;

    public String getSERSCORE() {
        return SERSCORE;
    }

    public void setSERSCORE(String value) {
        this.SERSCORE = value;
    }

    private String HOSSCORE;

    public String getHOSSCORE() {
        return HOSSCORE;
    }

    public void setHOSSCORE(String value) {
        this.HOSSCORE = value;
    }

    /**
     * REGLEVLCODE and REGLEVLNAME have no same-named getter in PaiBan, which spells them
     * RegLevelCode and RegLevelName, so mapping between the two classes must pair them by hand.
     */
    private String REGLEVLCODE;

    public String getREGLEVLCODE() {
        return REGLEVLCODE;
    }

    public void setREGLEVLCODE(String value) {
        this.REGLEVLCODE = value;
    }

    private String REGLEVLNAME;

    public String getREGLEVLNAME() {
        return REGLEVLNAME;
    }

    public void setREGLEVLNAME(String value) {
        this.REGLEVLNAME = value;
    }

    private String DEPTCODE;

    public String getDEPTCODE() {
        return DEPTCODE;
    }

    public void setDEPTCODE(String value) {
        this.DEPTCODE = value;
    }

    private String DEPTNAME;

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public void setDEPTNAME(String value) {
        this.DEPTNAME = value;
    }

    private String DOCTCODE;

    public String getDOCTCODE() {
        return DOCTCODE;
    }

    public void setDOCTCODE(String value) {
        this.DOCTCODE = value;
    }

    private String DOCTNAME;

    public String getDOCTNAME() {
        return DOCTNAME;
    }

    public void setDOCTNAME(String value) {
        this.DOCTNAME = value;
    }

    private String SPNAME;

    public String getSPNAME() {
        return SPNAME;
    }

    public void setSPNAME(String value) {
        this.SPNAME = value;
    }

}
