// The union order request: its Gson fields become the extension of cp.pay.create.
package com.player.game.union.model;

public class GameUnionOrderParams {
    private String isClientPay;
    private int uid;
    private int nums;
    private int money;
    private int total;
    private String gameOrder;
    private String productID;
    private String productName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private String serverID;
    private String serverName;
    private String notifyUrl;
    private String extension;

    public void setIsClientPay(String isClientPay) { this.isClientPay = isClientPay; }
    public void setUid(int uid) { this.uid = uid; }
    public void setNums(int nums) { this.nums = nums; }
    public void setMoney(int money) { this.money = money; }
    public void setTotal(int total) { this.total = total; }
    public void setGameOrder(String gameOrder) { this.gameOrder = gameOrder; }
    public void setProductID(String productID) { this.productID = productID; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public void setExtension(String extension) { this.extension = extension; }
}
