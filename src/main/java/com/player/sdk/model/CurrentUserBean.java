/*
 * Holds the logged-in user as Gson parses it. The keys uid, user_name, nick_name, sid and adult
 * map through @SerializedName, and all other fields match JSON keys by their field name.
 * DataRequest calls getUuid, getUsername, getPlayUrl and getSessionId on SdkManager's currentUser
 * while it is being constructed, so these values must be set before any request object is built.
 */
package com.player.sdk.model;

import com.google.gson.annotations.SerializedName;

public class CurrentUserBean {

    /**
     * The JSON key uid fills uuid. DataRequest copies it into its uid, imeiCode and udid fields,
     * and an empty uuid leaves uid and imeiCode as "".
     */
    @SerializedName("uid")
    private String uuid;
    @SerializedName("user_name")
    private String username;
    @SerializedName("nick_name")
    private String nickname;
    /**
     * This field has no annotation, so Gson expects the key playUrl exactly. When it is null or
     * empty, DataRequest sends the text Null in its place.
     */
    private String playUrl;
    @SerializedName("sid")
    private String sessionId;
    private String extension;
    private String trueName;
    /**
     * These int flags stay 0 when the JSON omits them, because Gson leaves unmatched fields at
     * their initial value.
     */
    private int trueNameSwitch;
    @SerializedName("adult")
    private int isAdult;
    private int isOldUser;
    private int  isBindMobile;

    public CurrentUserBean() {
    }


    @Override
    public String toString() {
        // The labels here are the Java field names, not the JSON keys, with one value per line.
        final StringBuilder sb = new StringBuilder("CurrentUserBean{");
        sb.append("\nuuid='").append(uuid).append('\n');
        sb.append(", username='").append(username).append('\n');
        sb.append(", nickname='").append(nickname).append('\n');
        sb.append(", playUrl='").append(playUrl).append('\n');
        sb.append(", sessionId='").append(sessionId).append('\n');
        sb.append(", extension='").append(extension).append('\n');
        sb.append(", trueName=").append(trueName).append('\n');
        sb.append(", trueNameSwitch=").append(trueNameSwitch).append('\n');
        sb.append(", isAdult=").append(isAdult).append('\n');
        sb.append(", isOldUser=").append(isOldUser).append('\n');
        sb.append(", isBindMobile=").append(isBindMobile).append('\n');
        sb.append('}');
        return sb.toString();
    }
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public int getTrueNameSwitch() {
        return trueNameSwitch;
    }

    public void setTrueNameSwitch(int trueNameSwitch) {
        this.trueNameSwitch = trueNameSwitch;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public int getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(int isOldUser) {
        this.isOldUser = isOldUser;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(int isBindMobile) {
        this.isBindMobile = isBindMobile;
    }
}
