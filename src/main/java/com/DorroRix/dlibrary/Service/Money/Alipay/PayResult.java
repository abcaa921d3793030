/*
 * Splits the raw Alipay result string into its resultStatus and result values; memo is recognised
 * only as a boundary between fields. Empty or null input leaves both values null.
 */
package com.dorrorix.dlibrary.Service.Money.Alipay;

import android.text.TextUtils;

/**
 * 支付宝返回结果，格式为 resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取 key={ 之后、下一个 };key={ 或最后一个 } 之前的内容
     */
    private String getValue(String raw, String key) {
        String prefix = key + "={";
        int start;
        if (raw.startsWith(prefix)) {
            start = prefix.length();
        } else {
            int at = raw.indexOf(";" + prefix);
            if (at < 0) {
                return null;
            }
            start = at + 1 + prefix.length();
        }
        int end = raw.indexOf("};", start);
        // A "};" counts as the end only when a known key follows it. In result={a};b};memo={x} the
        // first "};" is skipped, so the value is "a};b".
        while (end >= 0 && !isFieldStart(raw, end + 2)) {
            end = raw.indexOf("};", end + 1);
        }
        if (end < 0) {
            // The last field has no "};" after it, so its value ends at the final closing brace.
            end = raw.lastIndexOf('}');
        }
        // When no closing brace follows the value start, the rest of the string is taken.
        return end < start ? raw.substring(start) : raw.substring(start, end);
    }

    private boolean isFieldStart(String raw, int index) {
        for (String key : KEYS) {
            if (raw.startsWith(key + "={", index)) {
                return true;
            }
        }
        return false;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
