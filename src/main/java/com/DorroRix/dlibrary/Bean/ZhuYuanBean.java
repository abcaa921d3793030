/*
 * Serializable inpatient record made entirely of strings: state, admission and patient numbers,
 * card number, name, dates and department. IDCard and DeptCode can be set but not read back.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/** 住院信息 */
public class ZhuYuanBean implements Serializable {

    private String State;

    public String getState() {
        return State;
    }

    public void setState(String value) {
        this.State = value;
    }

    /**
     * InPatientNo, PatientNo and CardNo are three separate identifiers, all kept as text.
     */
    private String InPatientNo;

    public String getInPatientNo() {
        return InPatientNo;
    }

    public void setInPatientNo(String value) {
        this.InPatientNo = value;
    }

    private String PatientNo;

    public String getPatientNo() {
        return PatientNo;
    }

    public void setPatientNo(String value) {
        this.PatientNo = value;
    }

    private String CardNo;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String value) {
        this.CardNo = value;
    }

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    private String IDCard;

    public void setIDCard(String value) {
        this.IDCard = value;
    }

    /**
     * InDate and OutDate are text as received; nothing here parses them.
     */
    private String InDate;

    public String getInDate() {
        return InDate;
    }

    public void setInDate(String value) {
        this.InDate = value;
    }

    private String OutDate;

    public String getOutDate() {
        return OutDate;
    }

    public void setOutDate(String value) {
        this.OutDate = value;
    }

    private String DeptCode;

    public void setDeptCode(String value) {
        this.DeptCode = value;
    }

    /**
     * Only the department name can be read; its code has a setter only.
     */
    private String DeptName;

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String value) {
        this.DeptName = value;
    }

}
