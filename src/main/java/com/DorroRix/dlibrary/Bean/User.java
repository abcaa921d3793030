/*
 * Serializable login user, so that WX_Main can save it with PublicMethod.saveObject after filling
 * all seven fields from the login reply. Face and Usercode have setters but no getters.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/** 登录用户 */
public class User implements Serializable {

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

    private String Face;

    public void setFace(String value) {
        this.Face = value;
    }

    private String Iphone;

    public String getIphone() {
        return Iphone;
    }

    public void setIphone(String value) {
        this.Iphone = value;
    }

    private String Usercode;

    public void setUsercode(String value) {
        this.Usercode = value;
    }

    private String Status;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }

    /**
     * Uguid comes from the reply's "uguid" key in WX_Main.
     */
    private String Uguid;

    public String getUguid() {
        return Uguid;
    }

    public void setUguid(String value) {
        this.Uguid = value;
    }

}
