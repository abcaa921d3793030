/*
 * One pre-diagnosis question: number, type and title as strings, plus ContentList, a list of
 * string-to-string maps. CanSelectNum is text and can only be set.
 */
package com.dorrorix.dlibrary.Bean;

import java.util.ArrayList;
import java.util.HashMap;

/** 预诊单题目 */
public class YuZhenDan {

    private String Num;

    public String getNum() {
        return Num;
    }

    public void setNum(String value) {
        this.Num = value;
    }

    private String Type;

    public String getType() {
        return Type;
    }

    public void setType(String value) {
        this.Type = value;
    }

    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    private String CanSelectNum;

    public void setCanSelectNum(String value) {
        this.CanSelectNum = value;
    }

    /**
     * The setter stores the given list itself, so changes made through the getter appear in this
     * object.
     */
    private ArrayList<HashMap<String, String>> ContentList;

    public ArrayList<HashMap<String, String>> getContentList() {
        return ContentList;
    }

    public void setContentList(ArrayList<HashMap<String, String>> value) {
        this.ContentList = value;
    }

}
