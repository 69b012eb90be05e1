package com.meldara.stores.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2: its resultStatus ("9000" when paid).
 */
public class PayResult {

    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
