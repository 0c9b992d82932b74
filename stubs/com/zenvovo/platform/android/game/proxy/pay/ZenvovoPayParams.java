// Stand-in for the Zenvovo game-SDK framework, the adapter's host (no registry serves it).
package com.zenvovo.platform.android.game.proxy.pay;

import android.os.Bundle;

/** One order of the game: its ids, the item, and the role that buys it. */
public class ZenvovoPayParams {

    public static class RoleInfo {
        private final String roleId, roleName, serverId, serverName;

        public RoleInfo(String roleId, String roleName, String serverId, String serverName) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.serverId = serverId;
            this.serverName = serverName;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }
    }

    private final String mOrderId, mItemId, mItemName, mExtrasParams;
    private final int mItemCount;
    private final Bundle mBundle;
    private final RoleInfo mRoleInfo;

    public ZenvovoPayParams(String orderId, String itemId, String itemName, int itemCount, String extrasParams,
                            Bundle bundle, RoleInfo roleInfo) {
        mOrderId = orderId;
        mItemId = itemId;
        mItemName = itemName;
        mItemCount = itemCount;
        mExtrasParams = extrasParams;
        mBundle = bundle;
        mRoleInfo = roleInfo;
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public String getmItemId() {
        return mItemId;
    }

    public String getmItemName() {
        return mItemName;
    }

    public int getmItemCount() {
        return mItemCount;
    }

    public String getmExtrasParams() {
        return mExtrasParams;
    }

    public Bundle getmBundle() {
        return mBundle;
    }

    public RoleInfo getmRoleInfo() {
        return mRoleInfo;
    }
}
