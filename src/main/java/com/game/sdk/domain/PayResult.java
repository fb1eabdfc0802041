/*
 * Payment outcome as a numeric status plus an optional order string, both printed by toString.
 */
package com.game.sdk.domain;

/**
 * 支付状态，经 OnPayStatusChanged 交给游戏
 */
public class PayResult {
    public int status;
    public String order;

    /**
     * Leaves order null, which toString then prints as 'null'.
     */
    public PayResult(int status) {
        this.status = status;
    }

    public PayResult(int status, String order) {
        this.status = status;
        this.order = order;
    }

    @Override
    public String toString() {
        return "PayResult{status=" + status + ", order='" + order + "'}";
    }
}
