/*
 * Carries one order's text fields plus a list of detail entries, each with a getter and setter and
 * no other logic. The list is held by reference: getBodyOrdeyDetailBeans returns the stored
 * ArrayList itself, and setBodyOrdeyDetailBeans keeps the one passed in. Changes made through
 * either reference therefore show up in the order. Serializing an order also writes that list and
 * its elements, so every element must be serializable when that happens.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 充值订单
 *
 */
public class Recharge implements Serializable {

    private String orderguid;
    private String out_ser_no;//外部订单号
    private String out_trade_name;// 订单描述
    /**
     * total_fee is a String, and nothing here checks it against the detail list, so keeping the
     * two consistent is the caller's job.
     */
    private String total_fee;//订单金额
    /**
     * Starts null, not empty, so code that iterates the details must check for null or set a list
     * first.
     */
    private ArrayList<Recharge_b> bodyOrdeyDetailBeans;//明细

    private String status;
    private String uguid;// 用户标识
    private String createtime;
    private String spcode;
    private String ExpireTime;
    private String OrderType;
    private String CLINIC_CODE;
    private String Card_NO;
    private String IDCARD;

    public String getOrderguid()
    {
        return this.orderguid;
    }

    public void setOrderguid(String orderguid) {
        this.orderguid = orderguid;
    }

    public String getOut_ser_no()
    {
        return this.out_ser_no;
    }

    public void setOut_ser_no(String out_ser_no) {
        this.out_ser_no = out_ser_no;
    }

    public String getOut_trade_name()
    {
        return this.out_trade_name;
    }

    public void setOut_trade_name(String out_trade_name) {
        this.out_trade_name = out_trade_name;
    }

    public String getTotal_fee()
    {
        return this.total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public ArrayList<Recharge_b> getBodyOrdeyDetailBeans()
    {
        return this.bodyOrdeyDetailBeans;
    }

    public void setBodyOrdeyDetailBeans(ArrayList<Recharge_b> bodyOrdeyDetailBeans) {
        this.bodyOrdeyDetailBeans = bodyOrdeyDetailBeans;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * uguid is lower case here while MyRegBean and PingJiaList use UGUID, so the accessor is
     * getUguid rather than getUGUID.
     */
    public String getUguid() {
        return this.uguid;
    }

    public void setUguid(String uguid) {
        this.uguid = uguid;
    }

    public String getCreatetime()
    {
        return this.createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getExpireTime()
    {
        return this.ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        this.ExpireTime = expireTime;
    }

    public String getSpcode()
    {
        return this.spcode;
    }

    public void setSpcode(String spcode) {
        this.spcode = spcode;
    }

    public String getCLINIC_CODE()
    {
        return this.CLINIC_CODE;
    }

    public void setCLINIC_CODE(String clinicCode) {
        this.CLINIC_CODE = clinicCode;
    }

    public String getCard_NO()
    {
        return this.Card_NO;
    }

    public void setCard_NO(String cardNo) {
        this.Card_NO = cardNo;
    }

    public String getIDCARD()
    {
        return this.IDCARD;
    }

    public void setIDCARD(String idCard) {
        this.IDCARD = idCard;
    }

    public String getOrderType()
    {
        return this.OrderType;
    }

    public void setOrderType(String orderType) {
        this.OrderType = orderType;
    }
}
