/*
 * Holds a schedule date as two strings, Time and Data, which can only be set.
 */
package com.dorrorix.dlibrary.Bean;

/** 排班日期 */
public class Hospital_time {

    private String Time;

    public void setTime(String value) {
        this.Time = value;
    }

    private String Data;

    public void setData(String value) {
        this.Data = value;
    }

}
