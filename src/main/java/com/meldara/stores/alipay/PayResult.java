package com.meldara.stores.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2: its resultStatus ("9000" when paid).
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
