package com.player.sdk.model;

// 客服信息: the support phone, QQ and web address shown on the forgotten-password page.
public class CustomerInfo {

    private String phone;
    private String qq;
    private String url;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
