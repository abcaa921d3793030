/*
 * Holds one entry as five public String fields that also have getters and setters. Direct field
 * access and the accessors read and write the same storage, and nothing is validated.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 检查词条
 */
public class JianCha_item implements Serializable {
    public String Lis_Node_Name; // 名称
    public String Lis_Node_Code; // id
    /**
     * The value and the normal value are separate Strings. The bean neither compares them nor
     * flags anything, so any comparison falls to callers, which must allow for null.
     */
    public String Lis_Node_Value; // 结果
    public String Lis_Node_Normal_Value; // 正常值
    public String Lis_Node_Summary;


    public String getLis_Node_Name() {
        return Lis_Node_Name;
    }

    public void setLis_Node_Name(String lis_Node_Name) {
        this.Lis_Node_Name = lis_Node_Name;
    }

    public String getLis_Node_Code() {
        return Lis_Node_Code;
    }

    public void setLis_Node_Code(String lis_Node_Code) {
        this.Lis_Node_Code = lis_Node_Code;
    }

    public String getLis_Node_Value() {
        return Lis_Node_Value;
    }

    public void setLis_Node_Value(String lis_Node_Value) {
        this.Lis_Node_Value = lis_Node_Value;
    }

    public String getLis_Node_Normal_Value() {
        return Lis_Node_Normal_Value;
    }

    public void setLis_Node_Normal_Value(String lis_Node_Normal_Value) {
        this.Lis_Node_Normal_Value = lis_Node_Normal_Value;
    }

    public String getLis_Node_Summary() {
        return Lis_Node_Summary;
    }

    public void setLis_Node_Summary(String lis_Node_Summary) {
        this.Lis_Node_Summary = lis_Node_Summary;
    }
}
