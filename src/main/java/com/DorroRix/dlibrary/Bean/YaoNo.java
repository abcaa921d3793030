/*
 * Keeps four text values behind plain getters and setters and is Serializable. CanGet and
 * LeftCount are Strings, so tests or arithmetic on them, such as turning "3" into 3, need parsing
 * and a null check first.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/** 摇号实体类 */
public class YaoNo implements Serializable {

    private String CanGet;

    public String getCanGet() {
        return CanGet;
    }

    public void setCanGet(String value) {
        this.CanGet = value;
    }

    private String MyNumCode;

    public String getMyNumCode() {
        return MyNumCode;
    }

    public void setMyNumCode(String value) {
        this.MyNumCode = value;
    }

    private String LeftCount;

    public String getLeftCount() {
        return LeftCount;
    }

    public void setLeftCount(String value) {
        this.LeftCount = value;
    }

    private String ExInfo;

    public String getExInfo() {
        return ExInfo;
    }

    public void setExInfo(String value) {
        this.ExInfo = value;
    }

}
