// Stand-in for the operator commerce platform SDK's order state (vendor SDK not served by any registry).
package com.sdk.commplatform.entry;

public class PaymentState {
    private final String tradeNo;
    private final String tradeStatus;
    private final String consumeStreamId;
    private final String subject;
    private final String payChannel;
    private final double amount;
    private final double chargeAmountIncVAT;

    public PaymentState(Payment payment, boolean paid, String consumeStreamId, String payChannel) {
        this.tradeNo = payment.getTradeNo();
        this.tradeStatus = paid ? "completed" : "failed";
        this.consumeStreamId = consumeStreamId;
        this.subject = payment.getSubject();
        this.payChannel = payChannel;
        this.amount = payment.getAmount();
        this.chargeAmountIncVAT = paid ? payment.getAmount() : 0;
    }

    /** "completed" once paid. */
    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getConsumeStreamId() {
        return consumeStreamId;
    }

    public String getSubject() {
        return subject;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public double getChargeAmountIncVAT() {
        return chargeAmountIncVAT;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "PaymentState{tradeNo=" + tradeNo + ", tradeStatus=" + tradeStatus + ", amount=" + amount + "}";
    }
}
