// Stand-in for the operator commerce platform SDK's pay answer (vendor SDK not served by any registry).
package com.sdk.commplatform.entry;

public class PayResult {
    private final String consumeStreamId;
    private final String payChannel;

    public PayResult(String consumeStreamId, String payChannel) {
        this.consumeStreamId = consumeStreamId;
        this.payChannel = payChannel;
    }

    public String getConsumeStreamId() {
        return consumeStreamId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    @Override
    public String toString() {
        return "PayResult{consumeStreamId=" + consumeStreamId + ", payChannel=" + payChannel + "}";
    }
}
