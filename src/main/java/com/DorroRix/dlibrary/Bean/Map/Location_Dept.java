/*
 * Plain serializable record that ties a location to a department's code and name, its building,
 * floor and a description. Every field is a String with a matching getter and setter and no
 * checks, so any of them may be null.
 */
package com.dorrorix.dlibrary.Bean.Map;

import java.io.Serializable;

public class Location_Dept implements Serializable {
    private String Loaction;
    private String DeptCode;
    private String DeptName;
    private String SrcBuilding;
    private String Floor;
    private String Desc;

    public String getLoaction() {
        return Loaction;
    }

    public void setLoaction(String loaction) {
        Loaction = loaction;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String deptCode) {
        DeptCode = deptCode;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getSrcBuilding() {
        return SrcBuilding;
    }

    public void setSrcBuilding(String srcBuilding) {
        SrcBuilding = srcBuilding;
    }

    public String getFloor() {
        return Floor;
    }

    public void setFloor(String floor) {
        Floor = floor;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }
}
