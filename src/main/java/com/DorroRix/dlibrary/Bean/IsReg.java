/*
 * Serializable pair of the Is flag as text and a Message, so it can travel in an Intent extra.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/** 是否可预约 */
public class IsReg implements Serializable {

    private String Is;

    public String getIs() {
        return Is;
    }

    public void setIs(String value) {
        this.Is = value;
    }

    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String value) {
        this.Message = value;
    }

}
