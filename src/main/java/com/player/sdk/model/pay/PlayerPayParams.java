package com.player.sdk.model.pay;

import com.player.sdk.model.sdk.PayParams;

import java.util.List;

// 支付页参数: the game's PayParams plus the channels and the order the server gave; travels as Gson JSON.
public class PlayerPayParams {

    private PayParams payParams;
    private String payChannel;
    private List<String> payChannels;
    private String orderId;

    @Override
    public String toString() {
        return "PlayerPayParams{payParams=" + payParams + ", payChannel='" + payChannel + "', payChannels="
                + payChannels + ", orderId='" + orderId + "'}";
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayChannels(List<String> payChannels) {
        this.payChannels = payChannels;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
