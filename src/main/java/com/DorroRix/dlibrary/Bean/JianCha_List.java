/*
 * Groups a name, a time, one String of ids and a list of JianCha_item entries. The fields are
 * public and also have accessors, so direct writes and setters reach the same storage, with no
 * checks either way.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 检查列表
 */
public class JianCha_List implements Serializable {
    public String Lis_Name; // 检查名称
    public String Lis_Time; // 检查时间
    public String Record_Lis_Guid_String; // 所有的ids
    /**
     * Null until set, unlike DeptBean's list. The getter returns the live list itself.
     */
    public ArrayList<JianCha_item> lis_NodeBeans;  // 词条

    public String getRecord_Lis_Guid_String() {
        return Record_Lis_Guid_String;
    }

    public void setRecord_Lis_Guid_String(String record_Lis_Guid_String) {
        Record_Lis_Guid_String = record_Lis_Guid_String;
    }

    public String getLis_Name() {
        return Lis_Name;
    }

    public void setLis_Name(String lis_Name) {
        this.Lis_Name = lis_Name;
    }

    public String getLis_Time() {
        return Lis_Time;
    }

    public void setLis_Time(String lis_Time) {
        this.Lis_Time = lis_Time;
    }

    public ArrayList<JianCha_item> getLis_NodeBeans() {
        return lis_NodeBeans;
    }

    public void setLis_NodeBeans(ArrayList<JianCha_item> nodeBeans) {
        this.lis_NodeBeans = nodeBeans;
    }
}
