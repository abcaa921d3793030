/*
 * Starts an Alipay payment for the order string held in AlipayBean. RunPay opens a new thread on
 * each call, runs PayTask there and passes the raw result string to the callback.
 */
package com.dorrorix.dlibrary.Service.Money;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dorrorix.dlibrary.Bean.AlipayBean;

/**
 * 支付宝支付：在子线程中调起支付，把支付宝返回的原始结果交给回调
 */
public class AliPay {

    private Activity activity;
    private AlipayBean alipayBean;
    private AliPayCallBack callBack;

    public AliPay(Activity activity, AlipayBean alipayBean, AliPayCallBack callBack) {
        this.activity = activity;
        this.alipayBean = alipayBean;
        this.callBack = callBack;
    }

    public void RunPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(alipayBean.getUrlparasstr(), true);
                // This runs on the worker thread, so the callback must post to the UI thread
                // before touching views.
                callBack.payCallBack(result);
            }
        }).start();
    }

    public interface AliPayCallBack {
        void payCallBack(String result);
    }
}
