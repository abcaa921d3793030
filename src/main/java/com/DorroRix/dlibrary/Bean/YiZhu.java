/*
 * One outpatient order or charge line, with codes, names, dates and flags as strings and amounts
 * as doubles. PAY_COST, UNIT_PRICE, QTY and ONCE_DOSE read 0.0 until set, while the strings read
 * null, so an amount that was never set cannot be told from zero. Several codes, dates and confirm
 * fields have setters only.
 */
package com.dorrorix.dlibrary.Bean;

/** 门诊医嘱/费用 */
public class YiZhu {

    private String CLINIC_CODE;

    public void setCLINIC_CODE(String value) {
        this.CLINIC_CODE = value;
    }

    private String ITEM_CODE;

    public void setITEM_CODE(String value) {
        this.ITEM_CODE = value;
    }

    private String ITEM_NAME;

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String value) {
        this.ITEM_NAME = value;
    }

    /**
     * CHARGE_FLAG is text, and it can be read back through its getter.
     */
    private String CHARGE_FLAG;

    public String getCHARGE_FLAG() {
        return CHARGE_FLAG;
    }

    public void setCHARGE_FLAG(String value) {
        this.CHARGE_FLAG = value;
    }

    private String CHARGE_DATE;

    public void setCHARGE_DATE(String value) {
        this.CHARGE_DATE = value;
    }

    private String RECIPE_NO;

    public void setRECIPE_NO(String value) {
        this.RECIPE_NO = value;
    }

    private String RECIPE_SEQ;

    public void setRECIPE_SEQ(String value) {
        this.RECIPE_SEQ = value;
    }

    private String SORT_ID;

    public void setSORT_ID(String value) {
        this.SORT_ID = value;
    }

    /**
     * DRUG_FLAG is text as well, so any test against it compares strings.
     */
    private String DRUG_FLAG;

    public String getDRUG_FLAG() {
        return DRUG_FLAG;
    }

    public void setDRUG_FLAG(String value) {
        this.DRUG_FLAG = value;
    }

    /**
     * The cost is a double, so sums over many lines can show binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double PAY_COST;

    public double getPAY_COST() {
        return PAY_COST;
    }

    public void setPAY_COST(double value) {
        this.PAY_COST = value;
    }

    private String EXEC_DPCD;

    public void setEXEC_DPCD(String value) {
        this.EXEC_DPCD = value;
    }

    private String EXEC_DPNM;

    public String getEXEC_DPNM() {
        return EXEC_DPNM;
    }

    public void setEXEC_DPNM(String value) {
        this.EXEC_DPNM = value;
    }

    private String DOCT_CODE;

    public void setDOCT_CODE(String value) {
        this.DOCT_CODE = value;
    }

    private String DOCT_NAME;

    public void setDOCT_NAME(String value) {
        this.DOCT_NAME = value;
    }

    private String DOCT_DPCD;

    public void setDOCT_DPCD(String value) {
        this.DOCT_DPCD = value;
    }

    private String OPER_DATE;

    public void setOPER_DATE(String value) {
        this.OPER_DATE = value;
    }

    /**
     * STATUS and CONFIRMSTATUS are separate fields, and only STATUS has a getter.
     */
    private String STATUS;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String value) {
        this.STATUS = value;
    }

    private String NEED_CONFIRM;

    public void setNEED_CONFIRM(String value) {
        this.NEED_CONFIRM = value;
    }

    private String CONFIRM_DATE;

    public void setCONFIRM_DATE(String value) {
        this.CONFIRM_DATE = value;
    }

    private String CONFIRM_DEPT;

    public void setCONFIRM_DEPT(String value) {
        this.CONFIRM_DEPT = value;
    }

    /**
     * Unit price and quantity are kept apart from PAY_COST; nothing here checks that they match.
     */
    private double UNIT_PRICE;

    public double getUNIT_PRICE() {
        return UNIT_PRICE;
    }

    public void setUNIT_PRICE(double value) {
        this.UNIT_PRICE = value;
    }

    private double QTY;

    public double getQTY() {
        return QTY;
    }

    public void setQTY(double value) {
        this.QTY = value;
    }

    /**
     * The dose is a number paired with the ONCE_UNIT text, for example 0.5 together with its unit
     * string.
     */
    private double ONCE_DOSE;

    public double getONCE_DOSE() {
        return ONCE_DOSE;
    }

    public void setONCE_DOSE(double value) {
        this.ONCE_DOSE = value;
    }

    private String ONCE_UNIT;

    public String getONCE_UNIT() {
        return ONCE_UNIT;
    }

    public void setONCE_UNIT(String value) {
        this.ONCE_UNIT = value;
    }

    /**
     * Frequency and usage are kept as display names in text form.
     */
    private String FREQUENCY_NAME;

    public String getFREQUENCY_NAME() {
        return FREQUENCY_NAME;
    }

    public void setFREQUENCY_NAME(String value) {
        this.FREQUENCY_NAME = value;
    }

    private String USAGE_NAME;

    public String getUSAGE_NAME() {
        return USAGE_NAME;
    }

    public void setUSAGE_NAME(String value) {
        this.USAGE_NAME = value;
    }

    private String CONFIRMSTATUS;

    public void setCONFIRMSTATUS(String value) {
        this.CONFIRMSTATUS = value;
    }

}
