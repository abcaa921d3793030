/*
 * Holds one list entry as sixteen String fields behind plain getters and setters. No field is
 * parsed, trimmed or validated, so each is null until its setter runs and keeps any text given,
 * including empty strings. Implementing Serializable lets the object go through Java serialization
 * whole, since all its fields are Strings.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 医院列表详情
 */
public class Hospital implements Serializable {
    private String SPID;
    private String SPName;
    private String SPCode;
    /**
     * SPState is a String, so the bean defines no fixed set of states and accepts any text.
     */
    private String SPState;
    private String SPEDGE;
    private String ACCNUMBER;
    private String SPECIALFEATURES;
    /**
     * This is held as text, so String.compareTo on two such values puts "10" before "9"; numeric
     * ordering needs parsing first.
     */
    private String MANUALSORTING;
    private String PROVINCE;
    private String CITY;
    /**
     * This is a single String. The bean does not split it or check its format, so callers get it
     * exactly as it was set.
     */
    private String MAPCOORDINATE;
    private String INFOURL;
    private String KEYWORDS;
    /**
     * IMAGEADDR, IMAGEURL and LOGOADDR are separate fields with no link between them, so setting
     * one leaves the others untouched.
     */
    private String IMAGEADDR;
    private String IMAGEURL;
    private String LOGOADDR;

    public String getSPID() {
        return SPID;
    }

    public void setSPID(String SPID) {
        this.SPID = SPID;
    }

    public String getSPName() {
        return SPName;
    }

    public void setSPName(String SPName) {
        this.SPName = SPName;
    }

    public String getSPCode() {
        return SPCode;
    }

    public void setSPCode(String SPCode) {
        this.SPCode = SPCode;
    }

    public String getSPState() {
        return SPState;
    }

    public void setSPState(String SPState) {
        this.SPState = SPState;
    }

    public String getSPEDGE() {
        return SPEDGE;
    }

    public void setSPEDGE(String SPEDGE) {
        this.SPEDGE = SPEDGE;
    }

    public String getACCNUMBER() {
        return ACCNUMBER;
    }

    public void setACCNUMBER(String ACCNUMBER) {
        this.ACCNUMBER = ACCNUMBER;
    }

    public String getSPECIALFEATURES() {
        return SPECIALFEATURES;
    }

    public void setSPECIALFEATURES(String SPECIALFEATURES) {
        this.SPECIALFEATURES = SPECIALFEATURES;
    }

    public String getMANUALSORTING() {
        return MANUALSORTING;
    }

    public void setMANUALSORTING(String MANUALSORTING) {
        this.MANUALSORTING = MANUALSORTING;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getMAPCOORDINATE() {
        return MAPCOORDINATE;
    }

    public void setMAPCOORDINATE(String MAPCOORDINATE) {
        this.MAPCOORDINATE = MAPCOORDINATE;
    }

    public String getINFOURL() {
        return INFOURL;
    }

    public void setINFOURL(String INFOURL) {
        this.INFOURL = INFOURL;
    }

    public String getKEYWORDS() {
        return KEYWORDS;
    }

    public void setKEYWORDS(String KEYWORDS) {
        this.KEYWORDS = KEYWORDS;
    }

    public String getIMAGEADDR() {
        return IMAGEADDR;
    }

    public void setIMAGEADDR(String IMAGEADDR) {
        this.IMAGEADDR = IMAGEADDR;
    }

    public String getIMAGEURL() {
        return IMAGEURL;
    }

    public void setIMAGEURL(String IMAGEURL) {
        this.IMAGEURL = IMAGEURL;
    }

    public String getLOGOADDR() {
        return LOGOADDR;
    }

    public void setLOGOADDR(String LOGOADDR) {
        this.LOGOADDR = LOGOADDR;
    }
}
