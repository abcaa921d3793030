/*
 * Holds six text values in public fields that also have getters and setters. A value can be
 * changed either by direct assignment or through the setter, and both routes hit the same field.
 * No method validates or derives anything, and the class is not Serializable.
 */
package com.dorrorix.dlibrary.Bean;

public class PayBean {
    public String PayModeCode2;

    public String getPayModeCode2() {
        return PayModeCode2;
    }

    public void setPayModeCode2(String value) {
        this.PayModeCode2 = value;
    }

    public String PayModeguid;

    public String getPayModeguid() {
        return PayModeguid;
    }

    public void setPayModeguid(String value) {
        this.PayModeguid = value;
    }

    public String PayModeCode;

    public String getPayModeCode() {
        return PayModeCode;
    }

    public void setPayModeCode(String value) {
        this.PayModeCode = value;
    }

    public String PayModeName;

    public String getPayModeName() {
        return PayModeName;
    }

    public void setPayModeName(String value) {
        this.PayModeName = value;
    }

    public String PayModeIcon;

    public String getPayModeIcon() {
        return PayModeIcon;
    }

    public void setPayModeIcon(String value) {
        this.PayModeIcon = value;
    }

    /**
     * IsEnable is a String, so callers decide what text it is compared against and must allow for
     * null.
     */
    public String IsEnable;

    public String getIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(String value) {
        this.IsEnable = value;
    }

}
