// Plain stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), which no registry
// serves. Billing is not rebuilt: every payment answers unpaid, as when the user cancels.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** What pay answers for an order string; unpaid unless a test sets another answer. */
    public static java.util.function.Function<String, String> answer = orderInfo -> "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return answer.apply(orderInfo);
    }
}
