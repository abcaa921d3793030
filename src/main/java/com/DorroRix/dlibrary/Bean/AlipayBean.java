/*
 * Carries an Alipay order as plain strings that are set one by one; only Urlparasstr has a getter,
 * so it is the one value read back through this class.
 */
package com.dorrorix.dlibrary.Bean;

/** 支付宝支付订单 */
public class AlipayBean {

    private String Process_no;

    public void setProcess_no(String value) {
        this.Process_no = value;
    }

    private String Orderguid;

    public void setOrderguid(String value) {
        this.Orderguid = value;
    }

    private String PayModeCode;

    public void setPayModeCode(String value) {
        this.PayModeCode = value;
    }

    private String Total_fee;

    public void setTotal_fee(String value) {
        // The total is text, not a number, so it keeps whatever format the server sent.
        this.Total_fee = value;
    }

    private String CreateTime;

    public void setCreateTime(String value) {
        this.CreateTime = value;
    }

    private String ExpireTime;

    public void setExpireTime(String value) {
        this.ExpireTime = value;
    }

    private String Spcode;

    public void setSpcode(String value) {
        this.Spcode = value;
    }

    /**
     * Out_trade_no and Process_no are separate identifiers, both kept as text.
     */
    private String Out_trade_no;

    public void setOut_trade_no(String value) {
        this.Out_trade_no = value;
    }

    private String Requestparas;

    public void setRequestparas(String value) {
        this.Requestparas = value;
    }

    private String Urlparasstr;

    public String getUrlparasstr() {
        return Urlparasstr;
    }

    public void setUrlparasstr(String value) {
        this.Urlparasstr = value;
    }

}
