/*
 * Holds eight text fields with plain getters and setters and no logic. ScheduleID, SC_Enable,
 * SC_StopReason, SC_Total, SC_Current and SC_Price match PaiBan exactly, and SubPeriodID and
 * PeriodName match MyRegBean, so values copy across with direct get and set calls. Being
 * Serializable without a declared serialVersionUID, its stored form breaks if its fields change.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/** 号源 */
public class RegNew implements Serializable {

    private String SubPeriodID;

    public String getSubPeriodID() {
        return SubPeriodID;
    }

    public void setSubPeriodID(String value) {
        this.SubPeriodID = value;
    }

    private String ScheduleID;

    public String getScheduleID() {
        return ScheduleID;
    }

    public void setScheduleID(String value) {
        this.ScheduleID = value;
    }

    private String PeriodName;

    public String getPeriodName() {
        return PeriodName;
    }

    public void setPeriodName(String value) {
        this.PeriodName = value;
    }

    /**
     * SC_Enable is a String, so a null here is distinct from any text value and needs its own
     * check.
     */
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

}
