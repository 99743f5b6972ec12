package com.player.sdk.model.sdk;

// 支付参数: what the game pays for; travels as Gson JSON inside PlayerPayParams.
public class PayParams {

    private String serverId;
    private String serverName;
    private String roleID;
    private String roleLevel;
    private String roleName;
    private String productId;
    private String productName;
    private String cpOrder;
    private String price;

    @Override
    public String toString() {
        return "PayParams{serverId='" + serverId + "', serverName='" + serverName + "', roleID='" + roleID
                + "', roleLevel='" + roleLevel + "', roleName='" + roleName + "', productId='" + productId
                + "', productName='" + productName + "', cpOrder='" + cpOrder + "', price='" + price + "'}";
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
