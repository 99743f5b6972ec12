/*
 * Holds one login result as plain strings: a user id and name, each with an SDK-side counterpart,
 * a token, switch-login information, an extension field and a game URL. Every field starts as null
 * and is filled only through its setter, with no validation, so a partly filled token is possible.
 * IGameUnionSdkCallback.loginSuccess delivers an instance of this class to the outside.
 */
package com.player.game.union.model;

/**
 * 登录信息类
 */
public class SdkToken {
    /**
     * 用户ID
     */
    private String userID;

    /**
     * SDK官方的用户ID
     */
    private String sdkUserID;

    /**
     * 用户名
     */
    private String username;

    /**
     * SDK官方的用户名
     */
    private String sdkUsername;

    /**
     * 用户token
     */
    private String token_bg;

    /**
     * 切换登录信息
     */
    private String switchLoginInfo;

    /**
     * SDK附加字段
     */
    private String extension;

    /**
     *游戏URL
     *
     */
    private String gameUrl;

    /**
     * Lists all eight fields, each after a line break, in an order that differs from the
     * declaration order, with switchLoginInfo last; a null field prints as null.
     */
    @Override
    public String toString() {
        return "SdkToken{" +
                "\nuserID='" + userID + '\n' +
                ", sdkUserID='" + sdkUserID + '\n' +
                ", username='" + username + '\n' +
                ", sdkUsername='" + sdkUsername + '\n' +
                ", token_bg='" + token_bg + '\n' +
                ", extension='" + extension + '\n' +
                ", gameUrl='" + gameUrl + '\n' +
                ", switchLoginInfo='" + switchLoginInfo + '\n' +
                '}';
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken_bg() {
        return token_bg;
    }

    public void setToken_bg(String token_bg) {
        this.token_bg = token_bg;
    }

    public String getSwitchLoginInfo() {
        return switchLoginInfo;
    }

    public void setSwitchLoginInfo(String switchLoginInfo) {
        this.switchLoginInfo = switchLoginInfo;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }
}
