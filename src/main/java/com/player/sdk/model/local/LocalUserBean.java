package com.player.sdk.model.local;

import java.util.Objects;

// 本地账号: one saved account, Gson-persisted by the local account stores; equal when the username is.
public class LocalUserBean {

    private int uid;
    private String username;
    private String password;
    private String appId;
    private long loginTime;
    private boolean autoLogin;

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalUserBean && Objects.equals(username, ((LocalUserBean) o).username);
    }

    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }

    @Override
    public String toString() {
        return "LocalUserBean{uid=" + uid + ", username='" + username + "', appId='" + appId
                + "', loginTime=" + loginTime + ", autoLogin=" + autoLogin + "}";
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
