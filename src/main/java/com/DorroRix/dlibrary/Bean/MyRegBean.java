/*
 * Holds one record of text values with a getter and setter per field, and nothing else. No method
 * reads another field, checks input or derives a value, so the object holds exactly what the last
 * setter calls left in it, and each field starts null until set. Because the class is Serializable
 * and declares no serialVersionUID, the runtime computes that ID from the class shape. Adding,
 * removing or retyping a field therefore makes streams written with the old shape fail to read
 * back.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

public class MyRegBean implements Serializable {

    /**
     * RegCacheID, like every field here, is stored as the exact reference passed in, and setting
     * it to null or an empty string is accepted and read back unchanged.
     */
    private String RegCacheID;

    public String getRegCacheID() {
        return RegCacheID;
    }

    public void setRegCacheID(String value) {
        this.RegCacheID = value;
    }

    /**
     * RegCacheTime is kept as text, not a date type, so ordering or arithmetic on it needs parsing
     * by whoever reads it, including handling a null value.
     */
    private String RegCacheTime;

    public String getRegCacheTime() {
        return RegCacheTime;
    }

    public void setRegCacheTime(String value) {
        this.RegCacheTime = value;
    }

    private String IDCard;

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String value) {
        this.IDCard = value;
    }

    private String RName;

    public String getRName() {
        return RName;
    }

    public void setRName(String value) {
        this.RName = value;
    }

    private String TelePhone;

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String value) {
        this.TelePhone = value;
    }

    private String RegType;

    public String getRegType() {
        return RegType;
    }

    public void setRegType(String value) {
        this.RegType = value;
    }

    private String RegContentType;

    public String getRegContentType() {
        return RegContentType;
    }

    public void setRegContentType(String value) {
        this.RegContentType = value;
    }

    private String RegContent;

    public String getRegContent() {
        return RegContent;
    }

    public void setRegContent(String value) {
        this.RegContent = value;
    }

    private String DeptCode;

    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String value) {
        this.DeptCode = value;
    }

    private String DeptName;

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String value) {
        this.DeptName = value;
    }

    private String DoctCode;

    public String getDoctCode() {
        return DoctCode;
    }

    public void setDoctCode(String value) {
        this.DoctCode = value;
    }

    private String DoctName;

    public String getDoctName() {
        return DoctName;
    }

    public void setDoctName(String value) {
        this.DoctName = value;
    }

    /**
     * ScheduleID, SubPeriodID, SC_Date, SC_NoonType, PeriodName and SC_Price share names with
     * fields in PaiBan and RegNew. No method in these classes copies one into another, so keeping
     * them consistent is up to the caller.
     */
    private String ScheduleID;

    public String getScheduleID() {
        return ScheduleID;
    }

    public void setScheduleID(String value) {
        this.ScheduleID = value;
    }

    private String SubPeriodID;

    public String getSubPeriodID() {
        return SubPeriodID;
    }

    public void setSubPeriodID(String value) {
        this.SubPeriodID = value;
    }

    private String SC_Date;

    public String getSC_Date() {
        return SC_Date;
    }

    public void setSC_Date(String value) {
        this.SC_Date = value;
    }

    private String SC_NoonType;

    public String getSC_NoonType() {
        return SC_NoonType;
    }

    public void setSC_NoonType(String value) {
        this.SC_NoonType = value;
    }

    private String PeriodName;

    public String getPeriodName() {
        return PeriodName;
    }

    public void setPeriodName(String value) {
        this.PeriodName = value;
    }

    /**
     * SC_Price is a String, so a value such as "12.50" has to be parsed before arithmetic, and a
     * null or non-numeric value makes that parse fail.
     */
    private String SC_Price;

    public String getSC_Price() {
        return SC_Price;
    }

    public void setSC_Price(String value) {
        this.SC_Price = value;
    }

    private String RegState;

    public String getRegState() {
        return RegState;
    }

    public void setRegState(String value) {
        this.RegState = value;
    }

    private String CLINIC_CODE;

    public String getCLINIC_CODE() {
        return CLINIC_CODE;
    }

    public void setCLINIC_CODE(String value) {
        this.CLINIC_CODE = value;
    }

    private String REG_DATE;

    public String getREG_DATE() {
        return REG_DATE;
    }

    public void setREG_DATE(String value) {
        this.REG_DATE = value;
    }

    private String IsToday;

    public String getIsToday() {
        return IsToday;
    }

    public void setIsToday(String value) {
        this.IsToday = value;
    }

    private String SPName;

    public String getSPName() {
        return SPName;
    }

    public void setSPName(String value) {
        this.SPName = value;
    }

    private String SPCODE;

    public String getSPCODE() {
        return SPCODE;
    }

    public void setSPCODE(String value) {
        this.SPCODE = value;
    }

    private String OUT_SER_NO;

    public String getOUT_SER_NO() {
        return OUT_SER_NO;
    }

    public void setOUT_SER_NO(String value) {
        this.OUT_SER_NO = value;
    }

    private String MESSAGE;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String value) {
        this.MESSAGE = value;
    }

    /**
     * UGUID shares its name with PingJiaList, while Recharge holds a lower-case uguid read through
     * getUguid, so accessor names differ between those classes.
     */
    private String UGUID;

    public String getUGUID() {
        return UGUID;
    }

    public void setUGUID(String value) {
        this.UGUID = value;
    }

    /**
     * IsCanCancel, IsCanAssess and IsAssessaAlready are Strings rather than booleans, so null is
     * possible and any test on them compares text.
     */
    private String IsCanCancel;

    public String getIsCanCancel() {
        return IsCanCancel;
    }

    public void setIsCanCancel(String value) {
        this.IsCanCancel = value;
    }

    private String IsCanAssess;

    public String getIsCanAssess() {
        return IsCanAssess;
    }

    public void setIsCanAssess(String value) {
        this.IsCanAssess = value;
    }

    private String IsAssessaAlready;

    public String getIsAssessaAlready() {
        return IsAssessaAlready;
    }

    public void setIsAssessaAlready(String value) {
        this.IsAssessaAlready = value;
    }

    private String ASSTIME;

    public String getASSTIME() {
        return ASSTIME;
    }

    public void setASSTIME(String value) {
        this.ASSTIME = value;
    }

    private String ASSCONTENT;

    public String getASSCONTENT() {
        return ASSCONTENT;
    }

    public void setASSCONTENT(String value) {
        this.ASSCONTENT = value;
    }

    /**
     * SERSCORE, DOCSCORE and HOSSCORE also appear in PingJiaList with the same names and String
     * type, so values can be carried across by plain get and set calls without conversion.
     */
    private String SERSCORE;

    public String getSERSCORE() {
        return SERSCORE;
    }

    public void setSERSCORE(String value) {
        this.SERSCORE = value;
    }

    private String DOCSCORE;

    public String getDOCSCORE() {
        return DOCSCORE;
    }

    public void setDOCSCORE(String value) {
        this.DOCSCORE = value;
    }

    private String HOSSCORE;

    public String getHOSSCORE() {
        return HOSSCORE;
    }

    public void setHOSSCORE(String value) {
        this.HOSSCORE = value;
    }

}
