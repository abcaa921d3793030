/*
 * Inpatient charge line stored entirely as strings, including Unit_Price, QTY and Pay_Cost, unlike
 * the doubles in YiZhu. Only the item name and the three amounts have getters.
 */
package com.dorrorix.dlibrary.Bean;

/** 住院费用明细 */
public class ZhuYuanYiZhu {

    private String InPatient_NO;

    public void setInPatient_NO(String value) {
        this.InPatient_NO = value;
    }

    private String Item_Code;

    public void setItem_Code(String value) {
        this.Item_Code = value;
    }

    private String Item_Name;

    public String getItem_Name() {
        return Item_Name;
    }

    public void setItem_Name(String value) {
        this.Item_Name = value;
    }

    private String Balance_State;

    public void setBalance_State(String value) {
        this.Balance_State = value;
    }

    private String Fee_Date;

    public void setFee_Date(String value) {
        this.Fee_Date = value;
    }

    private String Recipe_NO;

    public void setRecipe_NO(String value) {
        this.Recipe_NO = value;
    }

    private String Sequence_NO;

    public void setSequence_NO(String value) {
        this.Sequence_NO = value;
    }

    private String Type;

    public void setType(String value) {
        this.Type = value;
    }

    /**
     * Amounts are text, so a caller must parse them to do arithmetic; a null or empty value makes
     * Double.parseDouble throw.
     */
    private String Unit_Price;

    public String getUnit_Price() {
        return Unit_Price;
    }

    public void setUnit_Price(String value) {
        this.Unit_Price = value;
    }

    /**
     * QTY is also text here, while in YiZhu it is a double.
     */
    private String QTY;

    public String getQTY() {
        return QTY;
    }

    public void setQTY(String value) {
        this.QTY = value;
    }

    private String Pay_Cost;

    public String getPay_Cost() {
        return Pay_Cost;
    }

    public void setPay_Cost(String value) {
        this.Pay_Cost = value;
    }

    private String Execute_DeptCode;

    public void setExecute_DeptCode(String value) {
        this.Execute_DeptCode = value;
    }

    private String Recipe_DeptCode;

    public void setRecipe_DeptCode(String value) {
        this.Recipe_DeptCode = value;
    }

}
