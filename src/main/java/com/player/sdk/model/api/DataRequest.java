/*
 * Builds one request body for the SDK's server calls. Field initializers capture every common
 * parameter at the moment of construction, copying values from the ChannelManager, UuidManager and
 * SdkManager singletons. A request object therefore keeps the values it saw when built and never
 * sees later changes to those singletons. Callers then fill the action-specific fields (account,
 * role, payment, gift) through setters. Under Gson, field names become the JSON keys unless
 * annotated, so renaming a field changes the wire format.
 */
package com.player.sdk.model.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.player.sdk.manager.ChannelManager;
import com.player.sdk.manager.UuidManager;
import com.player.sdk.utils.Md5Utils;

/**
 * Construct only after ChannelManager and UuidManager have their config objects and SdkManager has
 * initParams and currentUser. The initializers dereference these without null checks, so a missing
 * one makes the constructor throw NullPointerException. decryptChannel and channel come from the
 * same expression, sdkVersion is the fixed text "2", and brand joins brand and model with no
 * separator. For example, brand X and model Y9 give XY9, and a null part appears as the text null.
 */
public class DataRequest {

    /*公共参数 START*/
    //明文渠道
    private String decryptChannel = ChannelManager.getInstance().config.channelId != null && !TextUtils.isEmpty(ChannelManager.getInstance().config.channelId) ? ChannelManager.getInstance().config.channelId : "";
    //密文渠道
    private String unDecryptChannel = ChannelManager.getInstance().config.logicChannel != null && !TextUtils.isEmpty(ChannelManager.getInstance().config.logicChannel) ? ChannelManager.getInstance().config.logicChannel : "";
    //终端系统版本
    private String androidVersion = UuidManager.getInstance().config.androidVersion;
    //设备厂商（厂商）
    private String manufacturer = UuidManager.getInstance().config.manufacturer;
    //手机型号（下同）
    private String phoneModel = UuidManager.getInstance().config.model;
    //旧渠道号
    private String oldChannel = ( null!=ChannelManager.getInstance().config.oldChannel &&!TextUtils.isEmpty(ChannelManager.getInstance().config.oldChannel) )?ChannelManager.getInstance().config.oldChannel:"";
    //渠道号
    private String channel = ( null!=ChannelManager.getInstance().config.channelId &&!TextUtils.isEmpty(ChannelManager.getInstance().config.channelId) )?ChannelManager.getInstance().config.channelId:"";
    //品牌+机型
    private String brand = UuidManager.getInstance().config.brand+UuidManager.getInstance().config.model;
    //用户的appid
    private String subChannel = com.player.sdk.manager.core.SdkManager.getInstance().initParams.getAppId();
    //设备id
    private String udid = com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUuid();
    //sdk版本
    private String sdkVersion = "2";
    //引流链接，无则传Null
    private String playUrl = com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getPlayUrl() != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getPlayUrl()) ? com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getPlayUrl() : "Null";
    /*公共参数 END*/


    private String username;
    /**
     * pwd keeps the raw text given to setPwd. passwd, by contrast, holds the digest that setPasswd
     * computes.
     */
    private String pwd;
    private String passwd;

    private String code;
    private String mobile;

    //用户的sid
    private String sid = com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getSessionId() != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getSessionId()) ? com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getSessionId() : "";
    //区服ID
    private String server;
    /**
     * role and extendsData start as "" rather than null, so Gson still writes them when they are
     * never set. Gson by default drops unset null fields such as roleName and serverID.
     */
    private String role = "";
    //游戏附加字段
    @SerializedName("extends")
    private String extendsData = "";
    //角色昵称
    private String roleName;
    /**
     * userName copies the logged-in username at construction, with null or empty becoming "", and
     * it has no setter. It is a separate field from username, which setUsername fills, so both
     * keys can reach the server with different values.
     */
    private String userName = com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUsername() != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUsername()) ? com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUsername() : "";
    private String roleID;
    private String roleLevel;
    private String serverID;
    private String serverName;

    private String payLevel;
    private String goodsID;
    private String goodsName;
    private String cpOrder;
    private String payChannel;
    /**
     * order_id, game_id and gift_id keep snake_case names, and Gson uses these names as the keys,
     * unlike the camelCase fields around them.
     */
    private String order_id;

    /**
     * uid and imeiCode are built by the same expression: the current user's uuid, or "" when it is
     * null or empty. Both therefore carry the same value at construction.
     */
    private String uid = com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUuid() != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUuid()) ? com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUuid() : "";

    private String imeiCode = com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUuid() != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUuid()) ? com.player.sdk.manager.core.SdkManager.getInstance().currentUser.getUuid() : "";

    private String price;

    private String modelInfo;

    /*游戏礼包*/
    private String game_id;
    private String gift_id;


    /*虚拟或设备ID*/
    private String OAid = com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams != null && com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.oaId != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.oaId) ? com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.oaId : "";
    /**
     * AAid, VAid and Udid follow the same pattern as OAid. Each is "" when deceiveParams is null
     * or its value is empty, whereas currentUser is dereferenced without any check. This Udid
     * comes from deceiveParams and is a different field from the lowercase udid, which takes the
     * current user's uuid directly.
     */
    private String AAid = com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams != null && com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.aaId != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.aaId) ? com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.aaId : "";
    private String VAid = com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams != null && com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.vaId != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.vaId) ? com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.vaId : "";
    private String Udid = com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams != null && com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.udid != null && !TextUtils.isEmpty(com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.udid) ? com.player.sdk.manager.core.SdkManager.getInstance().deceiveParams.udid : "";


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPasswd() {
        return passwd;
    }

    /**
     * Stores Md5Utils.getMD5String(password) rather than the argument, so getPasswd returns the
     * digest. Passing a value that is already a digest hashes it again.
     */
    public void setPasswd(String password) {
        this.passwd = Md5Utils.getMD5String(password);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRole() {
        return role;
    }

    /**
     * Passing null here replaces the "" default with null, and Gson then leaves role out of the
     * output.
     */
    public void setRole(String role) {
        this.role = role;
    }

    public String getExtendsData() {
        return extendsData;
    }

    public void setExtendsData(String extendsData) {
        this.extendsData = extendsData;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getModelInfo() {
        return modelInfo;
    }

    public void setModelInfo(String modelInfo) {
        this.modelInfo = modelInfo;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }
}
