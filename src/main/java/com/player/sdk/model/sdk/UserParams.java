package com.player.sdk.model.sdk;

// 登录用户: what loginSuccess hands the game; extension holds the login answer's data JSON.
public class UserParams {

    private String uuid;
    private String nickname;
    private String username;
    private String sessionId;
    private String playUrl;
    private String extension;

    @Override
    public String toString() {
        return "UserParams{uuid='" + uuid + "', nickname='" + nickname + "', username='" + username
                + "', sessionId='" + sessionId + "', playUrl='" + playUrl + "', extension='" + extension + "'}";
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
