/*
 * Holds one record of twenty String fields behind plain getters and setters. Nothing is parsed,
 * validated or derived, so each field is null until its setter runs and keeps whatever text it
 * receives. Costs, flags, dates and the queue number all reach callers as raw strings.
 * Implementing Serializable lets the whole object go through Java serialization, since every field
 * is a String.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 挂号
 */
public class Make_Oppointment implements Serializable{

    private String DOCT_CODE;
    private String DOCT_NAME;
    private String CLINIC_CODE;
    private String CARDNO;         // 患者病历号
    /**
     * REG_DATE and NOON_CODE are separate fields that the bean never combines, so a date without
     * its NOON_CODE, or the reverse, is stored as given.
     */
    private String REG_DATE;       // 就诊时间
    private String NOON_CODE;      // 上下午代码
    private String NAME;           // 姓名
    private String IDENNO;         // 身份证号
    private String REGLEVL_CODE;   // 挂号级别
    private String REGLEVL_NAME;   // 挂号级别名称
    private String DEPT_CODE;      // 科室代码
    private String DEPT_NAME;      // 科室名称
    /**
     * The three cost fields are independent text. The bean does no arithmetic on them and does not
     * check that they add up or relate, so each may hold any value or null.
     */
    private String OWN_COST;        // 自费
    private String PUB_COST;        // 公费
    private String PAY_COST;        // 自负
    /**
     * FeeRemark is kept apart from the cost fields and is never filled in from them.
     */
    private String FeeRemark;
    /**
     * Q_NUM is a String, so ordering two values with String.compareTo puts "10" before "9".
     */
    private String Q_NUM;           // 排队号
    /**
     * YNREGCHRG and isneedpre are text flags, not booleans. The bean defines no true or false
     * values, and null is distinct from every stored string.
     */
    private String YNREGCHRG;       // 是否需要收费
    private String DEPT_POSITION;   // 科室位置
    private String isneedpre;       // 是否需要去预检

    public String getDEPT_POSITION() {
        return DEPT_POSITION;
    }

    public void setDEPT_POSITION(String DEPT_POSITION) {
        this.DEPT_POSITION = DEPT_POSITION;
    }

    public String getQ_NUM() {
        return Q_NUM;
    }

    public void setQ_NUM(String q_NUM) {
        // Assigns without this. because q_NUM differs from Q_NUM in case, and the same holds for
        // setFeeRemark.
        Q_NUM = q_NUM;
    }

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

    public String getREGLEVL_CODE() {
        return REGLEVL_CODE;
    }

    public void setREGLEVL_CODE(String REGLEVL_CODE) {
        this.REGLEVL_CODE = REGLEVL_CODE;
    }

    public String getIsneedpre() {
        return isneedpre;
    }

    public void setIsneedpre(String isneedpre) {
        this.isneedpre = isneedpre;
    }

    public String getCLINIC_CODE() {
        return CLINIC_CODE;
    }

    public void setCLINIC_CODE(String CLINIC_CODE) {
        this.CLINIC_CODE = CLINIC_CODE;
    }

    public String getCARDNO() {
        return CARDNO;
    }

    public void setCARDNO(String CARDNO) {
        this.CARDNO = CARDNO;
    }

    public String getREG_DATE() {
        return REG_DATE;
    }

    public void setREG_DATE(String REG_DATE) {
        this.REG_DATE = REG_DATE;
    }

    public String getNOON_CODE() {
        return NOON_CODE;
    }

    public void setNOON_CODE(String NOON_CODE) {
        this.NOON_CODE = NOON_CODE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getIDENNO() {
        return IDENNO;
    }

    public void setIDENNO(String IDENNO) {
        this.IDENNO = IDENNO;
    }

    public String getREGLEVL_NAME() {
        return REGLEVL_NAME;
    }

    public void setREGLEVL_NAME(String REGLEVL_NAME) {
        this.REGLEVL_NAME = REGLEVL_NAME;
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

    public String getFeeRemark() {
        return FeeRemark;
    }

    public void setFeeRemark(String feeRemark) {
        FeeRemark = feeRemark;
    }

    public String getOWN_COST() {
        return OWN_COST;
    }

    public void setOWN_COST(String OWN_COST) {
        this.OWN_COST = OWN_COST;
    }

    public String getPUB_COST() {
        return PUB_COST;
    }

    public void setPUB_COST(String PUB_COST) {
        this.PUB_COST = PUB_COST;
    }

    public String getPAY_COST() {
        return PAY_COST;
    }

    public void setPAY_COST(String PAY_COST) {
        this.PAY_COST = PAY_COST;
    }

    public String getYNREGCHRG() {
        return YNREGCHRG;
    }

    public void setYNREGCHRG(String YNREGCHRG) {
        this.YNREGCHRG = YNREGCHRG;
    }
}
