/*
 * Patient record with uguid, name and id card as strings plus an Iscurr flag; the flag is a
 * primitive boolean and reads false until set, while the strings read null.
 */
package com.dorrorix.dlibrary.Bean;

/** 就诊人 */
public class Peoples {

    private String Uguid;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String value) {
        this.Uguid = value;
    }

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    private String Idcard;

    public String getIdcard() {
        return Idcard;
    }

    public void setIdcard(String value) {
        this.Idcard = value;
    }

    private boolean Iscurr;

    /**
     * The boolean getter uses the is prefix, which gives the name isIscurr.
     */
    public boolean isIscurr() {
        return Iscurr;
    }

    public void setIscurr(boolean value) {
        this.Iscurr = value;
    }

}
