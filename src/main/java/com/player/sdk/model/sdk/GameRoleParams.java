package com.player.sdk.model.sdk;

// 角色信息: the role data the game submits (type 4 = level up).
public class GameRoleParams {

    private int type;
    private String roleID;
    private String roleName;
    private String roleLV;
    private String serverID;
    private String serverName;
    private String payLevel;
    private String extendstr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLV() {
        return roleLV;
    }

    public void setRoleLV(String roleLV) {
        this.roleLV = roleLV;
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

    public void setExtendstr(String extendstr) {
        this.extendstr = extendstr;
    }
}
