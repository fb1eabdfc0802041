/*
 * Holds one game role's server and character details as plain strings, which are written and read
 * through getters and setters. toString builds a multi-line summary whose field labels come from
 * MResource string lookups, so the text follows whatever those resources contain.
 */
package com.game.sdk.domain;

import com.game.sdk.util.MResource;

/**
 *角色信息实体（谨慎修改）
 */
public class RoleInfo {
    private static final String TAG = "-----RoleInfo-----";
    private String serverName; //服务器名字
    private String serverID;//服务器id
    private String roleLevel;//角色等级
    private String roleVIP;//角色vip等级
    private String roleName; //角色昵称
    private String roleID;//角色id

    @Override
    public String toString() {
        return "RoleInfo{" +
                MResource.getString("a_sdk_role_name") + "='" + roleName + "\n" +
                ", " + MResource.getString("a_sdk_role_vip") + "='" + roleVIP + "\n" +
                ", " + MResource.getString("a_sdk_role_level") + "='" + roleLevel + "\n" +
                ", " + MResource.getString("a_sdk_zoneId") + "='" + serverID + "\n" +
                ", " + MResource.getString("a_sdk_zoneName")+ "='" + serverName + "\n" +
                ", " + MResource.getString("a_sdk_role_id")  + "='" + roleID + "\n" +
                '}';
    }

    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleVIP() { return roleVIP; }
    public void setRoleVIP(String roleVIP) { this.roleVIP = roleVIP; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }

}
