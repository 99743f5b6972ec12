// A union API request: UnionApiClient turns its Gson fields (null ones left out) into the form it posts.
package com.player.game.union.model.api;

import com.player.game.union.core.GameUnionSdk;

public class GameUnionApiRequest {
    private String service;
    private String appID = GameUnionSdk.getInstance().getGameInitParams().getAppId();
    private String channelID;
    private String sdkChannelID;
    private String uuid;
    private String extension;
    private String sign;

    public void setService(String service) { this.service = service; }
    public void setChannelID(String channelID) { this.channelID = channelID; }
    public void setSdkChannelID(String sdkChannelID) { this.sdkChannelID = sdkChannelID; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setExtension(String extension) { this.extension = extension; }
    public void setSign(String sign) { this.sign = sign; }
}
