/*
 * Date in the hospital calendar as separate int year, month and day plus an int Flag, all of which
 * read 0 until set.
 */
package com.dorrorix.dlibrary.Bean;

/** 住院日历中的日期 */
public class PickerBean {

    /**
     * Year, Month and Day are stored as given; nothing here checks that they form a real date.
     */
    private int Year;

    public int getYear() {
        return Year;
    }

    public void setYear(int value) {
        this.Year = value;
    }

    private int Month;

    public int getMonth() {
        return Month;
    }

    public void setMonth(int value) {
        this.Month = value;
    }

    private int Day;

    public int getDay() {
        return Day;
    }

    public void setDay(int value) {
        this.Day = value;
    }

    private int Flag;

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int value) {
        this.Flag = value;
    }

}
