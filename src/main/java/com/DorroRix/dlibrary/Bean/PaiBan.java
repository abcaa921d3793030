/*
 * Keeps twelve text fields behind plain getters and setters, none of which checks, converts or
 * combines values. It shares ScheduleID, SC_Enable, SC_StopReason, SC_Total, SC_Current and
 * SC_Price with RegNew, and SC_Date, SC_NoonType and SC_Price with MyRegBean, all as Strings.
 * Values therefore pass between them with direct get and set calls. It is Serializable without a
 * declared serialVersionUID, so changing its fields changes the computed ID and old serialized
 * forms stop loading.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/** 排班的实体类 */
public class PaiBan implements Serializable {

    private String ScheduleID;

    public String getScheduleID() {
        return ScheduleID;
    }

    public void setScheduleID(String value) {
        this.ScheduleID = value;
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

    private String SC_NoonName;

    public String getSC_NoonName() {
        return SC_NoonName;
    }

    public void setSC_NoonName(String value) {
        this.SC_NoonName = value;
    }

    private String SC_Enable;

    public String getSC_Enable() {
        return SC_Enable;
    }

    public void setSC_Enable(String value) {
        this.SC_Enable = value;
    }

    private String SC_StopReason;

    public String getSC_StopReason() {
        return SC_StopReason;
    }

    public void setSC_StopReason(String value) {
        this.SC_StopReason = value;
    }

    /**
     * SC_Total and SC_Current are text, so comparing them numerically requires parsing both first;
     * compared as strings, "9" sorts after "10".
     */
    private String SC_Total;

    public String getSC_Total() {
        return SC_Total;
    }

    public void setSC_Total(String value) {
        this.SC_Total = value;
    }

    private String SC_Current;

    public String getSC_Current() {
        return SC_Current;
    }

    public void setSC_Current(String value) {
        this.SC_Current = value;
    }

    private String SC_Price;

    public String getSC_Price() {
        return SC_Price;
    }

    public void setSC_Price(String value) {
        this.SC_Price = value;
    }

    /**
     * This field is lower-case isToday while the accessor is getIsToday, the same accessor name
     * MyRegBean uses for its IsToday field.
     */
    private String isToday;

    public String getIsToday() {
        return isToday;
    }

    public void setIsToday(String isToday) {
        this.isToday = isToday;
    }

    private String RegLevelCode;

    public String getRegLevelCode() {
        return RegLevelCode;
    }

    public void setRegLevelCode(String value) {
        this.RegLevelCode = value;
    }

    private String RegLevelName;

    public String getRegLevelName() {
        return RegLevelName;
    }

    public void setRegLevelName(String value) {
        this.RegLevelName = value;
    }

}
