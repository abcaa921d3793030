/*
 * Stores thirteen text values for one item, each behind a plain getter and setter with no
 * validation or cross-field logic. Unlike most classes in this package it does not implement
 * Serializable. Passing an instance through Java serialization, directly or as a field of a
 * serializable object, throws NotSerializableException.
 */
package com.dorrorix.dlibrary.Bean;

public class NewsBean {
    private String N_url;

    public String getN_url() {
        return N_url;
    }

    public void setN_url(String value) {
        this.N_url = value;
    }

    private String N_imageurl;

    public String getN_imageurl() {
        return N_imageurl;
    }

    public void setN_imageurl(String value) {
        this.N_imageurl = value;
    }

    private String N_ID;

    public String getN_ID() {
        return N_ID;
    }

    public void setN_ID(String value) {
        this.N_ID = value;
    }

    private String N_Date;

    public String getN_Date() {
        return N_Date;
    }

    public void setN_Date(String value) {
        this.N_Date = value;
    }

    private String N_AuthID;

    public String getN_AuthID() {
        return N_AuthID;
    }

    public void setN_AuthID(String value) {
        this.N_AuthID = value;
    }

    private String N_AuthName;

    public String getN_AuthName() {
        return N_AuthName;
    }

    public void setN_AuthName(String value) {
        this.N_AuthName = value;
    }

    private String N_CoverImg;

    public String getN_CoverImg() {
        return N_CoverImg;
    }

    public void setN_CoverImg(String value) {
        this.N_CoverImg = value;
    }

    private String N_Title;

    public String getN_Title() {
        return N_Title;
    }

    public void setN_Title(String value) {
        this.N_Title = value;
    }

    private String N_SubTitle;

    public String getN_SubTitle() {
        return N_SubTitle;
    }

    public void setN_SubTitle(String value) {
        this.N_SubTitle = value;
    }

    /**
     * N_Html is stored untouched: nothing here escapes or checks it, so whatever text is set is
     * what the getter returns.
     */
    private String N_Html;

    public String getN_Html() {
        return N_Html;
    }

    public void setN_Html(String value) {
        this.N_Html = value;
    }

    private String NC_ID;

    public String getNC_ID() {
        return NC_ID;
    }

    public void setNC_ID(String value) {
        this.NC_ID = value;
    }

    private String N_State;

    public String getN_State() {
        return N_State;
    }

    public void setN_State(String value) {
        this.N_State = value;
    }

    /**
     * N_ViewCount is held as a String, so incrementing it means parsing, adding and writing back
     * text, for example "41" becomes "42"; a null value must be handled before parsing.
     */
    private String N_ViewCount;

    public String getN_ViewCount() {
        return N_ViewCount;
    }

    public void setN_ViewCount(String value) {
        this.N_ViewCount = value;
    }

}
