/*
 * Holds one line of five String values with plain accessors. Unlike most beans here it does not
 * implement Serializable, so Java serialization of any object graph that reaches it throws
 * NotSerializableException.
 */
package com.dorrorix.dlibrary.Bean;

/**
 * 费用明细
 */
public class FeeItem {
    private String I_Name;
    private String I_Unit;
    private String I_PerFee;
    private String I_Count;
    /**
     * This is stored as text like the rest. The bean does no arithmetic and never checks it
     * against I_PerFee or I_Count.
     */
    private String I_TotalFee;

    public String getI_Name() {
        return I_Name;
    }

    public void setI_Name(String i_Name) {
        this.I_Name = i_Name;
    }

    public String getI_Unit() {
        return I_Unit;
    }

    public void setI_Unit(String i_Unit) {
        this.I_Unit = i_Unit;
    }

    public String getI_PerFee() {
        return I_PerFee;
    }

    public void setI_PerFee(String i_PerFee) {
        this.I_PerFee = i_PerFee;
    }

    public String getI_Count() {
        return I_Count;
    }

    public void setI_Count(String i_Count) {
        this.I_Count = i_Count;
    }

    public String getI_TotalFee() {
        return I_TotalFee;
    }

    public void setI_TotalFee(String i_TotalFee) {
        this.I_TotalFee = i_TotalFee;
    }
}
