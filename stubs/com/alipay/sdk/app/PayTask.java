// Plain stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), which no registry
// serves. Billing is not rebuilt: every payment answers unpaid, as when the user cancels.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
